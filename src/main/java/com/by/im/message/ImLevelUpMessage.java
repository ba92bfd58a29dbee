package com.by.im.message;

/** The IM message that tells a user of a new level: its number, its text and the next level's. */
public class ImLevelUpMessage {
    public int currentLevel;
    public String currentText;
    public String nextText;
}
