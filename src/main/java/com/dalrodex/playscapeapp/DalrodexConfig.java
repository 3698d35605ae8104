package com.dalrodex.playscapeapp;

/**
 * The app's settings for the tag API, set by the app before a TagTask runs.
 */
public class DalrodexConfig {

    private static final DalrodexConfig sInstance = new DalrodexConfig();

    private volatile String mTagApiUrl;
    private volatile String mGameApiKey;

    public static DalrodexConfig getInstance() {
        return sInstance;
    }

    /**
     * The tag API's base URL; TagTask appends /user/&lt;userId&gt;/tag to it.
     */
    public String getTagApiUrl() {
        return mTagApiUrl;
    }

    public void setTagApiUrl(String tagApiUrl) {
        mTagApiUrl = tagApiUrl;
    }

    /**
     * Sent as the X-API-Key header of each tag request.
     */
    public String getGameApiKey() {
        return mGameApiKey;
    }

    public void setGameApiKey(String gameApiKey) {
        mGameApiKey = gameApiKey;
    }
}
