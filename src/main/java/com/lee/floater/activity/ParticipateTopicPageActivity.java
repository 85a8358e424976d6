/*
 * Shows a pull-to-refresh list of the topics a given user takes part in, loaded from a paged
 * server call ten at a time. onCreate finds the views, attaches the adapter with a footer, and
 * requests the first page. Scrolling to the last row loads the next page. Whether the shared
 * scroll listener is registered on the RecyclerView works as the on/off switch for loading more.
 * Each resume re-applies the day or night look from the static flag in LauncherActivity.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lee.floater.R;
import com.lee.floater.adapters.TopicListAdapter;
import com.lee.floater.items.Topic_Item;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.util.ArrayList;
import java.util.List;

import aldato.provider.ListListener;
import aldato.provider.topiclist.TopicListByUser;
import aldato.vo.TopicVo;
import aldato.provider.MyClient;

public class ParticipateTopicPageActivity extends Activity implements View.OnClickListener {

	/**
	 * User whose topics are listed, read from the "user_id" extra; 0 when the extra is absent.
	 */
	long userId;

	Button participate_topic_page_back_button;

	RecyclerView participate_topic_list_recyclerview;
	TopicListAdapter adapter;
	SwipeRefreshLayout refresh_bar_for_participate_topic_page;
	LinearLayoutManager linearLayoutManager;
	/**
	 * One instance is reused so it can be removed and re-added; while it is not registered,
	 * reaching the bottom loads nothing.
	 */
	ParticipateTopicPageOnScrollListener participateTopicPageOnScrollListener = new ParticipateTopicPageOnScrollListener();

	/**
	 * Inflated with no parent and handed to the adapter as its footer; made visible only while a
	 * further page is loading.
	 */
	public View refresh_footer_view;

	/**
	 * Holds every loaded topic item; its size is the offset sent for the next page.
	 */
	ArrayList<Topic_Item> participate_topic_items = new ArrayList<Topic_Item>();

	SystemBarTintManager tintManager;
	RelativeLayout night_theme_shader;
	RelativeLayout loadingPage, emptyPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tinting needs KitKat or later; on older systems tintManager stays null, which is why
		// every status-bar method repeats this SDK check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.status);
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// requestWindowFeature has to run before setContentView.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(R.layout.participate_topic_for_personal_page);
		userId = getIntent().getLongExtra("user_id", 0);
		// Order matters: the footer and views must exist before the adapter is built, and the
		// adapter must exist before the load callback uses it.
		FindAllViewById();
		setParticipateTopicRecyclerView();
		loadParticipateTopicItem();
	}

	public void FindAllViewById() {

		night_theme_shader = (RelativeLayout) findViewById(R.id.night_theme_shader);
		night_theme_shader.setVisibility(View.GONE);

		refresh_footer_view = LayoutInflater.from(this).inflate(
				R.layout.refresh_footer_view, null);
		refresh_footer_view.setVisibility(View.GONE);

		participate_topic_page_back_button = (Button) findViewById(R.id.participate_topic_page_back_button);
		participate_topic_page_back_button.setOnClickListener(this);

		refresh_bar_for_participate_topic_page = (SwipeRefreshLayout) findViewById(R.id.refresh_bar_for_participate_topic_page);
		participate_topic_list_recyclerview = (RecyclerView) findViewById(R.id.participate_topic_list_recyclerview);
		refresh_bar_for_participate_topic_page.setColorSchemeResources(
				R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		refresh_bar_for_participate_topic_page
				.setOnRefreshListener(new ParticipateTopicPageRefreshListene());

		participate_topic_list_recyclerview
				.addOnScrollListener(participateTopicPageOnScrollListener);

		loadingPage  = (RelativeLayout)findViewById(R.id.full_screen_loading_page);
		emptyPage = (RelativeLayout) findViewById(R.id.empty_page);
		emptyPage.setVisibility(View.GONE);
	}

	public void setParticipateTopicRecyclerView() {
		// 设置改变数据的时候会自动设置展示动画
		participate_topic_list_recyclerview.setItemAnimator(new DefaultItemAnimator());
		// 设置布局管理器
		linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
		participate_topic_list_recyclerview.setLayoutManager(linearLayoutManager);
		// Tells the RecyclerView that changes to its items do not change its own size.
		participate_topic_list_recyclerview.setHasFixedSize(true);

		// 设置适配器
		adapter = new TopicListAdapter(this);
		adapter.addDatas(participate_topic_items);
		adapter.setFooterView(refresh_footer_view);
		participate_topic_list_recyclerview.setAdapter(adapter);

	}

	public void loadParticipateTopicItem() {
		// Cleared before the request, so while a refresh is pending the size is 0 and
		// loadMoreTopic sends no request.
		participate_topic_items.clear();
		// First page: offset 0, up to 10 topics.
		TopicListByUser.get(userId , 0, 10 ,new ListListener<TopicVo>() {
			@Override
			public void succeed(List<TopicVo> data) {
				if (data.size()!= 0) {
					for (TopicVo d : data) {
						Topic_Item item = new Topic_Item();
						item.setData(d);
						item.setTopic_id(d.getId());
						// The form value is used as an index into the categoryIcons array.
						item.setTopicCategory(LauncherActivity.categoryIcons[d.getForm()]);
						item.setTopicContentNumber(d.getPostCount());
						item.setTopicIconUri(
								MyClient.imageUrl + d.getIconPath());
						item.setTopicTitle(d.getTitle());
						participate_topic_items.add(item);
					}
					adapter.refreshPullDown(participate_topic_items);

					emptyPage.setVisibility(View.GONE);
					loadingPage.setVisibility(View.GONE);
					refresh_bar_for_participate_topic_page.setRefreshing(false);
				}else{
					adapter.refreshPullDown(participate_topic_items);
					emptyPage.setVisibility(View.VISIBLE);
					loadingPage.setVisibility(View.GONE);
					refresh_bar_for_participate_topic_page.setRefreshing(false);
				}
			}

			@Override
			public void failed() {
				loadingPage.setVisibility(View.GONE);
				refresh_bar_for_participate_topic_page.setRefreshing(false);
				Toast.makeText(ParticipateTopicPageActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void loadMoreTopic(){
		if(participate_topic_items.size()>0){
			// The offset is the number of items already held, e.g. 20 loaded items request offset
			// 20 and up to 10 more.
			TopicListByUser.get(userId, participate_topic_items.size(), 10, new ListListener<TopicVo>() {

				@Override
				public void succeed(List<TopicVo> data) {
					if (data.size()!= 0) {
						ArrayList<Topic_Item> more_topic_items = new ArrayList<Topic_Item>();

						for (TopicVo d : data) {
							Topic_Item item = new Topic_Item();
							item.setData(d);
							item.setTopic_id(d.getId());
							item.setTopicCategory(LauncherActivity.categoryIcons[d.getForm()]);
							item.setTopicContentNumber(d.getPostCount());
							item.setTopicIconUri(
									MyClient.imageUrl + d.getIconPath());
							item.setTopicTitle(d.getTitle());
							more_topic_items.add(item);
						}
						// Adapter and backing list are both appended so the list size stays equal
						// to the next offset.
						adapter.refreshPushUp(more_topic_items);
						participate_topic_items.addAll(more_topic_items);
						// Re-arms load-more; the scroll listener removed it before this request.
						participate_topic_list_recyclerview
								.addOnScrollListener(participateTopicPageOnScrollListener);
					}else{
						// An empty page means the end was reached: listeners stay removed until a
						// pull-down refresh registers the listener again.
						refresh_footer_view.setVisibility(View.INVISIBLE);
						participate_topic_list_recyclerview.clearOnScrollListeners();
					}
				}

				@Override
				public void failed() {
					// A failed page re-arms the listener so the next scroll to the bottom retries
					// the same offset.
					refresh_footer_view.setVisibility(View.INVISIBLE);
					participate_topic_list_recyclerview.addOnScrollListener(participateTopicPageOnScrollListener);
				}
			});
		}else{
			// Nothing to page on (an empty list, or a pull-down refresh pending): no request, load-more re-armed.
			refresh_footer_view.setVisibility(View.INVISIBLE);
			participate_topic_list_recyclerview.addOnScrollListener(participateTopicPageOnScrollListener);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.participate_topic_page_back_button:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the night bar colour when the night flag is set, otherwise the normal status colour.
	 */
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
	 * Deeper bar colour, with a separate variant for the night theme.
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
	public void toggleDayOrNightTheme(){
		if(LauncherActivity.isNightTheme){
			setStateBarNight();
			this.night_theme_shader.setVisibility(View.VISIBLE);
		}else if(!LauncherActivity.isNightTheme){
			night_theme_shader.setVisibility(View.GONE);
			setStateBarLight();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is read again on each resume, so a theme switch made on another screen shows up
		// on return.
		toggleDayOrNightTheme();
	}

	class ParticipateTopicPageRefreshListene implements
			SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			// Clearing first leaves exactly one registration, whether the end of the list had
			// removed it or it was still there; two registrations would start two page loads.
			participate_topic_list_recyclerview.clearOnScrollListeners();
			participate_topic_list_recyclerview
					.addOnScrollListener(participateTopicPageOnScrollListener);
			loadParticipateTopicItem();
		}

	}

	class  ParticipateTopicPageOnScrollListener extends RecyclerView.OnScrollListener{

		/**
		 * Last visible adapter position, kept current by onScrolled; starts at 0.
		 */
		int lastVisibleItem;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
		                                 int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			// Fires when scrolling stops with the final adapter row visible, e.g. with
			// getItemCount() 11 it fires once position 10 is the last visible one.
			if (newState == RecyclerView.SCROLL_STATE_IDLE
					&& lastVisibleItem + 1 == adapter.getItemCount()) {
				// Removed before the request so more idle events cannot start a second load for
				// the same page.
				participate_topic_list_recyclerview.clearOnScrollListeners();
				refresh_footer_view.setVisibility(View.VISIBLE);
				TextView footer_view_text = (TextView) refresh_footer_view.findViewById(R.id.fresh_footer_text);
				footer_view_text.setText("努力加载中...");
				loadMoreTopic();
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			lastVisibleItem = linearLayoutManager
					.findLastVisibleItemPosition();
		}
	}

}
