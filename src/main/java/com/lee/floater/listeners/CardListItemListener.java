/*
 * Opens the detail page of a clicked card after stopping any playing audio. It clears the shared
 * isPlaying flag, resets the play and stop buttons of the page named by fromPage, stops
 * PlayAudioService and then launches CardDetailPageActivity.
 */
package com.lee.floater.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lee.floater.activity.CardDetailPageActivity;
import com.lee.floater.activity.PersonalPageActivity;
import com.lee.floater.activity.TopicMainPageActivity;
import com.lee.floater.adapters.BaseRecyclerAdapter;
import com.lee.floater.items.Card_Item;
import com.lee.floater.service.PlayAudioService;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

public class CardListItemListener implements View.OnClickListener{
Context context;
Card_Item data;
BaseRecyclerAdapter<Card_Item> adapter;
int realPosition;
String fromPage;

public CardListItemListener(Context context, Card_Item data,
		BaseRecyclerAdapter<Card_Item> adapter, int RealPosition, String fromPage) {
	super();
	this.context = context;
	this.data = data;
	this.fromPage = fromPage;
	this.realPosition = RealPosition;
	this.adapter = adapter;
}

@Override
public void onClick(View v) {
	// Because this clears isPlaying, the next audio click on the same card takes
	// AudioPlayerListener's start branch.
	LauncherActivity.isPlaying = false;
	if (fromPage == "PersonalPage") {
		PersonalPageActivity.audio_play_button
				.setVisibility(View.VISIBLE);
		PersonalPageActivity.audio_stop_button.setVisibility(View.INVISIBLE);
	} else if (fromPage == "TopicPage") {
		TopicMainPageActivity.audio_play_button.setVisibility(View.VISIBLE);
		TopicMainPageActivity.audio_stop_button.setVisibility(View.INVISIBLE);
	} else if (fromPage == "MainPage") {
		LauncherActivity.audio_play_button.setVisibility(View.VISIBLE);
		LauncherActivity.audio_stop_button.setVisibility(View.INVISIBLE);
	}
	// Audio is stopped before the detail page starts.
	stopAudio();
	startCardDetailPage();
}

public void startCardDetailPage() {
	Intent intent = new Intent();
	intent.setClass(context, CardDetailPageActivity.class);
	// Both ids come from the card's PostVo, so it must carry a post with its user.
	intent.putExtra("card_id", data.getData().getId());
	intent.putExtra("user_id", data.getData().getUser().getId());
	context.startActivity(intent);
}

public void stopAudio() {
	Intent intent = new Intent(context, PlayAudioService.class);
	context.stopService(intent);
}
}
