package com.torteren.secondmoveliveproject.bean;

/** A video match someone started and waits in: its room, the caller's picture and what it pays a minute. */
public class MatchListBean {
    public String roomId;
    public String pic;
    public String diamond;
}
