/*
 * Shows the about page with a title bar, a description line chosen by the wht_type string
 * resource, and the app's version name. BaseActivity.onCreate requests the custom title before
 * this onCreate sets the layout, and setupTitleBar then fills that title bar in.
 */
package com.taobao.wireless.life;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.wht.a282.R;

public class AboutActivity extends BaseActivity {
    /**
     * An empty page name makes BaseActivity skip page statistics for this screen.
     */
    @Override
    protected final String refreshBadge() {
        return "";
    }

    @Override
    protected final void configureTitleBar(ActivityClickBinder activitybinder) {
        activitybinder.setLabel("\u5173\u4E8E\u6211\u4EEC");
        activitybinder.bindSecondaryClickListener(R.drawable.icon_back, new AboutCloseListener(this));
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.about_page);
        setupTitleBar();
        TextView textview = (TextView) findViewById(R.id.permission_desc);
        String s = getResources().getString(R.string.wht_type);
        // "shop" builds the text from shop_name and, only when shop_link is non-empty, appends the
        // link in parentheses; "cat" keeps the layout's own text; every other type gets the
        // generic sentence with app_name.
        if ("shop".equals(s)) {
            String s1 = getResources().getString(R.string.shop_name);
            String s2 = getResources().getString(R.string.shop_link);
            String s3 = "\u57FA\u4E8E" + s1;
            if (!TextUtils.isEmpty(s2))
                s3 = s3 + "\u6DD8\u5B9D\u5E97\u94FA(" + s2 + ")\uFF0C";
            textview.setText(s3 + "\u7531\u6DD8\u5B9D\u4E07\u82B1\u7B52\u5E73\u53F0\u63D0\u4F9B\u6280\u672F\u652F\u6301\u7684\u624B\u673A\u5BA2\u6237\u7AEF\uFF0C\u7248\u6743\u5F52" + getResources().getString(R.string.app_name) + "\u6301\u6709\u3002");
        } else if (!"cat".equals(s))
            textview.setText("\u7531\u6DD8\u5B9D\u4E07\u82B1\u7B52\u5E73\u53F0\u63D0\u4F9B\u6280\u672F\u652F\u6301\u7684\u624B\u673A\u5BA2\u6237\u7AEF\uFF0C\u7248\u6743\u5F52" + getResources().getString(R.string.app_name) + "\u6301\u6709\u3002");
        ((TextView) findViewById(R.id.about_version)).setText((new StringBuilder("Version ")).append(AppEnvironment.getInstance().versionName).toString());
    }
}
