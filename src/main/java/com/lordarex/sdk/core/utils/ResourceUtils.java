package com.lordarex.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Properties;

/**
 * Finds resources by their "R.type.name" text, so the SDK needs no R class of its own.
 */
public class ResourceUtils {

    public static int getResourceID(Context context, String name) {
        // "R.raw.x_params" splits into R, raw and x_params; a name with fewer than three parts
        // throws.
        String[] parts = name.split("\\.");
        // Returns 0 for an unknown name, which getString turns into a not-found exception.
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getResourceID(context, name));
    }

    public static View getView(Activity activity, String name) {
        return activity.findViewById(getResourceID(activity, name));
    }

    public static Properties getProperties(Context context, String name) throws Exception {
        Properties properties = new Properties();
        InputStream in = context.getResources().openRawResource(getResourceID(context, name));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }

    /**
     * Shows a "R.string.x" resource, or the text itself when it names none (a server message).
     */
    public static void showTip(Context context, String tip) {
        // Only text starting with "R.string." is looked up; anything else is shown as it is.
        String text = tip != null && tip.startsWith("R.string.") ? getString(context, tip) : tip;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
