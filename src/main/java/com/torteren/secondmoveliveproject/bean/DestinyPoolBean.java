package com.torteren.secondmoveliveproject.bean;

/** A message caught from the destiny pool: its author (userid, tengxuncode, nick, pic), text and picture. */
public class DestinyPoolBean {
    public long userid;
    public String tengxuncode;
    public String nick;
    public String pic;
    public String message;
    public String image;
}
