/*
 * SAX handler that builds a Template from layout XML. Every size is scaled by screenWidth / divide
 * so the template spans the device width. startElement opens a new Template or Rect and records
 * the current tag. characters stores the text of the id, count, divide, height and rect-edge
 * elements. endElement appends a finished rect and clears the tag. divide must appear in the XML
 * before height and the rect edges, because it starts at 0.
 */
package com.taobao.wireless.life.utils;

import android.content.Context;
import android.graphics.Rect;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** 解析模板XML类
 * 
 */
public final class TemplateXmlHandler extends DefaultHandler {
	private int screenWidth;
	private Template template;
	private Rect rect;
	private String currentTag;
	private int divide;

	public TemplateXmlHandler(Context context) {
		this.screenWidth = CommonUtils.getScreenWidth(context);
	}

	// 按屏幕宽度缩放模板坐标
	private int scale(int value) {
		// Multiplying first keeps the precision, for example value 240, divide 480 and a 720-pixel
		// screen give 360. If divide has not been read yet, this throws ArithmeticException.
		return value * this.screenWidth / this.divide;
	}

	public final Template getTemplate() {
		return this.template;
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		String text = new String(ch, start, length);
		// The rect edges are stored only while a rect element is open, so edge tags outside a rect
		// are ignored.
		if (this.currentTag.equals("id"))
			this.template.templateId = Integer.valueOf(text).intValue();
		else if (this.currentTag.equals("count"))
			this.template.count = Integer.valueOf(text).intValue();
		else if (this.currentTag.equals("divide"))
			this.divide = Integer.valueOf(text).intValue();
		else if (this.currentTag.equals("height"))
			this.template.height = scale(Integer.valueOf(text).intValue());
		else if ((this.currentTag.equals("left")) && (this.rect != null))
			this.rect.left = scale(Integer.valueOf(text).intValue());
		else if ((this.currentTag.equals("top")) && (this.rect != null))
			this.rect.top = scale(Integer.valueOf(text).intValue());
		else if ((this.currentTag.equals("right")) && (this.rect != null))
			this.rect.right = scale(Integer.valueOf(text).intValue());
		else if ((this.currentTag.equals("bottom")) && (this.rect != null))
			this.rect.bottom = scale(Integer.valueOf(text).intValue());
	}

	@Override
	public final void endElement(String uri, String localName, String name) {
		if (("rect".equals(localName)) && (this.rect != null)) {
			// Only rects closed with their end tag are kept, in the order they appear in the XML.
			this.template.rects.add(this.rect);
			this.rect = null;
		}
		// Clearing the tag makes whitespace between elements match no branch in characters, so
		// Integer.valueOf never sees it.
		this.currentTag = "";
	}

	@Override
	public final void startDocument() {
	}

	@Override
	public final void startElement(String uri, String localName, String name,
			Attributes attributes) {
		if ("template".equals(localName))
			this.template = new Template();
		if ("rect".equals(localName))
			this.rect = new Rect();

		this.currentTag = localName;
	}
}
