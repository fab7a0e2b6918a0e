/*
 * Holds one layout template read from XML: its slot rects, height, id and count.
 */
package com.taobao.wireless.life.utils;

import java.util.ArrayList;
import java.util.List;

/** 模板类
 * 
 */
public final class Template {
	public List rects = new ArrayList();
	public int height;
	public int templateId;
	public int count;

}
