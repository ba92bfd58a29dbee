package com.by.im.message;

/** The custom IM message of a reply to a destiny-pool post: the post's text and picture, then the reply's. */
public class ImDestinyPoolMessage {
    private String sendText;
    private String sendIcon;
    private String replyText;
    private String replyIcon;

    public void setSendText(String sendText) {
        this.sendText = sendText;
    }

    public void setSendIcon(String sendIcon) {
        this.sendIcon = sendIcon;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public void setReplyIcon(String replyIcon) {
        this.replyIcon = replyIcon;
    }

    public String getReplyText() {
        return replyText;
    }

    public String getReplyIcon() {
        return replyIcon;
    }
}
