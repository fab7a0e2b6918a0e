/*
 * Holds the values as plain strings; nothing here checks their form. Brand, cpu, model,
 * resolution, carrier, version, locale and OS have only getters, because DeviceFactory writes
 * those fields directly within the package. Only the ids and the two access values have setters,
 * for code that learns them after the device is built.
 */
package com.taobao.statistic.core;

/**
 * What the session line tells of the device, the network and the app. DeviceFactory fills it;
 * the ids come from the id store and the access type from connectivity changes.
 */
public class Device {
	/**
	 * Every field starts as "", so a value nothing filled reads as empty text, never null.
	 */
	String imei = "";
	String imsi = "";
	String brand = "";
	String cpu = "";
	String deviceId = "";
	String deviceModel = "";
	String resolution = "";
	String carrier = "";
	String access = "";
	String accessSubType = "";
	String appVersion = "";
	String country = "";
	String language = "";
	String osName = "";
	String osVersion = "";
	String udid = "";

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getBrand() {
		return brand;
	}

	public String getCpu() {
		return cpu;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getResolution() {
		return resolution;
	}

	public String getCarrier() {
		return carrier;
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public String getAccessSubType() {
		return accessSubType;
	}

	public void setAccessSubType(String accessSubType) {
		this.accessSubType = accessSubType;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getCountry() {
		return country;
	}

	public String getLanguage() {
		return language;
	}

	public String getOsName() {
		return osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}
}
