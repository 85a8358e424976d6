/*
 * Toggles audio playback for one card through PlayAudioService, using static fields on
 * LauncherActivity (isPlaying, isLoading, cardId, currentAudioCard) that are shared across pages.
 * A click on the card that is current and playing stops the service and shows the play icon. Any
 * other click starts the service with the card's audio URL, shows the stop icon and redraws nearby
 * rows. Both branches then record this card as current and toggle the audio bar of the page named
 * by fromPage.
 */
package com.lee.floater.listeners;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lee.floater.activity.PersonalPageActivity;
import com.lee.floater.activity.TopicMainPageActivity;
import com.lee.floater.adapters.BaseRecyclerAdapter;
import com.lee.floater.items.Card_Item;
import com.lee.floater.service.PlayAudioService;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import aldato.util.NetWork;
import aldato.vo.PostVo;
import aldato.provider.MyClient;

public class AudioPlayerListener implements View.OnClickListener {
Context context;
Long cardId;
PostVo currentAudioCard;
ImageView audio_play_icon, audio_stop_icon;
BaseRecyclerAdapter<Card_Item> adapter;
int realPosition;
String fromPage;
Intent intent = null;

public AudioPlayerListener(Context context, PostVo currentAudioCard, Long cardId, int realPosition,
		ImageView audio_play_icon, ImageView audio_stop_icon, BaseRecyclerAdapter<Card_Item> adapter,
		String fromPage) {
	super();
	this.context = context;
	this.fromPage = fromPage;
	this.cardId = cardId;
	this.currentAudioCard = currentAudioCard;
	this.realPosition = realPosition;
	this.audio_play_icon = audio_play_icon;
	this.audio_stop_icon = audio_stop_icon;
	this.adapter = adapter;
}

@Override
public void onClick(View v) {
	// With no connection, only a toast is shown and the shared playback state is left unchanged.
	NetWork netUtil = new NetWork(context);
	if (!netUtil.isNetworkConnected()) {
		Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
	} else {
		intent = new Intent(context,
				PlayAudioService.class);
		// The stop branch runs only for the current card while it is playing; every other case
		// takes the start branch.
		if (cardId == LauncherActivity.cardId
				&& LauncherActivity.isPlaying) {
			Log.e("btnstate", cardId + "invisible");
			
			LauncherActivity.isPlaying = false;
			LauncherActivity.isLoading = false;
			audio_play_icon.setVisibility(View.VISIBLE);
			audio_stop_icon.setVisibility(View.INVISIBLE);
			intent.putExtra("audio_uri", MyClient.audioUrl
					+ currentAudioCard.getMediaPath());
			context.stopService(intent);
		} else {
			Log.e("btnstate", cardId + "show");
			LauncherActivity.isPlaying = true;
			LauncherActivity.isLoading = true;
			audio_play_icon.setVisibility(View.INVISIBLE);
			audio_stop_icon.setVisibility(View.VISIBLE);
			Log.e("itemcount", "=" + adapter.getItemCount());
			Log.e("curitem", "=" + realPosition);

			// Notifies up to three rows on each side so their icons redraw. Example: position 5
			// with 12 items notifies 2, 3, 4, 6, 7 and 8. The upper checks never reach the last
			// position (itemCount - 1).
			if (realPosition > 0)
				adapter.notifyItemChange(realPosition - 1);
			if (realPosition > 1)
				adapter.notifyItemChange(realPosition - 2);
			if (realPosition > 2)
				adapter.notifyItemChange(realPosition - 3);
			if (realPosition + 2 < adapter.getItemCount() - 2)
				adapter.notifyItemChange(realPosition + 3);
			if (realPosition + 1 < adapter.getItemCount() - 2)
				adapter.notifyItemChange(realPosition + 2);
			if (realPosition + 0 < adapter.getItemCount() - 2)
				adapter.notifyItemChange(realPosition + 1);
			intent.putExtra("audio_uri", MyClient.audioUrl
					+ currentAudioCard.getMediaPath());
			context.startService(intent);
		}
		// Set in both branches, so the shared state always names the last clicked card.
		LauncherActivity.currentAudioCard = currentAudioCard;
		LauncherActivity.cardId = cardId;
		updateToggleAudioBar();
	}
}

/**
 * Picks the page whose static toggleAudioBar to call by matching fromPage to three names; any
 * other value does nothing. It writes into intent, so onClick must have set it first.
 */
public void updateToggleAudioBar() {
	if(fromPage == "PersonalPage") {
		intent.putExtra("fromPage", "PersonalPage");
		PersonalPageActivity.toggleAudioBar();
	} else if(fromPage == "TopicPage") {
		TopicMainPageActivity.toggleAudioBar();
		intent.putExtra("fromPage", "TopicPage");
	} else if(fromPage == "MainPage") {
		LauncherActivity.toggleAudioBar();
		intent.putExtra("fromPage", "MainPage");
	}
}
}
