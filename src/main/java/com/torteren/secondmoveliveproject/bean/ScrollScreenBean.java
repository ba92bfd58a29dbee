package com.torteren.secondmoveliveproject.bean;

/**
 * An event of the scrolling screen: a gift (type 1, with its picture), diamonds bought (2), VIP
 * bought (3), a user arriving (4) or a couple made (5).
 */
public class ScrollScreenBean {
    public Integer type;
    public String fromUserName;
    public String toUserName;
    public String giftPic;
    public String diamond;
}
