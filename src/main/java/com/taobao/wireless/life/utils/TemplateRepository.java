/*
 * Lazily created singleton that loads layout templates from numbered raw XML resources and picks
 * one for a row layout. The constructor runs loadTemplates, which parses each resource with one
 * shared TemplateXmlHandler. Each template is indexed by its id in templateMap, while templateIds
 * keeps the ids in load order for random choice. pickTemplate takes a comma-separated id list and
 * picks one id at random. It falls back to a random loaded template when that id is unknown or the
 * key is null.
 */
package com.taobao.wireless.life.utils;

import android.content.Context;

import com.taobao.wireless.life.NetworkMonitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** 模板仓库类
 * 
 */
public final class TemplateRepository {
	/**
	 * Created on the first getInstance call, using the application context that NetworkMonitor
	 * holds.
	 */
	private static TemplateRepository instance;
	public static String templateTypeA = "41";
	public static String templateTypeB = "20";
	public static String templateTypeC = "31";
	public static String templateTypeD = "22";
	public static String templateTypeE = "23";
	private final String layoutPrefix = "browse_layout_";
	Map templateMap = new HashMap();
	ArrayList templateIds = new ArrayList();
	Context context;

	private TemplateRepository(Context context) {
		this.context = context;
		loadTemplates();
	}

	public static TemplateRepository getInstance() {
		if (instance == null)
			instance = new TemplateRepository(NetworkMonitor.getInstance().appContext);
		return instance;
	}

	// 依次读取raw资源 browse_layout_1, browse_layout_2, ... 直到不存在为止
	private void loadTemplates() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// One handler serves every file. Each "template" element creates a fresh Template in
			// it, so every parse yields a new object.
			TemplateXmlHandler handler = new TemplateXmlHandler(this.context);

			xmlreader.setContentHandler(handler);

			for (int i = 1;; i++) {
				String temp = "browse_layout_" + i;
				int resId = this.context.getResources().getIdentifier(
						temp, "raw",
						this.context.getPackageName());
				// getIdentifier returns 0 for an unknown name, which ends the scan. For example,
				// if browse_layout_3 is missing, only files 1 and 2 load, even when
				// browse_layout_4 exists.
				if (resId == 0)
					return;
				xmlreader.parse(new InputSource(this.context.getResources()
						.openRawResource(resId)));
				Template template = handler.getTemplate();
				// A later file with the same id replaces the map entry, but its id is added to
				// templateIds again, so it appears twice in random picks.
				this.templateMap.put(Integer.valueOf(template.templateId),
						template);
				this.templateIds.add(Integer.valueOf(template.templateId));
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// key为逗号分隔的模板ID，随机取一个；不存在时随机选任一模板
	public final Template pickTemplate(String key) {
		Template template = null;
		if (key == null) {
			// Math.random() lies in [0,1), so idx stays below the size; for example, 5 ids and
			// 0.83 give idx 4. With no templates loaded, get(0) throws.
			int idx = (int) (Math.random() * this.templateIds.size());
			int id = ((Integer) this.templateIds.get(idx)).intValue();
			template = (Template) this.templateMap.get(Integer.valueOf(id));
		} else {
			String[] keyStrs = key.split(",");
			if (keyStrs != null) {
				// For example, the key "2,5" picks either id with equal chance. A non-numeric part
				// makes Integer.valueOf throw NumberFormatException.
				String keystr = keyStrs[((int) (Math.random() * keyStrs.length))];
				if (this.templateIds.contains(Integer.valueOf(keystr)))
					template = (Template) this.templateMap.get(Integer
							.valueOf(keystr));
				else {
					int idx = (int) (Math.random() * this.templateIds.size());
					int id = ((Integer) this.templateIds.get(idx)).intValue();
					template = (Template) this.templateMap.get(Integer
							.valueOf(id));
				}
			} else {
				int idx = (int) (Math.random() * this.templateIds.size());
				int id = ((Integer) this.templateIds.get(idx)).intValue();
				template = (Template) this.templateMap.get(Integer.valueOf(id));
			}
		}
		return template;
	}

}
