/*
 * Callback told which row position was checked or unchecked, together with the clicked view.
 */
package com.taobao.wireless.life.view;

import android.view.View;

public interface ExpandItemListener {
	public void onItemChecked(int position,View checked);
}
