package com.torteren.secondmoveliveproject.bean;

/** A server answer: its code (0 is success), message and data. */
public class WrapperBean<T> {
    public int code;
    public String msg;
    public T data;
}
