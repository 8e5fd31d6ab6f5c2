/*
 * Draws a linkage as a set of device icons inside a CircleLayout. showLinkageLayout looks up the
 * linkage's conditions and executes in SugarRecord tables by linkage number, picks an inflated
 * layout by how many of each there are, and fills each slot through bindDeviceImage.
 * bindDeviceImage sets the picture and background colour for one ImageView: a fixed drawable for
 * timers and unset slots, or else the icon of the device found by number among Device and
 * SlaveDevice records. At most two conditions and two executes are shown, and any further ones are
 * left out.
 */
package com.lanrimex.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanrimex.android.R;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.device.SlaveDevice;
import com.lanrimex.android.model.linkage.Linkage;
import com.lanrimex.android.model.linkage.LinkageCondition;
import com.lanrimex.android.model.linkage.LinkageExecute;
import com.lanrimex.android.widget.CircleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orm.SugarRecord;

import java.util.List;

public class LinkageImageHelper {
    public static void showLinkageLayout(Context context, Linkage linkage,
                                         CircleLayout layout) {
        // Clearing first makes a repeated call replace the previous picture instead of stacking
        // layouts.
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);

        List<LinkageCondition> linkageConditions = SugarRecord.find(
                LinkageCondition.class, "linkage_no = ?",
                linkage.getLinkageNo());

        List<LinkageExecute> linkageExecutes = SugarRecord.find(
                LinkageExecute.class, "linkage_no = ?", linkage.getLinkageNo());

        View view;
        // If either side is empty, one placeholder slot is shown: type "R" with a null device
        // number makes bindDeviceImage draw the unset image.
        if (linkageConditions.size() == 0 || linkageExecutes.size() == 0) {
            view = inflater.inflate(R.layout.image_1, null);
            layout.addView(view);
            ImageView img1 = (ImageView) view.findViewById(R.id.img_1);
            bindDeviceImage(context, "R", img1, null);
        } else if (linkageConditions.size() == 1 && linkageExecutes.size() == 1) {
            view = inflater.inflate(R.layout.image_2, null);
            layout.addView(view);
            ImageView img1 = (ImageView) view.findViewById(R.id.img_1);
            // Conditions pass their own type, so a timer condition "T" shows the timer icon.
            // Executes are always bound as "R", with their type number used as the device number
            // to look up.
            bindDeviceImage(context, linkageConditions.get(0).getType(), img1, linkageConditions.get(0).getDeviceNo());
            ImageView img2 = (ImageView) view.findViewById(R.id.img_2);
            bindDeviceImage(context, "R", img2, linkageExecutes.get(0).getTypeNo());
        } else if (linkageConditions.size() >= 2 && linkageExecutes.size() == 1) {
            view = inflater.inflate(R.layout.image_21, null);
            layout.addView(view);
            ImageView img1 = (ImageView) view.findViewById(R.id.img_1);
            bindDeviceImage(context, linkageConditions.get(0).getType(), img1, linkageConditions.get(0).getDeviceNo());
            ImageView img2 = (ImageView) view.findViewById(R.id.img_2);
            bindDeviceImage(context, linkageConditions.get(1).getType(), img2, linkageConditions.get(1).getDeviceNo());
            ImageView img3 = (ImageView) view.findViewById(R.id.img_3);
            bindDeviceImage(context, "R", img3, linkageExecutes.get(0).getTypeNo());
        } else if (linkageConditions.size() == 1 && linkageExecutes.size() >= 2) {
            view = inflater.inflate(R.layout.image_12, null);
            layout.addView(view);
            ImageView img1 = (ImageView) view.findViewById(R.id.img_1);
            bindDeviceImage(context, linkageConditions.get(0).getType(), img1, linkageConditions.get(0).getDeviceNo());
            ImageView img2 = (ImageView) view.findViewById(R.id.img_2);
            bindDeviceImage(context, "R", img2, linkageExecutes.get(0).getTypeNo());
            ImageView img3 = (ImageView) view.findViewById(R.id.img_3);
            bindDeviceImage(context, "R", img3, linkageExecutes.get(1).getTypeNo());
        } else if (linkageConditions.size() >= 2 && linkageExecutes.size() >= 2) {
            view = inflater.inflate(R.layout.image_4, null);
            layout.addView(view);
            ImageView img1 = (ImageView) view.findViewById(R.id.img_1);
            bindDeviceImage(context, linkageConditions.get(0).getType(), img1, linkageConditions.get(0).getDeviceNo());
            ImageView img2 = (ImageView) view.findViewById(R.id.img_2);
            bindDeviceImage(context, linkageConditions.get(1).getType(), img2, linkageConditions.get(1).getDeviceNo());
            ImageView img3 = (ImageView) view.findViewById(R.id.img_3);
            bindDeviceImage(context, "R", img3, linkageExecutes.get(0).getTypeNo());
            ImageView img4 = (ImageView) view.findViewById(R.id.img_4);
            bindDeviceImage(context, "R", img4, linkageExecutes.get(1).getTypeNo());
        }
    }

    public static void bindDeviceImage(Context context, String type,
                                       ImageView imageView, String deviceNo) {

        // With a null type nothing is drawn, and the view keeps whatever it showed before.
        if (type == null) {
            return;
        }

        // Type "T" always shows the timer drawable, whatever deviceNo is.
        if (type.equals("T")) {
            imageView.setBackgroundResource(R.color.main_color);
            MyApplication.getImageLoader(context).displayImage(
                    "drawable://" + R.drawable.timer_linkage, imageView);
        } else {
            // Any other type without a device number gets the unset placeholder on the main
            // colour.
            if (deviceNo == null) {
                imageView.setBackgroundResource(R.color.main_color);
                MyApplication.getImageLoader(context).displayImage(
                        "drawable://" + R.drawable.unset_bg, imageView);
            } else {
                // Both tables are searched. Slave records are converted to Device objects and
                // appended after the regular devices, so a regular device with the same number
                // comes first and is used.
                List<Device> devices = SugarRecord.find(Device.class, "device_no = ?", deviceNo);
                List<SlaveDevice> slaveDevices = SugarRecord.find(SlaveDevice.class,
                                "device_no = ?",deviceNo);
                for (int i = 0; i < slaveDevices.size(); i++) {
                    SlaveDevice slaveDevice = slaveDevices.get(i);
                    Device device = Device.getSlavesDevice
                            (slaveDevice.getDeviceNo(), slaveDevice.getName(), slaveDevice.getType(),
                                    slaveDevice.getSubType(), slaveDevice.getProductModel(),
                                    slaveDevice.getProductNo(), slaveDevice.getValue(), slaveDevice.getIsOnline(), slaveDevice.getState(),
                                    slaveDevice.getOrderNo());
                    devices.add(device);
                }

                // With no match in either table, only the main-colour background is set and the
                // current image stays.
                if (devices.size() > 0) {
                    Device device = devices.get(0);
                    int imageRes = AppUtils.getDeviceImageRes(device);
                    // Custom-image devices are loaded from their stored URL; other devices get the
                    // stock icon for the device through the display options.
                    if (device.isCustomImage()) {
                        AppUtils.loadDeviceImage(true, device.getCustomImageURL(), context, imageView, imageRes);
                    } else {
                        // An empty URI is passed so the image comes from the options, chosen by
                        // the device, instead of being loaded from a source.
                        DisplayImageOptions options = AppUtils.getDisplayOptions(context, imageRes, 0, imageView.getDrawable());
                        MyApplication.getImageLoader(context).displayImage("", imageView, options);
                    }
                    // Background follows the product model: GAO-100E uses the alarm colour, except
                    // subtypes 7101 and 7102, which get the main colour and an alarm icon set
                    // directly; GAO-010D uses the fire colour; any other model uses the main
                    // colour.
                    String productModel = device.getProductModel();
                    if (productModel.equals("GAO-100E")) {
                        if(device.getSubType().equals("7101") || device.getSubType().equals("7102")) {
                            imageView.setBackgroundResource(R.color.main_color);
                            imageView.setImageResource(DeviceIcons.getAlarmIcon(device.getSubType()));
                        } else {
                            imageView.setBackgroundResource(R.color.item_color_alarm);
                        }
                    } else if (productModel.equals("GAO-010D")) {
                        imageView.setBackgroundResource(R.color.item_color_fire);
                    } else {
                        imageView.setBackgroundResource(R.color.main_color);
                    }
                } else {
                    imageView.setBackgroundResource(R.color.main_color);
                }

            }
        }
    }
}
