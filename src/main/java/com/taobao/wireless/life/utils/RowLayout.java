/*
 * Lays items into rows shaped by templates that TemplateRepository picks with templateKey. When no
 * slots are free, addRow builds a new row from a template's rects, offset by currentY, and stores
 * the empty slot cells in pendingCells. Items then fill slots in order through reuseCell, which
 * copies their content into the slot. Slots left over carry into the next addRow call. Filled
 * cells are queued for pollCell.
 */
package com.taobao.wireless.life.utils;

import android.graphics.Rect;

import com.taobao.wireless.life.market.model.PageBean;
import com.taobao.wireless.life.market.model.PageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 按模板排布的行布局
 * 
 */
public final class RowLayout extends LayoutSource {
	private List pendingCells = new ArrayList();
	private String templateKey;

	public RowLayout(String key) {
		this.templateKey = key;
	}

	private void reuseCell(PageItem item) {
		// Precondition: pendingCells is non-empty. The slot keeps its own rect and takes only the
		// content fields.
		PageItem cell = (PageItem) this.pendingCells.remove(0);
		cell.imageUrl = item.imageUrl;
		cell.text = item.text;
		cell.extraInfo = item.extraInfo;
		cell.uri = item.uri;
		cell.type = item.type;
		cell.checked = true;
		this.cells.add(cell);
	}

	@Override
	public final PageItem pollCell() {
		PageItem cell = null;
		if (this.cells.size() > 0) {
			cell = (PageItem) this.cells.remove(0);
		}
		return cell;
	}

	public final String getTemplateKey() {
		return this.templateKey;
	}

	@Override
	public final void addRow(PageBean row) {

		// The items are copied, so removing consumed items leaves the row's own list intact.
		List items = new ArrayList(row.getItems());

		// 将上次没有用完的cell复用
		while (this.pendingCells.size() > 0 && items.size() > 0) {
			reuseCell((PageItem) items.remove(0));
		}
		// After the loop above, either items or pendingCells is empty.
		if (items.size() > 0) {

			// For example, with a 3-rect template and 4 items on an empty layout: items 0 to 2
			// fill the first new row, and item 3 opens a second row, leaving 2 slots pending.
			for (int i = 0; i < items.size(); i++) {
				if (this.pendingCells.size() > 0) {
					// 渲染模板中复用部分
					reuseCell((PageItem) items.get(i));
				} else {
					PageBean newRow = new PageBean();
					newRow.setPageIndex(this.currentY);
					this.rows.add(newRow);

					List newItem = newRow.getItems();
					// 渲染模板中新增部分
					Template template = TemplateRepository.getInstance()
							.pickTemplate(templateKey);
					for (Iterator it = template.rects.iterator(); it
							.hasNext();) {
						Rect rect = (Rect) it.next();
						// The template's rects are shared across rows, so a shifted copy is made
						// instead of changing them.
						Rect newRect = new Rect(rect.left, rect.top
								+ this.currentY, rect.right, rect.bottom
								+ this.currentY);
						// 将需要复用的cell存起来,复用在后面渲染进来的同类模板中
						PageItem cell = new PageItem();
						cell.rect = newRect;
						this.pendingCells.add(cell);

						
						newItem.add(cell);
					}

					// currentY advances by the template height, whatever the number of items
					// placed.
					this.currentY += template.height;
					newRow.setHeight(template.height);
					// 新行建好后重新处理当前项
					i--;
				}
			}
		}
	}

}
