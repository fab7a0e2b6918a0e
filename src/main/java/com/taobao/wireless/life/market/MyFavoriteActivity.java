/*
 * Lists the user's liked items in a BrowseScrollView backed by a FavoriteListAdapter. When the
 * list is empty it switches to an error view and hides the title bar's right button. loadView
 * inflates a fresh layout and adapter each time it runs: once in onCreate, and again on every
 * later resume while the list is non-empty. The scroll view starts loading in onStart and is reset
 * in onStop and onDestroy. As a FavoriteChangeListener, the activity checks for an emptied list
 * whenever it is told of a change.
 */
package com.taobao.wireless.life.market;

import android.os.Bundle;
import android.view.View;

import com.taobao.wireless.life.ActivityClickBinder;
import com.taobao.wireless.life.BaseActivity;
import com.taobao.wireless.life.market.coupon.FavoriteChangeListener;
import com.taobao.wireless.life.market.coupon.FavoriteListAdapter;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.utils.RowLayout;
import com.taobao.wireless.life.utils.TemplateRepository;
import com.taobao.wireless.life.view.BrowseScrollView;
import com.taobao.wireless.life.view.ErrorView;

public class MyFavoriteActivity extends BaseActivity implements FavoriteChangeListener {
	@Override
	protected final String refreshBadge() {
		return "mylikelist";
	}

	@Override
	protected final void configureTitleBar(ActivityClickBinder binder) {
		binder.setLabel(LABEL);
		// Drawables are resolved by name at run time, and getIdentifier returns 0 when a name is
		// not found.
		int editDrawable = getResources().getIdentifier("bianji_selector",
				"drawable", getPackageName());
		int completeDrawable = getResources().getIdentifier("queren_selector",
				"drawable", getPackageName());

		binder.bindSecondaryClickListener(CommonUtils.getDrawableId(this, "icon_back"),
				new FavoriteFinishListener(this));
		// adapter must already exist when this runs, or getCount throws. The edit button is bound
		// only when there are items.
		if (adapter.getCount() > 0) {
			binder.bindClickListener(editDrawable,
					new FavoriteEditClickListener(this, 
							binder, editDrawable, completeDrawable));		
		}		
	}

	/**
	 * Lets onResume skip the rebuild on the resume that follows onCreate, since onCreate has just
	 * built the list.
	 */
	private boolean firstResume = true;

	private static final String LABEL = "我的喜欢";

	private ErrorView errorPage;

	private BrowseScrollView scrollView;

	FavoriteListAdapter adapter;

	@Override
	public final void onChanged() {
		// Only an emptied list changes the UI; a list that still has items is left as it is.
		if (adapter.getCount() == 0) {
			showErrorView();
			hideRightButton();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadView();

		setupTitleBar();

		checkEmpty();
	}

	private void checkEmpty() {
		if (adapter.getCount() == 0) {
			hideRightButton();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		scrollView.resetList();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!firstResume) {
			if (adapter.getCount() != 0) {
				// On later resumes a non-empty list is rebuilt from scratch. Edit mode is saved
				// first because loadView creates a new adapter that would otherwise lose it. An
				// empty list is not reloaded.
				boolean editMode = adapter.isEditMode();
				// refresh
				loadView();
				adapter.setEditMode(editMode);
				checkEmpty();
			}
		};

		firstResume = false;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Loading restarts each time the activity becomes visible, matching the reset done in
		// onStop.
		scrollView.startLoading();
	}

	@Override
	protected void onStop() {
		super.onStop();

		scrollView.resetList();
	}

	final void loadView() {
		View view = View.inflate(this, getResources().getIdentifier(
				"my_favorite_view", "layout", getPackageName()), null);
		scrollView = (BrowseScrollView) view.findViewById(getResources()
				.getIdentifier("scroll_view", "id", getPackageName()));

		adapter = new FavoriteListAdapter(this, new RowLayout(
				TemplateRepository.templateTypeB));
		adapter.setImageBinder(this);

		scrollView.setItemManager(adapter);
		setContentView(view);
		// With no items, the scroll view is hidden and the error view is shown instead of starting
		// a load.
		if (adapter.getCount() == 0) {
			showErrorView();
		} else {
			scrollView.startLoading();
		}
	}

	private void showErrorView() {
		scrollView.setVisibility(View.GONE);
		// The error view is looked up and given its listener only on the first call; later calls
		// just make it visible.
		if (errorPage == null) {
			errorPage = (ErrorView) findViewById(getResources().getIdentifier(
					"error_view", "id", getPackageName()));
			errorPage.setListener(new FavoriteEmptyListener(this));
		}
		errorPage.setVisibility(View.VISIBLE);
	}
}
