/*
 * Checkbox click handler for one ExpandView row. Checking applies the selection for this position
 * with the box's id, and unchecking clears it.
 */
package com.taobao.wireless.life.view;

import android.view.View;
import android.widget.CheckBox;

final class ExpandCheckListener implements View.OnClickListener {
	final ExpandView owner;
	final int position;

	ExpandCheckListener(final ExpandView owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		CheckBox check = (CheckBox)v;
		if(check.isChecked()){
			ExpandView.applySelection(owner, position, check.getId());
		}else{
			check.getId();
			ExpandView.clearSelection(owner, position);
		}
		// The listener runs in both cases, after the selection has been updated.
		if(owner.listener != null){
			owner.listener.onItemChecked(position,check);
		}
	}
}
