/*
 * Shows one user's profile page. The page has a header with the user's details and counts, a paged
 * list of their posts, a floating audio bar and a delete dialog. onCreate finds the views, builds
 * the list adapter with that header and a footer, then requests the user detail and the first 10
 * posts. Swipe refresh repeats both requests, and the scroll listener asks for the next 10 posts
 * when the list rests at its end. Playback state lives in static fields of LauncherActivity, which
 * this page reads, writes and passes to PlayAudioService. The static view fields and the status
 * bar tint manager are shared by every instance, so each resume points them back at this page's
 * views.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lee.floater.R;
import com.lee.floater.adapters.CardListAdapter;
import com.lee.floater.handler.MineMainPageHandler;
import com.lee.floater.items.Card_Item;
import com.lee.floater.service.PlayAudioService;
import com.lee.floater.support.DraweeViewAttrsManager;
import com.lee.floater.support.FloatingRelativeLayout;
import com.lee.floater.support.FrontUtil;
import com.lee.floater.support.OvershootInLeftAnimator;
import com.lee.floater.support.ProgressWheel;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import converter.Converter;

import java.util.ArrayList;
import java.util.List;

import aldato.action.user.CancelCareUser;
import aldato.action.user.CareUser;
import aldato.provider.ListListener;
import aldato.provider.ObjectListener;
import aldato.provider.UserDetail;
import aldato.provider.postlist.PostListByUser;
import aldato.util.NetWork;
import aldato.util.Util;
import aldato.vo.PostVo;
import aldato.vo.UserVo;
import aldato.provider.MyClient;

/**
 * 
 * 他人立场
 *
 */

public class PersonalPageActivity extends Activity implements View.OnClickListener
{
	Button 							personal_page_back_button;
	//标题栏
	TextView						personal_page_title_text;
	//内容  
	public View                     		personal_page_head;
	public View								refresh_footer_view;
	ImageView						personal_page_set_icon;
	ImageView						personal_page_hello_icon;
	ImageView						personal_page_gray_map;
	ImageView 						personal_page_yellow_map;
	RelativeLayout					personal_page_yellow_map_layout;
	TextView 						personal_page_edit_or_follow;
	SimpleDraweeView	 			personal_page_photograph;
	public ImageView				personal_page_gender;
	public TextView 				personal_page_user_name;
	public TextView 				personal_page_user_university;
	public TextView					personal_page_operate_text_card_number, personal_page_operate_text_topic_number,
									personal_page_operate_text_follow_number, personal_page_operate_text_fans_number;
	RelativeLayout 					personal_page_operate_topic_number_layout, personal_page_operate_follow_number_layout,
									personal_page_operate_fans_number_layout, loading_view_for_personal_page,empty_view_for_personal_page;
	public  RecyclerView           		personal_page_cards_recyclerview;
	//刷新控件
	public SwipeRefreshLayout refresh_bar_for_personal_page;

	/**
	 * Indexed directly by UserVo.getSex(): 0 picks the girl icon and 1 the boy icon. Any other
	 * value would throw ArrayIndexOutOfBoundsException in loadPersonalInformation.
	 */
	static int[] sexIcon = {R.drawable.girl_icon, R.drawable.boy_icon};
	ProgressWheel waiting_layout;
	/**
	 * Both stay null until the user detail request succeeds. The chat click checks userPhotoUri,
	 * so it does nothing before that.
	 */
	String userPhotoUri = null;
	String userName = null;
	/**
	 * Backing list for the posts. Its size is the offset for the next page in loadMoreCard, and a
	 * full reload clears it.
	 */
	public ArrayList<Card_Item> personal_cards_list_items = new ArrayList<Card_Item>();


	/**
	 * This page's own adapter, so a nested personal page does not take it over.
	 */
	CardListAdapter adapter;
	/**
	 * One listener instance, so every load path can remove it with clearOnScrollListeners and add
	 * the same object back.
	 */
	PersonalPageOnScrollListener personalPageOnScrollListener = new PersonalPageOnScrollListener();
	public AudioBarClickListener audioBarClickListener = new AudioBarClickListener();;
	public DeleteWaringListener	deleteWaringListener = new DeleteWaringListener();;

	/**
	 * Holds the audio page name that was current when this page first resumed. The back button and
	 * back key restore it into LauncherActivity.curAudioPage.
	 */
	public String formAudioPage = null;//记忆上次播放音频的页面
	
	/**
	 * Read from the "user_id" extra and 0 when the extra is absent. It is compared with
	 * Util.getMyId() to tell the signed-in user's own profile from someone else's.
	 */
	long userId;
	
	//Title样式
	static SystemBarTintManager tintManager;
	SystemBarTintManager ownTintManager;
	
	/**
	 * One animation field shared by showDeleteDialog and hideDeleteDialog. Each call replaces it
	 * with a new fade.
	 */
	static AlphaAnimation animation;
	
	
	/*				   	音频播放器						*/
	RelativeLayout    				night_theme_shader;
	/**
	 * Static so that the static toggleAudioBar and showDeleteDialog can reach them. Each
	 * findAllViewById points them at the newest page's views, and onResume points them back at the
	 * views of the page in front.
	 */
	static FloatingRelativeLayout 	static_audio_bar;
	static SimpleDraweeView 		audio_user_icon;
	static TextView 				audio_user_name;
	public static ImageView			audio_play_button;
	public static ImageView			audio_stop_button;
	public static RelativeLayout	audio_loading_layout;
	static Button 					audio_toggle_button;
	static Button 					audio_delete_button;
    public static ProgressBar		audio_progress_bar;
	
	/*					弹出框						*/
	public static RelativeLayout	delete_shader;
	Button 							delete_confirm_button;
	Button 							delete_cancel_button;
	
	//控制音频播放器显示内容
	public static void toggleAudioBar()
	{
		if(LauncherActivity.currentAudioCard != null)
		{
			static_audio_bar.setVisibility(View.VISIBLE);
			static_audio_bar.show();
			UserVo user = LauncherActivity.currentAudioCard.getUser();
			audio_user_icon.setImageURI(Uri.parse(MyClient.imageUrl + user.getHeadImage()));
			audio_user_name.setText(user.getName() + "的录音");
			if(LauncherActivity.isPlaying)
			{
				audio_play_button.setVisibility(View.INVISIBLE);
				audio_stop_button.setVisibility(View.VISIBLE);
			}
			else if(!LauncherActivity.isPlaying)
			{
				audio_play_button.setVisibility(View.VISIBLE);
				audio_stop_button.setVisibility(View.INVISIBLE);
			}
			if(LauncherActivity.isLoading)
			{
				audio_loading_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				audio_loading_layout.setVisibility(View.GONE);
			}
		}
		else if(LauncherActivity.currentAudioCard == null)
		{
			static_audio_bar.hide();
		}
	}

	//音频播放控制
	public void playAudioBar()
	{
		NetWork netUtil = new NetWork(this);
		if (!netUtil.isNetworkConnected())
		{
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
		else
		{
			LauncherActivity.isPlaying = true;
			audio_play_button.setVisibility(View.INVISIBLE);
			audio_stop_button.setVisibility(View.VISIBLE);
			audio_loading_layout.setVisibility(View.VISIBLE);
			LauncherActivity.isLoading = true;
			refreshPage();
			Intent intent = new Intent(this, PlayAudioService.class);
			intent.putExtra("audio_uri", MyClient.audioUrl + LauncherActivity.currentAudioCard.getMediaPath());
			startService(intent);
		}
	}

	/**
	 * Clears the playing flag and resets the bar's icons, then stops the service. If the audio was
	 * still loading, it also stops PlayAudioService's static player directly and clears isLoading.
	 * The delete button calls it after currentAudioCard has already been set to null, and nothing
	 * here reads the card.
	 */
	public void stopAudioBar()
	{
		LauncherActivity.isPlaying = false;
		audio_loading_layout.setVisibility(View.GONE);
		audio_play_button.setVisibility(View.VISIBLE);
		audio_stop_button.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(PersonalPageActivity.this, PlayAudioService.class);
		refreshPage();
		stopService(intent);
		if(LauncherActivity.isLoading)
		{
			PlayAudioService.mMediaPlayer.stop();
			LauncherActivity.isLoading = false;
		}
	}
    /**
     * Looks up the playing card's list position for curAudioPage in audioPageMap and rebinds that
     * item plus up to two on each side. Lower neighbours need position > 0 and > 1. Upper
     * neighbours need position < count - 2 and position + 1 < count - 2. Example with count 12 and
     * position 9: items 7, 8, 9 and 10 are rebound, but not 11. An empty curAudioPage skips
     * everything. A non-empty name must be a key of the map, or unboxing the null lookup throws.
     */
    public void refreshPage()
    {
		if(!LauncherActivity.curAudioPage.isEmpty()) {
			adapter.notifyItemChange(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage));
			if(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) > 0) {
				adapter.notifyItemChange(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) - 1);
			}
			if(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) > 1) {
				adapter.notifyItemChange(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) - 2);
			}
			if(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) < adapter.getItemCount() - 2) {
				adapter.notifyItemChange(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) + 1);
			}
			if(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) + 1 < adapter.getItemCount() - 2) {
				adapter.notifyItemChange(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) + 2);
			}
		}
    }
	/**
	 * Opens the detail page for the card that is playing, passing the card id and its owner's id.
	 * It needs a non-null currentAudioCard, which the bar click leaves in place because
	 * stopAudioBar does not clear it.
	 */
	public void StartCardDetailPage()
	{
		Intent intent = new Intent();
    	intent.setClass(PersonalPageActivity.this, CardDetailPageActivity.class);
    	intent.putExtra("card_id", LauncherActivity.currentAudioCard.getId());
    	intent.putExtra("user_id", LauncherActivity.currentAudioCard.getUser().getId());
    	startActivity(intent);
	}
	
	@Override
	public void onResume() 
	{
	    super.onResume();
		// A nested personal page pointed the statics at its own views and status bar.
		tintManager = ownTintManager;
		// Same lookups as in findAllViewById, but without listeners or initial visibility. Those
		// were already set on these same views in onCreate.
		static_audio_bar = (FloatingRelativeLayout) findViewById(R.id.static_audio_bar);
		audio_user_icon = (SimpleDraweeView) findViewById(R.id.audio_user_icon);
		audio_user_name = (TextView) findViewById(R.id.audio_user_name);
		audio_play_button = (ImageView) findViewById(R.id.audio_play_button);
		audio_stop_button = (ImageView) findViewById(R.id.audio_stop_button);
		audio_toggle_button = (Button) findViewById(R.id.audio_toggle_button);
		audio_delete_button = (Button) findViewById(R.id.audio_delete_button);
		audio_progress_bar = (ProgressBar) findViewById(R.id.audio_progress_bar);
		audio_loading_layout = (RelativeLayout) findViewById(R.id.audio_loading_layout);
		delete_shader = (RelativeLayout) findViewById(R.id.delete_shader);
	    // The previous audio page is kept before it is overwritten, on the first resume only (later
	    // ones find this page's own name there). The back button and back key copy formAudioPage
	    // back into curAudioPage, so swapping these lines would lose it.
	    if (formAudioPage == null) {
	    	formAudioPage = LauncherActivity.curAudioPage;
	    }
	    // From here on, refreshPage and the adapter resolve the audio position under this page's
	    // key, so it must be set before the refreshPage call below.
	    LauncherActivity.curAudioPage = "personMainPage";
	    LauncherActivity.curPage = "PersonalPage";
		refreshPage();
		toggleAudioBar();
		// Night mode is a global flag, so it is applied again on every resume. A change made on
		// another page then shows up here.
		toggleDayOrNightTheme();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{ //KITKAT(4.4)后才支持沉浸状态栏
			// Both fields get the same manager, so onResume can hand it back to the static field
			// after another page has replaced it.
			tintManager = ownTintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true); //激活Bar
			tintManager.setStatusBarTintResource(R.color.status);
		}

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
		{ //19以下以下隐藏原系统标题栏
			// requestWindowFeature must run before setContentView, or the window throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.personal_page);

		Intent intent = getIntent();
		// userId must be read before findAllViewById, which uses it to choose the header layout.
		// The two load calls come last because their callbacks write into the views and the
		// adapter set up just above.
		userId = intent.getLongExtra("user_id", 0);
		findAllViewById();
		setPersonalPageCardRecyclerView();
		loadPersonalInformation();
		loadPersonalPageCardItems();
	}
	
	public void findAllViewById()
	{
		/*					音频播放器和弹出框					*/
		night_theme_shader = (RelativeLayout)findViewById(R.id.night_theme_shader);
		// Starts hidden; toggleDayOrNightTheme in onResume shows it when night mode is on.
		night_theme_shader.setVisibility(View.GONE);
		static_audio_bar = (FloatingRelativeLayout) findViewById(R.id.static_audio_bar);
		audio_user_icon = (SimpleDraweeView) findViewById(R.id.audio_user_icon);
 		DraweeViewAttrsManager.setWaitingImageAndCircle(this,audio_user_icon);
		audio_user_name = (TextView) findViewById(R.id.audio_user_name);
		audio_play_button = (ImageView) findViewById(R.id.audio_play_button);
		audio_stop_button = (ImageView) findViewById(R.id.audio_stop_button);
		audio_toggle_button = (Button) findViewById(R.id.audio_toggle_button);
		audio_delete_button = (Button) findViewById(R.id.audio_delete_button);
		audio_progress_bar = (ProgressBar)findViewById(R.id.audio_progress_bar);
		audio_loading_layout = (RelativeLayout) findViewById(R.id.audio_loading_layout);
		audio_loading_layout.setVisibility(View.GONE);

		static_audio_bar.setOnClickListener(audioBarClickListener);
		audio_toggle_button.setOnClickListener(audioBarClickListener);
		audio_delete_button.setOnClickListener(audioBarClickListener);

		// The bar starts hidden. toggleAudioBar in onResume shows it again if a card is playing.
		static_audio_bar.hide();
		static_audio_bar.setVisibility(View.GONE);

		/*							弹出框									*/
		delete_shader = (RelativeLayout)findViewById(R.id.delete_shader);
		delete_confirm_button = (Button)findViewById(R.id.delete_confirm_button);
		delete_cancel_button = (Button)findViewById(R.id.delete_cancel_button);
		delete_shader.setVisibility(View.GONE);
		delete_confirm_button.setOnClickListener(deleteWaringListener);
		delete_cancel_button.setOnClickListener(deleteWaringListener);

		personal_page_back_button = (Button) findViewById(R.id.personal_page_back_button);
		personal_page_back_button.setOnClickListener(this);
		//标题栏
		LayoutInflater inflater = LayoutInflater.from(this);
		personal_page_title_text = (TextView)findViewById(R.id.personal_page_title_text);
		//加载更多卡片
		refresh_footer_view = inflater.inflate(R.layout.refresh_footer_view, null);
		refresh_footer_view.setVisibility(View.GONE);
		//个人信息头
		personal_page_head = inflater.inflate(R.layout.personal_homepage_head, null);
		personal_page_gray_map = (ImageView) personal_page_head.findViewById(R.id.personal_page_gray_map);
		personal_page_yellow_map = (ImageView) personal_page_head.findViewById(R.id.personal_page_yellow_map);
		personal_page_edit_or_follow = (TextView) personal_page_head.findViewById(R.id.personal_page_edit_or_follow);
		personal_page_set_icon = (ImageView) personal_page_head.findViewById(R.id.personal_page_set_icon);
		personal_page_hello_icon = (ImageView) personal_page_head.findViewById(R.id.personal_page_hello_icon);
		personal_page_yellow_map_layout = (RelativeLayout)personal_page_head.findViewById(R.id.personal_page_yellow_map_layout);
		personal_page_yellow_map_layout.setOnClickListener(this);
		personal_page_hello_icon.setOnClickListener(this);
		waiting_layout = (ProgressWheel)personal_page_head.findViewById(R.id.waiting_layout);
		waiting_layout.setVisibility(View.GONE);
		//根据身份显示关注或私信
		if(userId == Util.getMyId())
		{
			personal_page_hello_icon.setVisibility(View.GONE);
			personal_page_set_icon.setVisibility(View.GONE);
			personal_page_edit_or_follow.setText("关注");
			personal_page_yellow_map.setVisibility(View.VISIBLE);
			personal_page_gray_map.setVisibility(View.GONE);
		}
		else
		{
			personal_page_hello_icon.setVisibility(View.VISIBLE);
			personal_page_set_icon.setVisibility(View.GONE);

			personal_page_edit_or_follow.setText("关注");
			personal_page_yellow_map.setVisibility(View.VISIBLE);
			personal_page_gray_map.setVisibility(View.GONE);
		}

		//卡片列表
		personal_page_cards_recyclerview = (RecyclerView) findViewById(R.id.personal_page_cards_recyclerview);
		//刷新控件
		refresh_bar_for_personal_page = (SwipeRefreshLayout)findViewById(R.id.refresh_bar_for_personal_page);
		refresh_bar_for_personal_page.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		// A pull reloads both the header and the first page of posts. Only the post callbacks stop
		// the spinner.
		refresh_bar_for_personal_page.setOnRefreshListener(new PersonalPageRefreshListener());

		//用户信息
		personal_page_photograph = (SimpleDraweeView)personal_page_head.findViewById(R.id.personal_page_photograph);
		DraweeViewAttrsManager.setWaitingImageAndCircle(this,personal_page_photograph);
		personal_page_user_name = (TextView)personal_page_head.findViewById(R.id.personal_page_user_name);
		personal_page_gender = (ImageView)personal_page_head.findViewById(R.id.personal_page_gender);
		personal_page_user_university = (TextView)personal_page_head.findViewById(R.id.personal_page_user_university);

		//四个标签
		personal_page_operate_text_card_number = (TextView)personal_page_head.findViewById(R.id.personal_page_operate_text_card_number);
		personal_page_operate_text_topic_number = (TextView)personal_page_head.findViewById(R.id.personal_page_operate_text_topic_number);
		personal_page_operate_text_follow_number = (TextView)personal_page_head.findViewById(R.id.personal_page_operate_text_follow_number);
		personal_page_operate_text_fans_number = (TextView)personal_page_head.findViewById(R.id.personal_page_operate_text_fans_number);
		loading_view_for_personal_page = (RelativeLayout)personal_page_head.findViewById(R.id.loading_view_for_mine_page);
		empty_view_for_personal_page = (RelativeLayout)personal_page_head.findViewById(R.id.empty_view_for_mine_page);
		empty_view_for_personal_page.setVisibility(View.GONE);
		personal_page_operate_topic_number_layout = (RelativeLayout)personal_page_head.findViewById(R.id.personal_page_operate_topic_number_layout);
		personal_page_operate_follow_number_layout = (RelativeLayout)personal_page_head.findViewById(R.id.personal_page_operate_follow_number_layout);
		personal_page_operate_fans_number_layout = (RelativeLayout)personal_page_head.findViewById(R.id.personal_page_operate_fans_number_layout);
		personal_page_operate_topic_number_layout.setOnClickListener(this);
		personal_page_operate_follow_number_layout.setOnClickListener(this);
		personal_page_operate_fans_number_layout.setOnClickListener(this);

	}
	/**
	 * The bar body stops playback and opens the card's detail page. The toggle button decides
	 * between play and stop by which icon is visible: a visible play icon means playback is idle.
	 * The delete button drops the current card, hides the bar and stops playback.
	 */
	class AudioBarClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.static_audio_bar:
					stopAudioBar();
					StartCardDetailPage();
					break;
				case R.id.audio_toggle_button:
					if(LauncherActivity.currentAudioCard != null)
					{
						// The visible icon stands for the playing state here, instead of
						// LauncherActivity.isPlaying; playAudioBar and stopAudioBar keep the two
						// in step.
						if(audio_play_button.getVisibility() == View.VISIBLE)
						{
							playAudioBar();
						}
						else if(audio_play_button.getVisibility() != View.VISIBLE)
						{
							stopAudioBar();
						}
					}
					break;
				case R.id.audio_delete_button:
					LauncherActivity.currentAudioCard = null;
					static_audio_bar.hide();
					stopAudioBar();
					break;
			}
		}

	}
	/**
	 * Confirm uses LauncherActivity.deletePosition and currentDeleteCard, which must be set before
	 * showDeleteDialog is called. Both buttons close the dialog first, which also brings back the
	 * normal status bar color.
	 */
	class DeleteWaringListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.delete_confirm_button:
					hideDeleteDialog();
					deleteCard(LauncherActivity.deletePosition, LauncherActivity.currentDeleteCard);
					break;
				case R.id.delete_cancel_button:
					hideDeleteDialog();
					break;
			}
		}

	}

	class PersonalPageRefreshListener implements SwipeRefreshLayout.OnRefreshListener
	{

		@Override
		public void onRefresh()
		{
			loadPersonalInformation();
			loadPersonalPageCardItems();
		}

	}

	/**
	 * The adapter is tagged with the same "PersonalPage" name that onResume writes to
	 * LauncherActivity.curPage. It gets the header and footer before any data arrives, so the
	 * empty list still shows them.
	 */
	public void setPersonalPageCardRecyclerView()
	{
		//卡片列表
		personal_page_cards_recyclerview.setItemAnimator(new OvershootInLeftAnimator());
		personal_page_cards_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		personal_page_cards_recyclerview.setHasFixedSize(true);
		adapter = new CardListAdapter(this, "PersonalPage");
		personal_page_cards_recyclerview.setAdapter(adapter);
		adapter.addDatas(personal_cards_list_items);
		adapter.setHeaderView(personal_page_head);
		adapter.setFooterView(refresh_footer_view);
		adapter.passAdapter(adapter);
	}

	public void loadPersonalInformation()
	{
		// On success, both the title and the header name come from getName. School and major are
		// joined with no separator, and the counts are turned into text by adding "". The
		// visibility of the yellow map is the follow state that WhileClickFollowButton reads
		// later. Failure only shows a toast and keeps the old values.
		UserDetail.get(userId, new ObjectListener<UserVo>()
		{
			@Override
			public void succeed(UserVo data)
			{
				personal_page_title_text.setText(data.getName());

				userPhotoUri = MyClient.imageUrl + data.getHeadImage();
				userName = data.getName();
			    Uri uri = Uri.parse(userPhotoUri);
			    personal_page_photograph.setImageURI(uri);
				personal_page_user_name.setText(data.getName());
				personal_page_gender.setImageResource(sexIcon[data.getSex()]);
				personal_page_user_university.setText(data.getSchool() + data.getMajor());
				personal_page_operate_text_card_number.setText(data.getPostCount() + "");
				personal_page_operate_text_topic_number.setText(data.getTopicCount() + "");
				personal_page_operate_text_follow_number.setText(data.getCaredUserCount() + "");
				personal_page_operate_text_fans_number.setText(data.getFansCount() + "");

				if(data.getHasCared())
				{
					personal_page_edit_or_follow.setText("已关注");
					personal_page_yellow_map.setVisibility(View.INVISIBLE);
					personal_page_gray_map.setVisibility(View.VISIBLE);
				}
				else
				{
					personal_page_edit_or_follow.setText("关注");
					personal_page_yellow_map.setVisibility(View.VISIBLE);
					personal_page_gray_map.setVisibility(View.GONE);
				}
			}

			@Override
			public void failed()
			{
				Toast.makeText(PersonalPageActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void loadPersonalPageCardItems()
	{
		// Paging is turned off and the list is emptied before the request, so a load-more cannot
		// start during the reload and the next offset starts again at 0.
		personal_page_cards_recyclerview.clearOnScrollListeners();
		personal_cards_list_items.clear();

		PostListByUser.get(userId, 0, 10, new ListListener<PostVo>()
		{

			@Override
			public void succeed(List<PostVo> data)
			{
				// An empty result keeps paging off and shows the empty view. Paging only comes
				// back after a reload that returns posts.
				if (data.size() != 0)
				{
					for (int i = 0; i < data.size(); i++)
					{
						Card_Item  item = Converter.getCardItemFromData(data.get(i));
						personal_cards_list_items.add(item);
					}
					// The adapter gets the whole list, not just the new rows.
					adapter.refreshPullDown(personal_cards_list_items);
					loading_view_for_personal_page.setVisibility(View.GONE);
					empty_view_for_personal_page.setVisibility(View.GONE);
					personal_page_cards_recyclerview.addOnScrollListener(personalPageOnScrollListener);
				}
				else
				{
					loading_view_for_personal_page.setVisibility(View.GONE);
					empty_view_for_personal_page.setVisibility(View.VISIBLE);
				}
				// Runs for both outcomes so a pull-to-refresh spinner always stops.
				refresh_bar_for_personal_page.setRefreshing(false);

			}

			@Override
			public void failed()
			{
				loading_view_for_personal_page.setVisibility(View.GONE);
				refresh_bar_for_personal_page.setRefreshing(false);
				Toast.makeText(PersonalPageActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Requests the next 10 posts, starting at the number already loaded. For example, with 10
	 * loaded it asks for offset 10, count 10. With an empty list no request is made, and the
	 * listener, already removed by the caller, stays off.
	 */
	public void loadMoreCard()
	{
		if (personal_cards_list_items.size() > 0)
		{
			PostListByUser.get(userId, personal_cards_list_items.size(), 10,
					new ListListener<PostVo>()
					{

						@Override
						public void succeed(List<PostVo> data)
						{
							if (data.size() != 0)
							{
								ArrayList<Card_Item> more_card_items = new ArrayList<Card_Item>();
								for(int i = 0; i < data.size(); i ++ )
								{
									Card_Item it = Converter.getCardItemFromData(data.get(i));
									more_card_items.add(it);
								}
								adapter.refreshPushUp(more_card_items);
								// The backing list grows only after the adapter is given the new
								// rows, and this size sets the offset of the next request.
								personal_cards_list_items.addAll(more_card_items);
								personal_page_cards_recyclerview.addOnScrollListener(personalPageOnScrollListener);
							} else
							{
								// An empty page means the end of the posts. The footer is hidden
								// and paging stays off until the next full reload.
								refresh_footer_view.setVisibility(View.INVISIBLE);
								personal_page_cards_recyclerview.clearOnScrollListeners();
							}

						}

						@Override
						public void failed()
						{
							// On failure the footer is hidden but the listener is added back, so
							// scrolling to the end again retries the same offset.
							refresh_footer_view.setVisibility(View.INVISIBLE);
							personal_page_cards_recyclerview.addOnScrollListener(personalPageOnScrollListener);
						}
					});
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		switch(v.getId())
		{
		case R.id.personal_page_hello_icon:
			// Chat opens only once the user detail has loaded, the id is non-zero and the
			// signed-in user's photo is known in MineMainPageHandler. Otherwise the click is
			// ignored without a message.
			if (userPhotoUri != null && userId != 0 && MineMainPageHandler.minePhotoUri != null)
			{
				intent.setClass(this, ChattingActivity.class);
				intent.putExtra("userPhotoUri", userPhotoUri);  //打开页面加载聊天对象头像
				// The chat screen receives the recipient id as text, not as a long extra.
				intent.putExtra("recipients", String.valueOf(userId)); //传递接收方ID
				intent.putExtra("minePhotoUri", MineMainPageHandler.minePhotoUri); //传递本方头像
				Log.e("接收方ID", "=" + userId);
				intent.putExtra("contact_user", userName); //传递聊天对象名字
				this.startActivity(intent);
			}
			break;
		// The whole yellow map area acts as the follow and unfollow button.
		case R.id.personal_page_yellow_map_layout:
			WhileClickFollowButton();
			break;
		case R.id.personal_page_operate_topic_number_layout:
			intent.setClass(PersonalPageActivity.this, ParticipateTopicPageActivity.class);
			intent.putExtra("user_id", userId);
			PersonalPageActivity.this.startActivity(intent);
			break;
		case R.id.personal_page_operate_follow_number_layout:
			intent.setClass(PersonalPageActivity.this, FollowOtherUsersPageActivity.class);
			intent.putExtra("user_id", userId);
			PersonalPageActivity.this.startActivity(intent);
			break;
		case R.id.personal_page_operate_fans_number_layout:
			intent.setClass(PersonalPageActivity.this, FansPageActivity.class);
			intent.putExtra("user_id", userId);
			PersonalPageActivity.this.startActivity(intent);
			break;
		case R.id.personal_page_back_button:
			// Restores the audio page saved at first resume before finishing, matching the
			// back-key path in onKeyDown.
			LauncherActivity.curAudioPage = formAudioPage;
			this.finish();
			break;
		}
	}

	class PersonalPageOnScrollListener extends RecyclerView.OnScrollListener
	{

		/**
		 * Starts at 0 and is refreshed by onScrolled, so it reflects the last scroll movement.
		 */
		int lastVisibleItem;

		public void onScrollStateChanged(RecyclerView recyclerView, int newState)
		{
			super.onScrollStateChanged(recyclerView, newState);
			// Fires once the list comes to rest with its last adapter position visible. Listeners
			// are cleared before loading, so a second idle event cannot start a parallel page
			// request. loadMoreCard adds the listener back when a page arrives or the request fails.
			if (newState == RecyclerView.SCROLL_STATE_IDLE
					&& lastVisibleItem + 1 == adapter.getItemCount())
			{
				personal_page_cards_recyclerview.clearOnScrollListeners();
				refresh_footer_view.setVisibility(View.VISIBLE);
				// The footer view is shared with loadMoreCard's callbacks, which hide it. Its text
				// is set again on each load.
				TextView pushupload_text = (TextView)refresh_footer_view.findViewById(R.id.fresh_footer_text);
				pushupload_text.setText("努力加载中...");
				loadMoreCard();
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			super.onScrolled(recyclerView, dx, dy);


			LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView
					.getLayoutManager();
			lastVisibleItem 			= linearLayoutManager.findLastVisibleItemPosition();
		}
	}

	/**
	 * Offline, or on the user's own profile, it only shows a toast. Otherwise it shows the spinner
	 * and picks the request from the map's visibility: a visible yellow map means not followed, so
	 * it calls CareUser, and anything else calls CancelCareUser. Success flips the maps and the
	 * label. Failure keeps them and only hides the spinner. The fan count in the header is not
	 * changed either way.
	 */
	public void WhileClickFollowButton()
	{
		NetWork netUtil = new NetWork(this);
		if (!netUtil.isNetworkConnected())
		{
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(userId == Util.getMyId())
			{
				Toast.makeText(this, "别慌,这是你", Toast.LENGTH_SHORT).show();
			}
			else
			{
				waiting_layout.setVisibility(View.VISIBLE);

				if(personal_page_yellow_map.getVisibility() == View.VISIBLE)
				{
					CareUser.go(userId, new ObjectListener<Boolean>() {
						@Override
						public void succeed(Boolean data) {
							personal_page_yellow_map.setVisibility(View.GONE);
							personal_page_gray_map.setVisibility(View.VISIBLE);
							personal_page_edit_or_follow.setText("已关注");
							waiting_layout.setVisibility(View.GONE);
							Toast.makeText(PersonalPageActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void failed() {
							waiting_layout.setVisibility(View.GONE);
							Toast.makeText(PersonalPageActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				else
				{
					CancelCareUser.go(userId, new ObjectListener<Boolean>() {
						@Override
						public void succeed(Boolean data) {
							personal_page_yellow_map.setVisibility(View.VISIBLE);
							personal_page_gray_map.setVisibility(View.GONE);
							personal_page_edit_or_follow.setText("关注");
							waiting_layout.setVisibility(View.GONE);
							Toast.makeText(PersonalPageActivity.this, "已取消关注", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void failed() {
							waiting_layout.setVisibility(View.GONE);
							Toast.makeText(PersonalPageActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes an open delete dialog first and restores the status bar color. Otherwise it
		// restores the saved audio page and finishes. It returns false for the back key in both
		// cases; other keys go to the default handling.
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(delete_shader.getVisibility() == View.VISIBLE)
			{
				delete_shader.setVisibility(View.GONE);
				setStateBarLight();
			}
			else
			{
				LauncherActivity.curAudioPage = formAudioPage;
				this.finish();
				flag = false;
			}
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}


	/**
	 * Static so card views can open it. It works on whichever page last assigned delete_shader and
	 * tintManager, which is the one most recently created or resumed. The status bar is darkened
	 * to match the shade, which fades in over 200 ms.
	 */
	public static void showDeleteDialog()
	{
		setStateBarDark();
		delete_shader.setVisibility(View.VISIBLE);
		animation =  new AlphaAnimation(0,1);
		animation.setDuration(200);
		delete_shader.setAnimation(animation);
		animation.startNow();
	}
	public void hideDeleteDialog()
	{
		// The fade-out is attached and started, then the shade is set to GONE right away.
		animation =  new AlphaAnimation(1,0);
		animation.setDuration(200);
		delete_shader.setAnimation(animation);
		animation.startNow();
		delete_shader.setVisibility(View.GONE);
		setStateBarLight();
	}
	/**
	 * A position of -1 skips removing a row from the adapter, so only FrontUtil.deletePostVo runs
	 * for the card.
	 */
	public void deleteCard(int position, PostVo d)
	{
		FrontUtil.deletePostVo(LauncherActivity.currentDeleteCard, this);
		if(position != -1)
		{
			adapter.removeSingleItem(position);
		}
	}

	/**
	 * Restores the normal bar color for the current theme. It is used when the dialog closes and
	 * in day mode.
	 */
	public  void setStateBarLight()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			if(LauncherActivity.isNightTheme)
			{
				tintManager.setStatusBarTintResource(R.color.night_theme_bar);
			}
			else
			{
				tintManager.setStatusBarTintResource(R.color.status);
			}

		}
	}
	/**
	 * Deeper bar color, in a day or night version, used while the delete shade covers the page.
	 */
	public static void setStateBarDark()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			if(LauncherActivity.isNightTheme)
			{
				tintManager.setStatusBarTintResource(R.color.nightdeepbark);
			}
			else
			{
				tintManager.setStatusBarTintResource(R.color.deepbark);
			}
		}
	}
	public void setStateBarNight()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			tintManager.setStatusBarTintResource(R.color.night_theme_bar);
		}
	}
	/**
	 * Night mode shows the shade and the night bar color. Day mode hides the shade and goes back
	 * to the light bar color.
	 */
	public void toggleDayOrNightTheme()
	{
		if(LauncherActivity.isNightTheme)
		{
			setStateBarNight();
			night_theme_shader.setVisibility(View.VISIBLE);
		}
		else if(!LauncherActivity.isNightTheme)
		{
			night_theme_shader.setVisibility(View.GONE);
			setStateBarLight();
		}
	}

}
