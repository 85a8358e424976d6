/*
 * Runs a voice-recording screen: the user records a clip, can switch to a panel that replays it
 * through the SoundTouch engine with tempo and pitch sliders, and then submits it. A single
 * SoundTouchRecorder handles recording and playback. The flags isRecording, isPlaying and isModify
 * decide which buttons show and what cancel, back and submit do. While recording, a background
 * thread pokes a main-thread Handler every 80 ms to refresh the elapsed-time label and the
 * duration field. On submit, the recorded PCM is copied from app storage to external storage and
 * wrapped in a WAV header, a scaled length is stored in a static field, and the edit-and-post
 * screen opens with the same topic id.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.example.firezenk.Visualizer;
import com.example.soundtouchdemo.NativeSoundTouch;
import com.example.soundtouchdemo.SoundTouchRecorder;
import com.example.soundtouchdemo.WaveHeader;
import com.lee.floater.R;
import com.lee.floater.support.DiscreteSeekBar;
import com.lee.floater.support.RippleBackground;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The activity is the click listener for every button on the page, and onClick dispatches on the
 * view id.
 */
public class RecordingAudioPageActivity extends Activity implements View.OnClickListener {

	ImageView recording_notice_button, recording_stop_button;
	FrameLayout recording_page_change_button, recording_page_reset_button;
	FrameLayout recording_audio_page_submit_layout;// 保存按钮
	TextView recording_state_text, recording_audio_timer,change_audio_text;
	/**
	 * Factor derived from the tempo slider that turns the measured duration into recordTime; it is
	 * written only in finishTheRecording, just before the next screen starts.
	 */
	public static float volumnRate;
	RippleBackground ripple_background_animation;
	ViewSwitcher recording_audio_page_viewSwitcher;
	// 录音效果显示
	private Visualizer vis;
	DiscreteSeekBar seek_bar_change_tempo, seek_bar_change_pitch;
	public SoundTouchRecorder soundTouchRec;
	/**
	 * Path returned by the most recent stopRecord call, which playback and replay start from; it
	 * stays null until a recording has been stopped.
	 */
	private String lastRecordFile;
	/**
	 * Also the loop condition of the timer thread, so setting it to false stops the ticks and
	 * freezes duration at its last value.
	 */
	boolean isRecording = false;
	private boolean isPlaying = false;
    /**
     * Set on the first record start and never cleared; while false, submit only shows a toast and
     * cancel or back leave at once without the confirm layer.
     */
    boolean isModify = false;  //判断是否进行了修改
	// 当前动画
	AlphaAnimation animation;
	Button cancel_button, waring_quit_button, waring_cancel_button;
	RelativeLayout cancel_shader,full_screen_loading_layout;
	RelativeLayout night_theme_shader;
	long topicId;
	/**
	 * Length in milliseconds after tempo scaling, e.g. duration 10000 with volumnRate 1.1667 gives
	 * 11666.
	 */
	public static long recordTime;
	
    /**
     * Created only on KITKAT and above, and every use below sits behind the same version check, so
     * on older versions it stays null and is never touched.
     */
    SystemBarTintManager tintManager ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {	
	       	        tintManager = new SystemBarTintManager(this);
	       	        tintManager.setStatusBarTintEnabled(true);
		 	    	tintManager.setStatusBarTintResource(R.color.status);
		 	}      
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
	        	requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
	        }
		setContentView(R.layout.recording_audio_page);		
		
		//接受topic_id
		Intent intent_in = getIntent();
		// -1 when the launching intent carries no topic_id; the value is passed on unchanged when
		// the recording is submitted.
		topicId = intent_in.getLongExtra("topic_id", -1);
         
		// Views must be bound before InitView sets their starting state, or InitView would
		// dereference null fields.
		FindAllViewById();
		InitView();
		soundTouchRec = new SoundTouchRecorder(this);

	}
	
	
	
	//夜间主题
	public void toggleDayOrNightTheme(){
		 // The shader covers the page in night mode, and the status bar is tinted to match either
		 // way.
		 if(LauncherActivity.isNightTheme){
			 setStateBarNight();
			 night_theme_shader.setVisibility(View.VISIBLE);
		   }else  if(!LauncherActivity.isNightTheme){
			   night_theme_shader.setVisibility(View.GONE);
			   setStateBarLight();
		   }
	}
	
	/**
	 * Runs each time the screen returns to the foreground, so a theme changed while it was hidden
	 * is applied here.
	 */
	protected void onResume() {
		super.onResume();
		toggleDayOrNightTheme();	
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the label; message contents are ignored, and each message just recomputes the time elapsed
	 * since startTime.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			duration = System.currentTimeMillis() - startTime;
			recording_audio_timer.setText(toTime(duration));
		}
	};
	long duration;

	public void FindAllViewById() {
		night_theme_shader = (RelativeLayout) findViewById(R.id.night_theme_shader);
		night_theme_shader.setVisibility(View.GONE);
		
		recording_notice_button = (ImageView) findViewById(R.id.recording_notice_button);
		recording_stop_button = (ImageView) findViewById(R.id.recording_stop_button);
		recording_page_change_button = (FrameLayout) findViewById(R.id.recording_page_change_button);
		recording_state_text = (TextView) findViewById(R.id.recording_state_text);
		recording_audio_timer = (TextView) findViewById(R.id.recording_audio_timer);
		change_audio_text = (TextView) findViewById(R.id.change_audio_text);
		ripple_background_animation = (RippleBackground) findViewById(R.id.ripple_background_animation);
		recording_audio_page_viewSwitcher = (ViewSwitcher) findViewById(R.id.recording_audio_page_viewSwitcher);
		vis = (Visualizer) findViewById(R.id.visualizer);

		recording_page_reset_button = (FrameLayout) findViewById(R.id.recording_page_reset_button);
		seek_bar_change_tempo = (DiscreteSeekBar) findViewById(R.id.seek_bar_change_tempo);
		seek_bar_change_tempo.setOnProgressChangeListener(TempoListener);
		// 5000 is the neutral tempo point, which the listener maps to (5000 - 5000) / 100 = 0
		// tempo change.
		seek_bar_change_tempo.setProgress(5000);

		seek_bar_change_pitch = (DiscreteSeekBar) findViewById(R.id.seek_bar_change_pitch);
		// The pitch slider's neutral point is 1000, which reset and SwitchToMagicPanel restore.
		seek_bar_change_pitch.setOnProgressChangeListener(PitchListener);

		recording_notice_button.setOnClickListener(this);
		recording_stop_button.setOnClickListener(this);
		recording_page_change_button.setOnClickListener(this);
		recording_page_reset_button.setOnClickListener(this);
		cancel_button = (Button) findViewById(R.id.cancel_button);
		recording_audio_page_submit_layout = (FrameLayout) findViewById(R.id.recording_audio_page_submit_layout);
		cancel_button.setOnClickListener(this);
		
		recording_audio_page_submit_layout.setOnClickListener(this);

		cancel_shader = (RelativeLayout) findViewById(R.id.cancel_shader);
		cancel_shader.setVisibility(View.GONE);
		waring_quit_button = (Button) findViewById(R.id.waring_quit_button);
		waring_cancel_button = (Button) findViewById(R.id.waring_cancel_button);

		waring_quit_button.setOnClickListener(this);
		waring_cancel_button.setOnClickListener(this);
		
		full_screen_loading_layout = (RelativeLayout) findViewById(R.id.full_screen_loading_layout);
		full_screen_loading_layout.setVisibility(View.GONE);
	}

	/**
	 * Until the first recording starts, the stop-state button is hidden and the tuning button
	 * disabled; WhileStopStateButtonClicked turns both back on.
	 */
	public void InitView() {
		recording_notice_button.setVisibility(View.INVISIBLE);
		recording_page_change_button.setEnabled(false);
		change_audio_text.setTextColor(Color.parseColor("#787878"));
		recording_state_text.setText("点击说话");
		recording_audio_timer.setText("00:00:00");
	}

	/**
	 * Submits the recording, but only after something has been recorded; it stops any recording or
	 * playback, computes recordTime, exports the audio as WAV and hands over to the next screen.
	 */
	public void finishTheRecording() {
		if(isModify){ //录制完毕，提交至下一页面
			full_screen_loading_layout.setVisibility(View.VISIBLE);
		
			// Stopping first freezes duration and sets lastRecordFile before the length is used
			// below.
			if (isRecording) {			
				lastRecordFile = soundTouchRec.stopRecord();
				WhileRecordingStateButtonClicked();
			}
			
			if (isPlaying) {
				soundTouchRec.stopPlay();	
			}
			
			// 计算alignment value
			volumnRate = 5000.0f / seek_bar_change_tempo.getProgress();
			if (seek_bar_change_tempo.getProgress() > 5000){
				volumnRate = volumnRate * 1.4f;
			} else{
				if(seek_bar_change_tempo.getProgress() < 3200){
					// Below 3200 the ratio is replaced, not scaled, and the subtraction and /100
					// are integer steps: progress 3100 gives 1900 / 100 = 19, then 19 / 17.64 =
					// 1.077. Progress 0 also lands here, so the earlier float division by zero is
					// overwritten.
					volumnRate = (5000 - seek_bar_change_tempo.getProgress())/100/17.64f;
				}
				else if(seek_bar_change_tempo.getProgress() < 4000){
					volumnRate = volumnRate * 1.143f;
				}
				else if(seek_bar_change_tempo.getProgress() < 4500){
					volumnRate = volumnRate * 1.088f;
				}
				else if(seek_bar_change_tempo.getProgress() < 5000){
					volumnRate = volumnRate * 1.03f;
				}
			}
			recordTime = (long) (duration * volumnRate);
			Log.e("time","time="+ recordTime);

			// 将pcm转化成wav格式
			final String state = Environment.getExternalStorageState();
			final String sdcardPath = Environment.getExternalStorageDirectory()
					.toString();
			recordingPath = sdcardPath + "/floater/wave_soundtouch/";
			// The folder is only created when external storage is mounted; otherwise opening the
			// output below throws and the catch block returns.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				final File yzsPath = new File(recordingPath);
				if (!yzsPath.isDirectory()) {
					yzsPath.mkdirs();
				}
			}

			FileOutputStream saveSdcard = null;
			try {
				saveSdcard = new FileOutputStream(recordingPath
						+ "soundtouch.pcm");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				// Nothing is saved: the recording stays here to be submitted again.
				full_screen_loading_layout.setVisibility(View.GONE);
				Toast.makeText(RecordingAudioPageActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				return;
			}

			// The copy buffer is three times the platform minimum for 8 kHz mono 16-bit playback.
			final int minPlayBufferSize = AudioTrack.getMinBufferSize(8000,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			byte[] saveBuffer = new byte[minPlayBufferSize * 3];
			int len = 0;
			boolean isfinish = false;

			// 读playInputStream
			FileInputStream playInputStream = null;
			try {
				// Reads the recorder's output from app-private storage under the name
				// SoundTouchRecorder.lastfilename, not from lastRecordFile.
				playInputStream = openFileInput(SoundTouchRecorder.lastfilename);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			;
			// Copies chunk by chunk until read returns -1, then closes the input and ends the
			// loop.
			while (!isfinish) {
				try {
					len = playInputStream.read(saveBuffer, 0, saveBuffer.length);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				;
				if (len != -1) {
					try {
						saveSdcard.write(saveBuffer, 0, len);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				} else{
					try {
						playInputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					isfinish = true;
				}
			}
			
			try {
				// The PCM file is closed before conversion, because startPcmToWav reopens it by
				// path.
				saveSdcard.close();
				startPcmToWav(recordingPath
						 + "soundtouch.pcm",  recordingPath
						 + "soundtouch.wav");
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			full_screen_loading_layout.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setClass(RecordingAudioPageActivity.this,
					EditAndPostAudioCardActivity.class);
			intent.putExtra("topic_id", topicId);
			RecordingAudioPageActivity.this.startActivity(intent);
			// The activity finishes so that back on the next screen does not return to this one.
			RecordingAudioPageActivity.this.finish();
		}else{
			Toast.makeText(RecordingAudioPageActivity.this, "请点击录制", Toast.LENGTH_SHORT).show();
		}
	}
	public static String recordingPath;
	
    // pcm转wav
    private void startPcmToWav(String soucrepath, String targetpath){
		File file = new File(soucrepath);
		if (file != null) {
        try {
			FileInputStream inputStream = new FileInputStream(file);
			byte[] buf = new byte[100 * 1024];
			int size1 = inputStream.read(buf);
			
			int PCMSIZE = 0 ; 
			 while(size1 != -1){
				 PCMSIZE += size1 ; 
			    	size1 = inputStream.read(buf); 
			    };
	                inputStream.close();
	
	                //配置参数
	                WaveHeader header = new WaveHeader();
	                // The RIFF length excludes the 8-byte RIFF id and size fields, e.g. 32000 PCM
	                // bytes give 32000 + 36 = 32036.
	                header.fileLength = PCMSIZE + (44 - 8);
	                header.FmtHdrLeth = 16;
	                header.BitsPerSample = 16;
	                header.Channels = 2;
	                header.FormatTag = 0x0001;
	                header.SamplesPerSec = 4000;
	                // With 2 channels at 16 bits, BlockAlign is 2 × 16 / 8 = 4, so AvgBytesPerSec
	                // is 4 × 4000 = 16000.
	                header.BlockAlign = (short)(header.Channels * header.BitsPerSample / 8);
	                header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
	                header.DataHdrLeth = PCMSIZE;
	
	              byte[] h = header.getHeader();
	              assert h.length == 44;
	
	                //write header
	                File targetFile = new File(targetpath);
	                // Either branch ends with an empty file, because the FileOutputStream below
	                // truncates an existing target.
	                if(targetFile.exists()){
	                	
	                }else {
	                	targetFile.createNewFile() ;
	                }
	                FileOutputStream outputStream = new FileOutputStream(targetFile);
	                FileInputStream inputStream2 = new FileInputStream(file);
					byte[] buffer = new byte[1024 * 100];
					int size2 = inputStream2.read(buffer);
	                // The 44-byte header goes first, then the raw PCM follows unchanged.
	                outputStream.write(h, 0, h.length);
	                while(size2 != -1){
	                	outputStream.write(buffer, 0, size2);
	                	size2 = inputStream2.read(buffer); 
	                }
	                inputStream2.close();
	                outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}   
		}
    }

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button:			
          	// With unsaved work, the cancel button fades in a confirm layer and darkens the status
          	// bar instead of leaving.
          	if(isModify){
          		setStateBarDark();
    			cancel_shader.setVisibility(View.VISIBLE);
				animation = new AlphaAnimation(0f, 1f);
				animation.setDuration(200);
				cancel_shader.setAnimation(animation);
				animation.startNow();
          	
          	}else{ //点击取消返回录制说说界面 without playing or recording
        		finish();
        	}
			
			break;
		case R.id.waring_quit_button:
			finish();
			break;
		case R.id.waring_cancel_button:
			// waring_cancel_button fades the confirm layer out and restores the normal status bar
			// tint.
			animation = new AlphaAnimation(1F, 0F);
			animation.setDuration(200);
			cancel_shader.setAnimation(animation);
			animation.startNow();
			cancel_shader.setVisibility(View.GONE);
			setStateBarLight();

			break;
		case R.id.recording_audio_page_submit_layout:
			finishTheRecording();
			break;
		case R.id.recording_stop_button: // 开始录音
	
			// Marks the page modified so submit and the confirm-on-leave path become active.
			isModify = true;
			WhileStopStateButtonClicked();
			
			 //关闭播放
				soundTouchRec.stopPlay(false);
				isPlaying = false;
			
			soundTouchRec.startRecord();
			// The timer starts after isRecording was set in WhileStopStateButtonClicked, otherwise
			// its loop would exit at once.
			TimerControl();

			break;
		case R.id.recording_notice_button: // 停止录音
			WhileRecordingStateButtonClicked();
			lastRecordFile = soundTouchRec.stopRecord();
			break;
		case R.id.recording_page_change_button: // 调音
			// Opening the tuning panel also resets both sliders, then stops any recording so
			// lastRecordFile is ready, then toggles playback of it.
			SwitchToMagicPanel();
			
			if (isRecording) {

				lastRecordFile = soundTouchRec.stopRecord();
				WhileRecordingStateButtonClicked();
			}
			
			// 播放
			if (isPlaying) {
				soundTouchRec.stopPlay();
			} else {
				soundTouchRec.startPlay(getFileToPlay());
			}
			isPlaying = !isPlaying;
			break;
		case R.id.recording_page_reset_button: // 重置
			// Sets the sliders to neutral and then drives each listener by hand. Only
			// onStopTrackingTouch acts, and it reads the already reset progress, so it applies 0
			// pitch and 0 tempo change and restarts playback if playing.
			ResetTheAudioChange();
			PitchListener.onStartTrackingTouch(seek_bar_change_pitch);
			PitchListener.onProgressChanged(seek_bar_change_pitch, 1000, false);
			PitchListener.onStopTrackingTouch(seek_bar_change_pitch);

			TempoListener.onStartTrackingTouch(seek_bar_change_tempo);
			TempoListener.onProgressChanged(seek_bar_change_tempo, 5000, false);
			TempoListener.onStopTrackingTouch(seek_bar_change_tempo);
			break;
		}
	}

	 
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写手机back键
		// Back works in layers: it first closes the confirm layer, then hides the loading layer,
		// then shows the confirm layer when the page is modified, and only otherwise finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {

			if (cancel_shader.getVisibility() == View.VISIBLE){
				cancel_shader.setVisibility(View.GONE);
				setStateBarLight();
			}
			else{
				if (full_screen_loading_layout.getVisibility() == View.VISIBLE){
					full_screen_loading_layout.setVisibility(View.GONE);
				}
			else if(isModify){
            	setStateBarDark();
    			cancel_shader.setVisibility(View.VISIBLE);
				animation = new AlphaAnimation(0f, 1f);
				animation.setDuration(200);
				cancel_shader.setAnimation(animation);
				animation.startNow();
			
            }else{
            	RecordingAudioPageActivity.this.finish();
            }
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Pitch is applied only when the user releases the slider, so dragging does not restart
	 * playback on every step.
	 */
	private DiscreteSeekBar.OnProgressChangeListener PitchListener = new DiscreteSeekBar.OnProgressChangeListener() {
		@Override
		public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value,
				boolean fromUser) {
			float progress = (value - 1000) / 100f;
		}

		@Override
		public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
			// Example: progress 1200 gives (1200 - 1000) / 100 = 2.0 semitones, and 800 gives
			// -2.0.
			float progress = (seekBar.getProgress() - 1000) / 100f;
			NativeSoundTouch.getSoundTouch().setPitchSemiTones(progress);
			// A running playback is restarted from lastRecordFile so the new setting is heard.
			if (isPlaying) {
				soundTouchRec.stopPlay();
				soundTouchRec.startPlay(getFileToPlay());
			}
		}
	};

	private DiscreteSeekBar.OnProgressChangeListener TempoListener = new DiscreteSeekBar.OnProgressChangeListener() {
		@Override
		public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value,
				boolean fromUser) {
			float progress = (value - 5000) / 100f;
		}

		@Override
		public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
			// Example: progress 6000 gives a tempo change of 10.0, and 4000 gives -10.0.
			float progress = (seekBar.getProgress() - 5000) / 100f;
			NativeSoundTouch.getSoundTouch().setTempoChange(progress);
			if (isPlaying) {
				soundTouchRec.stopPlay();
				soundTouchRec.startPlay(getFileToPlay());
			}
		}
	};

	protected String getFileToPlay() {
		return lastRecordFile;
	}

	public void ResetTheAudioChange() {
		seek_bar_change_tempo.setProgress(5000);
		seek_bar_change_pitch.setProgress(1000);
	}

	/**
	 * Slides to the tuning panel; showNext toggles between the switcher's two children, so a
	 * second call slides back.
	 */
	public void SwitchToMagicPanel() {
		recording_audio_page_viewSwitcher.setInAnimation(
				RecordingAudioPageActivity.this, R.anim.slide_in_right);
		recording_audio_page_viewSwitcher.setOutAnimation(
				RecordingAudioPageActivity.this, R.anim.slide_out_left);
		recording_audio_page_viewSwitcher.showNext();
		seek_bar_change_tempo.setProgress(5000);
		seek_bar_change_pitch.setProgress(1000);
	}

	/**
	 * Moves the page into recording state and enables the tuning button, which stays enabled from
	 * then on.
	 */
	public void WhileStopStateButtonClicked() {

		isRecording = true;
		recording_notice_button.setVisibility(View.VISIBLE);
		recording_stop_button.setVisibility(View.INVISIBLE);
		recording_state_text.setText("正在录制");
		recording_page_change_button.setEnabled(true);
		change_audio_text.setTextColor(Color.parseColor("#435356"));
		ripple_background_animation.startRippleAnimation();

	}

	/**
	 * Leaves recording state; clearing isRecording also ends the timer thread's loop.
	 */
	public void WhileRecordingStateButtonClicked() {
		isRecording = false;
		recording_notice_button.setVisibility(View.INVISIBLE);
		recording_stop_button.setVisibility(View.VISIBLE);
		recording_state_text.setText("点击重录");
		ripple_background_animation.stopRippleAnimation();

	}

	long startTime;

	/**
	 * The thread ticks roughly every 80 ms until isRecording turns false, so it must start after
	 * that flag is set; each recording start spawns a new thread.
	 */
	public void TimerControl() {
		startTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {

				while (isRecording) {

					try {
						Thread.sleep(80);
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

	}

	// formate the time line
	public String toTime(long time) {
		// Example: 65432 ms gives 1 minute, 5 seconds and 432 / 1000 × 100 = 43 hundredths, shown
		// as "01:05:43".
		long min = time / (60 * 1000);
		long s = (time / 1000) % 60;
		long hundredths = (long) (time % 1000 / 1000.0 * 100);
		return String.format("%02d:%02d:%02d", min, s, hundredths);
	}

	protected void onDestroy() {
		// Clearing the flags lets a running timer thread exit; recording and playback are then
		// stopped.
		isPlaying = false;
		isRecording = false;
		soundTouchRec.stopRecord();
		soundTouchRec.stopPlay(false);
		super.onDestroy();
	}
	// 设置状态栏工具
	public void setStateBarLight(){	
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          if(LauncherActivity.isNightTheme){ 
     		 tintManager.setStatusBarTintResource(R.color.night_theme_bar);
          }else{
        	 tintManager.setStatusBarTintResource(R.color.status); 
          }	 
		}
	}
	/**
	 * Darker tint shown while the confirm layer covers the page.
	 */
	public void setStateBarDark(){
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        	 if(LauncherActivity.isNightTheme){
		        	 tintManager.setStatusBarTintResource(R.color.nightdeepbark);
		         }else{
		        	 tintManager.setStatusBarTintResource(R.color.deepbark);
		         }
			}
	}
	public void setStateBarNight(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
     		 tintManager.setStatusBarTintResource(R.color.night_theme_bar);
		}
}

	
	
	static {
		// Loads the native library when the class is initialized, before any of its instance
		// methods run.
		System.loadLibrary("_pitchandroid_soundtouch_jni_gyp");

	}
}
