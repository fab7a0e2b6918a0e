/*
 * Base for layouts that stack PageBean rows vertically. Subclasses append rows in addRow,
 * advancing currentY, and hand out queued PageItem cells through pollCell. indexOfCell and getRow
 * read the stored rows.
 */
package com.taobao.wireless.life.utils;

import com.taobao.wireless.life.market.model.PageBean;
import com.taobao.wireless.life.market.model.PageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 槽位布局抽象类   相关Bean
 * 
 */
public abstract class LayoutSource {
	protected int currentY = 0;
	/**
	 * Cells waiting to be polled. Subclasses add to it and remove from its head.
	 */
	protected List cells;
	protected ArrayList rows;// 存储PageBean

	public LayoutSource() {
		this.rows = new ArrayList();
		this.cells = new ArrayList();
	}

	public abstract PageItem pollCell();

	public abstract void addRow(PageBean row);

	public final int getRowCount() {
		return this.rows.size();
	}

	// 返回所在行内的下标
	public final int indexOfCell(PageItem d) {
		int idx = -1;
		for (Iterator it = this.rows.iterator(); it.hasNext();) {
			PageBean r = (PageBean) it.next();
			List l = r.getItems();
			for (int i = 0; i < l.size(); i++) {
				// Rows are scanned in order and the first match wins. For example, the third item
				// of the second row yields 2, and -1 means no row holds the cell.
				if (d.equals(l.get(i))){
					return i;
				}
			}
		}
		return idx;
	}

	public final PageBean getRow(int idx) {
		// Throws IndexOutOfBoundsException when idx is outside 0 to getRowCount()-1.
		return (PageBean) this.rows.get(idx);
	}

}
