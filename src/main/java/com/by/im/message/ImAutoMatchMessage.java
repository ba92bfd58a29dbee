package com.by.im.message;

/**
 * An auto-match offered to the user: the matched person's IM id, name, video (or none), avatar,
 * age, video price per minute and online status, and the call type (1 video, 2 voice).
 */
public class ImAutoMatchMessage {
    public String chatID;
    public String name;
    public String video;
    public String icon;
    public int age;
    public int videoPrice;
    public int onlinestatus;
    public int type;
}
