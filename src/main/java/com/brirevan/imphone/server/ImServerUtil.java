/*
 * Parses "host:port" strings from a server list. pickComHost returns the first valid entry whose
 * hostname contains ".com". parseServerConfigs finds that same domain in a first pass and returns
 * null when none exists; a second pass then builds a ServerConfig for every valid entry, all
 * sharing that domain. Domain entries get an empty IP and other entries use their hostname as the
 * IP, each with its port and type 1. Malformed entries are skipped, and a bad port is only logged.
 */
package com.brirevan.imphone.server;

import android.text.TextUtils;

import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ImServerUtil {

    private static final String TAG = "ImUtil";

    public static String pickComHost(String[] serverStrs) {
        if (serverStrs != null && serverStrs.length > 0) {
            for (String info : serverStrs) {
                LogUtil.d(TAG, " server info : " + info);
                // Exactly two parts are required; e.g. "im.a.com:443" splits to "im.a.com" and
                // "443", while an entry with no port or extra colons is skipped without logging.
                String[] serverAddr = info.split(":");
                if (serverAddr.length == 2) {
                    try {
                        String hostname = serverAddr[0];
                        // A non-numeric port throws NumberFormatException, which is caught and
                        // logged below, moving on to the next entry.
                        int port = Integer.parseInt(serverAddr[1]);

                        if (isValidHost(hostname, port)) {
                            // Substring test, not a suffix test, so ".com" anywhere in the
                            // hostname counts.
                            if (hostname.contains(".com")) {
                                return hostname;
                            }
                        } else {
                            LogUtil.e(TAG, "hostname:" + hostname + ",port:" +
                                    port);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                }
            }
        }
        // Null when the input is null or empty, or when no valid entry contains ".com".
        return null;
    }

    public static List<ServerConfig> parseServerConfigs(String[] serverStrs) {
        // Returned empty, not null, when the input is null or empty; null is returned only when
        // entries exist but no domain is found.
        List<ServerConfig> serverConfigs = new ArrayList<>();
        String domain = null;
        if (serverStrs != null && serverStrs.length > 0) {
            for (String info : serverStrs) {
                LogUtil.d(TAG, " server info : " + info);
                String[] serverAddr = info.split(":");
                if (serverAddr.length == 2) {
                    try {
                        String hostname = serverAddr[0];
                        int port = Integer.parseInt(serverAddr[1]);

                        if (isValidHost(hostname, port)) {
                            if (hostname.contains(".com")) {
                                domain = hostname;
                                // Only the first matching entry becomes the domain; later ".com"
                                // entries are still added in the second pass.
                                break;
                            }
                        } else {
                            LogUtil.e(TAG, "hostname:" + hostname + ",port:" +
                                    port);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                }
            }

            if (domain == null) {
                LogUtil.e(TAG, " domain is null ");
                return null;
            }

            // The second pass includes the domain entry itself, so it also appears in the result.
            for (String info : serverStrs) {
                LogUtil.d(TAG, " server info : " + info);
                String[] serverAddr = info.split(":");
                if (serverAddr.length == 2) {
                    try {
                        String hostname = serverAddr[0];
                        int port = Integer.parseInt(serverAddr[1]);

                        if (isValidHost(hostname, port)) {
                            ServerConfig serverConfig = new ServerConfig();
                            serverConfig.setDomain(domain);
                            if (hostname.contains(".com")) {
                                // Example: "im.a.com:443" and "node1:8000" give (domain im.a.com,
                                // ip "", port 443) and (domain im.a.com, ip node1, port 8000).
                                serverConfig.setIp("");
                            } else {
                                serverConfig.setIp(hostname);
                            }
                            serverConfig.setPort(port);
                            serverConfig.setType(1);
                            LogUtil.d(TAG, "serverConfig: " + serverConfig.toString());
                            serverConfigs.add(serverConfig);
                        } else {
                            LogUtil.e(TAG, "hostname:" + hostname + ",port:" +
                                    port);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                }
            }
        }
        return serverConfigs;
    }
    /**
     * 判断主机地址是否有效.
     *
     * @param hostname 主机名
     * @param port 端口号
     * @return 是否有效
     */
    private static boolean isValidHost(String hostname, int port) {
        // Valid ports are 1 through 65535, so 0 or 70000 are rejected, as is an empty hostname.
        return !TextUtils.isEmpty(hostname) && port > 0 && port <= 65535;
    }
}
