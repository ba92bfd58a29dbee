package com.torteren.secondmoveliveproject.bean;

/** A banner of the home page. */
public class HomeBannerBean {
    public static class DataBean {
    }
}
