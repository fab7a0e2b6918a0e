/*
 * Turns an img src that holds a decimal resource id into that drawable from the app context,
 * bounded to its intrinsic size so Html can lay it out; a non-numeric src throws.
 */
package com.taobao.wireless.life.utils;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.taobao.wireless.life.AppConfigure;

final class DrawableImageGetter implements Html.ImageGetter {
    
    @Override
    public final Drawable getDrawable(String s) {
        int i = Integer.parseInt(s);
        Drawable drawable = AppConfigure.appContext.getResources().getDrawable(
                i);
        drawable.setBounds(0,
                0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        return drawable;
    }
}
