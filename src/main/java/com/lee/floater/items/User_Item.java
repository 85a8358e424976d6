/*
 * Row model for a user list: the source UserVo plus three display strings that the caller builds
 * from it, such as the icon URL and school with major.
 */
package com.lee.floater.items;

import aldato.vo.UserVo;

public class User_Item {

String user_icon_uri;
String user_name;
String user_university;
UserVo data;
/**
 * All fields stay null until their setters run.
 */
public User_Item() {
	super();
}
public void setData(UserVo data) {
	this.data = data;
}

public UserVo getData() {
	return data;
}

public String getUserIconUri() {
	return user_icon_uri;
}
public void setUserIconUri(String user_icon_uri) {
	this.user_icon_uri = user_icon_uri;
}
public String getUserName() {
	return user_name;
}
public void setUserName(String user_name) {
	this.user_name = user_name;
}
public String getUserUniversity() {
	return user_university;
}
public void setUserUniversity(String user_university) {
	this.user_university = user_university;
}
}
