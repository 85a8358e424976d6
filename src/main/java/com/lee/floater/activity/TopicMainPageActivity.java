/*
 * Shows the posts of one topic in a RecyclerView: it loads them ten at a time through
 * PostListByTopic, with pull-to-refresh reloading the first page and reaching the bottom fetching
 * the next page at an offset equal to the number of cards already held. It also hosts a floating
 * audio bar, a delete-confirmation overlay and a night-theme overlay. The state for these lives in
 * static fields of LauncherActivity: the current audio card, the playing and loading flags, the
 * page that owns the audio, the row positions in audioPageMap and the card to delete. onResume
 * re-reads that state each time. Several views and the adapter are static, so static methods such
 * as toggleAudioBar and showDeleteDialog can reach them without an instance.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lee.floater.items.Card_Item;
import com.lee.floater.service.PlayAudioService;
import com.lee.floater.support.DraweeViewAttrsManager;
import com.lee.floater.support.FloatingButton;
import com.lee.floater.support.FloatingRelativeLayout;
import com.lee.floater.support.FrontUtil;
import com.lee.floater.support.OvershootInLeftAnimator;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import converter.Converter;

import java.util.ArrayList;
import java.util.List;

import aldato.provider.ListListener;
import aldato.provider.postlist.PostListByTopic;
import aldato.util.NetWork;
import aldato.vo.PostVo;
import aldato.vo.UserVo;
import aldato.provider.MyClient;

/**
 * Handles clicks on the back, menu and post buttons; the audio bar and the delete overlay use
 * their own inner listeners.
 */
public class TopicMainPageActivity extends Activity implements View.OnClickListener{
	// 话题主页
	RelativeLayout fullScreenLoadingView, noCardsPage, night_theme_shader;
	TextView topic_main_page_title_text;
	FloatingButton post_card_floating_button;
	/**
	 * Static fields hold the views of the most recently created instance, because FindAllViewById
	 * overwrites them on each onCreate.
	 */
	public static RelativeLayout delete_shader;
	Button topic_main_page_back_button;
	Button delete_confirm_button, delete_cancel_button,title_bar_menu_button;
	public static CardListAdapter adapter;
	public RecyclerView topic_main_page_cards_recyclerview;
	public LinearLayoutManager linearLayoutManager;
	/**
	 * Backing list of loaded cards; its size is the offset sent when asking for the next page.
	 */
	public ArrayList<Card_Item> topic_main_page_cards_list_items = new ArrayList<Card_Item>();
	/**
	 * Inflated once and given to the adapter as its footer; it starts GONE and the scroll listener
	 * shows it while more cards load.
	 */
	public View refresh_footer_view;
	/**
	 * Falls back to 0 when the intent carries no topic_id.
	 */
	long topicId;
	/**
	 * Chooses the post editor: 0 opens the image-and-text editor, 1 the audio recorder, and the -1
	 * default opens neither.
	 */
	int form;
	/**
	 * Created only on KitKat and later, and every use is behind the same version check.
	 */
	static SystemBarTintManager tintManager;

	// 下拉刷新控件
	SwipeRefreshLayout refresh_bar_for_topic_main_page;
	
	//上下拉
	TopicMainPageOnScrollListener topicMainPageOnScrollListener = new TopicMainPageOnScrollListener();
	
	//音频栏控件
	public static ImageView audio_play_button, audio_stop_button;
	static Button audio_toggle_button, audio_delete_button;
	static FloatingRelativeLayout static_audio_bar;
	static SimpleDraweeView audio_user_icon;
	static TextView audio_user_name;;
	public static ProgressBar audio_progress_bar;
	public static RelativeLayout  audio_loading_layout;
	
	//音频栏监听器
	public AudioBarClickListener audioBarClickListener = new AudioBarClickListener();
	
	//动画
	static AlphaAnimation animation;

	//删除警告页面监听器
	public DeleteWaringListener deleteWaringListener = new DeleteWaringListener();
	
	//从哪个页面来的
	public String fromAudioPage = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before the title is set and the list is built, and the adapter exists
		// before loading starts, because the load callbacks write to it.
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.status);// 通知栏所需颜色
		}
		// requestWindowFeature has to run before setContentView, which is why this check comes
		// first.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.topic_main_page);
		FindAllViewById();
		Intent intent = getIntent();
		topicId = intent.getLongExtra("topic_id", 0);
		form = intent.getIntExtra("topic_form", -1);
		topic_main_page_title_text.setText(intent.getStringExtra("topic_title"));
		setTopicMainPageCardRecyclerView();
		loadTopicMainPageCardItems();
	}
	
	/**
	 * Binds every view, starts the audio bar, loading spinner, delete overlay, night shader and
	 * footer hidden, and wires their listeners.
	 */
	public void FindAllViewById() {
		LayoutInflater inflater = LayoutInflater.from(this);
		
		night_theme_shader = (RelativeLayout) findViewById(R.id.night_theme_shader);
		night_theme_shader.setVisibility(View.GONE);
		
		static_audio_bar = (FloatingRelativeLayout) findViewById(R.id.static_audio_bar);
		audio_user_icon = (SimpleDraweeView) findViewById(R.id.audio_user_icon);
		DraweeViewAttrsManager.setWaitingImageAndCircle(this, audio_user_icon);
		audio_user_name = (TextView) findViewById(R.id.audio_user_name);
		audio_play_button = (ImageView) findViewById(R.id.audio_play_button);
		audio_stop_button = (ImageView) findViewById(R.id.audio_stop_button);
		audio_toggle_button = (Button) findViewById(R.id.audio_toggle_button);
		audio_delete_button = (Button) findViewById(R.id.audio_delete_button);
		audio_progress_bar = (ProgressBar) findViewById(R.id.audio_progress_bar);
		audio_loading_layout = (RelativeLayout) findViewById(R.id.audio_loading_layout);
		audio_loading_layout.setVisibility(View.GONE);
		

		static_audio_bar.setOnClickListener(audioBarClickListener);
		audio_toggle_button.setOnClickListener(audioBarClickListener);
		audio_delete_button.setOnClickListener(audioBarClickListener);

		// The bar starts hidden; onResume calls toggleAudioBar, which shows it again if a card is
		// current.
		static_audio_bar.hide();
		static_audio_bar.setVisibility(View.GONE);
		
		delete_shader = (RelativeLayout) findViewById(R.id.delete_shader);
		delete_confirm_button = (Button) findViewById(R.id.delete_confirm_button);
		delete_cancel_button = (Button) findViewById(R.id.delete_cancel_button);
		delete_shader.setVisibility(View.GONE);
		delete_confirm_button.setOnClickListener(deleteWaringListener);
		delete_cancel_button.setOnClickListener(deleteWaringListener);
		
		
		topic_main_page_cards_recyclerview = (RecyclerView) findViewById(R.id.topic_main_page_cards_recyclerview);
		topic_main_page_title_text = (TextView) findViewById(R.id.topic_main_page_title_text);
		post_card_floating_button = (FloatingButton) findViewById(R.id.post_card_button);
		post_card_floating_button.setOnClickListener(this);
		fullScreenLoadingView = (RelativeLayout) findViewById(R.id.loading_start_for_topic_main_page);
		noCardsPage = (RelativeLayout) findViewById(R.id.no_cards_page);
		// The footer is inflated with no parent, so the root layout parameters of
		// refresh_footer_view are not applied.
		refresh_footer_view = inflater.inflate(R.layout.refresh_footer_view, null);
		refresh_footer_view.setVisibility(View.GONE);
		refresh_bar_for_topic_main_page = (SwipeRefreshLayout) findViewById(R.id.refresh_bar_for_topic_main_page);
		refresh_bar_for_topic_main_page.setColorSchemeResources(R.color.color1,R.color.color2, R.color.color3, R.color.color4);
		refresh_bar_for_topic_main_page.setOnRefreshListener(new TopicMainPageRefreshListener());
		// The scroll listener is attached once here; afterwards it is removed before each
		// load-more and added back when that load ends.
		topic_main_page_cards_recyclerview.addOnScrollListener(topicMainPageOnScrollListener);

		topic_main_page_back_button = (Button) findViewById(R.id.topic_main_page_back_button);
		topic_main_page_back_button.setOnClickListener(this);
		title_bar_menu_button = (Button) findViewById(R.id.title_bar_menu_button);
		title_bar_menu_button.setOnClickListener(this);
	}
	
	/**
	 * Sets up a vertical list whose adapter is handed the activity's own card list; the footer is
	 * set after the adapter is attached.
	 */
	public void setTopicMainPageCardRecyclerView() {
		topic_main_page_cards_recyclerview.setItemAnimator(new OvershootInLeftAnimator());
		linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		topic_main_page_cards_recyclerview.setLayoutManager(linearLayoutManager);
		topic_main_page_cards_recyclerview.setHasFixedSize(true);
		adapter = new CardListAdapter(this, "TopicPage");
		adapter.addDatas(topic_main_page_cards_list_items);
		topic_main_page_cards_recyclerview.setAdapter(adapter);
		adapter.setFooterView(refresh_footer_view);
		adapter.passAdapter(adapter);
	}
	
	/**
	 * Replaces the list with the first ten posts, offset 0. Each answer stops the refresh spinner
	 * and hides the full-screen loader. An empty answer shows noCardsPage. On failure only the
	 * indicators stop and a toast appears; the adapter is not refreshed.
	 */
	public void loadTopicMainPageCardItems() {
		// The list is cleared first so a pull-to-refresh replaces the cards instead of appending
		// to them.
		topic_main_page_cards_list_items.clear();
		PostListByTopic.get(topicId, 0, 10, new ListListener<PostVo>() {
			@Override
			public void succeed(List<PostVo> data) {
				if (data.size() != 0) {
					noCardsPage.setVisibility(View.GONE);
					for (int i = 0;i < data.size();i++) {
						Card_Item item = Converter.getCardItemFromData(data.get(i));
						item.setCardFromTopic("");
						topic_main_page_cards_list_items.add(item);
					}
					
					adapter.refreshPullDown(topic_main_page_cards_list_items);
					fullScreenLoadingView.setVisibility(View.GONE);
					noCardsPage.setVisibility(View.GONE);
					refresh_bar_for_topic_main_page.setRefreshing(false);
				} else {
					// Even with no data, refreshPullDown is called with the now empty list, so old
					// cards disappear from view.
					adapter.refreshPullDown(topic_main_page_cards_list_items);
					noCardsPage.setVisibility(View.VISIBLE);
					fullScreenLoadingView.setVisibility(View.GONE);
					refresh_bar_for_topic_main_page.setRefreshing(false);
				}
			}

			@Override
			public void failed() {
				fullScreenLoadingView.setVisibility(View.GONE);
				refresh_bar_for_topic_main_page.setRefreshing(false);
				Toast.makeText(TopicMainPageActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Asks for the next ten posts starting at the current size; with 20 cards held it calls
	 * get(topicId, 20, 10). Every path, including an empty list and a failed request, adds the
	 * scroll listener back, because onScrollStateChanged removed it before calling this.
	 */
	public void loadMoreCard() {
		if (topic_main_page_cards_list_items.size() > 0) {
				PostListByTopic.get(topicId, topic_main_page_cards_list_items.size(), 10, new ListListener<PostVo>() {
					@Override
					public void succeed(List<PostVo> data) {
						if (data.size() != 0) {
							ArrayList<Card_Item> more_card_items = new ArrayList<Card_Item>();
							for (int i = 0;i < data.size();i++) {
								Card_Item it = Converter.getCardItemFromData(data.get(i));
								it.setCardFromTopic("");
								more_card_items.add(it);
							}
							// The adapter gets the new cards first and the activity list grows
							// afterwards, so the next offset counts them.
							adapter.refreshPushUp(more_card_items);
							topic_main_page_cards_list_items.addAll(more_card_items);
						} else {
							// No more posts: the footer becomes invisible while still keeping its
							// space at the end of the list.
							refresh_footer_view.setVisibility(View.INVISIBLE);
							if (isFirstReachBottom) {
								
								isFirstReachBottom = false;
							}
						}
						topic_main_page_cards_recyclerview.addOnScrollListener(topicMainPageOnScrollListener);
					}
					@Override
					public void failed() {
						refresh_footer_view.setVisibility(View.INVISIBLE);
						topic_main_page_cards_recyclerview.addOnScrollListener(topicMainPageOnScrollListener);
					}
				});
		} else {
			refresh_footer_view.setVisibility(View.INVISIBLE);
			topic_main_page_cards_recyclerview.addOnScrollListener(topicMainPageOnScrollListener);
		}
	}
		
	@Override
	public void onClick(View v) {
		// Created for every click but only used by the menu and post cases.
		Intent intent = new Intent();
		switch(v.getId()) {
		case R.id.topic_main_page_back_button:
			//返回音频主页
			LauncherActivity.curAudioPage = fromAudioPage;
			finish();
			break;
		case R.id.title_bar_menu_button:
			intent.setClass(this, TopicInformationPageActivity.class);
			intent.putExtra("topic_id", topicId);
			startActivity(intent);
			break;
		case R.id.post_card_button:
			// Audio is stopped before either editor opens.
			stopAudioBar();
			if (form == 0) {
				intent.setClass(this, EditAndPostImgTxtCardActivity.class);
				intent.putExtra("topic_id", topicId);
				startActivity(intent);
			}
			if (form == 1) {
				intent.setClass(this, RecordingAudioPageActivity.class);
				intent.putExtra("topic_id", topicId);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		// Remember which page held the audio before claiming it for this page, on the first resume
		// only (later ones find this page's own name there). The back button and back key restore it.
		if (fromAudioPage == null) {
			fromAudioPage = LauncherActivity.curAudioPage;
		}
		LauncherActivity.curAudioPage = "topicMainPage";
		// A topic that was empty is fetched again on each return to this page, so a newly posted
		// card shows up.
		if (noCardsPage.getVisibility() == View.VISIBLE) {
			noCardsPage.setVisibility(View.GONE);
			loadTopicMainPageCardItems();
		}
		LauncherActivity.curPage ="TopicPage";
		// Row highlights, the audio bar and the theme are re-synced here, since other pages may
		// have changed the shared state while this one was hidden.
		refreshPage();
		toggleAudioBar();
		toggleDayOrNightTheme();
	}
	

	/**
	 * Builds the bar from LauncherActivity.currentAudioCard: the head image URL is
	 * MyClient.imageUrl followed by the user's head image path, and the name gets the 的录音 suffix.
	 * The play and stop icons are shown one at a time, play meaning stopped. With no current card,
	 * only hide() is called and the visibility is left as it is.
	 */
	public static void toggleAudioBar() {
		if (LauncherActivity.currentAudioCard != null) {
			static_audio_bar.setVisibility(View.VISIBLE);
			static_audio_bar.show();
			UserVo user = LauncherActivity.currentAudioCard.getUser();
			audio_user_icon.setImageURI(Uri.parse(MyClient.imageUrl+user.getHeadImage()));
			audio_user_name.setText(user.getName()+"的录音");
			if (LauncherActivity.isPlaying) {
				audio_play_button.setVisibility(View.INVISIBLE);
				audio_stop_button.setVisibility(View.VISIBLE);
			} else if (!LauncherActivity.isPlaying){
				audio_play_button.setVisibility(View.VISIBLE);
				audio_stop_button.setVisibility(View.INVISIBLE);
			}
			if (LauncherActivity.isLoading) {
				audio_loading_layout.setVisibility(View.VISIBLE);
			} else {
				audio_loading_layout.setVisibility(View.GONE);
			}
		} else if (LauncherActivity.currentAudioCard == null) {
			static_audio_bar.hide();
		}
	}
	
	/**
	 * Tapping the bar stops audio and opens the card's detail page; the toggle button flips play
	 * and stop; delete drops the current card.
	 */
	class AudioBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.static_audio_bar:
				stopAudioBar();
				StartCardDetailPage();
				break;
			case R.id.audio_toggle_button:
				//播放音频栏
				if (LauncherActivity.currentAudioCard != null) {
					// The visible play icon is used as the stopped state, so the icons must stay
					// in step with LauncherActivity.isPlaying.
					if (audio_play_button.getVisibility() == View.VISIBLE) {
						playAudioBar();
					} else if (audio_play_button.getVisibility() != View.VISIBLE) {
						stopAudioBar();
					}
				}
				break;
			case R.id.audio_delete_button:
				//删除音频栏
				LauncherActivity.currentAudioCard = null;
				static_audio_bar.hide();
				stopAudioBar();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Needs a non-null currentAudioCard, which the toggle case checks. Without a network
	 * connection it shows only a toast. Otherwise it marks the audio as playing and loading, shows
	 * the stop icon and spinner, redraws nearby rows and starts PlayAudioService with audio_uri
	 * set to MyClient.audioUrl plus the card's media path.
	 */
	public  void playAudioBar() {
		NetWork netUtil = new NetWork(this);
		if (!netUtil.isNetworkConnected()) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			LauncherActivity.isPlaying = true;
			audio_play_button.setVisibility(View.INVISIBLE);
			audio_stop_button.setVisibility(View.VISIBLE);
			audio_loading_layout.setVisibility(View.VISIBLE);
			LauncherActivity.isLoading = true;
			refreshPage();
			Intent intent = new Intent(this, PlayAudioService.class);
			//注意路径
			intent.putExtra("audio_uri", MyClient.audioUrl+LauncherActivity.currentAudioCard.getMediaPath());	
			this.startService(intent);
		}
	}
	
	/**
	 * Resets the flags and icons, redraws nearby rows and stops the service; if loading had not
	 * finished, it also stops the service's static player directly and clears isLoading.
	 */
	public void stopAudioBar() {
		LauncherActivity.isPlaying = false;
		audio_loading_layout.setVisibility(View.GONE);
		audio_play_button.setVisibility(View.VISIBLE);
		audio_stop_button.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(this, PlayAudioService.class);
		refreshPage();
		this.stopService(intent);
		if (LauncherActivity.isLoading == true) {
			PlayAudioService.mMediaPlayer.stop();
			LauncherActivity.isLoading = false;
		}
	}
	
	/**
	 * Redraws the row stored in audioPageMap under curAudioPage and up to two rows on each side.
	 * With 12 items and position 9, it redraws 9, 8 and 7, then 10 because 9 < 10, but not 11
	 * because 10 < 10 fails. An empty curAudioPage redraws nothing.
	 */
	public void refreshPage() {
		if (!LauncherActivity.curAudioPage.isEmpty()) {
			adapter.notifyItemChange(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage));
			if (LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) > 0) {
				adapter.notifyItemChange(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) - 1);
			}
			if (LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) > 1) {
				adapter.notifyItemChange(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) - 2);
			}
			if (LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) < (adapter.getItemCount() - 2)) {
				adapter.notifyItemChange(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) + 1);
			}
			if ((LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) + 1) < (adapter.getItemCount() - 2)) {
				adapter.notifyItemChange(LauncherActivity.audioPageMap.get(LauncherActivity.curAudioPage) + 2);
			}
		}
	}
	
	/**
	 * Passes the current audio card's id and its owner's id, so currentAudioCard must be non-null
	 * here.
	 */
	public void StartCardDetailPage() {
		Intent intent = new Intent();
		intent.setClass(this, CardDetailPageActivity.class);
		intent.putExtra("card_id", LauncherActivity.currentAudioCard.getId());
		intent.putExtra("user_id", LauncherActivity.currentAudioCard.getUser().getId());
		startActivity(intent);
	}
	
	/**
	 * Polls the player every 100 ms while it plays and posts message 0 for each tick; the first
	 * update comes one sleep after start. As one static Thread object it can be started at most
	 * once, as Java threads cannot be restarted.
	 */
	static Thread playThread = new Thread() {
		final int milliseconds = 100;
		public void run () {
			while (PlayAudioService.mMediaPlayer.isPlaying()) {
				try {
					Thread.sleep(milliseconds);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(0);
			}
		}
	};
	
	 /**
	  * Progress updates go through this Handler so the progress bar is touched on the Handler's
	  * looper thread, not on playThread.
	  */
	 static Handler mHandler = new Handler()
	 {
	     public void handleMessage(Message msg)
	     {
	         switch (msg.what)
	         {
	         case 0:
	             int progress = PlayAudioService.mMediaPlayer.getCurrentPosition();
	             int total = PlayAudioService.mMediaPlayer.getDuration();
	             int max = audio_progress_bar.getMax();
	             // The multiply comes before the divide so integer math keeps precision: position
	             // 30000 of 60000 with max 100 gives 3000000 / 60000 = 50.
	             progress = progress * max / total;
	             audio_progress_bar.setProgress(progress);
	             break;
	         }
	     };
	 };
	
	
	/**
	 * Pull-to-refresh reloads the first page through the same path as the initial load.
	 */
	class TopicMainPageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			loadTopicMainPageCardItems();	
		}
	}
	
	/**
	 * Tracks the last visible position while scrolling, loads more when the list settles on its
	 * last item, and hides or shows the post button by scroll direction.
	 */
	class TopicMainPageOnScrollListener extends RecyclerView.OnScrollListener {
		int lastVisibleItem;		
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Fires only when scrolling stops with the final adapter position visible; with 11
			// items, lastVisibleItem must be 10.
			if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == adapter.getItemCount()) {
				// Stop listening to scrolls before loading more, so further idle events at the
				// bottom cannot fire a second request while this one is in flight. loadMoreCard adds
				// the listener back once the request ends, or at once when there is nothing to load.
				topic_main_page_cards_recyclerview.clearOnScrollListeners();
				refresh_footer_view.setVisibility(View.VISIBLE);
				((TextView)refresh_footer_view.findViewById(R.id.fresh_footer_text)).setText("努力加载中...");
				loadMoreCard();
			}
		}	
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
			// Moves of 4 pixels or less are ignored, so small jitter does not toggle the post
			// button.
			boolean isSignificantDelta = Math.abs(dy) > 4;
			if (isSignificantDelta) {
				if (dy > 0) {
					post_card_floating_button.hide();
				} else {
					post_card_floating_button.show();
				}
			}
		}
	}
	
	/**
	 * Set to false in loadMoreCard the first time a page comes back empty.
	 */
	boolean isFirstReachBottom = true;

	/**
	 * Back first closes an open delete overlay and restores the status bar; otherwise it restores
	 * the audio owner and finishes. Returning false without calling super skips the default back
	 * handling, so finish is called explicitly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (delete_shader.getVisibility() == View.VISIBLE) {
				delete_shader.setVisibility(View.GONE);
				setStateBarLight();
			} else {
				LauncherActivity.curAudioPage = fromAudioPage;
				finish();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Darkens the status bar and fades the overlay in over 200 ms.
	 */
	public static void showDeleteDialog() {
		setStateBarDark();
		delete_shader.setVisibility(View.VISIBLE);
		animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(200);
        delete_shader.setAnimation(animation);
        animation.startNow();
	}
	
	/**
	 * Starts a 200 ms fade-out, sets the overlay GONE and restores the status bar for the current
	 * theme.
	 */
	public void hideDeleteDialog() {
		animation = new AlphaAnimation(1.0f , 0.0f);
		animation.setDuration(200);
        delete_shader.setAnimation(animation);
        animation.startNow();
		delete_shader.setVisibility(View.GONE);
		setStateBarLight();
	}
	
	/**
	 * Deletes LauncherActivity.currentDeleteCard through FrontUtil; a position of -1 sends the
	 * delete without removing a row.
	 */
	public void deleteCard(int position,PostVo d) {
		FrontUtil.deletePostVo(LauncherActivity.currentDeleteCard,this);
		if (position != -1) {
			adapter.removeSingleItem(position);
		}
	}
	
	/**
	 * Status bar tint for the plain page: the night bar colour in night theme, otherwise the
	 * normal colour.
	 */
	public void setStateBarLight() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			if (LauncherActivity.isNightTheme) {
				tintManager.setStatusBarTintResource(R.color.night_theme_bar);
			} else {
				tintManager.setStatusBarTintResource(R.color.status);//通知栏所需颜色
			}			
		}
	}
	
	
	/**
	 * Deeper tint used while the delete overlay is shown, picked by theme.
	 */
	public static void setStateBarDark() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			if (LauncherActivity.isNightTheme) {
				tintManager.setStatusBarTintResource(R.color.nightdeepbark);
			} else {
				tintManager.setStatusBarTintResource(R.color.deepbark);//通知栏所需颜色
			}				
		}
	}
	
	public void setStateBarNight() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			tintManager.setStatusBarTintResource(R.color.night_theme_bar);//通知栏所需颜色
		}
	}
	
	/**
	 * The night theme is shown as a shader view over the page together with the night status bar
	 * colour.
	 */
	public void toggleDayOrNightTheme() {
		if (LauncherActivity.isNightTheme) {
			setStateBarNight();
			night_theme_shader.setVisibility(View.VISIBLE);
		} else if (!LauncherActivity.isNightTheme) {
			night_theme_shader.setVisibility(View.GONE);
			setStateBarLight();
		}
	}

	/**
	 * Both buttons close the overlay; confirm then deletes using the position and card that
	 * LauncherActivity holds.
	 */
	class DeleteWaringListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.delete_confirm_button:
				hideDeleteDialog();
				deleteCard(LauncherActivity.deletePosition, LauncherActivity.currentDeleteCard);
				break;
			case R.id.delete_cancel_button:
				hideDeleteDialog();
				break;
			default:
				break;
			}
		}
	}
}
