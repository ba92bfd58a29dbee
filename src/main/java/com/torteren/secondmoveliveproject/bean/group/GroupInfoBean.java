package com.torteren.secondmoveliveproject.bean.group;

/**
 * What a group code finds: a circle (type 1) or a group chat (type 2), whether the user has joined
 * it (isJoin 2), its id, short code, name and picture.
 */
public class GroupInfoBean {
    public int type;
    public int isJoin;
    public String id;
    public String shortId;
    public String minGroupName;
    public String groupHeads;
}
