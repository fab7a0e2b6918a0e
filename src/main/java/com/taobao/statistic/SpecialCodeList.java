/*
 * List preloaded with the integer codes 1, 2, 1005, 6001 and 6002.
 */
package com.taobao.statistic;

import java.util.ArrayList;

final class SpecialCodeList extends ArrayList<Object> {

	SpecialCodeList() {

		this.add(1);
		this.add(2);
		this.add(1005);
		this.add(6001);
		this.add(6002);
	}
}
