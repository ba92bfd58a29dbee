package com.torteren.secondmoveliveproject.bean;

import java.util.ArrayList;
import java.util.List;

/** A page of people to meet: each one's look, where they are and their video price. */
public class NearbyPeopleBean {
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    /** One person: online status 0/1 online, isReal 2 verified, status 1 VIP; texcode their IM id. */
    public static class DataBean {
        public int userid, onlinestatus, isReal, status;
        public String usericon, usernick, address, videoPrice, texcode;

        public int getUserid() { return userid; }
        public String getTexcode() { return texcode; }
    }
}
