package com.lordarex.sdk.common;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Phone number and price helpers, and resource lookup by name for the SDK's views.
 */
public class PhoneValidator {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * init must run first. Returns 0 when no such resource exists in the app package.
     */
    public static int getResId(String name, String type) {
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        // matches checks the whole text, so "13800000000" passes and "+8613800000000" fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * A price in fen as yuan text, 600 giving "6.00".
     */
    public static String formatPrice(int fen) {
        // Locale.US keeps the dot as the separator; 1999 gives "19.99" and 5 gives "0.05".
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    /**
     * The asset's properties as a map, or null when the asset is absent.
     */
    public static Map<String, String> loadProperties(Context context, String assetName) {
        // Any read error, not only a missing asset, gives null.
        try {
            InputStream in = context.getAssets().open(assetName);
            Properties properties = new Properties();
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            Map<String, String> map = new HashMap<String, String>();
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
