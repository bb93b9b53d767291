package com.lordarex.sdk.core.encryption;

import com.lordarex.sdk.service.SdkManager;

import java.security.MessageDigest;

public class Helper {

    /**
     * The request sign: lower-case hex MD5 of the signed JSON text followed by the game's app key.
     */
    public static String getSign(String json) {
        try {
            String appKey = SdkManager.getInstance().getConfig().getConfig().getAppKey();
            // The JSON text must match the sent body byte for byte, or the sign differs.
            byte[] digest = MessageDigest.getInstance("MD5").digest((json + appKey).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps negative bytes at two digits: -1 prints "ff", not "ffffffff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
