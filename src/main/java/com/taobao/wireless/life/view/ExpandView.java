/*
 * Shows a stacked list of choice sections, one for each Prop in the bound Item's SkuGroup. Each
 * section is a vertical LinearLayout whose child 0 is a title bar and child 1 is a table of rows
 * holding up to three value CheckBoxes. A CheckBox's id is its value's index in the Prop.
 * selections maps a section index to its chosen value index. After any change,
 * resetUnselectedStyles restores the default look, then selectSku is replayed for every stored
 * selection to disable values in the other sections that the model reports as unavailable.
 * onLayout reapplies the checkbox padding.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.life.market.model.Prop;
import com.taobao.wireless.life.market.model.PropValue;
import com.taobao.wireless.life.market.model.SkuSet;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpandView extends LinearLayout {

	ExpandItemListener listener;

	Item data;

	/**
	 * Holds Integer section index to Integer value index, with at most one entry per section
	 * because put replaces the old one.
	 */
	Map selections = new HashMap();

	/**
	 * The checkboxes use this value as their left and right padding and half of it as their top
	 * and bottom padding.
	 */
	private int padding;

	/**
	 * For every section whose view id differs from the argument, this makes each checkbox
	 * clickable again and gives the unchecked ones their default colour, background and padding.
	 * Checked boxes keep their look. This undoes the disabling done by earlier selectSku calls,
	 * because selectSku only touches boxes that are still clickable.
	 */
	private void resetUnselectedStyles(int selectedSectionIndex) {
		for (int sectionIndex = 0; sectionIndex < getChildCount(); sectionIndex++) {
			LinearLayout sectionView = (LinearLayout) this.getChildAt(sectionIndex);
			LinearLayout tableLayout = (LinearLayout) sectionView.getChildAt(1);
			if (sectionView.getId() != selectedSectionIndex) {
				for (int tableRowIndex = 0; tableRowIndex < tableLayout.getChildCount(); tableRowIndex++) {
					LinearLayout tableRow = (LinearLayout) tableLayout.getChildAt(tableRowIndex);
					for (int textIndex = 0; textIndex < tableRow.getChildCount(); textIndex++) {
						CheckBox checkbox = (CheckBox) tableRow.getChildAt(textIndex);						
						checkbox.setClickable(true);

						if (!checkbox.isChecked()) {
							checkbox.setTextColor(getResources().getColor(R.color.base_text_color_2));
							checkbox.setBackgroundResource(R.drawable.post_type_selector);
							// Padding is set after the background, because setting a background
							// drawable can replace the view's padding with the drawable's own.
							checkbox.setPadding(padding, padding / 2, padding, padding / 2);
						}
					}
				}
			}
		}
	}

	public ExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		padding = CommonUtils.dpToPx(context,10);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Records the choice in the model through data.selectProp, then reads each value's
	 * isSelected() in every other section to decide whether that value's checkbox stays clickable.
	 * The section being selected is skipped.
	 */
	final void selectSku(int sectionIndex, int skuValueIndex) {
		SkuSet set = data.getSkuGroup();
		Prop section = set.getProps().get(sectionIndex);
		PropValue newValue = (PropValue) section.getValues().get(skuValueIndex);

		data.selectProp(section, newValue);

		// 重置其它未选中部分
		for (int key = 0; key < this.getChildCount(); key++) {
			if (sectionIndex == key) {
				continue;
			}

			List skuValueList = set.getProps().get(key).getValues();

			for (int checkboxIndex = 0; checkboxIndex < skuValueList.size(); checkboxIndex++) {
				LinearLayout sectionView = (LinearLayout) this.getChildAt(key);
				LinearLayout tableLayout = (LinearLayout) sectionView.getChildAt(1);
				LinearLayout tableRow = null;
				int sampleCount = 0, rowCount = 0;
				// Finds the row that holds the value at checkboxIndex by adding up row sizes. With
				// rows of 3 and checkboxIndex 4, row 0 gives 0+3, which is not greater than 4, so
				// rowCount becomes 3. Row 1 gives 3+3=6, which is greater than 4, so sampleCount
				// is 3 and the column is 4-3=1.
				for (int rowIndex = 0; rowIndex < tableLayout.getChildCount(); rowIndex++) {
					tableRow = (LinearLayout) tableLayout.getChildAt(rowIndex);
					if (tableRow.getChildCount() + rowCount > checkboxIndex) {
						sampleCount = rowCount;
						break;
					} else {
						rowCount += tableRow.getChildCount();
					}
				}
				CheckBox checkbox = (CheckBox) tableRow.getChildAt(checkboxIndex - sampleCount);
				boolean available = ((PropValue) skuValueList.get(checkboxIndex)).isSelected();

				// Only boxes that are still clickable are updated. Once a box has been disabled
				// during a replay pass, later selections in the same pass cannot enable it again.
				if (checkbox.isClickable()) {
					checkbox.setClickable(available);
					if (available) {
						checkbox.setTextColor(getResources().getColor(R.color.base_text_color_2));
						checkbox.setBackgroundResource(R.drawable.post_type_selector);
						checkbox.setPadding(padding, padding / 2, padding, padding / 2);
					} else {
						checkbox.setTextColor(getResources().getColor(R.color.base_text_color_gray));
						checkbox.setBackgroundColor(getResources().getColor(R.color.base_disable_color));
					}
				}
			}
		}
	}

	/**
	 * Adds the value table as the second child of the section at rowIndex, so bindData must add
	 * that section first.
	 */
	private void addSkuTable(Context context, List selectionList, int rowIndex) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout tableLayout = (LinearLayout) inflater.inflate(R.layout.sample_table_layout, null);

		LinearLayout sectionView = (LinearLayout) this.getChildAt(rowIndex);

		sectionView.addView(tableLayout);

		// Each cell is a third of the screen width less 32 dp. With a 1080 px screen and 32 dp =
		// 96 px, that is 984 / 3 = 328 px. One params object is shared by every checkbox in the
		// table.
		int width = (AppEnvironment.getInstance().screenWidth - CommonUtils.dpToPx(context,32)) / 3;
		LayoutParams params = new LayoutParams(width, LayoutParams.FILL_PARENT);

		params.topMargin = CommonUtils.dpToPx(context,10);
		params.leftMargin = CommonUtils.dpToPx(context,6);

		final int selectionCount = selectionList.size();

		int selectionIndex = 0, textIndex = 0;

		// The inner loop fills at most three checkboxes per row and textIndex restarts for each
		// new row. For example, 7 values give rows of 3, 3 and 1.
		while (selectionIndex < selectionCount) {
			LinearLayout tableRow = (LinearLayout) inflater.inflate(R.layout.sku_property_horizontal_layout, null);
			tableLayout.addView(tableRow);

			while (textIndex < 3 && selectionIndex < selectionCount) {
				String sequence = ((PropValue) selectionList.get(selectionIndex)).getName();
				CheckBox checkbox = (CheckBox) inflater.inflate(R.layout.single_text, null);
				// The id is the value's position in the list, which applySelection compares with
				// valueIndex and selectSku uses to fetch the matching PropValue.
				checkbox.setId(selectionIndex++);
				checkbox.setText(sequence);
				tableRow.addView(checkbox, params);
				checkbox.setOnClickListener(new ExpandCheckListener(this, rowIndex));
				textIndex++;
			}

			textIndex = 0;
		}
	}

	// Called when a value of the given section is unchecked.
	static void clearSelection(ExpandView view, int sectionIndex) {
		// Removing the key first means the selection that was just cleared is not replayed in the
		// loop below.
		view.selections.remove(Integer.valueOf(sectionIndex));
		view.resetUnselectedStyles(sectionIndex);
		for (Map.Entry entry : (Set<Map.Entry>) view.selections.entrySet()) {
			view.selectSku(((Integer) entry.getKey()).intValue(), ((Integer) entry.getValue()).intValue());
		}
	}

	// Called when a value of the given section is checked; unchecks the other values of that section.
	static void applySelection(ExpandView view, int sectionIndex, int valueIndex) {
		// A new value for the same section replaces the earlier entry.
		view.selections.put(sectionIndex, valueIndex);
		LinearLayout tableLayout = (LinearLayout) ((LinearLayout) view.getChildAt(sectionIndex)).getChildAt(1);
		for (int rowIndex = 0; rowIndex < tableLayout.getChildCount(); rowIndex++) {
			LinearLayout tableRow = (LinearLayout) tableLayout.getChildAt(rowIndex);
			for (int textIndex = 0; textIndex < tableRow.getChildCount(); textIndex++) {
				CheckBox checkbox = (CheckBox) tableRow.getChildAt(textIndex);
				// This leaves at most the checkbox whose id is valueIndex checked in this section.
				if (checkbox.getId() != valueIndex) {
					checkbox.setChecked(false);
				}
			}
		}
		// Styles must be reset before the replay, because selectSku skips boxes that an earlier
		// pass has already made unclickable.
		view.resetUnselectedStyles(sectionIndex);
		for (Map.Entry entry : (Set<Map.Entry>) view.selections.entrySet()) {
			view.selectSku(((Integer) entry.getKey()).intValue(), ((Integer) entry.getValue()).intValue());
		}
		Prop section = view.data.getSkuGroup().getProps().get(sectionIndex);
		PropValue value = (PropValue) section.getValues().get(valueIndex);
		String summary = section.getPropName() + ": " + value.getName();
	}

	/**
	 * Returns the live map rather than a copy, so changes made by the caller affect later replays.
	 */
	public final Map getSelections() {
		return selections;
	}

	/**
	 * Builds the sections in Prop order, giving each title bar the id of its section index. The
	 * section is inserted at index sectionIndex before addSkuTable looks it up by that index.
	 */
	public final void bindData(Item data) {
		this.data = data;
		List propList = data.getSkuGroup().getProps();

		LinearLayout sectionView = null;

		this.setOrientation(LinearLayout.VERTICAL);

		for (int sectionIndex = 0; sectionIndex < propList.size(); sectionIndex++) {
			final Context context = getContext();

			Prop section = (Prop) propList.get(sectionIndex);

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View bar = inflater.inflate(R.layout.expand_bar, null);
			TextView textView = (TextView) bar.findViewById(R.id.props_name);
			textView.setText(section.getPropName() + ":");

			sectionView = new LinearLayout(context);
			sectionView.setOrientation(LinearLayout.VERTICAL);
			sectionView.addView(bar);
			bar.setId(sectionIndex);
			this.addView(sectionView, sectionIndex);
			addSkuTable(getContext(), ((Prop) propList.get(sectionIndex)).getValues(), sectionIndex);
		}
	}

	public final void setListener(ExpandItemListener listener) {
		this.listener = listener;
	}

	// Reapplies the padding of every value checkbox after layout.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		CheckBox checkbox;

		for (int sectionIndex = 0; sectionIndex < this.getChildCount(); sectionIndex++) {
			LinearLayout sectionView = (LinearLayout) this.getChildAt(sectionIndex);

			LinearLayout tableLayout = (LinearLayout) sectionView.getChildAt(1);
			for (int rowIndex = 0; rowIndex < tableLayout.getChildCount(); rowIndex++) {
				LinearLayout tableRow = (LinearLayout) tableLayout.getChildAt(rowIndex);
				for (int textIndex = 0; textIndex < tableRow.getChildCount(); textIndex++) {
					checkbox = (CheckBox) tableRow.getChildAt(textIndex);
					checkbox.setPadding(padding, padding / 2, padding, padding / 2);
				}
			}
		}
	}

}
