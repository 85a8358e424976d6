/*
 * Runs the app's main screen. On create it builds the shared views and the three pages, then shows
 * the sign-in layer if no user id is saved, and otherwise loads the feed. The feed asks the server
 * for ten followed posts at a time. Each time the list stops at its end, the scroll listener is
 * removed and the next batch is loaded, and the listener is added back when the answer comes.
 * Static fields hold the audio bar, delete dialog and status bar state, so other pages can use
 * them, and only after onCreate has assigned them.
 */
package com.yuntongxun.ecdemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lee.floater.R;
import com.lee.floater.activity.CardDetailPageActivity;
import com.lee.floater.activity.EditAndPostTopicActivity;
import com.lee.floater.activity.SearchResultPageActivity;
import com.lee.floater.activity.TopicCategoryMainPage;
import com.lee.floater.adapters.BaseRecyclerAdapter;
import com.lee.floater.adapters.CardListAdapter;
import com.lee.floater.adapters.ScreenPagerAdapter;
import com.lee.floater.handler.MineMainPageHandler;
import com.lee.floater.items.Card_Item;
import com.lee.floater.service.PlayAudioService;
import com.lee.floater.support.DraweeViewAttrsManager;
import com.lee.floater.support.FloatingRelativeLayout;
import com.lee.floater.support.FrontUtil;
import com.lee.floater.support.OvershootInLeftAnimator;
import com.lee.floater.support.RevealColorView;
import com.lee.floater.support.RotatableButton;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import aldato.action.user.Login;
import aldato.po.UserPo;
import aldato.provider.ListListener;
import aldato.provider.MyClient;
import aldato.provider.ObjectListener;
import aldato.provider.postlist.CaredPostList;
import aldato.util.NetWork;
import aldato.vo.PostVo;
import aldato.vo.UserVo;

import converter.Converter;

/**
 * The main screen: sign-in when no account is saved, then the feed of followed posts, the topic
 * categories and the own page on three swiped pages. Its static state is shared by every page.
 */
public class LauncherActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	// Shared state read by the other pages
	public static int[] waitingColors = {R.drawable.waiting_color_1, R.drawable.waiting_color_2,
			R.drawable.waiting_color_3, R.drawable.waiting_color_4};
	/**
	 * Ordered like the topic_category and topic_form extras below: 0 for image-text, 1 for audio.
	 */
	public static int[] categoryIcons = {R.drawable.category_imgtxt_icon, R.drawable.category_audio_icon};
	/**
	 * Read by toggleDayOrNightTheme and the status bar methods; this class never sets it.
	 */
	public static boolean isNightTheme = false;
	public static String curPage = "MainPage";
	public static String curAudioPage = "";
	/**
	 * Maps a page key to the adapter position of the playing card on that page. refreshPage
	 * unboxes the entry for curAudioPage, so curAudioPage must be one of these keys when it runs.
	 */
	public static Map<String, Integer> audioPageMap = new HashMap<String, Integer>();
	static {
		for (String page : Arrays.asList("mainPage", "topicMainPage", "personMainPage")) {
			audioPageMap.put(page, 0);
		}
	}
	public static long cardId;
	/**
	 * Set true by playAudioBar and false by stopAudioBar; toggleAudioBar copies them onto the
	 * bar's buttons.
	 */
	public static boolean isPlaying = false;
	public static boolean isLoading = false;
	/**
	 * When null there is no audio bar: toggleAudioBar hides it, and the toggle button does
	 * nothing.
	 */
	public static PostVo currentAudioCard;
	/**
	 * A value of -1 means no row is removed from currentDeleteAdapter after the delete.
	 */
	public static int deletePosition;
	public static PostVo currentDeleteCard;
	public static BaseRecyclerAdapter<Card_Item> currentDeleteAdapter;
	/**
	 * Tells whether the post layer is open; the post button and the back key both read it.
	 */
	public static boolean isFullScreen = false;

	// Views the other pages reach
	public static RotatableButton button_title_post;
	/**
	 * These static fields are assigned in FindAllViewById, so the static methods that use them
	 * need onCreate to have run first.
	 */
	public static RevealColorView revealColorView;
	public static RelativeLayout post_topic_page_main_layout;
	public static ImageView audio_play_button, audio_stop_button;
	public static ProgressBar audio_progress_bar;
	public static RelativeLayout audio_loading_layout;
	static FloatingRelativeLayout static_audio_bar;
	static SimpleDraweeView audio_user_icon;
	static TextView audio_user_name;
	static RelativeLayout delete_shader;
	/**
	 * Created only on API 19 and later; the status bar methods check the same level before using
	 * it.
	 */
	static SystemBarTintManager tintManager;
	static AlphaAnimation animation;

	RelativeLayout login_layout, night_theme_shader, loadingPage, noCardsPage;
	EditText login_name_edit;
	ViewPager viewPager;
	TextView[] tabs;
	SwipeRefreshLayout refresh_bar_for_main_page;
	RecyclerView main_page_cards_recyclerview;
	View refresh_footer_view;
	/**
	 * Static, so refreshPage and the scroll listener reach the same feed adapter.
	 */
	static CardListAdapter adapter;
	/**
	 * Mirrors the cards in the adapter; its size is the offset for the next batch.
	 */
	ArrayList<Card_Item> main_page_cards_list_items = new ArrayList<Card_Item>();
	MineMainPageHandler mineMainPageHandler;
	/**
	 * Kept as one instance so it can be added back after clearOnScrollListeners.
	 */
	MainPageOnScrollListener mainPageOnScrollListener = new MainPageOnScrollListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.status);
		}
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.launcher_page);
		FindAllViewById();
		String userId = CCPAppManager.getUserId();
		// With no saved id the sign-in layer stays over the pages, and the feed loads only after
		// sign-in succeeds.
		if (userId == null || userId.isEmpty()) {
			login_layout.setVisibility(View.VISIBLE);
		} else {
			showMainPage();
		}
	}

	public void FindAllViewById() {
		LayoutInflater inflater = LayoutInflater.from(this);
		login_layout = (RelativeLayout) findViewById(R.id.login_layout);
		login_name_edit = (EditText) findViewById(R.id.login_name_edit);
		findViewById(R.id.login_button).setOnClickListener(this);
		night_theme_shader = (RelativeLayout) findViewById(R.id.night_theme_shader);
		night_theme_shader.setVisibility(View.GONE);

		static_audio_bar = (FloatingRelativeLayout) findViewById(R.id.static_audio_bar);
		audio_user_icon = (SimpleDraweeView) findViewById(R.id.audio_user_icon);
		DraweeViewAttrsManager.setWaitingImageAndCircle(this, audio_user_icon);
		audio_user_name = (TextView) findViewById(R.id.audio_user_name);
		audio_play_button = (ImageView) findViewById(R.id.audio_play_button);
		audio_stop_button = (ImageView) findViewById(R.id.audio_stop_button);
		audio_progress_bar = (ProgressBar) findViewById(R.id.audio_progress_bar);
		audio_loading_layout = (RelativeLayout) findViewById(R.id.audio_loading_layout);
		audio_loading_layout.setVisibility(View.GONE);
		static_audio_bar.setOnClickListener(this);
		findViewById(R.id.audio_toggle_button).setOnClickListener(this);
		findViewById(R.id.audio_delete_button).setOnClickListener(this);
		// Starts the slide down and then removes the bar from layout; toggleAudioBar makes it
		// visible again before sliding it back.
		static_audio_bar.hide();
		static_audio_bar.setVisibility(View.GONE);

		delete_shader = (RelativeLayout) findViewById(R.id.delete_shader);
		delete_shader.setVisibility(View.GONE);
		findViewById(R.id.delete_confirm_button).setOnClickListener(this);
		findViewById(R.id.delete_cancel_button).setOnClickListener(this);

		button_title_post = (RotatableButton) findViewById(R.id.button_title_post);
		button_title_post.setOnClickListener(this);
		findViewById(R.id.button_title_search).setOnClickListener(this);
		revealColorView = (RevealColorView) findViewById(R.id.reveal_color_view);
		post_topic_page_main_layout = (RelativeLayout) findViewById(R.id.post_topic_page_main_layout);
		post_topic_page_main_layout.setVisibility(View.GONE);
		findViewById(R.id.post_imgtxt_topic_button).setOnClickListener(this);
		findViewById(R.id.post_audio_topic_button).setOnClickListener(this);

		// The three pages: the feed, the topic categories and the own page
		View feedPage = inflater.inflate(R.layout.main_feed_page, null);
		View topicPage = inflater.inflate(R.layout.main_topic_page, null);
		View minePage = inflater.inflate(R.layout.mine_main_page, null);
		viewPager = (ViewPager) findViewById(R.id.main_view_pager);
		// Page order 0, 1, 2 matches the tab indexes used in onClick and onPageSelected.
		viewPager.setAdapter(new ScreenPagerAdapter(Arrays.asList(feedPage, topicPage, minePage)));
		viewPager.addOnPageChangeListener(this);
		tabs = new TextView[] {(TextView) findViewById(R.id.tab_feed), (TextView) findViewById(R.id.tab_topic),
				(TextView) findViewById(R.id.tab_mine)};
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		topicPage.findViewById(R.id.imgtxt_category_button).setOnClickListener(this);
		topicPage.findViewById(R.id.audio_category_button).setOnClickListener(this);

		loadingPage = (RelativeLayout) feedPage.findViewById(R.id.loading_start_for_main_page);
		noCardsPage = (RelativeLayout) feedPage.findViewById(R.id.no_cards_page);
		noCardsPage.setVisibility(View.GONE);
		// Inflated without a parent and hidden; the scroll listener shows it while a batch loads.
		refresh_footer_view = inflater.inflate(R.layout.refresh_footer_view, null);
		refresh_footer_view.setVisibility(View.GONE);
		refresh_bar_for_main_page = (SwipeRefreshLayout) feedPage.findViewById(R.id.refresh_bar_for_main_page);
		refresh_bar_for_main_page.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		refresh_bar_for_main_page.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadMainPageCardItems();
			}
		});
		main_page_cards_recyclerview = (RecyclerView) feedPage.findViewById(R.id.main_page_cards_recyclerview);
		// New cards slide in from the left with an overshoot.
		main_page_cards_recyclerview.setItemAnimator(new OvershootInLeftAnimator());
		main_page_cards_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		adapter = new CardListAdapter(this, "MainPage");
		adapter.addDatas(main_page_cards_list_items);
		main_page_cards_recyclerview.setAdapter(adapter);
		adapter.setFooterView(refresh_footer_view);
		adapter.passAdapter(adapter);
		main_page_cards_recyclerview.addOnScrollListener(mainPageOnScrollListener);
		// Fills the own page from minePage; login and onResume call Handle on it again.
		mineMainPageHandler = new MineMainPageHandler(minePage, this);
	}

	/**
	 * Signs in by name; the server answers with the account's id, which is saved so that
	 * CCPAppManager.getUserId() returns it until ConfigurationActivity signs out.
	 */
	public void login() {
		// Surrounding spaces are trimmed. An empty name or no network shows a notice and sends no
		// request.
		String name = login_name_edit.getText().toString().trim();
		if (name.isEmpty()) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!new NetWork(this).isNetworkConnected()) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		UserPo user = new UserPo();
		user.setName(name);
		// The answer comes later. On success the id and the fully-exit flag are saved; a failed
		// save is only logged, and the feed still opens.
		Login.post(user, new ObjectListener<Long>() {
			@Override
			public void succeed(Long id) {
				try {
					ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, String.valueOf(id), true);
					ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_FULLY_EXIT, false, true);
				} catch (InvalidClassException e) {
					e.printStackTrace();
				}
				showMainPage();
				// Refills the own page now that an account exists.
				mineMainPageHandler.Handle();
			}

			@Override
			public void failed() {
				Toast.makeText(LauncherActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	void showMainPage() {
		login_layout.setVisibility(View.GONE);
		loadMainPageCardItems();
	}

	public void loadMainPageCardItems() {
		// Asks for offset 0 and up to 10 posts, and replaces the whole list, as a pull to refresh
		// should.
		CaredPostList.get(0, 10, new ListListener<PostVo>() {
			@Override
			public void succeed(List<PostVo> data) {
				main_page_cards_list_items.clear();
				for (PostVo d : data) {
					main_page_cards_list_items.add(Converter.getCardItemFromData(d));
				}
				adapter.refreshPullDown(main_page_cards_list_items);
				loadingPage.setVisibility(View.GONE);
				// The empty page shows only when the server sends no posts; the spinner stops on
				// both success and failure.
				noCardsPage.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
				refresh_bar_for_main_page.setRefreshing(false);
			}

			@Override
			public void failed() {
				loadingPage.setVisibility(View.GONE);
				refresh_bar_for_main_page.setRefreshing(false);
				Toast.makeText(LauncherActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void loadMoreCard() {
		// The offset is the number of cards already held, for example 20 cards held asks for posts
		// from 20 on, ten at most.
		CaredPostList.get(main_page_cards_list_items.size(), 10, new ListListener<PostVo>() {
			@Override
			public void succeed(List<PostVo> data) {
				ArrayList<Card_Item> more_card_items = new ArrayList<Card_Item>();
				for (PostVo d : data) {
					more_card_items.add(Converter.getCardItemFromData(d));
				}
				// An empty batch hides the footer and leaves the list unchanged; otherwise the
				// cards go to the adapter and to the local list.
				if (more_card_items.isEmpty()) {
					refresh_footer_view.setVisibility(View.INVISIBLE);
				} else {
					adapter.refreshPushUp(more_card_items);
					main_page_cards_list_items.addAll(more_card_items);
				}
				// Added back on both success and failure because onScrollStateChanged removed it
				// before loading, which keeps a second load from starting while one is pending.
				main_page_cards_recyclerview.addOnScrollListener(mainPageOnScrollListener);
			}

			@Override
			public void failed() {
				refresh_footer_view.setVisibility(View.INVISIBLE);
				main_page_cards_recyclerview.addOnScrollListener(mainPageOnScrollListener);
			}
		});
	}

	class MainPageOnScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// The cast relies on the LinearLayoutManager set in FindAllViewById.
			int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
			// Loads more only when scrolling has stopped with the last adapter position on screen
			// and cards exist; for example, with 11 items and position 10 visible, it loads.
			if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()
					&& !main_page_cards_list_items.isEmpty()) {
				// Removes every scroll listener on the list, not only this one.
				main_page_cards_recyclerview.clearOnScrollListeners();
				refresh_footer_view.setVisibility(View.VISIBLE);
				((TextView) refresh_footer_view.findViewById(R.id.fresh_footer_text)).setText("努力加载中...");
				loadMoreCard();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is reused, and each case sets its target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_button:
			login();
			break;
		case R.id.tab_feed:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab_topic:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tab_mine:
			viewPager.setCurrentItem(2);
			break;
		case R.id.button_title_search:
			intent.setClass(this, SearchResultPageActivity.class);
			startActivity(intent);
			break;
		case R.id.button_title_post:
			if (isFullScreen) {
				hideFullScreen();
			} else {
				showFullScreen();
			}
			break;
		case R.id.post_imgtxt_topic_button:
		case R.id.post_audio_topic_button:
			// EditAndPostTopicActivity hides the layer again once it is open
			intent.setClass(this, EditAndPostTopicActivity.class);
			// Sends 0 for the image-text button and 1 for the audio button; topic_form below does
			// the same.
			intent.putExtra("topic_category", v.getId() == R.id.post_imgtxt_topic_button ? 0 : 1);
			startActivity(intent);
			break;
		case R.id.imgtxt_category_button:
		case R.id.audio_category_button:
			intent.setClass(this, TopicCategoryMainPage.class);
			intent.putExtra("topic_form", v.getId() == R.id.imgtxt_category_button ? 0 : 1);
			startActivity(intent);
			break;
		case R.id.static_audio_bar:
			// Stops playback before opening the card; this reads currentAudioCard, which must be
			// set while the bar can be clicked.
			stopAudioBar();
			intent.setClass(this, CardDetailPageActivity.class);
			intent.putExtra("card_id", currentAudioCard.getId());
			intent.putExtra("user_id", currentAudioCard.getUser().getId());
			startActivity(intent);
			break;
		case R.id.audio_toggle_button:
			if (currentAudioCard != null) {
				// A visible play button means nothing is playing, so the click starts playback;
				// otherwise it stops.
				if (audio_play_button.getVisibility() == View.VISIBLE) {
					playAudioBar();
				} else {
					stopAudioBar();
				}
			}
			break;
		case R.id.audio_delete_button:
			// Clears the card first, so a later toggleAudioBar keeps the bar hidden.
			currentAudioCard = null;
			static_audio_bar.hide();
			stopAudioBar();
			break;
		case R.id.delete_confirm_button:
			hideDeleteDialog();
			// Deletes the post through FrontUtil, then removes its row from the adapter that
			// opened the dialog, unless deletePosition is -1.
			FrontUtil.deletePostVo(currentDeleteCard, this);
			if (deletePosition != -1) {
				currentDeleteAdapter.removeSingleItem(deletePosition);
			}
			break;
		case R.id.delete_cancel_button:
			hideDeleteDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the post button and reveals the full-screen layer that chooses the kind of topic.
	 */
	public void showFullScreen() {
		isFullScreen = true;
		button_title_post.setOrientation(45, true);
		// Grows translucent white from radius 0 at the top-right corner until it covers the view,
		// over 300 ms.
		revealColorView.reveal(revealColorView.getWidth(), 0, Color.parseColor("#E6FFFFFF"), 0, 300, null);
		revealColorView.setClickable(true);
		post_topic_page_main_layout.setVisibility(View.VISIBLE);
	}

	public void hideFullScreen() {
		isFullScreen = false;
		button_title_post.setOrientation(0, true);
		// Shrinks the colour back to radius 0 around the top-left corner and leaves the view in
		// colour 0, which is transparent.
		revealColorView.hide(0, 0, 0, 0, 300, null);
		// Turning off clickable lets touches pass to the pages again; while the layer is open, the
		// reveal view takes them.
		revealColorView.setClickable(false);
		post_topic_page_main_layout.setVisibility(View.GONE);
	}

	@Override
	public void onPageSelected(int position) {
		// Marks only the tab of the shown page, whether it was reached by tab or by swipe.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points refreshPage at the feed's entry in audioPageMap before it runs.
		curPage = "MainPage";
		curAudioPage = "mainPage";
		refreshPage();
		toggleAudioBar();
		toggleDayOrNightTheme();
		// The own detail again, so that what ModifyInformationActivity changed shows on return
		if (login_layout.getVisibility() != View.VISIBLE) mineMainPageHandler.Handle();
	}

	/**
	 * Static, so other pages can sync the bar with the shared audio state. The bar is made visible
	 * before show(), so the slide up can be seen.
	 */
	public static void toggleAudioBar() {
		if (currentAudioCard != null) {
			static_audio_bar.setVisibility(View.VISIBLE);
			static_audio_bar.show();
			UserVo user = currentAudioCard.getUser();
			// The icon address is MyClient.imageUrl followed by the poster's head image path.
			audio_user_icon.setImageURI(Uri.parse(MyClient.imageUrl + user.getHeadImage()));
			audio_user_name.setText(user.getName() + "的录音");
			// The play and stop buttons are shown one at a time, following isPlaying.
			audio_play_button.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
			audio_stop_button.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
			audio_loading_layout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		} else {
			static_audio_bar.hide();
		}
	}

	public void playAudioBar() {
		// Without network nothing changes, and no service starts.
		if (!new NetWork(this).isNetworkConnected()) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		isPlaying = true;
		isLoading = true;
		audio_play_button.setVisibility(View.INVISIBLE);
		audio_stop_button.setVisibility(View.VISIBLE);
		audio_loading_layout.setVisibility(View.VISIBLE);
		// Redraws nearby cards so they show the new playing state.
		refreshPage();
		Intent intent = new Intent(this, PlayAudioService.class);
		// The service gets the full audio address: MyClient.audioUrl followed by the card's media
		// path.
		intent.putExtra("audio_uri", MyClient.audioUrl + currentAudioCard.getMediaPath());
		startService(intent);
	}

	public void stopAudioBar() {
		isPlaying = false;
		audio_loading_layout.setVisibility(View.GONE);
		audio_play_button.setVisibility(View.VISIBLE);
		audio_stop_button.setVisibility(View.INVISIBLE);
		refreshPage();
		stopService(new Intent(this, PlayAudioService.class));
		// While still loading, the service's static MediaPlayer is also stopped directly, and
		// isLoading is cleared only here.
		if (isLoading) {
			PlayAudioService.mMediaPlayer.stop();
			isLoading = false;
		}
	}

	/**
	 * Redraws the playing card and two neighbours on each side.
	 */
	public void refreshPage() {
		// With position 0 it redraws positions 0 to 2; with position 5 it redraws 3 to 7, within
		// the bound below.
		int position = audioPageMap.get(curAudioPage);
		// The loop stops one short of getItemCount(), so the last adapter position is never
		// redrawn.
		for (int i = Math.max(0, position - 2); i <= position + 2 && i < adapter.getItemCount() - 1; i++) {
			adapter.notifyItemChange(i);
		}
	}

	public static void showDeleteDialog() {
		// Darkens the status bar to match the shade before it fades in.
		setStateBarDark();
		delete_shader.setVisibility(View.VISIBLE);
		// Fades the shade in from transparent to opaque over 200 ms.
		animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(200);
		delete_shader.setAnimation(animation);
		animation.startNow();
	}

	public void hideDeleteDialog() {
		delete_shader.setVisibility(View.GONE);
		// Puts back the normal bar colour for the current theme.
		setStateBarLight();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the delete dialog first, then the post layer, and only otherwise does its
		// default action.
		if (keyCode == KeyEvent.KEYCODE_BACK && delete_shader.getVisibility() == View.VISIBLE) {
			hideDeleteDialog();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && isFullScreen) {
			hideFullScreen();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static void setStateBarLight() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// Uses the night bar colour when isNightTheme is set, and the normal status colour
			// otherwise; setStateBarDark uses the darker pair.
			tintManager.setStatusBarTintResource(isNightTheme ? R.color.night_theme_bar : R.color.status);
		}
	}

	public static void setStateBarDark() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			tintManager.setStatusBarTintResource(isNightTheme ? R.color.nightdeepbark : R.color.deepbark);
		}
	}

	public void toggleDayOrNightTheme() {
		// Shows the night shade over the screen only in night theme, then sets the status bar to
		// match.
		night_theme_shader.setVisibility(isNightTheme ? View.VISIBLE : View.GONE);
		setStateBarLight();
	}
}
