/*
 * Edit button on the favorites list. It toggles the adapter between normal and edit mode,
 * rebinding itself through favoriteManager with deleteOption when leaving edit mode and editOption
 * when entering it.
 */
package com.taobao.wireless.life.market;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.ActivityClickBinder;

final class FavoriteEditClickListener implements View.OnClickListener {
	final MyFavoriteActivity activity;
	final ActivityClickBinder favoriteManager;
	final int deleteOption;
	final int editOption;

	FavoriteEditClickListener(MyFavoriteActivity activity, ActivityClickBinder favoriteManager, int delete, int edit) {
		this.activity = activity;
		this.favoriteManager = favoriteManager;
		this.deleteOption = delete;
		this.editOption = edit;
	}

	@Override
	public final void onClick(final View v) {
		// With an empty list there is nothing to edit, so the button is hidden instead.
		if (activity.adapter.getCount() == 0) {
			activity.hideRightButton();
		} else {
			if (activity.adapter.isEditMode()) {
				favoriteManager.bindClickListener(deleteOption, this);
				// Leaving edit mode with no changes just switches the adapter back; with changes,
				// the view is reloaded through loadView.
				if (!activity.adapter.hasChanged()) {
					activity.adapter.setEditMode(false);
				} else {
					activity.loadView();
				}
			} else {
				TBS.Page.ctrlClicked(CT.Button, "mylikelist_page_editbutton");
				favoriteManager.bindClickListener(editOption, this);
				activity.adapter.setEditMode(true);
			}
			// This is rechecked after the toggle so the button hides once the list is empty.
			if (activity.adapter.getCount() == 0) {
				activity.hideRightButton();
			}
		}
	}
}
