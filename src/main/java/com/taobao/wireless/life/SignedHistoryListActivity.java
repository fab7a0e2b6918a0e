/*
 * Check-in history page. onCreate shows a loading page, sets up the title bar and calls
 * loadCheckinLog. loadCheckinLog asks userInfoService for the logged-in user's log through
 * CheckinLogLoader, which gets this activity. showCheckinLog turns the response into SignedRecord
 * rows, then shows either an empty-record page or a summary line above the list. showNetworkError
 * swaps in an error page with retry and network-settings buttons.
 */
package com.taobao.wireless.life;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.wht.a282.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignedHistoryListActivity extends BaseActivity{
	
	/**
	 * Replaces the whole content view; both buttons get listeners holding this activity.
	 */
	static void showNetworkError(SignedHistoryListActivity activity) {
		View view = activity.getLayoutInflater().inflate(R.layout.no_result, null);
		activity.setContentView(view);
		((TextView) view.findViewById(R.id.error_desc))
				.setText(activity.getString(R.string.network_connect_fail_error_message));
		view.findViewById(R.id.error_btn_layout).setVisibility(View.VISIBLE);
		((Button) view.findViewById(R.id.error_btn1)).setOnClickListener(new SignedHistoryRetryClickListener(activity));
		((Button) view.findViewById(R.id.error_btn2)).setOnClickListener(new SignedHistoryNetworkClickListener(activity));
	}
	
	// Each "checkin" entry is "date time"; the part after the space is optional
	static void showCheckinLog(SignedHistoryListActivity activity, BizResponse response) {
		JSONObject data = response.getData();
		// optInt gives 0 for a missing key, so the summary then reads 0 days.
		int checkinTotal = data.optInt("checkinTotal");
		int continuousCount = data.optInt("noganCount");
		// A missing or non-array "checkin" leaves this null; the loop condition then runs no
		// times, which leads to the empty page.
		JSONArray checkins = data.optJSONArray("checkin");
		List<SignedRecord> records = new ArrayList<>();
		for (int i = 0; checkins != null && i < checkins.length(); i++) {
			// An empty entry becomes one empty part and still adds a record. An entry of a single
			// space splits into no parts and is skipped. "d t" gives date "d" and time "t", and an
			// entry without a space leaves time unset.
			String[] parts = checkins.optString(i).split(" ");
			if (parts.length > 0) {
				SignedRecord record = new SignedRecord(activity);
				record.date = parts[0];
				if (parts.length > 1) {
					record.time = parts[1];
				}
				records.add(record);
			}
		}
		// No parsed records selects the no-record page instead of the list.
		if (records.size() <= 0) {
			activity.setContentView(R.layout.no_result);
			((ImageView) activity.findViewById(R.id.error_image)).setImageResource(R.drawable.no_record);
			((TextView) activity.findViewById(R.id.error_desc))
					.setText("亲，你还没有签到记录哦，赶快去签到吧");
		} else {
			activity.setContentView(R.layout.sign_history_list_view);
			((TextView) activity.findViewById(R.id.sign_summary))
					.setText(String.format("亲~你已累计签到%d天! 最近连续签到%d天!",
					Integer.valueOf(checkinTotal), Integer.valueOf(continuousCount)));
			((ListView) activity.findViewById(R.id.list_view)).setAdapter(new SignedHistoryAdapter(activity, records));
		}
	}
	
	@Override
	protected final void configureTitleBar(ActivityClickBinder binder){
		binder.setLabel("签到记录");
		binder.bindSecondaryClickListener(R.drawable.icon_back, new SignedHistoryBackClickListener(this));
	}
	
	@Override
	protected final String refreshBadge() {
		// Badge key for this page.
		return "";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_page);
		setupTitleBar();		
		loadCheckinLog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The user name comes from LoginManager at call time, so the log is fetched for whoever is
	 * logged in then.
	 */
	final void loadCheckinLog() {
		BizRequest request = new BizRequest();
		request.setAction("getCheckinLog");
		request.setModule("userInfoService");
		request.putString("user_name", LoginManager.getInstance(this).getUserName());
		
		CheckinLogLoader loader = new CheckinLogLoader(this);
		loader.disableCallback();
		loader.execute2(request);
	}
}
