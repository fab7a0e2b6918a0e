/*
 * Category search page that starts on a loading layout and inflates its goods list once in
 * onCreate. The public showGoodsList and showNetworkError replace the whole content view with that
 * list or with an error page. The error page has retry and wireless-settings buttons whose
 * listeners receive this activity. Back returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP
 * instead of finishing.
 */
package com.taobao.wireless.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.statistic.TBS;
import com.taobao.wireless.life.view.GoodsListView;
import com.taobao.wireless.wht.a282.R;

public class SearchMainActivity extends Activity {

	/**
	 * Inflated once with no parent; each showGoodsList call reuses this same instance.
	 */
	GoodsListView goodsList;

	public final void showGoodsList() {
		setContentView(goodsList);
	}

	public final void showNetworkError() {
		View view = getLayoutInflater().inflate(R.layout.no_result_with_title,null);
    	setContentView(view);
    	
    	TextView textTitle = ((TextView)view.findViewById(R.id.title_text));
    	textTitle.setText("分类搜索");
    	
    	TextView textView = (TextView)view.findViewById(R.id.error_desc);
        textView.setText(getString(R.string.network_connect_fail_error_message));
        
        // The button row is shown so both the retry and settings buttons appear.
        view.findViewById(R.id.error_btn_layout).setVisibility(View.VISIBLE);
        
        Button btnErrorButton1 = (Button)view.findViewById(R.id.error_btn1);
        btnErrorButton1.setOnClickListener(new SearchRetryListener(this));
       
        Button btnErrorButton2 = (Button)view.findViewById(R.id.error_btn2);
        btnErrorButton2.setOnClickListener(new WirelessSettingsListener(this));
	}
	
	/**
	 * super is not called, so back never finishes this activity directly.
	 */
	@Override
	public void onBackPressed() {
		// 回到home
    	Intent intent = new Intent();
    	intent.setClass(this, HomeActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_page);
		goodsList = (GoodsListView) getLayoutInflater().inflate(R.layout.good_list_view, null);
		
		TBS.Page.create(getClass().getName(),"search");
		
	}
}
