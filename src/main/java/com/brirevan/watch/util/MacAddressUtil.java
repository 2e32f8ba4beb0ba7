package com.brirevan.watch.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备的 MAC 地址：取 wlan0 网卡的硬件地址，取不到时返回 null
 */
public class MacAddressUtil {

    public static String getMacAddress(Context context) throws Exception {
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (NetworkInterface networkInterface : interfaces) {
            if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                continue;
            }
            byte[] address = networkInterface.getHardwareAddress();
            if (address == null || address.length == 0) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : address) {
                builder.append(String.format("%02X:", b));
            }
            builder.setLength(builder.length() - 1);
            return builder.toString();
        }
        return null;
    }
}
