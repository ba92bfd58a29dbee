package com.torteren.secondmoveliveproject.bean;

/**
 * A greeting: text (sayType 1), a picture (2) or a recording of size seconds (3), whose content is
 * the text or the file's URL, for a circle (groupId) or for the user; index is its row, and
 * isOpenPic asks its screen to pick the media.
 */
public class GreetingBean {
    public int sayType;
    public String content;
    public int size;
    public String groupId;
    public transient int index;
    public transient boolean isOpenPic;

    public GreetingBean() {
    }

    public GreetingBean(int sayType, String content) {
        this.sayType = sayType;
        this.content = content;
    }

    public GreetingBean(int sayType, String content, String groupId) {
        this(sayType, content);
        this.groupId = groupId;
    }
}
