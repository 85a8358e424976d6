/*
 * Plays one audio URI at a time through a single static MediaPlayer. Each start intent carries
 * "audio_uri", and onStartCommand hands it to startPlayer. startPlayer resets the player and
 * prepares it asynchronously. When preparation ends, playback starts and the current page's
 * loading view is hidden. LauncherActivity.isLoading is then cleared and a 100 ms loop begins
 * updating that page's progress bar. LauncherActivity.curPage selects which page's static views
 * are touched, and the card detail page is driven through handleMove instead. Playback loops on
 * completion until onDestroy stops the player and the loop.
 */
package com.lee.floater.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import com.lee.floater.activity.CardDetailPageActivity;
import com.lee.floater.activity.PersonalPageActivity;
import com.lee.floater.activity.TopicMainPageActivity;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.io.IOException;

public class PlayAudioService extends Service {
	
	/**
	 * Static, so the one player is shared by all service instances and by other classes.
	 */
	public static MediaPlayer mMediaPlayer = new MediaPlayer();
	final Handler handler = new Handler();
	// Updates the progress bar of the current page every 100 ms
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Progress is currentTime * max / duration, for example 30000 ms of 120000 ms with a
			// max of 100 gives 25.
			if (!LauncherActivity.curPage.equals("CardDetailPage")) {
				int currentTime = mMediaPlayer.getCurrentPosition();
				int duration = mMediaPlayer.getDuration();
				if (LauncherActivity.curPage.equals("PersonalPage")) {
					int width = PersonalPageActivity.audio_progress_bar
							.getMax();
					PersonalPageActivity.audio_progress_bar.setProgress(
							currentTime * width / duration);
				}else if(LauncherActivity.curPage.equals("TopicPage")){
					int width = TopicMainPageActivity.audio_progress_bar
							.getMax();
					TopicMainPageActivity.audio_progress_bar.setProgress(
							currentTime * width / duration);
				}else if(LauncherActivity.curPage.equals("MainPage")){
					int width = LauncherActivity.audio_progress_bar
							.getMax();
					LauncherActivity.audio_progress_bar.setProgress(
							currentTime * width / duration);
				}
			}
			// The runnable reposts itself, so it keeps running until removeCallbacks is called in
			// onStartCommand or stopPlayer.
			handler.postDelayed(this, 100);
		}
	};
	String audioUri;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		audioUri = intent.getStringExtra("audio_uri");
		// Pending updates are cleared before a new start, so only one loop runs. onPrepared posts
		// it again.
		handler.removeCallbacks(runnable);
		startPlayer(audioUri);
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopPlayer();
	}

	public void startPlayer(final String urlStr) {
		try {
			if (mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			// reset returns the player to its idle state, which setDataSource requires.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(urlStr);
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					handleState();
					// Loading is cleared only once playback has actually started.
					LauncherActivity.isLoading = false;
					handler.post(runnable);
					if (LauncherActivity.curPage.equals("CardDetailPage")) {
						CardDetailPageActivity
								.handleMove(true);
					}
				}
			});
			// Playback loops from the start when it completes
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (LauncherActivity.curPage
							.equals("CardDetailPage")) {
						CardDetailPageActivity
								.handleMove(false);
					}
					// Seeking to 0 and starting again makes the clip loop.
					mMediaPlayer.seekTo(0);
					mMediaPlayer.start();
					if (LauncherActivity.curPage
							.equals("CardDetailPage")) {
						CardDetailPageActivity
								.handleMove(true);
					}
				}
			});
		} catch (IllegalArgumentException | SecurityException
				| IllegalStateException | IOException e) {
			// If setup throws, the loading view is still hidden and isLoading is cleared, so the
			// page does not stay in a loading state. The progress loop is not started.
			handleState();
			LauncherActivity.isLoading = false;
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Any curPage value other than the three names listed leaves every view alone.
	 */
	public void handleState(){
		if (LauncherActivity.curPage.equals("PersonalPage")) {
			PersonalPageActivity.audio_loading_layout
					.setVisibility(View.GONE);
		}else if(LauncherActivity.curPage.equals("TopicPage")){
			TopicMainPageActivity.audio_loading_layout
					.setVisibility(View.GONE);
		}else if(LauncherActivity.curPage.equals("MainPage")){
			LauncherActivity.audio_loading_layout
					.setVisibility(View.GONE);
		}
	}
	public void stopPlayer() {
		// A playing player is stopped, and any other player is reset.
		if (mMediaPlayer.isPlaying())
			mMediaPlayer.stop();
		else
			mMediaPlayer.reset();
		handleState();
		handler.removeCallbacks(runnable);
		if (LauncherActivity.curPage.equals("CardDetailPage")) {
			CardDetailPageActivity.handleMove(false);
		}
	}
}
