// Stand-in for XTabLayout (its library is not served): Material's TabLayout, which it extends in
// the original too, does the work the app asks of it (tabs set up from a ViewPager).
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class XTabLayout extends TabLayout {
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
