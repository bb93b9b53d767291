/*
 * Holds the settings a game passes in when the SDK starts: its app id, sub-master id, app key and
 * whether it runs in landscape. All four are set once in the constructor and cannot change
 * afterwards.
 */
package com.lordarex.sdk;

/**
 * The game's settings that the SDK is initialised with.
 */
public class XConfig {

    private final String gameAppId;
    private final String subMasterId;
    private final String appKey;
    private final boolean landscape;

    public XConfig(String gameAppId, String subMasterId, String appKey, boolean landscape) {
        this.gameAppId = gameAppId;
        this.subMasterId = subMasterId;
        this.appKey = appKey;
        this.landscape = landscape;
    }

    public String getGameAppId() {
        return gameAppId;
    }

    public String getSubMasterId() {
        return subMasterId;
    }

    /**
     * Helper.getSign appends this key to the request JSON before hashing, so the server only
     * accepts the sign when it uses the same key.
     */
    public String getAppKey() {
        return appKey;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
