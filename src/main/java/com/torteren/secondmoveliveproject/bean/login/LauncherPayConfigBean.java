package com.torteren.secondmoveliveproject.bean.login;

import java.io.Serializable;

/** Whether a new user must pay before entering (frontPay 1), and for what. */
public class LauncherPayConfigBean implements Serializable {
    public int frontPay;
    public String title;
    public String price;
}
