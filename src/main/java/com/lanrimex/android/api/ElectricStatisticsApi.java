/*
 * Builds request bodies for energy statistics and power pricing and posts each through a new
 * ApiClient, passing the caller's callback along. Each body has accessToken at the root and one
 * nested object, either electricStatistics or powerPricing. The two record queries stamp the
 * request with the current time formatted in GMT, and the pricing setter flattens a PowerPricing
 * and its items into JSON. Replies to the record and pricing queries are parsed as
 * EnergyRecordResult, while setPowerPricing and clearStatistics take a THResult callback.
 * Exceptions are printed and swallowed without calling the callback.
 */
package com.lanrimex.android.api;

import android.content.Context;

import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.energy.EnergyRecordResult;
import com.lanrimex.android.model.energy.PowerPricing;
import com.lanrimex.android.model.energy.PowerPricingItem;
import com.lanrimex.android.util.LanguageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElectricStatisticsApi extends ApiBase {
    public static final String ALL_RECORDS_URL = "https://api.example/api/V1/electricStatistics/getAllRecods";
    public static final String CLEAR_STATISTICS_URL = "https://api.example/api/V1/electricStatistics/clear";
    public static final String POWER_PRICING_URL = "https://api.example/api/V1/electricStatistics/getPowerPricing";
    public static final String RECORDS_URL = "https://api.example/api/V1/electricStatistics/getRecods";
    public static final String SET_POWER_PRICING_URL = "https://api.example/api/V1/electricStatistics/setPowerPricing";

    public ElectricStatisticsApi(Context context) {
        super(context);
    }

    public void getRecords(String accessToken, int timeType, String weekType, String deviceNo, ApiCallback<EnergyRecordResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject electricStatistics = new JSONObject();
            // timeType is sent as a decimal string, so 2 becomes "2"; weekType and deviceNo are
            // passed as given.
            electricStatistics.put("type", String.valueOf(timeType));
            electricStatistics.put("weekType", weekType);
            electricStatistics.put("deviceNo", deviceNo);

            // A new formatter is made on every call, so no SimpleDateFormat instance is shared
            // between threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageManager.getLocale(this.context));
            // With GMT set, the time is UTC whatever the phone's zone: on a phone at UTC+2 reading
            // 14:00, the field says 12:00, in yyyy-MM-dd HH:mm:ss form on a 24-hour clock.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            String formattedTime = sdf.format(new Date());
            electricStatistics.put("time", formattedTime);

            root.put("electricStatistics", electricStatistics);

            new ApiClient(this.context).post(RECORDS_URL, root, EnergyRecordResult.class, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is the same as in getRecords minus deviceNo, and it goes to the all-records
     * endpoint.
     */
    public void getAllRecords(String accessToken, int timeType, String weekType, ApiCallback<EnergyRecordResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject electricStatistics = new JSONObject();
            electricStatistics.put("type", String.valueOf(timeType));
            electricStatistics.put("weekType", weekType);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageManager.getLocale(this.context));
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            String formattedTime = sdf.format(new Date());
            electricStatistics.put("time", formattedTime);

            root.put("electricStatistics", electricStatistics);

            new ApiClient(this.context).post(ALL_RECORDS_URL, root, EnergyRecordResult.class, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPowerPricing(String accessToken, String deviceNo, ApiCallback<EnergyRecordResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject powerPricing = new JSONObject();
            powerPricing.put("deviceNo", deviceNo);

            root.put("powerPricing", powerPricing);

            // Pricing for a single device is read, yet the reply is parsed as EnergyRecordResult,
            // the same type the record queries use.
            new ApiClient(this.context).post(POWER_PRICING_URL, root, EnergyRecordResult.class, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPowerPricing(String accessToken, PowerPricing pricingData, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject powerPricing = new JSONObject();
            // The four top-level fields come straight from the PowerPricing getters; a null
            // pricingData throws here, before anything is sent.
            powerPricing.put("deviceNo", pricingData.getDeviceNo());
            powerPricing.put("calculationType", pricingData.getCalculationType());
            powerPricing.put("currency", pricingData.getCurrency());
            powerPricing.put("unitPrice", pricingData.getUnitPrice());

            List<PowerPricingItem> pricingItems = pricingData.getPowerPricingItems();
            // If the item list is null or empty, the powerPricingItems key is left out entirely
            // rather than sent as an empty array.
            if (pricingItems != null && pricingItems.size() > 0) {
                JSONArray pricingArray = new JSONArray();

                for (PowerPricingItem item : pricingItems) {
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("unitPrice", item.getUnitPrice());
                    // Hour 24 becomes "00", so "24:00" goes out as "00:00"; a null start or end
                    // time throws and the request is not sent.
                    itemObject.put("startTime", item.getStartTime().replaceFirst("^24", "00"));
                    // The ^ anchor limits the swap to a leading 24, so a value such as "12:24" is
                    // sent unchanged.
                    itemObject.put("endTime", item.getEndTime().replaceFirst("^24", "00"));
                    // orderNo is taken from each item itself, not from its position in the list.
                    itemObject.put("orderNo", item.getOrderNo());
                    pricingArray.put(itemObject);
                }

                powerPricing.put("powerPricingItems", pricingArray);
            }

            root.put("powerPricing", powerPricing);

            new ApiClient(this.context).post(SET_POWER_PRICING_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearStatistics(String accessToken, String deviceNo, ApiCallback<THResult> completion) {
        try {
            JSONObject root = new JSONObject();
            root.put("accessToken", accessToken);

            JSONObject electricStatistics = new JSONObject();
            // Only deviceNo is sent, under the electricStatistics key that the record queries also
            // use.
            electricStatistics.put("deviceNo", deviceNo);

            root.put("electricStatistics", electricStatistics);

            new ApiClient(this.context).post(CLEAR_STATISTICS_URL, root, completion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
