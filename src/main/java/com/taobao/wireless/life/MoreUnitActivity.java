/*
 * Runs the "more" page: five rows share this activity as their click listener, and onClick sends
 * each tap to its own action. The actions are opening feedback, texting a recommendation,
 * confirming a cache clear, checking for an upgrade, and opening the about page. The handler,
 * progressDialog, stopped and clearable fields are package-visible and are handed, through this
 * activity, to helper listeners and MoreUnitHandler. clearCache deletes a directory's contents
 * depth-first and counts what it removed. The stopped flag can cut that work short, and
 * markClearable resets clearable afterwards.
 */
package com.taobao.wireless.life;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.login.UpgradeChecker;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.io.File;

public class MoreUnitActivity extends Activity implements View.OnClickListener{
	
	private final int pageType = 1;
	Handler handler = new MoreUnitHandler(this);
	ProgressDialog progressDialog;
	/**
	 * When true, every clearCache call returns 0 at once and sets clearable to false.
	 */
	boolean stopped = false;
	boolean clearable = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_unit_layout);

		// Row ids are looked up by resource name at run time, and onClick looks each one up again
		// to compare.
		findViewById(CommonUtils.getViewId(this,"recommand_friend")).setOnClickListener(this);
		findViewById(CommonUtils.getViewId(this,"suggestion_feedback")).setOnClickListener(this);
		findViewById(CommonUtils.getViewId(this,"clear_cache")).setOnClickListener(this);
		findViewById(CommonUtils.getViewId(this,"update_online")).setOnClickListener(this);
		findViewById(CommonUtils.getViewId(this,"about_us")).setOnClickListener(this);
		
		TBS.Page.create(getClass().getName(),"more");
		
		((TextView)findViewById(R.id.title_text)).setText("更多");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TBS.Page.enter(getClass().getName());
	}
	
	@Override
	public void onClick(View view) {
		
		// The branches are tested in order, and a view id matching none of them is ignored.
		if ( view.getId() == CommonUtils.getViewId(this,"suggestion_feedback")){
			TBS.Page.ctrlClicked(CT.List,"more_page_feedback");
			Intent intent = new Intent();
			intent.setClass(this, FeedbackActivity.class);
			startActivity(intent);
		}else if ( view.getId() == CommonUtils.getViewId(this,"recommand_friend") ){
			TBS.Page.ctrlClicked(CT.List,"more_page_recommendtofriends");
			// "smsto:" with no number lets the user pick the recipient; the body is the message
			// string, a newline, then the link string.
			Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", getResources().getString(R.string.sms_content)+"\n"+getResources().getString(R.string.sms_link));
            startActivity(intent);
		}else if ( view.getId() == CommonUtils.getViewId(this,"clear_cache")) {
			TBS.Page.ctrlClicked(CT.List,"more_page_clearcache");
	    	// Nothing is cleared here; clearing starts only from the confirm listener, and the
	    	// cancel listener only dismisses.
	    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
	    		.setTitle("提示")
	    		.setMessage("给你的手机减减压,现在开始吗?")
	    		.setPositiveButton("确认", new ClearCacheConfirmListener(this))
	    		.setNegativeButton("取消", new DismissDialogListener2(this));
	    	dialogBuilder.create().show();
		}else if ( view.getId() == CommonUtils.getViewId(this,"update_online") ){

			TBS.Page.ctrlClicked(CT.List,"more_page_checkupdate");
			final UpgradeChecker checker = new UpgradeChecker(this,DefaultHttpFetcher.instance);
	        // Passes the app's own package and version name, both read from AppEnvironment.
	        checker.checkUpgrade(AppEnvironment.getInstance().packageName,AppEnvironment.getInstance().versionName,false);
		}else if ( view.getId() == CommonUtils.getViewId(this,"about_us") ) {

			TBS.Page.ctrlClicked(CT.List,"more_page_about");
			Intent intent = new Intent();
    	    intent.setClass(this, AboutActivity.class);
    		startActivity(intent);	
		}
		
	}
	
	/**
	 * super is not called, so back does not finish this page. It starts HomeActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing HomeActivity in the
	 * task.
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
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed here.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	/**
	 * Always sets clearable to true and returns true.
	 */
	static boolean markClearable(MoreUnitActivity activity) {
		activity.clearable = true;
		return true;
	}
	
	/**
	 * Removes everything under dir but not dir itself. Each subdirectory is emptied before its own
	 * delete is tried. Example: dir holding folder a (containing file x) and file y deletes x,
	 * then a, then y, returning 3. A null or non-directory argument returns 0.
	 */
	final int clearCache(File dir) {
		// The check runs on entry to each recursive call, so setting stopped skips any subtree not
		// yet entered.
		if ( stopped ) {
			clearable = false;
			return 0;
		}
		
		int count = 0;
		if ( dir != null && dir.isDirectory()) {
			try {
				// Any exception, including a null from listFiles, ends this directory's loop. It
				// is logged, and the count so far is still returned.
				for (File file : dir.listFiles()) {
					if ( file.isDirectory() ) {
						count += clearCache(file);
					}
					if ( file.delete() ) ++count;		
				}
			} catch (Exception e) {
				Log.e("twlife", String.format("Failed to clean the cache, error %s", e.getMessage()));
			}
		}
		return count;
	}
}
