/*
 * Lets the user compose a topic (title, brief, optional icon) and post it with CreateTopic.
 * onCreate sets up the status-bar tint, reads the topic category from the intent, wires the views,
 * and after 200 ms hides the launcher's full-screen reveal overlay. A chosen icon arrives by
 * broadcast: IconSelectedReceiver writes the static topic_icon_path and updates the static icon
 * views, and submission reads that path. If the server replies with a negative id, a topic with
 * that name already exists and the repeat overlay appears; otherwise the new topic page opens. The
 * status bar turns dark while an overlay is visible and light when it hides, and
 * LauncherActivity.isNightTheme picks the exact colour.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lee.floater.R;
import com.lee.floater.support.DraweeViewAttrsManager;
import com.lee.floater.support.InputTextWatcher;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import aldato.action.topic.CreateTopic;
import aldato.po.TopicPo;
import aldato.provider.MyClient;
import aldato.provider.ObjectListener;
import aldato.util.NetWork;

/**
 * 发布话题页
 */
public class EditAndPostTopicActivity extends Activity implements View.OnClickListener{
	// record the number of input text
	TextView topic_title_number_text;
	/**
	 * An empty title blocks submission in WhileSubmitInformation; the brief may be empty.
	 */
	EditText topic_name_edittext;
	EditText topic_brief_edittext;
	/**
	 * These character limits go to InputTextWatcher. Only the title watcher gets a counter view;
	 * the brief watcher gets null.
	 */
	final int TOPIC_TITLE_NUMBER = 12;	
	final int TOPIC_BRIEF_NUMBER = 200;	
	//edit and post title text
	TextView edit_and_post_page_title_text;
	
	// the bottom bar    submit_button   cancel_button
	FrameLayout submit_button;
	Button cancel_button;
	
	// the default topic icon and after select the icon
	RelativeLayout selected_topic_icon_layout;
	/**
	 * Static so the static IconSelectedReceiver can reach these views. They hold whatever the most
	 * recent FindAllViewById assigned, until that editor is destroyed.
	 */
	static SimpleDraweeView modify_topic_icon;
	static ImageView selected_topic_icon;
	
	// the full screen shader
	RelativeLayout cancel_shader;
	/**
	 * The repeat overlay appears when the server reports a same-name topic. The cancel overlay
	 * asks before discarding unsaved input.
	 */
	RelativeLayout repeat_shader;
			
	//the cancel shader buttons
	Button waring_quit_button;
	Button waring_cancel_button;
	
	//the repeat shader buttons
	Button goto_topic_button;
	Button return_modify_button;
	
	//night theme shader
	RelativeLayout night_theme_shader;
	
	//loading page
	RelativeLayout full_screen_loading_layout;
	
	InputMethodManager imm;
	/**
	 * Reused for every overlay fade. Each fade assigns a fresh AlphaAnimation here before starting
	 * it.
	 */
	AlphaAnimation animation;
	
	//the topic icon's file name on the server
	static String topic_icon_path = null;
		  
	/**
	 * Created during construction on the main thread, so posted runnables run on the UI thread and
	 * may touch views.
	 */
	Handler handler = new Handler();
		
	//0 represents Content , 1 represents Audio
	int topicCategory;
	
	//the topic returned by the server after submitting
	TopicPo resultTopic = null;
	
	// 操作沉浸式效果的类
	SystemBarTintManager tintManager;
		
	/**
	 * Order matters: the tint and window feature come before setContentView, and topicCategory is
	 * read before FindAllViewById uses it for the page title.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The path is static, so it is reset here so that a new editor does not post the icon
		// picked in an earlier one.
		topic_icon_path = null;
		
		// tintManager stays null below KitKat. Every setStateBar* method repeats this version
		// check before using it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//Android 4.4 可以启用沉浸式  new 了一个系统管理者，传递this指针
 			tintManager = new SystemBarTintManager(this);  
 			// enable status bar tint 开启一个状态栏  
			tintManager.setStatusBarTintEnabled(true);  
			
			// 设置沉浸式状态栏的颜色
			tintManager.setStatusBarTintResource(R.color.status);
		}
		
		// requestWindowFeature only takes effect before setContentView is called.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Android 4.4 以下隐藏标题栏
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		setContentView(R.layout.edit_and_post_topic_page);	
		
		//延时200ms后隐藏全屏动画层
		handler.postDelayed(new Runnable() {
			// Hides the launcher's reveal overlay and its post layout through static
			// LauncherActivity fields, running 200 ms after onCreate.
			public void run() {
				hideFullScreen();

			}
		},200);
		
		//初始化话题种类
		Intent intent = getIntent();
		// Gives -1 when the extra is missing. FindAllViewById only sets the page title for 0 and
		// 1, so any other value keeps the layout's default title.
		topicCategory = intent.getIntExtra("topic_category", -1);
          
		FindAllViewById();
		
		// Used to hide the soft keyboard before an overlay or the loading page appears.
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);


	}
	
	//Find All Buttons By Id
	public void FindAllViewById(){  
		
		//night theme shader
		night_theme_shader = (RelativeLayout) findViewById(R.id.night_theme_shader);
		// The night overlay starts hidden; toggleDayOrNightTheme in onResume decides whether to
		// show it.
		night_theme_shader.setVisibility(View.GONE);
		
		//edit and post title text
		edit_and_post_page_title_text = (TextView) findViewById(R.id.edit_and_post_topic_page_title_text);
           
		//full screen shader and button
		cancel_shader  = (RelativeLayout) findViewById(R.id.cancel_shader);
		cancel_shader.setVisibility(View.GONE);
		waring_quit_button = (Button) findViewById(R.id.waring_quit_button);
		waring_cancel_button = (Button) findViewById(R.id.waring_cancel_button);
		waring_quit_button.setOnClickListener(this);
		waring_cancel_button.setOnClickListener(this);
		
		//initial the edit and post title text 
		if(topicCategory == 0){
			edit_and_post_page_title_text.setText("创建图文话题");
		}
		// 0 is an image-and-text topic and 1 is an audio topic; the same value is sent as the
		// topic form.
		if(topicCategory == 1){
			edit_and_post_page_title_text.setText("创建音频话题");
		}
		
		// the topic name of input text
		topic_name_edittext = (EditText) findViewById(R.id.topic_name_edittext);
		topic_title_number_text = (TextView) findViewById(R.id.topic_title_number_text);
		// the topic brief of input text
		topic_brief_edittext = (EditText) findViewById(R.id.topic_brief_edittext);
		
		//the num text TextWatcher
		topic_name_edittext.addTextChangedListener(new InputTextWatcher(EditAndPostTopicActivity.this , TOPIC_TITLE_NUMBER , topic_title_number_text));
		// The brief has a limit but no visible counter, hence the null view.
		topic_brief_edittext.addTextChangedListener(new InputTextWatcher(EditAndPostTopicActivity.this , TOPIC_BRIEF_NUMBER , null));
		
		/*************************selected topic icon**********************************************/
		selected_topic_icon_layout = (RelativeLayout) findViewById(R.id.selected_topic_icon_layout);
		selected_topic_icon_layout.setOnClickListener(this);
		modify_topic_icon = (SimpleDraweeView) findViewById(R.id.modify_topic_icon);
		// Configures the drawee's waiting image and rounding before it is hidden. It stays hidden
		// until IconSelectedReceiver shows the picked icon in place of selected_topic_icon.
		DraweeViewAttrsManager.setWaitingImageAndRoundParams(EditAndPostTopicActivity.this, modify_topic_icon, 10);
		modify_topic_icon.setVisibility(View.GONE);
		selected_topic_icon = (ImageView) findViewById(R.id.selected_topic_icon);
		/**************************************************************************/
		
		//repeat shader
		repeat_shader =(RelativeLayout) findViewById(R.id.repeat_shader);
		goto_topic_button = (Button) findViewById(R.id.goto_topic_button);
		return_modify_button =(Button) findViewById(R.id.return_modify_button);
		//初始化话题之前，先隐藏
		repeat_shader.setVisibility(View.GONE);
		goto_topic_button.setOnClickListener(this);
		return_modify_button.setOnClickListener(this);
		
		//full_screen_loading
		full_screen_loading_layout = (RelativeLayout) findViewById(R.id.full_screen_loading_layout);
		full_screen_loading_layout.setVisibility(View.GONE);

		//the button bar
		submit_button = (FrameLayout) findViewById(R.id.edit_and_post_topic_page_submit_layout);
		submit_button.setOnClickListener(this);
		cancel_button = (Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);
	}
	
	/**
	 * Checks run in order: connectivity, then a non-empty title. Only a title that is exactly ""
	 * is rejected; a title of only spaces passes.
	 */
	public void WhileSubmitInformation(){
		NetWork netUtil = new NetWork(this);
		if(!netUtil.isNetworkConnected()){
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}else if(topic_name_edittext.getText().toString().equals("")){
			Toast.makeText(this, "话题名不能为空", Toast.LENGTH_SHORT).show();
		}else{
			//网络连接正常，可以开始提交信息，开始显示loading页面等待服务器返回消息
			
			//取消话题名和话题简介的编辑状态
			topic_name_edittext.setCursorVisible(false);
			// Hiding the cursors marks the fields as not editable while the request is pending;
			// failed() and return_modify_button make them visible again.
			topic_brief_edittext.setCursorVisible(false);
			//开始显示loading页面
			full_screen_loading_layout.setVisibility(View.VISIBLE);
			String topic_name = topic_name_edittext.getText().toString();
			String topic_brief = topic_brief_edittext.getText().toString();
 
           
			TopicPo topic = new TopicPo();
			topic.setContent(topic_brief);
			topic.setTitle(topic_name);
			// Sends topicCategory as given, including -1 when the intent had no category.
			topic.setForm(topicCategory);
			// The icon picked in this editor, or null if none was picked.
			topic.setIconPath(topic_icon_path);
			
			// call the api
			CreateTopic.go(topic, new ObjectListener<TopicPo>() {
				
				// Runs after the server answers. With null data only the loading page is hidden,
				// and the cursors stay hidden.
				@Override
				public void succeed(TopicPo data) {
					// hide the full screen loading layout
					full_screen_loading_layout.setVisibility(View.GONE);
					if(data != null){
						resultTopic = data;
						// A negative id means a topic with this title already exists. It is
						// negated so later navigation uses the real id: -42 becomes 42, which
						// goto_topic_button then opens.
						if(resultTopic.getId() < 0){
							//当前已存在同一名称话题，显示已经存在点图层
							//将返回的话题id转变为正整数
							resultTopic.setId(-resultTopic.getId());
							// The status bar goes dark to match the overlay; each path that hides
							// the overlay switches it back to light.
							setStateBarDark();
							repeat_shader.setVisibility(View.VISIBLE);
							//实现渐入渐现动画效果
							animation = new AlphaAnimation(0.0f, 1.0f);
							animation.setDuration(200);														
							repeat_shader.setAnimation(animation);
							animation.startNow();
						}else{
							//当前话题名称无冲突，直接跳转到话题内容页
							Toast.makeText(EditAndPostTopicActivity.this, "话题创建成功", Toast.LENGTH_SHORT).show();							
							// finish() follows so that Back from the topic page does not return to
							// this editor.
							goToTopicMainActivity(resultTopic.getId(), resultTopic.getTitle(), resultTopic.getForm());
							finish();
						}
					}
				}
				
				@Override
				public void failed() {
					// Undoes the submit state: hides the loader, re-enables the cursors and shows
					// a network toast.
					full_screen_loading_layout.setVisibility(View.GONE);
					topic_name_edittext.setCursorVisible(true);
					topic_brief_edittext.setCursorVisible(true);
					Toast.makeText(EditAndPostTopicActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
			
		}
	}
	
	/**
	 * TopicMainPageActivity receives the id, title and form under the extras topic_id, topic_title
	 * and topic_form.
	 */
	public void goToTopicMainActivity(long id , String title , int form){
		//跳转话题内容页
		Intent intent = new Intent();
		intent.setClass(EditAndPostTopicActivity.this , TopicMainPageActivity.class);
		intent.putExtra("topic_id", id);
		intent.putExtra("topic_title", title);
		intent.putExtra("topic_form", form);
		startActivity(intent);
	}
	
	//获取用户选择的图标的uri地址
	static class IconSelectedReceiver extends BroadcastReceiver{

		/**
		 * icon_uri is expected to start with MyClient.imageUrl. Cutting that prefix's length
		 * leaves the server file name: for a prefix of 20 characters plus "a.png", the stored path
		 * is "a.png". The full uri is still used for display.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String icon_uri = intent.getStringExtra("icon_uri");
			
			// the server keeps the icon's file name, which the list screens put after MyClient.imageUrl
			topic_icon_path = icon_uri.substring(MyClient.imageUrl.length());
			// INVISIBLE rather than GONE keeps the default icon's space, so the layout does not
			// shift when the picked icon appears.
			selected_topic_icon.setVisibility(View.INVISIBLE);
			modify_topic_icon.setVisibility(View.VISIBLE);
			modify_topic_icon.setImageURI(Uri.parse(icon_uri));
		}
	}
	//=======================================================================
	//hide full_screen
	public void hideFullScreen(){
		// A fully transparent colour is passed to the reveal view's hide call.
		int revealColor= Color.parseColor("#00000000");	
		LauncherActivity.button_title_post.setOrientation(0, true);
		LauncherActivity.revealColorView.hide(
				0,
				0,
				revealColor,
				0,
				300,
				null);
		LauncherActivity.isFullScreen = false;
		// Clearing clickable stops the hidden reveal view from consuming touches on the launcher.
		// The post layout is also hidden, and isFullScreen records that the overlay is down.
		LauncherActivity.revealColorView.setClickable(false);
		LauncherActivity.post_topic_page_main_layout.setVisibility(View.GONE);
	}
	
	/**
	 * The local intent is only used by the icon-picker case.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.cancel_button:
			// With both fields empty the page closes at once; otherwise the cancel overlay asks
			// for confirmation.
			if(topic_name_edittext.getText().toString().equals("")
					&&topic_brief_edittext.getText().toString().equals("")){
				finish();
			}else{
				
				// The keyboard is hidden for both fields, since either one may hold focus.
				imm.hideSoftInputFromWindow(topic_name_edittext.getWindowToken(), 0); 
				imm.hideSoftInputFromWindow(topic_brief_edittext.getWindowToken(), 0); 
				//change state bar to hide while it is dark
				setStateBarDark();
				cancel_shader.setVisibility(View.VISIBLE);
				//实现渐入渐现动画效果
				animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(200);													
				cancel_shader.setAnimation(animation);
				animation.startNow();
			}
			break;
		
		case R.id.waring_quit_button:
			finish();
		    break;
		    
		// The fade-out starts and the view is set GONE straight after, and the status bar returns
		// to light.
		case R.id.waring_cancel_button:
			animation = new AlphaAnimation(1.0f, 0.0f);
	        animation.setDuration(200);
	        cancel_shader.setAnimation(animation);
	        animation.startNow();
	        cancel_shader.setVisibility(View.GONE);
	        // set light
	        setStateBarLight();
			break;
			
		// The keyboard is hidden before the loading page covers the form.
		case R.id.edit_and_post_topic_page_submit_layout:
			imm.hideSoftInputFromWindow(topic_name_edittext.getWindowToken(), 0); 
			imm.hideSoftInputFromWindow(topic_brief_edittext.getWindowToken(), 0); 
			WhileSubmitInformation();//按下提交按钮
			break;
			
		// Opens the icon picker. The pick comes back through IconSelectedReceiver's broadcast, not
		// through an activity result.
		case R.id.selected_topic_icon_layout:
			intent.setClass(EditAndPostTopicActivity.this, SetsOfTopicIconActivity.class);
			startActivity(intent);
			break;
			
		// resultTopic was set in succeed() before this overlay was shown, and its id is already
		// positive.
		case R.id.goto_topic_button:
			animation = new AlphaAnimation(1.0f, 0.0f);
	        animation.setDuration(200);
	        repeat_shader.setAnimation(animation);
	        animation.startNow();
	        repeat_shader.setVisibility(View.GONE);
	        // set light
	        setStateBarLight();
	        //跳转到话题内容页
	        goToTopicMainActivity(resultTopic.getId(), resultTopic.getTitle(),resultTopic.getForm());
			finish();
			break;
			
		// Returns to editing: cursors back, overlay faded out, status bar light again.
		case R.id.return_modify_button:
			//设置话题名和话题简介可编辑
			topic_name_edittext.setCursorVisible(true);
			topic_brief_edittext.setCursorVisible(true);
			
			animation = new AlphaAnimation(1.0f, 0.0f);
	        animation.setDuration(200);
	        repeat_shader.setAnimation(animation);
	        animation.startNow();
	        repeat_shader.setVisibility(View.GONE);
	        // set light
	        setStateBarLight();
	        break;
		}
	}
	
	/**
	 * Back closes the repeat overlay first, then the cancel overlay, and otherwise behaves like
	 * the cancel button. Back never reaches super.onKeyDown, so the page only closes through the
	 * explicit finish() calls.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的是BACK键
			if(repeat_shader.getVisibility() == View.VISIBLE){
				
				topic_name_edittext.setCursorVisible(true);
				topic_brief_edittext.setCursorVisible(true);
				repeat_shader.setVisibility(View.GONE);
				// set light
		        setStateBarLight();
				
			}else{
				if(cancel_shader.getVisibility() == View.VISIBLE){

					cancel_shader.setVisibility(View.GONE);
					// set light
			        setStateBarLight();
					
				}else{
					
					if(topic_name_edittext.getText().toString().equals("")
							&&topic_brief_edittext.getText().toString().equals("")){
						finish();
					}else{
						//change state bar to hide while it is dark
						setStateBarDark();
						cancel_shader.setVisibility(View.VISIBLE);
						//实现渐入渐现动画效果
						animation = new AlphaAnimation(0.0f, 1.0f);
						animation.setDuration(200);													
						cancel_shader.setAnimation(animation);
						animation.startNow();
					}
				}
			}
		    
		} else{
			// Keys other than Back keep the default handling.
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
		//=========================================================
	// about set state bar color
	public void setStateBarLight() {
		// The light tint depends on the night flag: night_theme_bar at night, status by day.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (LauncherActivity.isNightTheme) {
				tintManager.setStatusBarTintResource(R.color.night_theme_bar);
			} else {
				tintManager.setStatusBarTintResource(R.color.status);
			}
		}
	}

	// dark color
	public void setStateBarDark() {
		// The dark tint is shown behind the full-screen overlays, with separate night and day
		// colours.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Android 4.4 可以启用沉浸式 ,设置沉浸式状态栏的颜色
			if (LauncherActivity.isNightTheme) {
				tintManager.setStatusBarTintResource(R.color.nightdeepbark);
			} else {
				tintManager.setStatusBarTintResource(R.color.deepbark);
			}
		}
	}

	// const color
	public void setStateBarNight() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Android 4.4 可以启用沉浸式 ,设置沉浸式状态栏的颜色
			tintManager.setStatusBarTintResource(R.color.night_theme_bar);
		}
	}
	//实现day night theme
	public void toggleDayOrNightTheme() {
		// Reads LauncherActivity's static night flag, so the theme can change while this page is
		// in the background.
		if(LauncherActivity.isNightTheme){
			setStateBarNight();
			night_theme_shader.setVisibility(View.VISIBLE);
		}else{
			if(!LauncherActivity.isNightTheme){
				night_theme_shader.setVisibility(View.GONE);
				setStateBarLight();
			}
		}
		
	}
	
	/**
	 * Reapplies the theme every time the page returns to the foreground, for example after the
	 * icon picker.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		toggleDayOrNightTheme();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static views would otherwise keep this finished page in memory (unless a newer editor
		// holds them already).
		if (isFinishing() && selected_topic_icon == findViewById(R.id.selected_topic_icon)) {
			modify_topic_icon = null;
			selected_topic_icon = null;
		}
	}

}
