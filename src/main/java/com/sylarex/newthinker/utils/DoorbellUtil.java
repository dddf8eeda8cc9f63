/*
 * Reads doorbell battery information for a player handle and reflects it in views. A 1 KB byte
 * buffer handed to TOCOPlayer.getDeviceConfig is decoded, trimmed and parsed as JSON with "status"
 * and "percent" fields. showBatteryStatusText maps status to a text label, while pollBatteryStatus
 * maps it to icons through updateBatteryIcon. pollBatteryStatus then posts the caller's Runnable
 * on its Handler 5 seconds later, so a Runnable that calls it again keeps polling.
 */
package com.sylarex.newthinker.utils;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.queeclink.home.R;
import com.ixretro.playlibrary.TOCOPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorbellUtil {

    public static void showBatteryStatusText(long handle, TextView batteryStatusText) {
        byte[] batteryBytes = new byte[1024];
        TOCOPlayer.getDeviceConfig(handle, TOCOPlayer.DEVICETYPE.DeviceType_low_battery, batteryBytes);
        // trim() strips every char at or below U+0020, including the zero bytes in the unused part
        // of the buffer, so an all-zero buffer becomes an empty string and is skipped.
        String jsonStr = new String(batteryBytes).trim();
        Log.e("asdasdasd", "batteryResult Json : " + jsonStr);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject batteryJson = new JSONObject(jsonStr);
                // A missing or JSON-null status counts as 0, which the status > 0 check turns into
                // no update at all. Here percent is used only in the log line.
                int status = batteryJson.isNull("status") ? 0 : batteryJson.optInt("status");
                int percent = batteryJson.isNull("percent") ? 0 : batteryJson.optInt("percent");
                Log.e("DoorbellUtil", "getBatteryStatus: status = " + status + "  ; " + "percent = " + percent);
                if (status > 0) {
                    // Codes 1 to 4 each have their own label, and any other positive code, such as
                    // 5 or 7, shows usb_charging.
                    switch (status) {
                        case 1:
                            batteryStatusText.setText(R.string.battery_normal);
                            break;

                        case 2:
                            batteryStatusText.setText(R.string.battery_low);
                            break;

                        case 3:
                            batteryStatusText.setText(R.string.battery_charging);
                            break;

                        case 4:
                            batteryStatusText.setText(R.string.battery_charging_full);
                            break;
                        default:
                            batteryStatusText.setText(R.string.usb_charging);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void pollBatteryStatus(long handle, Handler timeHandler, Runnable timeRunnable, ImageView batteryImg, ImageView usbChargingImg, boolean rtspBatteryShown) {
        byte[] batteryBytes = new byte[1024];
        TOCOPlayer.getDeviceConfig(handle, TOCOPlayer.DEVICETYPE.DeviceType_low_battery, batteryBytes);
        String jsonStr = new String(batteryBytes).trim();
        Log.e("asdasdasd", "batteryResult Json : " + jsonStr);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject batteryJson = new JSONObject(jsonStr);
                int status = batteryJson.isNull("status") ? 0 : batteryJson.optInt("status");
                // A missing or null percent becomes 0, which updateBatteryIcon draws as battery_10
                // when not charging.
                int percent = batteryJson.isNull("percent") ? 0 : batteryJson.optInt("percent");
                Log.e("DoorbellUtil", "getBatteryStatus: status = " + status + "  ; " + "percent = " + percent);
                if (status > 0) {
                    // Only code 3 shows the charging icon, while 1, 2 and 4 show a level icon from
                    // percent. Any code above 4 puts usb_charging into batteryImg itself and
                    // leaves usbChargingImg's visibility as it was.
                    switch (status) {
                        case 1:
                            updateBatteryIcon(batteryImg, usbChargingImg, percent, false);
                            break;

                        case 2:
                            updateBatteryIcon(batteryImg, usbChargingImg, percent, false);
                            break;

                        case 3:
                            updateBatteryIcon(batteryImg, usbChargingImg, percent, true);
                            break;

                        case 4:
                            updateBatteryIcon(batteryImg, usbChargingImg, percent, false);
                            break;
                        default:
                            batteryImg.setVisibility(View.VISIBLE);
                            batteryImg.setImageResource(R.drawable.usb_charging);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This post runs on every path, including an empty buffer or a JSONException, so polling
        // does not stop on a bad reply.
        timeHandler.postDelayed(timeRunnable, 5000);
    }

    /**
     * When charging, only usbChargingImg is shown and percent is ignored. Otherwise percent picks
     * a level in steps of 20 below 80, e.g. 35 gives battery_20 and 85 gives battery_80, while 90
     * and above, and any negative value, fall to battery_100.
     */
    public static void updateBatteryIcon(ImageView batteryImg, ImageView usbChargingImg, int percent, boolean charging) {
        if (charging) {
            batteryImg.setVisibility(View.GONE);
            usbChargingImg.setVisibility(View.VISIBLE);
        } else {
            batteryImg.setVisibility(View.VISIBLE);
            usbChargingImg.setVisibility(View.GONE);
            if (percent >= 0 && percent < 20) {
                batteryImg.setImageResource(R.drawable.battery_10);
            } else if (percent >= 20 && percent < 40) {
                batteryImg.setImageResource(R.drawable.battery_20);
            } else if (percent >= 40 && percent < 60) {
                batteryImg.setImageResource(R.drawable.battery_40);
            } else if (percent >= 60 && percent < 80) {
                batteryImg.setImageResource(R.drawable.battery_60);
            } else if (percent >= 80 && percent < 90) {
                batteryImg.setImageResource(R.drawable.battery_80);
            } else {
                batteryImg.setImageResource(R.drawable.battery_100);
            }
        }
    }
}
