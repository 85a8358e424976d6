/*
 * Shows one topic's details, loaded through TopicDetail using the "topic_id" extra, and lets the
 * user follow or unfollow it. A successful load fills the title, form label, creation date,
 * description and creator info. It also sets which follow icon is visible from getHasCared. The
 * click handler later reads the follow state back from that icon, choosing between CareTopic and
 * CancelCareTopic, and shows a progress wheel until the request answers. Tapping the creator bar
 * opens PersonalPageActivity for the id stored in the bar's tag. The night overlay and status bar
 * colour are reapplied on every resume.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lee.floater.R;
import com.lee.floater.support.DraweeViewAttrsManager;
import com.lee.floater.support.ProgressWheel;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import aldato.action.topic.CancelCareTopic;
import aldato.action.topic.CareTopic;
import aldato.provider.ObjectListener;
import aldato.provider.TopicDetail;
import aldato.util.NetWork;
import aldato.vo.TopicVo;
import aldato.provider.MyClient;

public class TopicInformationPageActivity extends Activity implements View.OnClickListener{

	SystemBarTintManager tintManager;		//沉浸式状态栏管理器
	
	RelativeLayout night_theme_shader;		//夜间主题的遮罩层
	
	RelativeLayout full_screen_loading_page;		//加载页面
	
	Button topic_detail_page_back_button;		//顶部返回按钮
	
	TextView topic_title;		//话题标题
	
	TextView topic_category;		//话题形式
	
	TextView topic_post_time;		//话题创建时间
	
	TextView topic_brief_text;		//话题简述
	
	RelativeLayout who_post_bar_layout;		//创建人区域
	
	SimpleDraweeView creator_icon;		//创建人头像
	
	TextView creator_name ;		//创建人姓名
	
	TextView creator_university;		//创建人学校
	
	FrameLayout follow_topic_button;
	
	ImageView follow_topic_map;		//关注话题按钮的"+"号图标
	
	ImageView follow_topic_gray_map;		//取消话题关注按钮的"-"号图标
	
	TextView follow_topic_text;		//关注按钮的文字信息
	
	ProgressWheel waiting_layout;		//进度加载条
	
	/**
	 * Holds -1 when no extra was passed; the detail, follow and unfollow requests all receive it
	 * unchanged.
	 */
	long topicId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/*------沉浸式状态栏-------*/
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
		   tintManager = new SystemBarTintManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	           //bar自己的颜色
	          tintManager.setStatusBarTintResource(R.color.status);
				
		}//end if
		
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
		{
		    //去掉Activity上面的标题栏    
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		setContentView(R.layout.topic_detail_page);
		
		// Must be read before LoadTopicInformation, which sends it with the request.
		topicId = getIntent().getLongExtra("topic_id", -1);
		
		FindAllViewById();
		
		LoadTopicInformation();
	}//end create
	
	
	public void LoadTopicInformation(){
		
		TopicDetail.get(topicId, new ObjectListener<TopicVo>() {
			
			@Override
			public void succeed(TopicVo data) {
				
				topic_title.setText(data.getTitle());
				// Indexed by form, 0 for the picture-and-text label and 1 for the audio label; any
				// other form value throws.
				String []categories = {"图文类话题", "音频类话题"};
				topic_category.setText(categories[data.getForm()]);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// The created time is taken as epoch milliseconds and printed as a date in the
				// device's default time zone.
				topic_post_time.setText("创建于 " + sdf.format(new Date(data.getCreatedTime())));
				topic_brief_text.setText(data.getContent());
				
				// The creator id is stored on the bar so onClick can read it back and pass it to
				// PersonalPageActivity.
				who_post_bar_layout.setTag(data.getUser().getId());
				
				creator_icon.setImageURI(Uri.parse(MyClient.imageUrl + data.getUser().getHeadImage()));
				creator_name.setText(data.getUser().getName());
				// School and major are joined with no separator.
				creator_university.setText(data.getUser().getSchool() + data.getUser().getMajor());
				
				// The visible icon becomes the follow state that WhileClickFollowButton reads on
				// the next tap.
				if(data.getHasCared()){
					follow_topic_map.setVisibility(View.GONE);
					follow_topic_gray_map.setVisibility(View.VISIBLE);
					follow_topic_text.setText("已关注该话题");
				}else{
					follow_topic_map.setVisibility(View.VISIBLE);
					follow_topic_gray_map.setVisibility(View.GONE);
					follow_topic_text.setText("关注该话题");
				}
				
				// The loading page hides on both success and failure, so it never stays up after
				// the request answers.
				full_screen_loading_page.setVisibility(View.GONE);
			}//end success
			
			@Override
			public void failed() {
				full_screen_loading_page.setVisibility(View.GONE);
				Toast.makeText(TopicInformationPageActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		
		
	}//end LoadTopicInformation
	
	public void FindAllViewById(){
		night_theme_shader = (RelativeLayout) findViewById(R.id.night_theme_shader);
		night_theme_shader.setVisibility(View.GONE);
		
		topic_detail_page_back_button = (Button) findViewById(R.id.topic_detail_page_back_button);
		topic_detail_page_back_button.setOnClickListener(this);
		
		topic_title = (TextView) findViewById(R.id.topic_title);
		topic_category = (TextView) findViewById(R.id.topic_category);
		topic_post_time = (TextView) findViewById(R.id.topic_post_time);
		topic_brief_text = (TextView) findViewById(R.id.topic_brief_text);
		
		who_post_bar_layout = (RelativeLayout) findViewById(R.id.who_post_bar_layout);
		who_post_bar_layout.setOnClickListener(this);
		
		creator_icon = (SimpleDraweeView) findViewById(R.id.creator_icon);
		// Sets the placeholder image and circular shape before the creator image URI arrives.
		DraweeViewAttrsManager.setWaitingImageAndCircle(this, creator_icon);
		
		creator_name = (TextView) findViewById(R.id.creator_name);
		creator_university = (TextView) findViewById(R.id.creator_university);
		
		follow_topic_button = (FrameLayout) findViewById(R.id.follow_topic_button);
		follow_topic_button.setOnClickListener(this);
		
		follow_topic_map = (ImageView) findViewById(R.id.follow_topic_map);
		follow_topic_gray_map = (ImageView) findViewById(R.id.follow_topic_gray_map);
		follow_topic_text = (TextView) findViewById(R.id.follow_topic_text);
		full_screen_loading_page = (RelativeLayout) findViewById(R.id.full_screen_loading_page);
		
		waiting_layout = (ProgressWheel) findViewById(R.id.waiting_layout);
		// The wheel stays hidden until a follow or unfollow request starts.
		waiting_layout.setVisibility(View.GONE);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.topic_detail_page_back_button:
			finish();
			break;
		case R.id.who_post_bar_layout:
			Intent intent = new Intent();
			intent.setClass(TopicInformationPageActivity.this, PersonalPageActivity.class);
			intent.putExtra("user_id", (Long)v.getTag());
			startActivity(intent); 
			break;
		case R.id.follow_topic_button:
			WhileClickFollowButton();
			break;
		}
		
	}
	
	public void WhileClickFollowButton(){
		
		// Connectivity is checked first; when offline the method returns before the wheel is shown
		// or any request is sent.
		NetWork netUtil = new NetWork(this);
		if(!netUtil.isNetworkConnected()){
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		
		waiting_layout.setVisibility(View.VISIBLE);
		
		// A visible plus icon means the topic is not yet followed, so the tap follows it;
		// otherwise it unfollows.
		if(follow_topic_map.getVisibility() == View.VISIBLE){
			CareTopic.go(topicId, new ObjectListener<Boolean>(){

				@Override
				public void succeed(Boolean data) {
						follow_topic_map.setVisibility(View.GONE);
						follow_topic_gray_map.setVisibility(View.VISIBLE);
						follow_topic_text.setText("已关注该话题");
						
					   waiting_layout.setVisibility(View.GONE);
						
						Toast.makeText(TopicInformationPageActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
					   
				}//end success

				@Override
				public void failed() {
					
					// On failure the icons and text are left alone, so the button keeps showing
					// its previous state.
					waiting_layout.setVisibility(View.GONE);
					Toast.makeText(TopicInformationPageActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
				}
				
			});
		}//end if
		else{
			
			CancelCareTopic.go(topicId, new ObjectListener<Boolean>(){

				@Override
				public void succeed(Boolean data) {
					follow_topic_map.setVisibility(View.VISIBLE);
					follow_topic_gray_map.setVisibility(View.GONE);
					follow_topic_text.setText("关注该话题");
					
					waiting_layout.setVisibility(View.GONE);
					
					Toast.makeText(TopicInformationPageActivity.this, "已取消关注", Toast.LENGTH_SHORT).show();
					
				}

				@Override
				public void failed() {
					
					// As with follow, a failed unfollow hides the wheel but keeps the followed
					// look.
					waiting_layout.setVisibility(View.GONE);
					Toast.makeText(TopicInformationPageActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
				}
				
			});
			
		}
	}//end WhileClickFollowButton
	
	
	
	/*-------------沉浸式状态栏------------*/
	public void setStateBarLight(){
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
			if(LauncherActivity.isNightTheme)
			   tintManager.setStatusBarTintResource(R.color.night_theme_bar);
			else
				tintManager.setStatusBarTintResource(R.color.status);
		}
	}//end setStateBarLight
	
	public void setStateBarDark(){
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
			if(LauncherActivity.isNightTheme)
			   tintManager.setStatusBarTintResource(R.color.nightdeepbark);
			else
				tintManager.setStatusBarTintResource(R.color.deepbark);
		}
	}//end setStateBarDark
	
	public void setStateBarNight(){
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		   tintManager.setStatusBarTintResource(R.color.night_theme_bar);
	}
	
	public void toggleDayOrNightTheme(){
		
		// Night mode shows the overlay and the night bar colour; day mode hides the overlay and
		// restores the normal bar colour.
		if(LauncherActivity.isNightTheme){
			setStateBarNight();
			night_theme_shader.setVisibility(View.VISIBLE);
			
		}else if(! LauncherActivity.isNightTheme){
			night_theme_shader.setVisibility(View.GONE);
			setStateBarLight();
		}
	}//end toggleDayOrNightTheme
	
	@Override
	protected void onResume() {

		super.onResume();
		toggleDayOrNightTheme();
	}//end toggle night theme
	
}//end TopicInformationPageActivity
