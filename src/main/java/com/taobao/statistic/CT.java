/*
 * Nine control types; TBS passes on only the constant's name.
 */
package com.taobao.statistic;

/**
 * Control types: the first part of a clicked control's name ("Button-reloadbutton").
 */
public enum CT {
	Button, Image, Tab, ListItem, MenuItem, Bar, List, SlideShow, Check
}
