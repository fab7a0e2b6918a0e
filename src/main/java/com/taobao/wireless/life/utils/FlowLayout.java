/*
 * Stacks rows one below another at their own rect positions. addRow records the running currentY
 * on the row and shifts each item's rect down by it. It then queues the items for pollCell and
 * advances currentY by the row's height.
 */
package com.taobao.wireless.life.utils;

import com.taobao.wireless.life.market.model.PageBean;
import com.taobao.wireless.life.market.model.PageItem;

import java.util.Iterator;
import java.util.List;

/**自由流布局
 * 
 * 
 */
public final class FlowLayout extends LayoutSource {

	@Override
	public final PageItem pollCell() {
		PageItem cell = null;
		if (this.cells.size() > 0) {
			// Cells come out in the order they were added; null means the queue is empty.
			cell = (PageItem) this.cells.remove(0);
		}
		return cell;
	}

	@Override
	public final void addRow(PageBean row) {
		row.setPageIndex(this.currentY);
		List itemList = row.getItems();
		for (Iterator it = itemList.iterator(); it.hasNext();) {
			PageItem div = (PageItem) it.next();

			// The rects are changed in place. For example, with currentY 300, a rect spanning 0 to
			// 120 becomes 300 to 420.
			div.rect.top += this.currentY;
			div.rect.bottom += this.currentY;
			div.checked = true;
		}
		this.rows.add(row);
		this.cells.addAll(row.getItems());

		this.currentY += row.getHeight();
	}
}
