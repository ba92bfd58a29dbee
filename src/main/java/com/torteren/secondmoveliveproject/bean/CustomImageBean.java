package com.torteren.secondmoveliveproject.bean;

/** A picture of the user's with its review state: 0 under review, 1 passed, 2 rejected. */
public class CustomImageBean {
    public String url;
    public int state;
}
