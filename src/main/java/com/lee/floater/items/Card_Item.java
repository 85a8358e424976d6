/*
 * Keeps one card's display values as plain fields, each with a getter and setter, plus the PostVo
 * they came from; nothing in here derives one value from another. It does not override equals or
 * hashCode, so sets that hold cards, such as CardListAdapter's initialisedCards, tell cards apart
 * by identity. Drawable ids are ints where 0 is the unset value, and CardListAdapter tests
 * card_small_forward_icon and card_bottom_operate_delete against 0 to choose what a card shows.
 * is_parise is an int flag rather than a boolean, and only the value 1 counts as praised.
 */
package com.lee.floater.items;

import aldato.vo.PostVo;

/**
 * One card of a post list, built by Converter from a PostVo: the display values (texts, image and
 * audio addresses, drawable ids, the audio's volume bars) together with the PostVo itself. Drawable
 * ids left unset are 0. The praise flag and the praise and forward counts are set by the card's
 * listeners after a successful praise or forward.
 */
public class Card_Item {

/**
 * Shown only on image/text cards whose post has a media path.
 */
String card_img_text_picture_uri;
float volumn_rate;
int[] volumn_array;
/**
 * Shown as text on audio cards.
 */
String record_time;
String audio_uri;
/**
 * Parsed with Uri.parse on every bind.
 */
String card_user_icon_uri;
String card_user_name;
/**
 * 0 hides the small forward icon.
 */
int card_small_forward_icon;
/**
 * Null or empty hides this row, as it does for the previous user name.
 */
String card_first_author;
String card_previous_user_name;
String card_user_university;
String card_post_time;
String card_text_content;
String card_from_topic;
/**
 * Non-zero shows delete, with card_bottom_text_delete; 0 shows the chat drawable and
 * card_bottom_text_hello instead.
 */
int card_bottom_operate_delete;
String card_bottom_text_delete;
int card_bottom_operate_chart;
String card_bottom_text_hello;
/**
 * Both praise drawables are always set on the card; is_parise picks which one is visible.
 */
int card_bottom_operate_praise_red;
int card_bottom_operate_praise;
/**
 * Shown as given under the comment button.
 */
String card_bottom_text_comment;
String card_bottom_text_forward;
String card_bottom_text_praise;
/**
 * Filled from the post on the item's first bind, then shown through countText.
 */
int forward_count;
/**
 * Set to 1 or 0 from the post's praised state on first bind; any value other than 1 shows the
 * plain icon.
 */
int is_parise;
/**
 * Filled from the post on first bind, shown through countText, and handed to the praise listener
 * as its starting count.
 */
int parise_count;
/**
 * onBind reads the topic, id and media path from this post, so it must be set before the card is
 * bound.
 */
PostVo data;

public Card_Item() {
	super();
}
public PostVo getData() {
	return data;
}
public void setData(PostVo data) {
	this.data = data;
}
public String getCardImgTextPictureUri() {
	return card_img_text_picture_uri;
}
public void setCardImgTextPictureUri(String card_img_text_picture_uri) {
	this.card_img_text_picture_uri = card_img_text_picture_uri;
}
public float getVolumnRate() {
	return volumn_rate;
}
public void setVolumnRate(float volumn_rate) {
	this.volumn_rate = volumn_rate;
}
/**
 * Returns the stored array itself, so changes through it reach this item.
 */
public int[] getVolumnArray() {
	return volumn_array;
}
/**
 * Keeps the caller's array reference, without a copy.
 */
public void setVolumnArray(int[] volumn_array) {
	this.volumn_array = volumn_array;
}
public String getRecordTime() {
	return record_time;
}
public void setRecordTime(String record_time) {
	this.record_time = record_time;
}
public String getAudioUri() {
	return audio_uri;
}
public void setAudioUri(String audio_uri) {
	this.audio_uri = audio_uri;
}
public String getCardUserIconUri() {
	return card_user_icon_uri;
}
public void setCardUserIconUri(String card_user_icon_uri) {
	this.card_user_icon_uri = card_user_icon_uri;
}
public String getCardUserName() {
	return card_user_name;
}
public void setCardUserName(String card_user_name) {
	this.card_user_name = card_user_name;
}
public int getCardSmallForwardIcon() {
	return card_small_forward_icon;
}
public void setCardSmallForwardIcon(int card_small_forward_icon) {
	this.card_small_forward_icon = card_small_forward_icon;
}
public String getCardFirstAuthor() {
	return card_first_author;
}
public void setCardFirstAuthor(String card_first_author) {
	this.card_first_author = card_first_author;
}
public String getCardPreviousUserName() {
	return card_previous_user_name;
}
public void setCardPreviousUserName(String card_previous_user_name) {
	this.card_previous_user_name = card_previous_user_name;
}
public String getCardUserUniversity() {
	return card_user_university;
}
public void setCardUserUniversity(String card_user_university) {
	this.card_user_university = card_user_university;
}
public String getCardPostTime() {
	return card_post_time;
}
public void setCardPostTime(String card_post_time) {
	this.card_post_time = card_post_time;
}
public String getCardTextContent() {
	return card_text_content;
}
public void setCardTextContent(String card_text_content) {
	this.card_text_content = card_text_content;
}
public String getCardFromTopic() {
	return card_from_topic;
}
public void setCardFromTopic(String card_from_topic) {
	this.card_from_topic = card_from_topic;
}
public int getCardBottomOperateDelete() {
	return card_bottom_operate_delete;
}
public void setCardBottomOperateDelete(int card_bottom_operate_delete) {
	this.card_bottom_operate_delete = card_bottom_operate_delete;
}
public String getCardBottomTextDelete() {
	return card_bottom_text_delete;
}
public void setCardBottomTextDelete(String card_bottom_text_delete) {
	this.card_bottom_text_delete = card_bottom_text_delete;
}
public int getCardBottomOperateChart() {
	return card_bottom_operate_chart;
}
public void setCardBottomOperateChart(int card_bottom_operate_chart) {
	this.card_bottom_operate_chart = card_bottom_operate_chart;
}
public String getCardBottomTextHello() {
	return card_bottom_text_hello;
}
public void setCardBottomTextHello(String card_bottom_text_hello) {
	this.card_bottom_text_hello = card_bottom_text_hello;
}
public int getCardBottomOperatePraiseRed() {
	return card_bottom_operate_praise_red;
}
public void setCardBottomOperatePraiseRed(int card_bottom_operate_praise_red) {
	this.card_bottom_operate_praise_red = card_bottom_operate_praise_red;
}
public int getCardBottomOperatePraise() {
	return card_bottom_operate_praise;
}
public void setCardBottomOperatePraise(int card_bottom_operate_praise) {
	this.card_bottom_operate_praise = card_bottom_operate_praise;
}
public String getCardBottomTextComment() {
	return card_bottom_text_comment;
}
public void setCardBottomTextComment(String card_bottom_text_comment) {
	this.card_bottom_text_comment = card_bottom_text_comment;
}
public String getCardBottomTextForward() {
	return card_bottom_text_forward;
}
public void setCardBottomTextForward(String card_bottom_text_forward) {
	this.card_bottom_text_forward = card_bottom_text_forward;
}
public String getCardBottomTextPraise() {
	return card_bottom_text_praise;
}
public void setCardBottomTextPraise(String card_bottom_text_praise) {
	this.card_bottom_text_praise = card_bottom_text_praise;
}
public int getForwardCount() {
	return forward_count;
}
public void setForwardCount(int forward_count) {
	this.forward_count = forward_count;
}
public int getIsParise() {
	return is_parise;
}
/**
 * No range check is made here.
 */
public void setIsParise(int is_parise) {
	this.is_parise = is_parise;
}
public int getPariseCount() {
	return parise_count;
}
public void setPariseCount(int parise_count) {
	this.parise_count = parise_count;
}
}
