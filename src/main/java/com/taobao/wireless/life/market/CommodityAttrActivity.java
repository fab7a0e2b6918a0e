/*
 * Shows the attribute string of the Item passed as "commodity_bean" as one readable text block, or
 * a no-result message when the item has no attributes.
 */
package com.taobao.wireless.life.market;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.life.BaseActivity;
import com.taobao.wireless.life.ActivityClickBinder;
import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.life.utils.CommonUtils;

/**
 * 显示单品详细信息的页面
 */
public class CommodityAttrActivity extends BaseActivity {

    @Override
    protected final String refreshBadge() {
        return "";
    }

    @Override
    protected final void configureTitleBar(ActivityClickBinder binder) {
        binder.setLabel("宝贝属性");
        binder.bindSecondaryClickListener(CommonUtils.getDrawableId(this, "icon_back"),
                new CommodityAttrFinishListener(this));
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // This layout is replaced below when the attribute string is empty, which is why text_view
        // is only looked up in the branch that keeps it.
        setContentView(CommonUtils.getLayoutId(this, "sample_text_view"));

        Item item = (Item)getIntent().getSerializableExtra(
                "commodity_bean");

        String attrs = item.getPropsName();
        if (TextUtils.isEmpty(attrs)) {
            setContentView(CommonUtils.getLayoutId(this, "no_result"));
            TextView errorDesc = (TextView)findViewById(CommonUtils.getViewId(this, "error_desc"));
            errorDesc.setText("亲，抱歉这个宝贝没有宝贝属性哦");
            ImageView errorImage = (ImageView)findViewById(CommonUtils.getViewId(this,
                    "error_image"));
            errorImage.setImageResource(CommonUtils.getDrawableId(this, "no_message"));

        } else {

            TextView textView = (TextView)findViewById(getResources().getIdentifier("text_view",
                    "id", getPackageName()));

            // Entries are split on ";" before the escaped forms are restored, so a "#scln#" inside
            // a value becomes a literal semicolon instead of a line break. Example:
            // "color#cln#red;size#cln#L" becomes color:red and size:L on two lines.
            String formattedText = attrs.replace(";", "\n");
            formattedText = formattedText.replace("#cln#", ":");
            formattedText = formattedText.replace("#scln#", ";");

            textView.setText(formattedText);
            // Two trailing line breaks leave blank space after the last attribute.
            textView.append("\n");
            textView.append("\n");
        }

        setupTitleBar();

    }

}
