/*
 * Models one device as both a Gson-decoded JSON object and a SugarRecord row, with nested
 * countdown and slave-device lists. Most state lives in string fields: flags use "1" and "0", and
 * value packs key:state pairs separated by "|", such as "R:1|A:0". The is... and set... helpers
 * read or rewrite single flags or single pairs of that packed value. isLowPower, and isAlarm for
 * one model, consult the slaves that SlaveDevice.findSlavesByTypeNo returns for this deviceNo.
 * updateDevice writes the object back by deviceNo, and deleteDeviceByDeviceNo removes every row
 * with that number.
 */
package com.lanrimex.android.model.device;

import android.content.Context;
import android.text.TextUtils;

import com.lanrimex.android.R;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device extends SugarRecord implements Serializable {
    @SerializedName("coordSequence")
    String coordSequence;
    /**
     * Filled from the JSON "countDowns" array.
     */
    @SerializedName("countDowns")
    List<Countdown> countdowns;
    @SerializedName("curVersion")
    String curVersion;
    @SerializedName("customImageURL")
    String customImageURL;
    @SerializedName("deviceNo")
    String deviceNo;
    @SerializedName("hasUpgrade")
    String hasUpgrade;
    @SerializedName("isCustomImage")
    String isCustomImage;
    @SerializedName("isOnline")
    String isOnline;
    @SerializedName("mac")
    String mac;
    @SerializedName("name")
    String name;
    @SerializedName("orderNo")
    String orderNo;
    @SerializedName("productModel")
    String productModel;
    @SerializedName("productNo")
    String productNo;
    @SerializedName("routeNum")
    String routeNum;
    @SerializedName("slaveDevices")
    List<SlaveDevice> slaveDevices;
    /**
     * Holds "1" when open, which isOpen reads and setOpen writes.
     */
    @SerializedName("state")
    String state;
    @SerializedName("subType")
    String subType;
    @SerializedName("terminalSequence")
    String terminalSequence;
    @SerializedName("type")
    String type;
    /**
     * Packed key:state pairs joined by "|", such as "R:1|A:0". The R pair backs isWifiOpen and
     * setWifiState, and the A pair backs isAlarm and setSmokeAlarmState.
     */
    @SerializedName("value")
    String value;

    /**
     * Sugar needs this no-argument constructor to rebuild records from stored rows.
     */
    public Device() {
    }

    //通过从设备构造一个设备
    public static Device getSlavesDevice(String slaveDeviceNo, String slaveName, String slaveTypeNo,
                                         String slaveSubType,
                                         String slaveProductModel, String slaveProductNo, String slaveValue,
                                         String slaveIsOnline,
                                         String slaveState, String slaveOrderNo) {
        // The slave's typeNo is stored as type. Fields a slave lacks get fixed defaults: not a
        // custom image, an empty image URL and version, no upgrade, and an empty countdown list,
        // so getCountdowns returns a list rather than null.
        Device device = new Device();
        device.setDeviceNo(slaveDeviceNo);
        device.setName(slaveName);
        device.setType(slaveTypeNo);
        device.setSubType(slaveSubType);
        device.setProductModel(slaveProductModel);
        device.setProductNo(slaveProductNo);
        device.setValue(slaveValue);
        device.setIsOnline(slaveIsOnline);
        device.setState(slaveState);
        device.setIsCustomImage("0");
        device.setCustomImageURL("");
        device.setOrderNo(slaveOrderNo);
        device.setCurVersion("");
        device.setHasUpgrade("0");
        device.setCountdowns(new ArrayList<Countdown>());
        return device;
    }

    //获取定时列表的设备信息
    public static Device getTimeDevice(Context context) {
        // Builds an entry with the fixed deviceNo "time_device_no" and type "T", marked online and
        // on, with orderNo "-1" and its name taken from the time_period string resource. The other
        // text fields and the countdown list are empty.
        Device device = new Device();
        device.setDeviceNo("time_device_no");
        device.setName(context.getString(R.string.time_period));
        device.setType("T");
        device.setSubType("");
        device.setProductModel("");
        device.setProductNo("");
        device.setValue("");
        device.setIsOnline("1");
        device.setState("1");
        device.setIsCustomImage("0");
        device.setCustomImageURL("");
        device.setOrderNo("-1");
        device.setCurVersion("");
        device.setHasUpgrade("0");
        device.setCountdowns(new ArrayList<Countdown>());
        return device;
    }

    public void deleteDeviceByDeviceNo() {
        // Deletes every stored row whose device_no column equals this object's deviceNo, whether
        // or not this object was itself saved. The in-memory object is left as it was.
        SugarRecord.deleteAll(Device.class, "device_no = ?", deviceNo);
    }

    public String getCoordSequence() {
        return coordSequence;
    }

    public List<Countdown> getCountdowns() {
        return countdowns;
    }

    public String getCurVersion() {
        // A null version reads as an empty string.
        return curVersion == null ? "" : curVersion;
    }

    public String getCustomImageURL() {
        return customImageURL;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getHasUpgrade() {
        return hasUpgrade;
    }

    public String getIsCustomImage() {
        return isCustomImage;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public String getMac() {
        // A null MAC reads as an empty string.
        return mac == null ? "" : mac;
    }

    public String getName() {
        return name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getRouteNum() {
        return routeNum;
    }

    public List<SlaveDevice> getSlaveDevices() {
        return slaveDevices;
    }

    public String getState() {
        return state;
    }

    public String getSubType() {
        return subType;
    }

    public String getTerminalSequence() {
        return terminalSequence;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * 是否有烟雾警告
     */
    public boolean isAlarm(String productModel) {
        // The model checked is the argument, not the productModel field, and a null argument
        // throws NullPointerException at equals. For "GAO-100E", any slave that reports an alarm
        // makes the result true. For "GAO-010D", the A pair of value decides: "R:1|A:1" gives true
        // and "A:0" gives false. Any other model, an empty value or a value without an A pair
        // gives false.
        if (productModel.equals("GAO-100E")) {
            List<SlaveDevice> slaveDevices = SlaveDevice.findSlavesByTypeNo(deviceNo);
            for (SlaveDevice slaveDevice : slaveDevices) {
                if (slaveDevice.isAlarm()) {
                    return true;
                }
            }
        } else if (productModel.equals("GAO-010D") && !TextUtils.isEmpty(value)) {
            // Only the first A pair is read, and any later ones are ignored.
            String[] values = value.split("\\|");
            for (int i = 0; i < values.length; i++) {
                String[] subStrings = values[i].split(":");
                if (subStrings[0].equals("A")) {
                    return subStrings[1] != null && subStrings[1].equals("1");
                }
            }
        }

        return false;
    }

    /**
     * 是否为自定义图片
     */
    public boolean isCustomImage() {
        return isCustomImage != null && isCustomImage.equals("1");
    }

    //当存在从设备电池电量即将耗尽,那么主设备就认为电量低了
    public boolean isLowPower() {
        // Stops at the first slave that reports low power. An empty slave list gives false.
        List<SlaveDevice> slaveDevices = SlaveDevice.findSlavesByTypeNo(deviceNo);
        boolean lowPower = false;
        for (SlaveDevice slaveDevice : slaveDevices) {
            if (slaveDevice.isLowPower()) {
                lowPower = true;
                break;
            }
        }
        return lowPower;
    }

    public boolean isOnline() {
        return isOnline != null && isOnline.equals("1");
    }

    public boolean isOpen() {
        // A state of "1" means open, while null or any other text means closed.
        return state != null && state.equals("1");
    }

    public boolean isWifiOpen() {
        // Reads the first R pair of value, so "R:1|A:0" gives true. A null or empty value, or one
        // without an R pair, gives false.
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split("\\|");
            for (int i = 0; i < values.length; i++) {
                String[] subStrings = values[i].split(":");
                if (subStrings[0].equals("R")) {
                    return subStrings[1] != null && subStrings[1].equals("1");
                }
            }
        }
        return false;
    }

    public void setCoordSequence(String coordSequence) {
        this.coordSequence = coordSequence;
    }

    public void setCountdowns(List<Countdown> countdowns) {
        this.countdowns = countdowns;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public void setCustomImageURL(String customImageURL) {
        this.customImageURL = customImageURL;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setHasUpgrade(String hasUpgrade) {
        this.hasUpgrade = hasUpgrade;
    }

    public void setIsCustomImage(String isCustomImage) {
        this.isCustomImage = isCustomImage;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the flag in the stored "1"/"0" form that isOnline reads back.
     */
    public void setOnline(boolean online) {
        this.isOnline = online ? "1" : "0";
    }

    public void setOpen(boolean open) {
        this.state = open ? "1" : "0";
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setRouteNum(String routeNum) {
        this.routeNum = routeNum;
    }

    public void setSlaveDevices(List<SlaveDevice> slaveDevices) {
        this.slaveDevices = slaveDevices;
    }

    /**
     * 设置是否发出烟雾警告
     */
    public void setSmokeAlarmState(boolean smokeAlarm) {
        // With a non-empty value, every pair is rebuilt with a trailing "|", and only the A
        // entries are set, so "R:1|A:0" with true becomes "R:1|A:1|". If value has no A pair, none
        // is added, and only the trailing separator changes the text.
        if (!TextUtils.isEmpty(value)) {
            // String.split drops trailing empty strings, so a value already ending in "|" yields
            // no empty pair and gains no second separator.
            String[] values = value.split("\\|");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < values.length; i++) {
                String[] subStrings = values[i].split(":");
                if (subStrings[0].equals("A")) {
                    if (smokeAlarm) {
                        subStrings[1] = "1";
                    } else {
                        subStrings[1] = "0";
                    }

                }
                sb.append(subStrings[0] + ":" + subStrings[1] + "|");
            }
            setValue(sb.toString());
        } else {
            // A null or empty value is replaced by a single A pair with no separator, for example
            // "A:1".
            setValue("A:" + (smokeAlarm ? "1" : "0"));
        }
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTerminalSequence(String terminalSequence) {
        this.terminalSequence = terminalSequence;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 设置wifi的值
     */
    public void setWifiState(boolean wifiState) {
        // Rebuilds the pairs the same way as setSmokeAlarmState but sets the R pair, so "R:0|A:1"
        // with true becomes "R:1|A:1|". If value has no R pair, none is added.
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split("\\|");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < values.length; i++) {
                String[] subStrings = values[i].split(":");
                if (subStrings[0].equals("R")) {
                    if (wifiState) {
                        subStrings[1] = "1";
                    } else {
                        subStrings[1] = "0";
                    }

                }
                sb.append(subStrings[0] + ":" + subStrings[1] + "|");
            }
            setValue(sb.toString());
        } else {
            // A null or empty value becomes a lone R pair such as "R:0".
            setValue("R:" + (wifiState ? "1" : "0"));
        }
    }

    public void updateDevice() {
        // Looks up stored rows with this deviceNo. When one exists, every field is copied onto the
        // first of them and that row is saved, so its row id is kept and no second row with the
        // same number is made. Otherwise this object itself is saved.
        List<Device> devices = Device.find(Device.class, "device_no = ?", deviceNo);
        if (devices != null && devices.size() > 0) {
            Device device = devices.get(0);
            device.setDeviceNo(deviceNo);
            device.setName(name);
            device.setType(type);
            device.setSubType(subType);
            device.setProductModel(productModel);
            device.setProductNo(productNo);
            device.setValue(value);
            device.setIsOnline(isOnline);
            device.setState(state);
            device.setIsCustomImage(isCustomImage);
            device.setCustomImageURL(customImageURL);
            device.setOrderNo(orderNo);
            device.setCurVersion(curVersion);
            device.setHasUpgrade(hasUpgrade);
            device.setCountdowns(countdowns);
            device.setMac(mac);
            device.setSlaveDevices(slaveDevices);
            device.setTerminalSequence(terminalSequence);
            device.setRouteNum(routeNum);
            device.setCoordSequence(coordSequence);
            device.save();
        } else {
            save();
        }
    }


}
