/*
 * Search page with a keyword history kept in TbWirelessDataProvider. Every text change re-queries
 * the history with a substring filter and swaps the new cursor into the suggestion list. It also
 * shows or hides a clear button, which is looked up only once text first appears. The search
 * button, the editor action and list taps each go to a helper listener built with this activity.
 * performSearch is static and reads the editor and toast through the activity. It records the
 * keyword and trims the history, then starts CommodityBrowseActivity with a first-page search
 * request.
 */
package com.taobao.wireless.life;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityBrowseActivity;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

public class SearchActivity extends Activity implements TextWatcher {
	/**
	 * Package-visible so performSearch and the helper listeners can read the typed text.
	 */
	EditText searchEditor;
	private ListView resultList;
	private SimpleCursorAdapter cursorAdapter;
	private Button deleteButton;
	/**
	 * Kept so repeated empty searches reuse one toast and change its text, instead of queueing new
	 * ones.
	 */
	Toast toast;

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_list_layout);
		
		searchEditor = (EditText) findViewById(R.id.search_editor);
		searchEditor.addTextChangedListener(this);
		View searchButton = findViewById(R.id.search_action);
		searchButton.setOnClickListener(new SearchClickListener(this));

		searchEditor.setOnEditorActionListener(new SearchEditorActionListener(this));

		this.resultList = ((ListView) findViewById(R.id.list_view));
		// Starts with no cursor and maps the search_key_words column to R.id.query_text. Flags 0
		// registers no content observer, so the list changes only when refreshSuggestions swaps
		// cursors.
		cursorAdapter = new SimpleCursorAdapter(this, R.layout.query_text_view, null, 
				new String[] { "search_key_words"}, new int[] { R.id.query_text }, 0);
		 
		resultList.setAdapter(cursorAdapter);
		resultList.setVisibility(View.GONE);
		resultList.setOnItemClickListener(new SearchItemClickListener(this));
		
		// With empty text the pattern is "%%", which lists the whole history, newest first.
		refreshSuggestions();
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		refreshSuggestions();
		if (TextUtils.isEmpty(searchEditor.getText().toString())) {
			// The text can be empty here while deleteButton is still null, because the button is
			// only looked up when text first appears. Then there is nothing to hide.
			if (deleteButton != null && deleteButton.isShown()) {
				deleteButton.setVisibility(View.GONE);
			}
		} else {
			if (deleteButton == null) {
				deleteButton = ((Button) findViewById(R.id.search_delete));
				deleteButton.setOnClickListener(new SearchClearListener(this));
			}
			if (!deleteButton.isShown())
				deleteButton.setVisibility(View.VISIBLE);
		}
	}

    /**
     * The typed text is wrapped in % and bound as the LIKE argument, so typing "tea" matches any
     * stored keyword containing "tea". Rows are ordered by create_time descending.
     */
    private void refreshSuggestions() {
        String keywords = searchEditor.getText().toString();
        String query = "search_key_words" + " like ?";
        Cursor cursor = getContentResolver().query(TbWirelessDataProvider.searchKeyWordsUri,
                new String[]{"_id", "search_key_words"}, query, new String[]{"%" + keywords + "%"}, "create_time DESC");
        // changeCursor closes the cursor it replaces.
        cursorAdapter.changeCursor(cursor);
        if (!resultList.isShown()) {
            resultList.setVisibility(View.VISIBLE);
        }
    }

	// Saves the keyword in the history (keeping at most 20 entries) and opens the search results
	static void performSearch(SearchActivity activity) {
		TBS.Page.ctrlClicked(CT.Tab, "searchbutton");
		String keyword = activity.searchEditor.getText().toString().trim();
		// Text is trimmed first, so input of only spaces counts as empty: a toast is shown and
		// nothing is saved or opened.
		if (TextUtils.isEmpty(keyword)) {
			if (activity.toast == null) {
				activity.toast = Toast.makeText(activity, "亲，请输入关键词哦！", Toast.LENGTH_SHORT);
			} else {
				activity.toast.setText("亲，请输入关键词哦！");
			}
			activity.toast.show();
		} else {
			ContentValues values = new ContentValues();
			values.put("search_key_words", keyword);
			values.put("create_time", Long.valueOf(System.currentTimeMillis()));
			// An existing keyword only gets a fresh create_time, which moves it to the top of the
			// suggestions. Insert and trimming happen only when no row was updated.
			String where = "search_key_words=?";
			if (activity.getContentResolver().update(TbWirelessDataProvider.searchKeyWordsUri, values, where,
					new String[]{keyword}) <= 0) {
				activity.getContentResolver().insert(TbWirelessDataProvider.searchKeyWordsUri, values);
				// Ascending create_time puts the oldest entry first. When the count passes 20 that
				// one row is deleted, so 21 entries drop back to 20. Only one row goes per search.
				Cursor cursor = activity.getContentResolver().query(TbWirelessDataProvider.searchKeyWordsUri,
						new String[]{"_id"}, null, null, "create_time ASC");
				if (cursor != null) {
					if (cursor.getCount() > 20) {
						cursor.moveToFirst();
						activity.getContentResolver().delete(TbWirelessDataProvider.searchKeyWordsUri,
								"_id=" + cursor.getInt(0), null);
					}
					cursor.close();
				}
			}
			// Asks for page 1 of 20 items, sorted by sales volume descending.
			BizRequest request = new BizRequest();
			request.putLong("page_no", 1L);
			request.putLong("page_size", 20L);
			request.setAction("searchItems");
			request.setModule("itemService");
			request.putString("key", keyword);
			request.putString("order_by", "volume:desc");
			// Image size is 310 dp when screenWidth is over 700 and 250 dp otherwise, converted by
			// dpToPx.
			request.putString("image_size", CommonUtils.dpToPx(activity,
					AppEnvironment.getInstance().screenWidth > 700 ? 310 : 250));
			Intent intent = new Intent();
			intent.putExtra("request", request);
			intent.putExtra("title", keyword);
			intent.putExtra("from_search", "from_search");
			intent.setClass(activity, CommodityBrowseActivity.class);
			activity.startActivity(intent);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		resultList = null;
		// Passing null closes the adapter's current cursor before the adapter is dropped.
		cursorAdapter.changeCursor(null);
		cursorAdapter = null;
		searchEditor = null;
		toast = null;
		deleteButton = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Focus returns to the editor every time the page comes to the front.
		searchEditor.requestFocus();
	}
}
