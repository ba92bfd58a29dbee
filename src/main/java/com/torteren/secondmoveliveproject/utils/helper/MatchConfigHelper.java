package com.torteren.secondmoveliveproject.utils.helper;

/** The app's matching settings; match type 0, the default, is the one that shows the quality women. */
public class MatchConfigHelper {
    private static final MatchConfigHelper INSTANCE = new MatchConfigHelper();

    public int matchType;

    public static MatchConfigHelper getInstance() {
        return INSTANCE;
    }

    public int getMatchType() {
        return matchType;
    }
}
