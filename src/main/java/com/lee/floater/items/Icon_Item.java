/*
 * Holds four icon URI strings, each read and written through its own getter and setter.
 */
package com.lee.floater.items;

public class Icon_Item {
String icon_uri_1, icon_uri_2, icon_uri_3, icon_uri_4;

/**
 * Every URI starts as an empty string, so a getter returns null only if a setter was given null.
 */
public Icon_Item() {
	super();
	this.icon_uri_1 = "";
	this.icon_uri_2 = "";
	this.icon_uri_3 = "";
	this.icon_uri_4 = "";
}

public String getIconUri_1() {
	return icon_uri_1;
}
public void setIconUri_1(String icon_uri_1) {
	this.icon_uri_1 = icon_uri_1;
}
public String getIconUri_2() {
	return icon_uri_2;
}
public void setIconUri_2(String icon_uri_2) {
	this.icon_uri_2 = icon_uri_2;
}
public String getIconUri_3() {
	return icon_uri_3;
}
public void setIconUri_3(String icon_uri_3) {
	this.icon_uri_3 = icon_uri_3;
}
public String getIconUri_4() {
	return icon_uri_4;
}
public void setIconUri_4(String icon_uri_4) {
	this.icon_uri_4 = icon_uri_4;
}
}
