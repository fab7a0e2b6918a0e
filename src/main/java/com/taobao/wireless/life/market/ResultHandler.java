package com.taobao.wireless.life.market;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

final class ResultHandler extends Handler {
	final CommodityInforActivity activity;

	ResultHandler(CommodityInforActivity activity) {
		this.activity = activity;
	}

	/**
	 * What 1 means: loading finished, show the item. What 2 means: show the network error
	 * page with retry and settings buttons.
	 */
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.loadingView = null;
			// loadingGif may be null, so it is only stopped and dropped when it exists; the loading
			// view is always dropped.
			if (activity.loadingGif!=null)
			{
				activity.loadingGif.stopAnimation();
				activity.loadingGif = null;
			}
			final BizResponse response = (BizResponse)msg.obj;
			CommodityInforActivity.showItem(this.activity, response);
			this.activity.showGuideImage("commodity_info_help_have_shown", CommonUtils.getDrawableId(this.activity, "help_page_detail"));
			break;
		case 2:
			// Replaces the whole content view, so the error views below exist only after this
			// inflate.
			final View v =activity.getLayoutInflater().inflate(activity.getResources().getIdentifier("no_result", "layout", activity.getPackageName()), null);
			this.activity.setContentView(v);
			((TextView)this.activity.findViewById(activity.getResources().getIdentifier("error_desc", "id", activity.getPackageName()))).setText(this.activity.getString(CommonUtils.getStringId(this.activity, "network_connect_fail_error_message")));
			this.activity.findViewById(R.id.error_btn_layout).setVisibility(View.VISIBLE);
			((Button)this.activity.findViewById(R.id.error_btn1)).setOnClickListener(new RetryClickListener2(this));
			((Button)this.activity.findViewById(R.id.error_btn2)).setOnClickListener(new SettingsClickListener(this));
		}
	}
}
