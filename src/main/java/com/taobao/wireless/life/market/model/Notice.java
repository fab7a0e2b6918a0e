/*
 * Plain holder for a notice, whose public fields are set directly by callers.
 */
package com.taobao.wireless.life.market.model;

import java.io.Serializable;
import java.util.Date;

public final class Notice implements Serializable {
	public long noticeId;
	public long userId;
	public String nick;
	public String title;
	public String content;
	public Date time;
}
