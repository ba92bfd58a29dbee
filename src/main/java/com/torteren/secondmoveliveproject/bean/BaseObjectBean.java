package com.torteren.secondmoveliveproject.bean;

/** A server answer whose result is its status (200 is success) or its code, with its data. */
public class BaseObjectBean<T> {
    public int code;
    public int status;
    public String msg;
    public T data;

    public T getData() {
        return data;
    }
}
