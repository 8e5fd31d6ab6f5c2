/*
 * Holds one linkage as both a Gson-mapped object and a Sugar ORM row, carrying its conditions and
 * executes as lists. Gson fills the fields from the annotated JSON keys.
 * saveWithConditionAndExecute then writes each child tagged with this linkage's number, and writes
 * the linkage itself last. Flag fields stay strings and are read through helpers that accept only
 * "1".
 */
package com.lanrimex.android.model.linkage;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Linkage extends SugarRecord implements Serializable {

    @SerializedName("linkageNo")
    String linkageNo;
    @SerializedName("name")
    String name;
    @SerializedName("customImageURL")
    String customImageURL;
    @SerializedName("isCustomImage")
    String isCustomImage;
    @SerializedName("isUse")
    String isUse;
    @SerializedName("orderNo")
    String orderNo;
    @SerializedName("type")
    String type;
    /**
     * Both child lists may be null after deserialization. The getters hide this by returning a
     * fresh empty list, so items added to that list are not kept on this object.
     */
    @SerializedName("linkageConditions")
    List<LinkageCondition> linkageConditions;
    @SerializedName("linkageExecutes")
    List<LinkageExecute> linkageExecutes;

    public Linkage() {

    }

    @Override
    public boolean delete() {

        return super.delete();
    }

    /**
     * Removes every stored Linkage row whose linkage_no column, derived by Sugar ORM from the
     * linkageNo field, matches this object's number. All rows sharing that number go, not just
     * this one.
     */
    public void deleteLinkageByLinkageNo() {

        deleteAll(Linkage.class, "linkage_no = ?", linkageNo);
    }

    public String getCustomImageURL() {

        return customImageURL;
    }

    public String getIsCustomImage() {

        return isCustomImage;
    }

    public String getIsUse() {

        return isUse;
    }

    public List<LinkageCondition> getLinkageConditions() {

        return null == linkageConditions ? new ArrayList<>() : linkageConditions;
    }

    public List<LinkageExecute> getLinkageExecutes() {

        return null == linkageExecutes ? new ArrayList<>() : linkageExecutes;
    }

    public String getLinkageNo() {

        return linkageNo;
    }

    public String getName() {

        return name;
    }

    /**
     * Falls back to "99" when the order number is null or empty, so the result is never null or
     * empty: "" gives "99", while "3" stays "3".
     */
    public String getOrderNo() {

        if (null == orderNo || orderNo.isEmpty()) {

            return "99";
        }

        return orderNo;
    }

    public String getType() {

        return type;
    }

    public boolean isCustomImage() {

        return null != isCustomImage && isCustomImage.equals("1");
    }

    public boolean isUse() {

        return null != isUse && isUse.equals("1");
    }

    @Override
    public long save() {

        return super.save();
    }

    public void setCustomImageURL(String customImageURL) {

        this.customImageURL = customImageURL;
    }

    public void setIsCustomImage(String isCustomImage) {

        this.isCustomImage = isCustomImage;
    }

    public void setIsUse(String isUse) {

        this.isUse = isUse;
    }

    public void setLinkageConditions(List<LinkageCondition> linkageConditions) {

        this.linkageConditions = linkageConditions;
    }

    public void setLinkageExecutes(List<LinkageExecute> linkageExecutes) {

        this.linkageExecutes = linkageExecutes;
    }

    public void setLinkageNo(String linkageNo) {

        this.linkageNo = linkageNo;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setOrderNo(String orderNo) {

        this.orderNo = orderNo;
    }

    public void setType(String type) {

        this.type = type;
    }

    /**
     * Children are saved first, each stamped with this linkageNo so they can later be found or
     * deleted by it. The method returns the parent's own save result.
     */
    public long saveWithConditionAndExecute() {

        if (null != linkageConditions && linkageConditions.size() > 0) {

            for (LinkageCondition linkageCondition : linkageConditions) {

                linkageCondition.setLinkageNo(linkageNo);
                linkageCondition.save();
            }
        }

        if (null != linkageExecutes && linkageExecutes.size() > 0) {

            for (LinkageExecute linkageExecute : linkageExecutes) {

                linkageExecute.setLinkageNo(linkageNo);
                linkageExecute.save();
            }
        }

        return save();
    }
}
