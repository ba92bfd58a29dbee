package com.torteren.secondmoveliveproject.bean;

import java.util.ArrayList;
import java.util.List;

/** A page of the post feed, each post with its author's look and the viewer's like and greeting. */
public class HotDynamicBean {
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A post (type 1 opens in detail): its text and media (imageType 1 pictures, 2 a video, 3 a
     * voice clip of seconds), counts and the viewer's like (dzstate 1); its author's look; and the
     * circle it was posted in (lon its id, lat its name, isJoin 2 when the viewer is a member).
     */
    public static class DataBean {
        private long id, userid;
        private String pic, nick, fabuTime, message, toushi, medal, lon, lat, city, tengxuncode;
        private int sex, isBeckoning, givenum, commentnum, isVip, dzstate, status;
        private List<String> imageList = new ArrayList<>();
        public String age, videoCover;
        public int isReal, onlinestatus, imageType, seconds, type, isJoin;

        public long getId() { return id; }
        public long getUserid() { return userid; }
        public String getPic() { return pic; }
        public String getNick() { return nick; }
        public String getFabuTime() { return fabuTime; }
        public String getMessage() { return message; }
        public String getToushi() { return toushi; }
        public String getMedal() { return medal; }
        public String getLon() { return lon; }
        public String getLat() { return lat; }
        public String getCity() { return city; }
        public String getTengxuncode() { return tengxuncode; }
        public int getSex() { return sex; }
        public int getIsBeckoning() { return isBeckoning; }
        public int getGivenum() { return givenum; }
        public int getCommentnum() { return commentnum; }
        public int getIsVip() { return isVip; }
        public int getDzstate() { return dzstate; }
        public int getStatus() { return status; }
        public List<String> getImageList() { return imageList; }

        public void setGivenum(int givenum) { this.givenum = givenum; }
        public void setCommentnum(int commentnum) { this.commentnum = commentnum; }
        public void setDzstate(int dzstate) { this.dzstate = dzstate; }
    }
}
