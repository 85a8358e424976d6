/*
 * Drives a search-results page of topics. Handle starts a new title search, turns each returned
 * record into a display item and shows a loading page, an empty page or the filled list. A scroll
 * listener watches for the list coming to rest at its end and then calls loadMoreTopic, which
 * fetches the next page from the count already held and appends it. The shared searches counter
 * lets callbacks of a superseded search be ignored. The listener is detached while a page loads
 * and reattached afterwards, so scrolling starts no overlapping page request.
 */
package com.lee.floater.handler;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lee.floater.R;
import com.lee.floater.adapters.TopicListAdapter;
import com.lee.floater.items.Topic_Item;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.util.ArrayList;
import java.util.List;

import aldato.provider.ListListener;
import aldato.provider.topiclist.TopicListByTitle;
import aldato.vo.TopicVo;
import aldato.provider.MyClient;

public class SearchResultTopicHandler {

	public View topic_result_view;
	Context context;
	RecyclerView topic_list_recyclerview;
	RelativeLayout loadingPage;
	RelativeLayout emptyPage;
	TopicListAdapter adapter;
	public View refresh_footer_view;
	/**
	 * Items held for the current search; their count is also the paging offset, since
	 * loadMoreTopic asks for records starting at this list's size.
	 */
	ArrayList<Topic_Item> topic_items = new ArrayList<Topic_Item>();
	LinearLayoutManager linearLayoutManager;
	TopicPageOnScrollListener topicPageOnScrollListener = new TopicPageOnScrollListener();
	/**
	 * Search term of the current search, reused by loadMoreTopic for every following page.
	 */
	String key = null;
	/**
	 * Counts the searches started, so a response of an earlier search is dropped.
	 */
	int searches = 0;

	/**
	 * Resolves the views and wires the adapter at once, so Handle can be called right after
	 * construction.
	 */
	public SearchResultTopicHandler(View _topic_result_view, Context _context) {
		context = _context;
		topic_result_view = _topic_result_view;
		FindAllViewById();

	}

	public void FindAllViewById() {
		topic_list_recyclerview = (RecyclerView) topic_result_view
				.findViewById(R.id.topic_list_recyclerview);
		refresh_footer_view = LayoutInflater.from(context).inflate(
				R.layout.refresh_footer_view, null);
		// The footer stays hidden until a page load starts.
		refresh_footer_view.setVisibility(View.GONE);
		loadingPage = (RelativeLayout) topic_result_view
				.findViewById(R.id.full_screen_loading_page);
		emptyPage = (RelativeLayout) topic_result_view
				.findViewById(R.id.empty_page);
		emptyPage.setVisibility(View.GONE);
		loadingPage.setVisibility(View.GONE);
		setTopicRecyclerView();
	}

	/**
	 * Starts a new search: clears the held items, shows the loading page and requests 10 records
	 * from offset 0.
	 */
	public void Handle(String _key) {

		this.key = _key;
		topic_items.clear();
		loadingPage.setVisibility(View.VISIBLE);
		emptyPage.setVisibility(View.GONE);
		
		// Clearing before adding leaves the paging listener as the only one attached, even if a
		// previous search removed it at the end of its results.
		topic_list_recyclerview.clearOnScrollListeners();
		topic_list_recyclerview.addOnScrollListener(topicPageOnScrollListener);
		// Incrementing before the request marks this search as the newest, so pending callbacks of
		// older searches or their paging see a mismatch and return.
		final int search = ++searches;
		TopicListByTitle.get(key, 0, 10, new ListListener<TopicVo>() {

			@Override
			public void succeed(List<TopicVo> data) {
				if (search != searches) return;
				if (data.size() != 0) {
					for (TopicVo d : data) {
						Topic_Item item = new Topic_Item();
						item.setData(d);
						item.setTopic_id(d.getId());
						// Each record's form value indexes the launcher's category icon array.
						item.setTopicCategory(LauncherActivity.categoryIcons[d
								.getForm()]);
						item.setTopicContentNumber(d.getPostCount());
						item.setTopicIconUri(MyClient.imageUrl
								+ d.getIconPath());
						item.setTopicTitle(d.getTitle());
						topic_items.add(item);
					}
					adapter.refreshPullDown(topic_items);
					loadingPage.setVisibility(View.GONE);
				} else {
					// An empty first page shows the empty page instead of a list.
					emptyPage.setVisibility(View.VISIBLE);
					loadingPage.setVisibility(View.GONE);
				}
			}

			@Override
			public void failed() {
				if (search != searches) return;
				// The held list stays empty after a failure, so loadMoreTopic does nothing until a
				// later search succeeds.
				loadingPage.setVisibility(View.GONE);
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	/**
	 * Fetches the next 10 records after those held. Example: after a first page of 10 it asks from
	 * offset 10; if 7 come back the list holds 17 and the next call asks from 17.
	 */
	public void loadMoreTopic() {
		if (topic_items.size() > 0) {
			// Read without incrementing, so this request stays valid only until Handle runs again.
			final int search = searches;
			TopicListByTitle.get(key, topic_items.size(), 10, new ListListener<TopicVo>() {

				@Override
				public void succeed(List<TopicVo> data) {
					if (search != searches) return;
					if (data.size() != 0) {
						ArrayList<Topic_Item> more_topic_items = new ArrayList<Topic_Item>();
						for (TopicVo d : data) {
							Topic_Item item = new Topic_Item();
							item.setData(d);
							item.setTopic_id(d.getId());
							item.setTopicCategory(LauncherActivity.categoryIcons[d
									.getForm()]);
							item.setTopicContentNumber(d.getPostCount());
							item.setTopicIconUri(MyClient.imageUrl
									+ d.getIconPath());
							item.setTopicTitle(d.getTitle());
							more_topic_items.add(item);
						}
						adapter.refreshPushUp(more_topic_items);
						// Appended after the adapter update so the next offset counts the new
						// records.
						topic_items.addAll(more_topic_items);
						topic_list_recyclerview.addOnScrollListener(topicPageOnScrollListener);
					} else {
						// An empty page ends paging: the footer hides and the listener is removed
						// until the next Handle call.
						refresh_footer_view.setVisibility(View.INVISIBLE);
						topic_list_recyclerview.clearOnScrollListeners();
					}
				}

				@Override
				public void failed() {
					if (search != searches) return;
					refresh_footer_view.setVisibility(View.INVISIBLE);
					// Reattaching lets scrolling to the end again retry the same offset.
					topic_list_recyclerview.addOnScrollListener(topicPageOnScrollListener);
				}
			});
		}
	}

	public void setTopicRecyclerView() {
		topic_list_recyclerview.setItemAnimator(new DefaultItemAnimator());
		linearLayoutManager = new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL, false);
		topic_list_recyclerview.setLayoutManager(linearLayoutManager);
		topic_list_recyclerview.setHasFixedSize(true);
		adapter = new TopicListAdapter(context);
		adapter.addDatas(topic_items);
		adapter.setFooterView(refresh_footer_view);
		topic_list_recyclerview.setAdapter(adapter);

	}

	
	class TopicPageOnScrollListener extends RecyclerView.OnScrollListener {

		int lastVisibleItem;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			// Example: with 11 adapter items, the last visible position must be 10 when the list
			// comes to rest.
			if (newState == RecyclerView.SCROLL_STATE_IDLE
					&& (lastVisibleItem + 1) == adapter.getItemCount()) {
				// stop listening so no second load starts while this one runs
				topic_list_recyclerview.clearOnScrollListeners();
				refresh_footer_view.setVisibility(View.VISIBLE);
				((TextView) refresh_footer_view
						.findViewById(R.id.fresh_footer_text))
						.setText("努力加载中...");
				loadMoreTopic();
			}

		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Tracked on every scroll event because onScrollStateChanged gets no position of its
			// own.
			lastVisibleItem = linearLayoutManager
					.findLastVisibleItemPosition();
		}
	}

}
