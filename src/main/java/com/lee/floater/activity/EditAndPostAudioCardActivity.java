/*
 * Lets the user add text to a just-recorded audio clip, preview it, and post it with the clip's
 * volume data and WAV file. Playback runs on a PlayThread that streams the raw PCM file into an
 * AudioTrack and loops at end of file. A timer line and a PlayFlashView are animated on the UI
 * thread for each pass. The volatile flag playingstart links the two threads: the UI thread sets
 * it before starting the thread and clears it to stop. isplaying records whether the user wants
 * playback, so onPause can stop the thread and onResume can restart it. Cancel and the back key
 * show a confirm overlay before leaving.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.soundtouchdemo.SoundTouchRecorder;
import com.lee.floater.R;
import com.lee.floater.support.InputTextWatcher;
import com.lee.floater.support.PlayFlashView;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import converter.Converter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import aldato.action.post.CreatePost;
import aldato.po.PostPo;
import aldato.provider.ObjectListener;
import aldato.util.NetWork;
import aldato.vo.AudioVo;

public class EditAndPostAudioCardActivity extends Activity implements
		View.OnClickListener {

	// 字数限制
	final int AUDIO_TXT_NUMBER = 1000;

	Button cancel_button;
	FrameLayout submit_button;
	EditText post_audio_page_edittext;
	Button audio_play_stop_button;
	ImageView audio_play_icon;
	ImageView audio_stop_icon;
	RelativeLayout night_theme_shader;

	InputMethodManager imm;

	// (退出时)警告遮罩层
	RelativeLayout cancel_shader;
	// 退出按钮/取消按钮
	Button waring_quit_button;
	Button waring_cancel_button;

	RelativeLayout full_screen_loading_layout;

	// 音频时间显示
	TextView record_time;
	ImageView timer_line;
	PlayFlashView pflashView;

	/**
	 * Becomes -1 when the launching intent has no "topic_id" extra; it is sent to the post
	 * unchanged.
	 */
	long topicId;

	private AudioTrack mAudioTrack;
	private PlayThread playThread = null;
	private int minPlayBufferSize = 0;
	/**
	 * Written on the UI thread by startPlay and stopPlay and read in every PlayThread loop pass,
	 * so it is volatile to make the stop visible to the worker.
	 */
	private volatile boolean playingstart = false;

	// 播放音频是否运行
	private boolean isplaying = false;

	// 音频地址
	String fileName;
	/**
	 * Moves the line horizontally from offset 0 to 0.4 of the parent's width, with no vertical
	 * movement; handleMove sets the duration each time.
	 */
	TranslateAnimation lineAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
			0.4f, Animation.RELATIVE_TO_PARENT, 0.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f);

	// 录音时间
	int playTime = 6000;

	// 状态栏管理类
	SystemBarTintManager tintManager;

	AlphaAnimation animation;

	public static int nextVolumn = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 专属变色管理器
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// tintManager exists only on KitKat and later; every setStateBar method repeats the
			// same SDK check, so it is never used while null.
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.status);
		}

		// The title bar is removed only on older devices, and requestWindowFeature has to run
		// before setContentView.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// The layout must be inflated before FindAllViewById, because every findViewById there
		// depends on it.
		setContentView(R.layout.edit_and_post_audio_card);

		// 从前一个页面获取topicId
		topicId = getIntent().getLongExtra("topic_id", -1);

		FindAllViewById();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 绑定所有UI组件
	 */
	public void FindAllViewById() {

		// 音频时间
		record_time = (TextView) findViewById(R.id.record_time);
		// The duration shown comes from the static recordTime left by the recording screen.
		record_time.setText(Converter.toHourString(RecordingAudioPageActivity.recordTime));

		night_theme_shader = (RelativeLayout) findViewById(R.id.night_theme_shader);
		night_theme_shader.setVisibility(View.GONE);

		cancel_button = (Button) findViewById(R.id.cancel_button);
		submit_button = (FrameLayout) findViewById(R.id.post_audio_page_submit_layout);

		// 播放停止按钮 / 图标 / 图标背景
		audio_play_icon = (ImageView) findViewById(R.id.audio_play_icon);
		audio_stop_icon = (ImageView) findViewById(R.id.audio_stop_icon);
		audio_stop_icon.setVisibility(View.GONE);
		audio_play_stop_button = (Button) findViewById(R.id.audio_play_stop_button);

		cancel_button.setOnClickListener(this);
		submit_button.setOnClickListener(this);
		audio_play_stop_button.setOnClickListener(this);

		// 获取sd卡根路径，将音频地址初始化为根目录下面的那个音频文件
		String sdcard = Environment.getExternalStorageDirectory().toString();
		// Playback reads this .pcm path; the upload swaps the extension and sends the .wav at the
		// same location.
		fileName = sdcard + "/floater/wave_soundtouch/" + "soundtouch"
				+ ".pcm";

		post_audio_page_edittext = (EditText) findViewById(R.id.post_audio_page_edittext);
		post_audio_page_edittext.addTextChangedListener(new InputTextWatcher(
				this, AUDIO_TXT_NUMBER, null));

		cancel_shader = (RelativeLayout) findViewById(R.id.cancel_shader);
		cancel_shader.setVisibility(View.GONE);
		waring_quit_button = (Button) findViewById(R.id.waring_quit_button);
		waring_cancel_button = (Button) findViewById(R.id.waring_cancel_button);
		waring_quit_button.setOnClickListener(this);
		waring_cancel_button.setOnClickListener(this);

		full_screen_loading_layout = (RelativeLayout) findViewById(R.id.full_screen_loading_layout);
		full_screen_loading_layout.setVisibility(View.GONE);

		// 音频指示线
		timer_line = (ImageView) findViewById(R.id.timer_line);
		timer_line.setVisibility(View.GONE);

		// 换音频指示线
		pflashView = (PlayFlashView) findViewById(R.id.play_flash);

		// 获取播放时间并进行比率调整
		playTime = (int) (playTime * RecordingAudioPageActivity.volumnRate);
		Log.e("ptime", "=" + playTime);
	}

	/**
	 * 当点击提交按钮后请求布置网上发布动作
	 */
	public void WhileSubmitInformation() {
		// 检查网络情况
		NetWork netUtil = new NetWork(this);
		// When offline, only a toast is shown and nothing is posted or changed.
		if (!netUtil.isNetworkConnected()) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		} else {

			// Playback is stopped and its thread joined before the loading overlay appears.
			if (isplaying) {
				stopPlay(true);
				isplaying = false;
			}

			full_screen_loading_layout.setVisibility(View.VISIBLE);

			// 开始发布动作，显示等待信号
			String cardText = post_audio_page_edittext.getText()
					.toString();
			final PostPo post = new PostPo();
			// The AudioVo is not uploaded as an object; it is serialized to JSON and stored as the
			// post's content string.
			final AudioVo content = new AudioVo();
			// 录音时间
			content.setRecordTime(RecordingAudioPageActivity.recordTime);
			// 说说内容
			content.setText(cardText);
			// 声音高度值
			content.setVolumeArray(Arrays.copyOf(
					SoundTouchRecorder.volumnArray,
					SoundTouchRecorder.volumnArrayIndex));
			// 音频长度比率
			content.setVolumeRate(RecordingAudioPageActivity.volumnRate);

			post.setContent(JSON.toJSONString(content));

			post.setTopicId(topicId);

			// If the .wav cannot be opened, the exception is printed and mediaStream stays null,
			// and that null is what CreatePost.go receives.
			FileInputStream mediaStream = null;
			try {
				mediaStream = new FileInputStream(
						fileName.replace(".pcm", ".wav"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("debug", topicId + "");
			CreatePost.go(mediaStream, post,
					new ObjectListener<Boolean>() {

						// Success and failure both hide the overlay and finish the activity, so
						// after a failed post the typed text is gone as well.
						@Override
						public void succeed(Boolean object) {
							// 发布成功
							full_screen_loading_layout
									.setVisibility(View.GONE);
							Toast.makeText(EditAndPostAudioCardActivity.this,
									"发布成功", Toast.LENGTH_SHORT).show();

							// 关闭对话框
							EditAndPostAudioCardActivity.this.finish();
						}

						@Override
						public void failed() {
							// 发布失败
							full_screen_loading_layout
									.setVisibility(View.GONE);
							Toast.makeText(EditAndPostAudioCardActivity.this,
									"发布失败", Toast.LENGTH_SHORT).show();

							// 关闭对话框
							EditAndPostAudioCardActivity.this.finish();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 取消布置该条说说
			case R.id.cancel_button:

				// The keyboard is hidden first so the overlay is not covered by it.
				imm.hideSoftInputFromWindow(
						post_audio_page_edittext.getWindowToken(), 0);
				setStateBarDark();
				cancel_shader.setVisibility(View.VISIBLE);

				// Fades the confirm overlay in over 200 ms, from fully transparent to opaque.
				animation = new AlphaAnimation(0.0f, 1.0f);

				animation.setDuration(200);
				cancel_shader.setAnimation(animation);
				animation.startNow();

				break;

			// 确认提交此条说说
			case R.id.post_audio_page_submit_layout:
				imm.hideSoftInputFromWindow(
						post_audio_page_edittext.getWindowToken(), 0);
				post_audio_page_edittext.setCursorVisible(false);
				WhileSubmitInformation();
				break;

			// 播放音频
			case R.id.audio_play_stop_button:
				// The play icon's visibility is the toggle state: GONE means audio is playing now,
				// so this press stops it.
				if (audio_play_icon.getVisibility() == View.GONE) {
					audio_play_icon.setVisibility(View.VISIBLE);
					audio_stop_icon.setVisibility(View.GONE);

					handleMove(false);
					stopPlay(true);
					isplaying = false;

				} else if (audio_play_icon.getVisibility() == View.VISIBLE) {
					audio_play_icon.setVisibility(View.GONE);
					audio_stop_icon.setVisibility(View.VISIBLE);
					handleMove(true);

					startPlay(fileName);
					isplaying = true;
				}

				break;

			// 退出键
			case R.id.waring_quit_button:

				// Joining lets the thread stop and release the AudioTrack before the activity
				// finishes.
				if (isplaying) {
					stopPlay(true);
				}
				// 退出当前界面

				finish();

				break;

			// 取消离开键
			case R.id.waring_cancel_button:

				animation = new AlphaAnimation(1.0f, 0.0f);

				animation.setDuration(200);
				cancel_shader.setAnimation(animation);
				animation.startNow();

				cancel_shader.setVisibility(View.GONE);
				setStateBarLight();
				break;

			default:
				break;
		}
	}

	/**
	 * Always resets the duration and linear interpolator. true restarts the line sweep from offset
	 * 0 and starts pflashView over playTime; false hides the line, stops pflashView and clears the
	 * animation.
	 */
	public void handleMove(boolean isMove) {

		// playTime starts at 6000 ms and is scaled once in FindAllViewById by volumnRate; for
		// example a rate of 0.5 gives a 3000 ms sweep.
		lineAnimation.setDuration(playTime);
		// 设置指示器匀速运动
		lineAnimation.setInterpolator(new LinearInterpolator());
		if (isMove) {

			timer_line.setAnimation(lineAnimation);
			// fillAfter keeps the line at the 0.4 offset once a sweep ends, until the next
			// restart.
			lineAnimation.setFillAfter(true);

			timer_line.setVisibility(View.VISIBLE);
			lineAnimation.startNow();
			pflashView.startMove(playTime);

		} else {

			timer_line.setVisibility(View.GONE);
			pflashView.stopMove();

			timer_line.clearAnimation();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back toggles the confirm overlay and never leaves directly; a second press hides the
		// overlay without animation. super is not called for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cancel_shader.getVisibility() == View.VISIBLE) {
				cancel_shader.setVisibility(View.GONE);
				setStateBarLight();
			} else {
				setStateBarDark();
				cancel_shader.setVisibility(View.VISIBLE);

				animation = new AlphaAnimation(0.0f, 1.0f);

				animation.setDuration(200);
				cancel_shader.setAnimation(animation);
				animation.startNow();
			}

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Allocated by startPlay at three times the minimum track buffer, before the thread starts,
	 * and reused for every read.
	 */
	private byte[] playerBuffer;

	class PlayThread extends Thread {

		private FileInputStream playInputStream = null;
		private String fileName;

		/**
		 * If the file cannot be opened, playInputStream stays null, so run skips the loop and goes
		 * straight to stopping and releasing the track.
		 */
		PlayThread(String fileName) {
			this.fileName = fileName;
			if (fileName != null) {
				try {
					playInputStream = new FileInputStream(fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

		}

		public void run() {

			while (playingstart && playInputStream != null) {
				int len = 0;
				try {
					len = playInputStream.read(playerBuffer, 0,
							playerBuffer.length);

				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// At end of file the stream is reopened for looping. The runnable is posted so the
				// indicator restarts on the UI thread in step with the audio.
				if (len == -1) {
					// 播放到结尾时重新打开文件循环播放
					try {
						playInputStream.close();
						playInputStream = new FileInputStream(fileName);

						Log.v("read", "read");
						handler.post(runnable);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (len != 0) {
					final byte[] data = new byte[len];
					System.arraycopy(playerBuffer, 0, data, 0, len);
					// In MODE_STREAM, write blocks until the bytes are queued, which paces the
					// loop to the playback rate.
					mAudioTrack.write(playerBuffer, 0, len);

				}
			}
			// The worker owns stopping and releasing the track after the loop ends, which is why
			// stopPlay can join to wait for it.
			mAudioTrack.stop();
			mAudioTrack.release();
			playingstart = false;
			if (playInputStream != null) {
				try {
					playInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run there
	 * and may touch views.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			handleMove(false);
			handleMove(true);
		};
	};

	public void startPlay(String fileName) {
		// The file is played as raw 8000 Hz mono 16-bit samples. With a minimum size of 1024
		// bytes, both the track buffer and playerBuffer would be 3072 bytes.
		minPlayBufferSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// 加缓冲区不然会有声音断断续续
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				minPlayBufferSize * 3, AudioTrack.MODE_STREAM);
		// When the minimum size is 0, the track is created but never played and no thread starts,
		// so playThread keeps its old value.
		if (minPlayBufferSize != 0) {
			playerBuffer = new byte[minPlayBufferSize * 3];
			mAudioTrack.play();
			playingstart = true;
			playThread = new PlayThread(fileName);
			playThread.start();
		}
	}

	/**
	 * 释放资源
	 */
	public void stopPlay(boolean sync) {
		// Precondition: a thread was started. With sync, playThread is joined and must not be
		// null; the loop exits after its current read or write.
		playingstart = false;
		if (sync) {
			try {
				playThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		playThread = null;

	}

	/*
	 * 使用第三方状态栏改变颜色
	 */

	public void setStateBarLight() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			// The static isNightTheme chooses between the night and day bar colors.
			if (LauncherActivity.isNightTheme) {
				tintManager.setStatusBarTintResource(R.color.night_theme_bar);
			} else {
				tintManager.setStatusBarTintResource(R.color.status);
			}
		}
	}

	public void setStateBarDark() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (LauncherActivity.isNightTheme) {
				tintManager
						.setStatusBarTintResource(R.color.nightdeepbark);
			} else {
				tintManager.setStatusBarTintResource(R.color.deepbark);
			}
		}
	}

	/**
	 * 仅支持夜晚模式下的状态栏设置
	 */
	public void setStateBarNight() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tintManager.setStatusBarTintResource(R.color.night_theme_bar);
		}
	}

	/**
	 * 当主题变色时，状态栏也要跟着变色
	 */
	public void toggleDayOrNightTheme() {

		// Called from onResume so the shader and bar color follow any theme change made on other
		// screens.
		if (LauncherActivity.isNightTheme) {

			setStateBarNight();
			night_theme_shader.setVisibility(View.VISIBLE);
		} else if (!LauncherActivity.isNightTheme) {
			night_theme_shader.setVisibility(View.GONE);
			setStateBarLight();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		toggleDayOrNightTheme();
		// Playback stopped by onPause starts again from the top.
		if (isplaying) {
			handleMove(true);
			startPlay(fileName);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isplaying is left true here, so onResume restarts playback and the indicator from the
		// start of the file.
		if (playThread != null) {
			handleMove(false);
			stopPlay(true);
		}
	}

}
