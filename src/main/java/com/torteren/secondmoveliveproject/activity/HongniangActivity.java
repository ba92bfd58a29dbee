/*
 * Shows the activity_hongniang layout; initView and initData are empty, so the screen does no view
 * setup or data loading.
 */
package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.ygxchj.dzpp.R;

/**
 * 认识红娘的
 */
public class HongniangActivity extends BaseActivity {
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hongniang;
    }
}
