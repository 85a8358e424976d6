/*
 * Handles one button with two actions, chosen by who wrote the post. For another user's post, it
 * opens ChattingActivity with that user's id, name and photo, plus the current user's photo. For
 * the current user's own post, it stores the position, post and adapter in static LauncherActivity
 * fields and shows the delete dialog of the page named by fromPage.
 */
package com.lee.floater.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lee.floater.activity.PersonalPageActivity;
import com.lee.floater.activity.TopicMainPageActivity;
import com.lee.floater.adapters.BaseRecyclerAdapter;
import com.lee.floater.handler.MineMainPageHandler;
import com.lee.floater.items.Card_Item;
import com.yuntongxun.ecdemo.ui.LauncherActivity;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import aldato.util.NetWork;
import aldato.util.Util;
import aldato.vo.PostVo;
import aldato.vo.UserVo;
import aldato.provider.MyClient;

public class DeleteOrChatActionListener implements View.OnClickListener {
Context context;
PostVo post;
int position;
BaseRecyclerAdapter<Card_Item> adapter;
String fromPage;

public DeleteOrChatActionListener(Context context, PostVo post,
		int position, BaseRecyclerAdapter<Card_Item> adapter,
		String fromPage) {
	super();
	this.context = context;
	this.post = post;
	this.position = position;
	this.adapter = adapter;
	this.fromPage = fromPage;
}

@Override
public void onClick(View v) {
	boolean isMyself = false;
	NetWork netUtil = new NetWork(context);
	if (!netUtil.isNetworkConnected()) {
		Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
	} else {
		Intent intent = new Intent();
		UserVo user = post.getUser();
		// The post is the user's own when its author id equals Util.getMyId().
		if (user.getId().equals(Util.getMyId()))
			isMyself = true;
		if (!isMyself) {
			String userPhotoUri = MyClient.imageUrl + user.getHeadImage();
			long userId = user.getId();
			String userName = user.getName();
			// The current user's photo comes from a static field on MineMainPageHandler.
			String myHeadImage = MineMainPageHandler.minePhotoUri;
			intent.setClass(context, ChattingActivity.class);
			intent.putExtra("userPhotoUri", userPhotoUri);
			// The chat recipient is passed as the author id in string form.
			intent.putExtra("recipients", String.valueOf(userId));
			intent.putExtra("minePhotoUri", myHeadImage);
			intent.putExtra("contact_user", userName);
			context.startActivity(intent);
		} else {
			// These static fields are set before any dialog is shown, leaving the card, its
			// position and its adapter for the delete step to use.
			LauncherActivity.deletePosition = position;
			LauncherActivity.currentDeleteCard = post;
			LauncherActivity.currentDeleteAdapter = adapter;
			if (fromPage == "PersonalPage") {
				PersonalPageActivity.showDeleteDialog();
			} else if (fromPage == "TopicPage") {
				TopicMainPageActivity.showDeleteDialog();
			} else if (fromPage == "MainPage") {
				LauncherActivity.showDeleteDialog();
			}
		}
	}
}
}
