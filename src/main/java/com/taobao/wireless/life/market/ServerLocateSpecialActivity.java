/*
 * Shows a ServerLocateSpecialView full screen without a title bar, handing it the BizRequest and
 * the optional title from the launching intent. The view shows its content in onStart and is
 * refreshed in onStop and onDestroy. Its back action is handled by a ServerLocateFinishListener
 * bound to this activity.
 */
package com.taobao.wireless.life.market;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.view.ServerLocateSpecialView;
import com.taobao.wireless.wht.a282.R;

public class ServerLocateSpecialActivity
	extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature must be called before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		locateView = (ServerLocateSpecialView) View.inflate(this,
				R.layout.server_locate_special_view, null);

		setContentView(locateView);
		Intent intent = getIntent();
	    request = (BizRequest) intent.getParcelableExtra("request");
		locateView.setRequest(request);
		
		String title = intent.getStringExtra("title");
		// Without a title extra, the view keeps its own default title.
		if (title != null) {
			locateView.setTitle(title);
		}
		
		locateView.setBackListener(new ServerLocateFinishListener(this));
	}

	/**
	 * Does nothing beyond calling the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		locateView.refresh();
	}

	@Override
	protected void onStart() {
		super.onStart();

		locateView.showContent();
	}

	@Override
	protected void onStop() {
		super.onStop();

		locateView.refresh();
	}

	ServerLocateSpecialView locateView;

	private BizRequest request;
}
