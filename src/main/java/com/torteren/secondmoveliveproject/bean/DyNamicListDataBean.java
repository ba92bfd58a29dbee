package com.torteren.secondmoveliveproject.bean;

import java.util.ArrayList;
import java.util.List;

/** A user's posts, a page at a time. */
public class DyNamicListDataBean {
    public List<DataBean> data = new ArrayList<>();

    /**
     * A post: its text and media (imageType 1 pictures, 2 a video, 3 a voice clip of seconds),
     * times, counts, whether the viewer liked it (dzstate 1) and whether it is pinned (isTop 2).
     */
    public static class DataBean {
        public long id;
        public long userid;
        public String message, fabuTime, createtime, medal, imageType, videoCover, toushi, nick, pic, tengxuncode, definition;
        public int dzstate, givenum, commentnum, zhuanfa, isBeckoning, seconds, isTop, sex;
        public List<String> imageList = new ArrayList<>();

        public long getId() { return id; }
        public String getMessage() { return message; }
        public String getFabuTime() { return fabuTime; }
        public String getCreatetime() { return createtime; }
        public String getMedal() { return medal; }
        public int getDzstate() { return dzstate; }
        public int getGivenum() { return givenum; }
        public int getCommentnum() { return commentnum; }
        public int getZhuanfa() { return zhuanfa; }
        public int getIsBeckoning() { return isBeckoning; }
        public String getToushi() { return toushi; }
        public List<String> getImageList() { return imageList; }
        public int getUserid() { return (int) userid; }
        public int getSex() { return sex; }
        public String getNick() { return nick; }
        public String getPic() { return pic; }
        public String getTengxuncode() { return tengxuncode; }
        public void setIsBeckoning(int isBeckoning) { this.isBeckoning = isBeckoning; }
    }
}
