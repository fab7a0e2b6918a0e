/*
 * Hosts two tabs inside this ActivityGroup under a custom 我的消息 title, labelled 活动促销 and 系统通知. Both
 * tab indicators are inflated from the same message_tab_indicator layout with a black tab_flag
 * background. Both tabs run MessageListActivity from identical intents without extras, so only the
 * tags action and notify tell the tabs apart.
 */
package com.taobao.wireless.life;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.taobao.wireless.wht.a282.R;

public class MessageHomeActivity extends ActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, and setFeatureInt then
        // installs base_title.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        this.setContentView(R.layout.message_page_layout);    
        
        final int titleLayoutId = getResources().getIdentifier("base_title", "layout", getPackageName());
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,titleLayoutId);
        TextView title = (TextView) findViewById(getResources().getIdentifier(
        		"title_text", "id", getPackageName()));
        title.setText("我的消息");        
        
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because TabHost attaches the view itself when it is set as a tab
        // indicator.
        View layout1 = inflater.inflate(R.layout.message_tab_indicator, null);
        TextView text1 = (TextView) layout1.findViewById(R.id.tab_discription);
        text1.setText("活动促销");
        RadioButton flag1 = (RadioButton) layout1.findViewById(R.id.tab_flag);
        flag1.setBackgroundResource(R.color.color_black);
        
        View layout2 = inflater.inflate(R.layout.message_tab_indicator, null);
        TextView text2 = (TextView) layout2.findViewById(R.id.tab_discription);
        text2.setText("系统通知");
        RadioButton flag2 = (RadioButton) layout2.findViewById(R.id.tab_flag);
        flag2.setBackgroundResource(R.color.color_black);        
                
        TabHost tabHost = (TabHost)findViewById(R.id.tabhost);

        // Tabs whose content is an Intent need setup with the group's LocalActivityManager before
        // addTab; without it, adding them throws.
        tabHost.setup(this.getLocalActivityManager());
        
        Intent actionIntent = new Intent(this, MessageListActivity.class);
        tabHost.addTab(tabHost.newTabSpec("action").setIndicator(layout1).setContent(actionIntent));
        
        Intent notifyIntent = new Intent(this, MessageListActivity.class);
        tabHost.addTab(tabHost.newTabSpec("notify").setIndicator(layout2).setContent(notifyIntent));
    }

}
