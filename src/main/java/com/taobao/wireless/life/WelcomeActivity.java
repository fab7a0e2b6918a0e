/*
 * Splash screen that either jumps straight to the message list or posts a delayed message to its
 * handler. onCreate checks the message extra: if it names this package's messages, the
 * from_message preference is true and HomeActivity is visible, it opens MessageListActivity and
 * finishes. Otherwise it sends what=2 to WelcomeHandler after one second. refreshBadge starts
 * HomeActivity with the message extra and finishes this screen. Back is consumed to skip the
 * welcome view or to ask whether to exit.
 */
package com.taobao.wireless.life;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.taobao.wireless.life.utils.TWCustomMenu;

public class WelcomeActivity extends TWCustomMenu {
    private Handler delayHandler = new WelcomeHandler(this);
    
	private View.OnClickListener clickListener = new WelcomeErrorClickListener(this);
	private View welcomeView;
	
	final void refreshBadge() {
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		intent.putExtra("message", this.getIntent().getStringExtra("message"));
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned result relaunches this activity and finishes the current one, whatever the
		// request or result code.
		startActivity(new Intent(this, WelcomeActivity.class));
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResources().getIdentifier("welcome_page_layout", "layout", getPackageName()));
		
		String from = this.getIntent().getStringExtra("message");
		if (from != null && from.equals(getPackageName()+".messages")) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			boolean needJumpMessage = preferences.getBoolean("from_message", false);
			
			//如果当前Activity显示的过程中，消息回传回来，如果此时不转向消息列表，则立即消去该状态标识
			if (!needJumpMessage) {
				getIntent().removeExtra("message");
			}
			
			if (HomeActivity.isVisible && needJumpMessage) {
				Intent intent = new Intent();
				intent.setClass(this, MessageListActivity.class);
				startActivity(intent);
				finish();
				return;
			}
		}
		
		delayHandler.sendEmptyMessageDelayed(2, 1000);
	}
	
	/**
	 * 创建Dialog框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Id 1 is the no-network dialog, which cannot be cancelled, so the user must pick settings
		// or exit. Id 2 is the exit confirmation, whose case runs on into case 0's break. Any
		// other id returns null.
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(WelcomeActivity.this)
			.setTitle("网络服务")
			.setMessage("没有可用的网络,请开启移动网络或WIFI连接")
			.setPositiveButton("确定", new WelcomeSettingsListener(this))
			.setNegativeButton("退出", new ExitAppListener(this))
			.setCancelable(false)
			.create();
			break;
			//确认推出
		case 2:
			// The app name is looked up by resource name at run time rather than through R.
			int appName = getResources().getIdentifier("app_name", "string", getPackageName());
			dialog = new AlertDialog.Builder(WelcomeActivity.this)
			.setTitle("提示")
			.setMessage("确认要退出" + getResources().getString(appName) + "吗?")
			.setPositiveButton("确定", new WelcomeFinishListener(this))
			.setNegativeButton("取消", new NoOpDialogListener(this))
			.create();
		case 0:
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
            // Back while the welcome view is shown hides it and hands off at once; otherwise the
            // exit confirmation opens. In both cases the key is consumed.
            if (welcomeView != null && welcomeView.isShown()) {
            	welcomeView.setVisibility(View.GONE);
            	refreshBadge();
            } else {
            	showDialog(2);
            }
			ret = true;
			break;
		default:	
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		
		return ret;
	}

}
