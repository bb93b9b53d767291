/*
 * Builds a full request URL by appending the given path to the SDK's configured base URL.
 */
package com.lordarex.sdk.constants;

import com.lordarex.sdk.service.SdkManager;

public class Constants {

    public static String getURL(String path) {
        return SdkManager.getInstance().getConfig().getBaseUrl() + path;
    }

}
