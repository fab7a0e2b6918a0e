/*
 * Shows recently browsed items in a BrowseScrollView backed by a HistoryListAdapter, or an error
 * view when there are none. onCreate creates the adapter before setupTitleBar, so the title bar
 * offers the clear button only when the adapter has items. showClearDialog asks for confirmation
 * before clearing, and separate listener classes handle the confirm and cancel buttons. The scroll
 * view loads in onStart and is reset in onStop and onDestroy.
 */
package com.taobao.wireless.life.market;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.taobao.wireless.life.ActivityClickBinder;
import com.taobao.wireless.life.BaseActivity;
import com.taobao.wireless.life.market.coupon.HistoryListAdapter;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.utils.RowLayout;
import com.taobao.wireless.life.utils.TemplateRepository;
import com.taobao.wireless.life.view.BrowseScrollView;
import com.taobao.wireless.life.view.ErrorView;

public class ScanHistoryActivity extends BaseActivity {
	@Override
	protected final String refreshBadge() {
		return "";
	}

	@Override
	protected final void configureTitleBar(ActivityClickBinder binder) {
		binder.setLabel(LABEL);
		// Resolved by name at run time, so it is 0 if the drawable is missing.
		int editDrawable = getResources().getIdentifier("delete_icon",
				"drawable", getPackageName());

		binder.bindSecondaryClickListener(CommonUtils.getDrawableId(this, "icon_back"),
				new ScanHistoryFinishListener(this));

		// An empty history gets no clear button.
		if (adapter.getCount() > 0) {
			binder.bindClickListener(editDrawable,
					new ScanHistoryEditListener(this));
		}
	}

	// 清空浏览记录前的确认对话框
	static void showClearDialog(ScanHistoryActivity activity) {
		// A new dialog is built and shown on the given activity for each call and is not kept.
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage("确认清空吗?")
				.setPositiveButton("确认", new ScanHistoryClearConfirmListener(activity))
				.setNegativeButton("取消", new ScanHistoryDialogDismissListener(activity))
				.create().show();
	}

	private static final String LABEL = "最近浏览";

	private ErrorView errorPage;

	private BrowseScrollView scrollView;

	HistoryListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = View.inflate(this, getResources().getIdentifier(
				"history_view", "layout", getPackageName()), null);
		scrollView = (BrowseScrollView) view.findViewById(getResources()
				.getIdentifier("scroll_view", "id", getPackageName()));

		adapter = new HistoryListAdapter(this, new RowLayout(
				TemplateRepository.templateTypeB));

		scrollView.setItemManager(adapter);
		setContentView(view);
		// An empty history hides the list and shows the error view without starting a load.
		if (adapter.getCount() == 0) {
			showErrorView();
		} else {
			scrollView.startLoading();
		}
		// Runs after the adapter is created, because configureTitleBar reads adapter.getCount().
		setupTitleBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		scrollView.resetList();
	}

	@Override
	protected void onStart() {
		super.onStart();

		scrollView.startLoading();
	}

	@Override
	protected void onStop() {
		super.onStop();

		scrollView.resetList();
	}

	/**
	 * Hides the list and shows the error view, looking it up and attaching its listener only on
	 * the first call.
	 */
	final void showErrorView() {
		scrollView.setVisibility(View.GONE);
		if (errorPage == null) {
			errorPage = (ErrorView) findViewById(getResources().getIdentifier(
					"error_view", "id", getPackageName()));
			errorPage.setListener(new ScanHistoryHomeListener(this));
		}
		errorPage.setVisibility(View.VISIBLE);
	}
}
