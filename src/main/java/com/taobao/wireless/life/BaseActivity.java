/*
 * Base screen for the app, used by the activity screens in this document. onCreate requests a
 * custom title feature, records page statistics when refreshBadge returns a non-empty name, and
 * pushes the activity onto ActivityStack; onDestroy removes it. Subclasses call setupTitleBar
 * after setContentView, which passes a fresh ActivityClickBinder to their configureTitleBar and
 * shows the label it collects. runAfterLogin and onActivityResult work together through
 * pendingAction and request code 999 to defer work until login succeeds.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.utils.ActivityStack;
import com.taobao.wireless.life.utils.TWCustomMenu;
import com.taobao.wireless.wht.a282.R;

public abstract class BaseActivity extends TWCustomMenu {
	/**
	 * Action waiting for the login screen started by runAfterLogin; it is run only from
	 * onActivityResult with request code 999.
	 */
	private Runnable pendingAction = null;

	/**
	 * One toast is kept and reused, so a new call replaces the text on screen instead of queueing
	 * another toast.
	 */
	private Toast toast = null;

	Handler handler = new Handler();


	// Page name for statistics; an empty name disables page tracking.
	protected abstract String refreshBadge();

	protected final void setRightButton(int drawableResId, View.OnClickListener listener) {
		ImageButton rightbtn = (ImageButton) findViewById(R.id.title_event_right);
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setImageResource(drawableResId);
		rightbtn.setOnClickListener(listener);
	}

	protected abstract void configureTitleBar(ActivityClickBinder binder);

	public final void showToast(CharSequence text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(this, text, duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}
	
	/**
	 * Logged in: the action runs at once on the caller's thread; otherwise it is stored and the
	 * login screen is opened with request code 999.
	 */
	public final void runAfterLogin(Runnable action) {
	    if(LoginManager.isLoggedIn()) {
	        action.run();
	    }
	    else {
	        pendingAction = action;
	        this.startActivityForResult(new Intent(this.getApplicationContext(), LoginActivity.class), 999);
	    }
	}

	protected final void setLeftButtonVisible(boolean visiable) {
		int id = getResources().getIdentifier("title_event_left", "id", getPackageName());

		if (visiable)
			findViewById(id).setVisibility(View.VISIBLE);
		else
			findViewById(id).setVisibility(View.GONE);
	}

	/**
	 * Must run after setContentView, since it sets the custom title layout that onCreate requested
	 * and then looks up title_text inside it.
	 */
	protected final void setupTitleBar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.base_title);
		ActivityClickBinder binder = new ActivityClickBinder(this);
		configureTitleBar(binder);

		String title = binder.label;
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		// long titles are cut to seven characters
		if (title.length() > 8) {
			// A 9-character title shows its first 7 characters plus "..", while an 8-character
			// title is shown whole.
			titleTextView.setText(title.substring(0, 7) + "..");
		} else {
			titleTextView.setText(title);
		}
	}

	protected final void setLeftButton(int drawableResId, View.OnClickListener listener) {
		int lefticonid = getResources().getIdentifier("title_event_left", "id", getPackageName());
		ImageButton leftbtn = (ImageButton) findViewById(R.id.title_event_left);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setImageResource(drawableResId);
		leftbtn.setOnClickListener(listener);
	}

	public final void hideRightButton() {
		int id = getResources().getIdentifier("title_event_right", "id", getPackageName());
		findViewById(id).setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login result runs the stored action, posted through the handler so
		// that it runs after this callback returns; other request codes go to the superclass.
		if(requestCode == 999) {
		    if(resultCode == RESULT_OK && pendingAction != null ) {
		        handler.post(pendingAction);
		    }
		}
		else {
		    super.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested here so that it precedes the subclass's setContentView,
		// which Android requires.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		if (!TextUtils.isEmpty(refreshBadge())) {
			TBS.Page.create(this.getClass().getName(), refreshBadge());
		}

		// Paired with the remove in onDestroy, so the stack holds only activities that have not
		// been destroyed.
		ActivityStack.getInstance().push(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page entry is recorded on every resume, but only for screens that return a page name.
		if (!TextUtils.isEmpty(refreshBadge())) {			
			TBS.Page.enter(this.getClass().getName());
		}
	}

}
