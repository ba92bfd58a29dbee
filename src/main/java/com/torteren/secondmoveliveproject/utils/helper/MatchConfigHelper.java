package com.torteren.secondmoveliveproject.utils.helper;

import config.MatchConfig;

/**
 * The app's matching settings; match type 0, the default, is the one that shows the quality women.
 * The messages settings come with the app config (null until it has loaded).
 */
public class MatchConfigHelper {
    private static final MatchConfigHelper INSTANCE = new MatchConfigHelper();
    private static MatchConfig config;

    public static MatchConfig getConfig() {
        return config;
    }

    public static void setConfig(MatchConfig matchConfig) {
        config = matchConfig;
    }

    public int matchType;

    public static MatchConfigHelper getInstance() {
        return INSTANCE;
    }

    public int getMatchType() {
        return matchType;
    }
}
