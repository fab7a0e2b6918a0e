/*
 * Holds one recommended app's fields for the recommendation dialog, tied to its owning view.
 */
package com.taobao.wireless.life.view;

final class AppInfo {
	
	final AppRecommendView owner;
	
	AppInfo(AppRecommendView owner) {
		this.owner = owner;
	}
	String appId;
	String name;
	String version;
	String description;
	String imageUrl;
}
