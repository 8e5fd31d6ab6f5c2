/*
 * Holds one raw reading string from the device JSON "value" key and parses it on demand into named
 * electrical figures. The string is a list of "|"-separated segments such as "V:230|A:1.5|F:0.98".
 * Each segment's first letter, in either case, picks the figure. Every getter reparses the full
 * string on each call and answers "0" on any failure. Nothing is cached, so setValue takes effect
 * at once.
 */
package com.lanrimex.android.model.energy;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class EnergyDeviceValue extends SugarRecord implements Serializable {

    @SerializedName(value = "value")
    String value;

    /**
     * Null or whitespace-only gives "0". The parsing getters below read the raw field, not this
     * method, so a null value reaches them and is caught there.
     */
    public String getValue() {
        if (value == null)
            return "0";
        if (value.trim().isEmpty())
            return "0";
        return value;
    }

    /**
     * Scans the segments in order and returns the first whose first letter is V. Each sibling
     * getter uses the same scan with its own letter: A, P, H, F, U, W, M, T, Y or S. A null value
     * throws inside the try and yields "0".
     */
    public String getVoltage() {
        try {
            String[] values = value.split("\\|");
            for (String v : values) {
                // An empty segment, as in "|V:230", makes substring throw. That ends the whole
                // scan with "0", even if a matching segment comes later.
                if (v.substring(0, 1).toUpperCase().equals("V")) {
                    // Takes the text between the first and second colon, so "V:230:x" gives "230".
                    // A segment with no colon, like "V230", throws and yields "0".
                    return v.split(":")[1];
                }
            }
        }catch (Exception e){

        }
        return "0";
    }

    public String getElectricCurrent() {
        try {
            String[] values = value.split("\\|");
            for (String v : values) {
                if (v.substring(0, 1).toUpperCase().equals("A")) {
                    return v.split(":")[1];
                }
            }
        }catch (Exception e){

        }
        return "0";
    }

    public String getPower() {
        try {
            String[] values = value.split("\\|");
            for (String v : values) {
                if (v.substring(0, 1).toUpperCase().equals("P")) {
                    String power = v.split(":")[1];
                    return v.split(":")[1];
                }
            }
        }catch (Exception e){

        }
        return "0";
    }

    public String getFrequency() {
        try {
            String[] values = value.split("\\|");
            for (String v : values) {
                if (v.substring(0, 1).toUpperCase().equals("H")) {
                    return v.split(":")[1];
                }
            }
        }catch (Exception e){

        }
        return "0";
    }

    /**
     * Matches the F segment and parses its number. Anything above 1.0001 is capped to "1", so
     * "F:1.02" gives "1", while "F:0.95" is returned as is. A non-numeric figure throws
     * NumberFormatException and yields "0".
     */
    public String getPowerFactor() {
        try {
            String[] values = value.split("\\|");
            for (String v : values) {
                if (v.substring(0, 1).toUpperCase().equals("F")) {
                    if (Float.valueOf(v.split(":")[1]) > 1.0001){
                        return "1";
                    }else {
                        return v.split(":")[1];
                    }
                }
            }
        }catch (Exception e){

        }
        return "0";
    }

    public String getApparentPower() {
        try {
            String[] values = value.split("\\|");
            for (String v : values) {
                if (v.substring(0, 1).toUpperCase().equals("U")) {
                    return v.split(":")[1];
                }
            }
        }catch (Exception e){

        }
        return "0";
    }

    public String getReactivePower() {
        try {
            String[] values = value.split("\\|");
            for (String v : values) {
                if (v.substring(0, 1).toUpperCase().equals("W")) {
                    return v.split(":")[1];
                }
            }
        }catch (Exception e){

        }
        return "0";
    }

    public String getMonthElectricity() {
        try {
            String[] values = value.split("\\|");
            for (String v : values) {
                if (v.substring(0, 1).toUpperCase().equals("M")) {
                    return v.split(":")[1];
                }
            }
        }catch (Exception e){

        }
        return "0";
    }

    public String getTodayElectricity() {
        try {
            String[] values = value.split("\\|");
            for (String v : values) {
                if (v.substring(0, 1).toUpperCase().equals("T")) {
                    return v.split(":")[1];
                }
            }
        }catch (Exception e){

        }
        return "0";
    }

    public String getYesterdayElectricity() {
        try {
            String[] values = value.split("\\|");
            for (String v : values) {
                if (v.substring(0, 1).toUpperCase().equals("Y")) {
                    return v.split(":")[1];
                }
            }
        }catch (Exception e){

        }
        return "0";
    }

    public String getAllElectricity() {
        try {
            String[] values = value.split("\\|");
            for (String v : values) {
                if (v.substring(0, 1).toUpperCase().equals("S")) {
                    return v.split(":")[1];
                }
            }
        }catch (Exception e){

        }
        return "0";
    }

    public void setValue(String value) {
        this.value = value;
    }
}
