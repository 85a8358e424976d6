package com.lee.floater.items;

import aldato.vo.TopicVo;

/**
 * One row of a topic list: the display values built by its screen together with the TopicVo they
 * came from. The update badge shows until the topic is opened.
 */
public class Topic_Item {

long topic_id;
int topic_category;
long topic_content_number;
String topic_icon_uri;
String topic_title;
boolean topic_number_is_visible = true;
TopicVo data;

public Topic_Item() {
	super();
}
public TopicVo getData() {
	return data;
}
public void setData(TopicVo data) {
	this.data = data;
}
public long getTopic_id() {
	return topic_id;
}
public void setTopic_id(long topic_id) {
	this.topic_id = topic_id;
}
public int getTopicCategory() {
	return topic_category;
}
public void setTopicCategory(int topic_category) {
	this.topic_category = topic_category;
}
public long getTopicContentNumber() {
	return topic_content_number;
}
public void setTopicContentNumber(long topic_content_number) {
	this.topic_content_number = topic_content_number;
}
public String getTopicIconUri() {
	return topic_icon_uri;
}
public void setTopicIconUri(String topic_icon_uri) {
	this.topic_icon_uri = topic_icon_uri;
}
public String getTopicTitle() {
	return topic_title;
}
public void setTopicTitle(String topic_title) {
	this.topic_title = topic_title;
}
public boolean getTopicNumberIsVisible() {
	return topic_number_is_visible;
}
public void setTopicNumberIsVisible(boolean topic_number_is_visible) {
	this.topic_number_is_visible = topic_number_is_visible;
}
}
