package com.torteren.secondmoveliveproject.dialog;

import android.app.Dialog;
import android.content.Context;

/** A dialog in one of the app's dialog themes. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
