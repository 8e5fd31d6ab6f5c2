/*
 * Builds framed hex command strings for one device and sends each one asynchronously over UDP. The
 * constructor captures the device and its terminal sequence. sendToRoute and sendToDevice then
 * assemble the same layout: 7E, a byte-count field, 0A, terminal sequence, route number in hex,
 * type code, instruction code and 0D. Each hands the result to sendFrame, which starts a UdpSender
 * thread. The nested classes only hold groups of two-digit hex code constants.
 */
package com.lanrimex.android.net;

import android.content.Context;

import com.lanrimex.android.model.device.Device;

public class DeviceProtocol {
    private static final String CODE_1B = "1B";
    private static final String CODE_1C = "1C";
    private static final String CODE_1D = "1D";
    private static final String CODE_1E = "1E";
    private static final String CODE_1F = "1F";
    private static final String CODE_20 = "20";
    private static final String CODE_21 = "21";
    private static final String CODE_22 = "22";
    private static final String CODE_23 = "23";
    private static final String CODE_24 = "24";
    private static final String CODE_25 = "25";
    private static final String CODE_26 = "26";
    private static final String CODE_27 = "27";
    private static final String CODE_28 = "28";
    private static final String CODE_29 = "29";
    private static final String CODE_2A = "2A";
    private static final String CODE_2B = "2B";
    private static final String CODE_F0 = "F0";
    /**
     * Start marker at the head of every frame built here; CODE_0D is the matching end marker.
     */
    private static final String CODE_7E = "7E";
    private static final String CODE_0D = "0D";
    private static final String ALT_CODE_01 = "01";
    private static final String ALT_CODE_02 = "02";
    private static final String ALT_CODE_03 = "03";
    private static final String ALT_CODE_04 = "04";
    private static final String ALT_CODE_05 = "05";
    private static final String ALT_CODE_06 = "06";
    private static final String ALT_CODE_07 = "07";
    private static final String ALT_CODE_08 = "08";
    private static final String ALT_CODE_09 = "09";
    /**
     * Fixed byte written between the length field and the terminal sequence by both send methods.
     */
    private static final String ALT_CODE_0A = "0A";
    private static final String ALT_CODE_0B = "0B";
    private static final String ALT_CODE_0C = "0C";
    private static final String ALT_CODE_0D = "0D";
    private static final String ALT_CODE_0E = "0E";
    private static final String ALT_CODE_0F = "0F";
    private static final String ALT_CODE_10 = "10";
    private static final String ALT_CODE_11 = "11";
    private static final String ALT_CODE_12 = "12";
    private static final String ALT_CODE_13 = "13";
    private static final String ALT_CODE_14 = "14";
    private static final String ALT_CODE_15 = "15";
    private static final String ALT_CODE_16 = "16";
    private static final String ALT_CODE_17 = "17";
    private static final String ALT_CODE_18 = "18";
    private static final String ALT_CODE_19 = "19";
    private static final String ALT_CODE_1A = "1A";
    private Context context;
    private Device device;
    /**
     * Copied from the device once, in the constructor, so this instance never sees a later change
     * to the device's sequence. Both send methods use this copy.
     */
    private String terminalSequence;

    /**
     * The device must be non-null, because its terminal sequence is read immediately.
     */
    public DeviceProtocol(Context context, Device device) {
        this.context = context;
        this.device = device;
        this.terminalSequence = device.getTerminalSequence();
    }

    /**
     * 发送给支路协议
     */
    public void sendToRoute(String instuction_type_code, String instuction_code) {
        // Integer.valueOf parses the route number as decimal, so a non-numeric route throws
        // NumberFormatException before anything is sent. %02X pads to two digits, so route 5 gives
        // "05" and route 26 gives "1A".
        String addressHex = String.format("%02X",
                Integer.valueOf(device.getRouteNum()));
        // The length field counts bytes as hex characters over two, plus one, before "0A" is
        // appended; e.g. a 16-character sequence, "0A", "03" and "01" give (16+2+2+2+2)/2 = 12, so
        // the prefix is "7E0C0A". The count is written as two hex digits.
        String length = CODE_7E
                + String.format("%02X", (terminalSequence.length() + 2 + addressHex.length()
                + instuction_type_code.length() + instuction_code
                .length()) / 2) + ALT_CODE_0A + "";

        // The concatenation order is the layout on the wire; the empty "" pieces add nothing.
        String frame = (length + terminalSequence + "" + addressHex
                + instuction_type_code + instuction_code + "" + CODE_0D);

        // Returns as soon as the sender thread is started, with no delivery result.
        sendFrame(frame);
    }

    /**
     * 发送给设备协议
     */
    public void sendToDevice(Device device,String instuction_type_code, String instuction_code) {
        // The route number comes from the device argument, which hides the field, while the
        // terminal sequence is still the one taken from the constructor's device.
        String addressHex = String.format("%02X",
                Integer.valueOf(device.getRouteNum()));
        // Integer division drops half a byte: if the summed character count is odd, e.g. 25, the
        // field says 12 ("0C").
        String length = CODE_7E
                + String.format("%02X", (terminalSequence.length() + 2 + addressHex.length()
                + instuction_type_code.length() + instuction_code
                .length()) / 2) + ALT_CODE_0A + "";
        // Example: an 8-character sequence, route 12, type "1B" and instruction "03" give
        // (8+2+2+2+2)/2 = 8. The frame is "7E080A", then the sequence, then "0C1B030D".
        String frame = length + terminalSequence + "" + addressHex
                + instuction_type_code + instuction_code + "" + CODE_0D;

        sendFrame(frame);
    }



    /****************************************数据发送方法*****************************************/
    /**
     * 发送Frame
     * 异步发送数据指令
     */
    private void sendFrame(String frameString) {
        // Each frame gets its own UdpSender thread, where hexToBytes converts it. A failure on
        // that thread never reaches this object.
        new UdpSender(this, frameString).start();
    }

    /****************************************控制码部分*****************************************/
    public static class BaseCodes {

    }

    /**
     * Every value in these groups is two hex digits, i.e. one byte in a frame. The same value,
     * such as "03", appears in several groups.
     */
    public static class ControlCodes {
        public static final String CODE_03 = "03";
        public static final String CODE_01 = "01";
        public static final String CODE_1B = "1B";
        public static final String CODE_1C = "1C";
        public static final String CODE_1D = "1D";
        public static final String CODE_1E = "1E";
        public static final String CODE_1F = "1F";
        public static final String CODE_20 = "20";
        public static final String CODE_2B = "2B";
    }

    public static class QueryCodes {
        public static final String CODE_03 = "03";
        public static final String CODE_21 = "21";
        public static final String CODE_22 = "22";
        public static final String CODE_23 = "23";
        public static final String CODE_24 = "24";
        public static final String CODE_25 = "25";
        public static final String CODE_26 = "26";
    }

    public static class ConfigCodes {
        public static final String CODE_03 = "03";
        public static final String CODE_01 = "01";
        public static final String CODE_1A = "1A";
    }

    public static class AlarmCodes {
        public static final String CODE_27 = "27";
        public static final String CODE_28 = "28";
        public static final String CODE_29 = "29";
        public static final String CODE_2A = "2A";
    }

    public static class ResetCodes {
        public static final String CODE_03 = "03";
        public static final String CODE_18 = "18";
    }

    public static class PingCodes {
        public static final String CODE_03 = "03";
        public static final String CODE_01 = "01";
    }

    public static class StatusCodes {
        public static final String CODE_15 = "15";
        public static final String CODE_03 = "03";
        public static final String CODE_08 = "08";
        public static final String CODE_17 = "17";
    }

    public static class SettingCodes {
        public static final String CODE_03 = "03";
        public static final String CODE_01 = "01";
        public static final String CODE_08 = "08";
        public static final String CODE_09 = "09";
        public static final String CODE_0B = "0B";
        public static final String CODE_0A = "0A";
        public static final String CODE_0C = "0C";
        public static final String CODE_0D = "0D";
        public static final String CODE_0E = "0E";
        public static final String CODE_11 = "11";
        public static final String CODE_0F = "0F";
        public static final String CODE_10 = "10";
    }

    public static class ScheduleCodes {
        public static final String CODE_03 = "03";
        public static final String CODE_01 = "01";
        public static final String CODE_09 = "09";
        public static final String CODE_0C = "0C";
        public static final String CODE_0D = "0D";
        public static final String CODE_11 = "11";
        public static final String CODE_0F = "0F";
        public static final String CODE_10 = "10";
    }

    public static class ReportCodes {
        public static final String CODE_01 = "01";
        public static final String CODE_08 = "08";
        public static final String CODE_0B = "0B";
        public static final String CODE_16 = "16";
        public static final String CODE_0C = "0C";
        public static final String CODE_03 = "03";
        public static final String CODE_11 = "11";
    }

    public static class ModeCodes {
        public static final String CODE_12 = "12";
    }

    public static class LightCodes {
        public static final String CODE_13 = "13";
        public static final String CODE_14 = "14";
    }
}
