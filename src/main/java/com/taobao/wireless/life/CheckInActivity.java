/*
 * Check-in screen. onCreate sends a getCheckin request, and the response passed to showCheckinPage
 * builds the layout, animations and drawer listeners. The accelerometer listener is registered in
 * onResume and removed in onStop. The flags shaking, checkedIn and requesting carry state between
 * listeners and requests: afterShake, 弹出业务弹框 and finishRequest reset or set them from outside
 * these methods.
 */
package com.taobao.wireless.life;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.TBS;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import org.json.JSONObject;

public class CheckInActivity extends BaseActivity {

	/**
	 * The four animations share animationListener; it is a field initializer and already exists
	 * when showCheckinPage attaches it.
	 */
	Animation shakeAnim, okAnim, coinDownAnim, shakeOkAnim;
	ImageView slidingButtonView, catView, coinView, bgOkView;
	SlidingDrawer drawer;
	ScrollView scrollView;
	TextView ruleText;
	Dialog dialog;

	private SensorManager sensorManager;
	private SensorEventListener shakeListener = new ShakeListener(this);

	Vibrator vibrator;

	private Toast toast2;

	/**
	 * shaking stays true from the start of a shake animation until afterShake clears it, which
	 * blocks overlapping shakes.
	 */
	boolean shaking = false;
	boolean checkedIn = false;
	boolean requesting = false;

	/**
	 * Without a "checkin" object the response only produces a toast and the current layout stays;
	 * otherwise the check-in layout replaces it and all views and animations are bound to it.
	 */
	void showCheckinPage(BizResponse response) {
		JSONObject checkin = response.getData().optJSONObject("checkin");
		if (checkin == null) {
			Toast.makeText(this, "\u5e94\u7528\u6ca1\u6709\u6ce8\u518c\u7b7e\u5230\u670d\u52a1", Toast.LENGTH_SHORT).show();
		} else {
			setContentView(R.layout.checkin_layout);
			coinView = (ImageView) findViewById(R.id.coin);
			catView = (ImageView) findViewById(R.id.cat);
			bgOkView = (ImageView) findViewById(R.id.bg_checkin_ok);
			slidingButtonView = (ImageView) findViewById(R.id.slidingButton);
			ruleText = (TextView) findViewById(R.id.checkin_rule);
			drawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
			scrollView = (ScrollView) findViewById(R.id.checkInScrollView);
			coinDownAnim = AnimationUtils.loadAnimation(this, R.anim.checkin_coin_down);
			shakeAnim = AnimationUtils.loadAnimation(this, R.anim.checkin_shake);
			shakeOkAnim = AnimationUtils.loadAnimation(this, R.anim.checkin_shake_ok);
			okAnim = AnimationUtils.loadAnimation(this, R.anim.checkin_ok);
			coinDownAnim.setAnimationListener(animationListener);
			shakeAnim.setAnimationListener(animationListener);
			shakeOkAnim.setAnimationListener(animationListener);
			okAnim.setAnimationListener(animationListener);
			drawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
			drawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
			drawer.setOnDrawerScrollListener(new DrawerScrollListener(this));
			if (checkin != null) {
				String desc = checkin.optString("checkin_desc");
				// Carriage returns are removed so that "a\r\nb" becomes "a\nb" and shows a single
				// line break.
				String rule = desc != null ? desc.replace("\r", "") : desc;
				ruleText.setText(rule);
			}
		}
	}

	/**
	 * Uses its own toast, separate from BaseActivity's, and reuses it so repeated messages replace
	 * each other.
	 */
	void showMessage(String message) {
		if (toast2 == null) {
			toast2 = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			toast2.setText(message);
		}
		toast2.show();
	}

	/**
	 * The request carries only the package name; CheckinInfoRequest sends it and handles the
	 * reply.
	 */
	final void requestCheckinInfo() {
		BizRequest request = new BizRequest();
		request.setAction("getCheckin");
		request.setModule("userInfoService");
		request.putString("client_name", AppEnvironment.getInstance().packageName);

		CheckinInfoRequest infoRequest = new CheckinInfoRequest(this);
		infoRequest.execute2(request);
	}

	Animation.AnimationListener animationListener = new AnimationEndListener(this);

	final void shakeAndVibrate() {
		// A null dialog counts as not showing; while a shake runs or a dialog is visible, calls do
		// nothing.
		if (!shaking && (dialog == null || !dialog.isShowing())) {
			shaking = true;
			vibrator.vibrate(150);
			catView.startAnimation(shakeAnim);
		}
	}

	// Already checked in: remind and shake; otherwise send the check-in request.
	void checkIn() {
		// Once checkedIn is true no further check-in request is sent; the user gets a reminder and
		// a shake instead.
		if (checkedIn) {
			showMessage("\u4eb2\uff0c\u4eca\u5929\u5df2\u7b7e\u5230\u4e86\uff0c\u660e\u5929\u518d\u6765\u5427");
			shakeAndVibrate();
		} else {
			// requesting stays true until finishRequest clears it after the request completes.
			requesting = true;
			vibrator.vibrate(100);
			BizRequest request = new BizRequest();
			request.setAction("checkin");
			request.setModule("userInfoService");
			request.putString("client_source", AppEnvironment.getInstance().clientSource);
			request.putString("client_name", AppEnvironment.getInstance().packageName);
			request.putString("sid", LoginManager.sid);
			request.putString("user_name ", LoginManager.userName);
			request.putString("userId ", LoginManager.userId);
			new CheckinRequest(this).execute2(request);
		}
	}

	// Today's check-in succeeded: later check-ins only remind.
	void 弹出业务弹框() {
		checkedIn = true;
	}

	void finishRequest() {
		requesting = false;
	}

	void afterShake() {
		shaking = false;
	}

	@Override
	protected final String refreshBadge() {
		return "checkin";
	}

	@Override
	protected final void configureTitleBar(ActivityClickBinder binder) {
		binder.setLabel("签到");
		int backId = CommonUtils.getDrawableId(CheckInActivity.this, "icon_back");
		binder.bindSecondaryClickListener(backId, new CheckInCloseListener(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 10917 with RESULT_OK is acted on, and it opens the signed history list.
		if (10917 == requestCode && resultCode == RESULT_OK) {
			Intent intent = new Intent(CheckInActivity.this, SignedHistoryListActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

		// The info request is sent before the title bar is set up; the check-in layout arrives
		// later through showCheckinPage.
		requestCheckinInfo();
		setupTitleBar();

		super.setRightButton(R.drawable.checkin_record_selecter, new CheckInRecordClickListener(this));
		// Adds a second page record named "checkinrecord" beside the "checkin" page that
		// BaseActivity creates.
		TBS.Page.create(this.getClass().getName(), "checkinrecord");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The listener is registered on each resume and unregistered in onStop.
		if (sensorManager != null) {
			sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (sensorManager != null) {
			sensorManager.unregisterListener(shakeListener);
		}
	}
}
