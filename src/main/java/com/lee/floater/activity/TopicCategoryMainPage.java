/*
 * Shows a paged list of topics of one form, taken from the "topic_form" intent extra, in a
 * RecyclerView. Pull-to-refresh reloads the first page, and scrolling to the end fetches the next
 * one. loadTopicItem and loadMoreTopic each request up to 10 topics from TopicListByForm, turn
 * every TopicVo into a Topic_Item, and hand the result to TopicListAdapter. topic_items is the
 * shared list, and its size is the offset of the next page. The single scroll listener is removed
 * while a load-more runs and re-added when it ends with data or fails. The night overlay and
 * status bar colour are reapplied from LauncherActivity.isNightTheme on each resume.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.content.Intent;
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
import java.util.Iterator;
import java.util.List;

import aldato.provider.ListListener;
import aldato.provider.topiclist.TopicListByForm;
import aldato.vo.TopicVo;
import aldato.provider.MyClient;

public class TopicCategoryMainPage extends Activity implements View.OnClickListener{
	
	RecyclerView topic_category_main_list_recyclerview;		//用来显示全部话题的抽屉层
	
	SwipeRefreshLayout refresh_bar_for_topic_category_main_page;		//可以下拉刷新的layout
	
	RelativeLayout loadingPage;		//全屏加载画面
	
	RelativeLayout night_theme_shader;		//夜间主题的遮罩层
	
	/**
	 * Created once so the same instance can be detached with clearOnScrollListeners and
	 * re-attached after each page load.
	 */
	TopicCategoryMainPageOnScrollListener topicCategoryMainPageOnScrollListener = new TopicCategoryMainPageOnScrollListener();		//用来实现recycler的上滑加载更多的监听器
	
	/**
	 * Set to -1 when the extra is missing, and that value is passed as-is to the list request.
	 */
	int form;		//话题的形式，0代表图文，1代表音频
	
	TextView topic_category_main_page_title_text;		//顶部标题文字内容
	
	Button topic_category_main_page_back_button;		//顶部返回键
	
	Button search_button;		//右侧搜索键
	
	SystemBarTintManager tintManager;		//沉浸式状态栏管理器
	
	/**
	 * Its size is the offset sent by loadMoreTopic, so it must hold exactly the rows already
	 * loaded.
	 */
	ArrayList<Topic_Item> topic_items = new ArrayList<Topic_Item>();		//话题数据的集合
	
	TopicListAdapter adapter;
	
	LinearLayoutManager linearLayoutManager;
	
	/**
	 * Inflated without a parent and given to the adapter as the list footer; it is shown only
	 * while a load-more request runs.
	 */
	public View refresh_footer_view;		//上滑加载更多的提示对话框
	
	//创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		/*------沉浸式状态栏-------*/
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
		   // tintManager exists only from KITKAT on, which is why every setStateBar method checks
		   // the same version before touching it.
		   tintManager = new SystemBarTintManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	           //bar自己的颜色
	          tintManager.setStatusBarTintResource(R.color.status);
				
		}//end if
		
		// requestWindowFeature must run before setContentView, which is why it comes before the
		// layout is set.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
		{
			//去掉Activity上面的标题栏    
	       requestWindowFeature(Window.FEATURE_NO_TITLE);
		}//end if
		
		setContentView(R.layout.topic_category_main_page);
		
		// The views must be found first, because the title, recycler setup and loading steps below
		// all use these fields.
		FindAllViewById();
		form = getIntent().getIntExtra("topic_form", -1);
		if(form == 0){
			topic_category_main_page_title_text.setText("图文话题");
		}
		if(form == 1){
			topic_category_main_page_title_text.setText("音频话题");
		}
		setTopicRecyclerView();
		
		// Relies on the adapter that setTopicRecyclerView has just created.
		loadTopicItem();
		
	}//end create
	
	
	public void FindAllViewById(){
		night_theme_shader = (RelativeLayout) findViewById(R.id.night_theme_shader);
		night_theme_shader.setVisibility(View.GONE);
		refresh_footer_view = LayoutInflater.from(this).inflate(R.layout.refresh_footer_view, null);
		refresh_footer_view.setVisibility(View.GONE);
		topic_category_main_page_back_button = (Button) findViewById(R.id.topic_category_main_page_back_button);
		topic_category_main_page_back_button.setOnClickListener(this);
		refresh_bar_for_topic_category_main_page = (SwipeRefreshLayout) findViewById(R.id.refresh_bar_for_topic_category_main_page);
		topic_category_main_list_recyclerview = (RecyclerView) findViewById(R.id.topic_category_main_list_recyclerview);
		refresh_bar_for_topic_category_main_page.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		refresh_bar_for_topic_category_main_page.setOnRefreshListener(new TopicCategoryMainPageRefreshListene());
		// The only place the listener is attached at startup; after that it is removed and
		// re-added around each load-more.
		topic_category_main_list_recyclerview.addOnScrollListener(topicCategoryMainPageOnScrollListener);
		loadingPage = (RelativeLayout) findViewById(R.id.full_screen_loading_page);
		topic_category_main_page_title_text = (TextView) findViewById(R.id.topic_category_main_page_title_text);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setOnClickListener(this);
	}
	
	public void setTopicRecyclerView(){
		topic_category_main_list_recyclerview.setItemAnimator( new DefaultItemAnimator());
		linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);  
		topic_category_main_list_recyclerview.setLayoutManager(linearLayoutManager);
		// Tells RecyclerView that adapter changes don't change its own size, so it can skip a full
		// relayout on updates.
		topic_category_main_list_recyclerview.setHasFixedSize(true);
        adapter = new TopicListAdapter(this);
        adapter.addDatas(topic_items);
        adapter.setFooterView(refresh_footer_view);
        topic_category_main_list_recyclerview.setAdapter(adapter);
        		
	}//end setTopicRecyclerView
	
	public void loadTopicItem(){
		// The page's list is emptied before the request returns, so it holds the new first page
		// only once succeed refills it.
		topic_items.clear();
		// Offset 0 and count 10 ask for the first page.
		TopicListByForm.get(form, 0, 10, new ListListener<TopicVo>() {
			
			@Override
			public void succeed(List<TopicVo> data) {
				
				if(data.size() != 0){
					Iterator<TopicVo> iterator = data.iterator();
					while(iterator.hasNext()){
						TopicVo vo = iterator.next();
						Topic_Item item = new Topic_Item();
						item.setData(vo);
						item.setTopic_id(vo.getId());
						// categoryIcons is indexed by the topic's form, so a form outside that
						// array's range throws here.
						item.setTopicCategory(LauncherActivity.categoryIcons[vo.getForm()]);
						item.setTopicContentNumber(vo.getPostCount());
						item.setTopicIconUri(MyClient.imageUrl +  vo.getIconPath());
						item.setTopicTitle(vo.getTitle());
						topic_items.add(item);
					}//end while
					
					adapter.refreshPullDown(topic_items);
					
					loadingPage.setVisibility(View.GONE);
					refresh_bar_for_topic_category_main_page.setRefreshing(false);
				}
				else{
					// An empty page still passes the cleared list, so the old rows disappear from
					// the adapter.
					adapter.refreshPullDown(topic_items);
					loadingPage.setVisibility(View.GONE);
					refresh_bar_for_topic_category_main_page.setRefreshing(false);
				}
				
			}//end success
			
			@Override
			public void failed() {
				// The adapter is not refreshed on failure, so it keeps its previous rows while
				// topic_items stays empty from the clear above.
				loadingPage.setVisibility(View.GONE);
				refresh_bar_for_topic_category_main_page.setRefreshing(false);
				Toast.makeText(TopicCategoryMainPage.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}//end loadTopicItem
	
	public void loadMoreTopic(){
		// Example: after two full pages topic_items holds 20, so the request asks for offset 20,
		// count 10. With no rows loaded, nothing is requested.
		if(topic_items.size() > 0){
			 TopicListByForm.get(form, topic_items.size(), 10, new ListListener<TopicVo>() {
					
					@Override
					public void succeed(List<TopicVo> data) {
						
						if(data.size() != 0){
							ArrayList<Topic_Item> more_topic_items = new ArrayList<Topic_Item>();
							Iterator<TopicVo> iterator = data.iterator();
							while(iterator.hasNext()){
								TopicVo vo = iterator.next();
								Topic_Item item = new Topic_Item();
								item.setData(vo);
								item.setTopic_id(vo.getId());
								item.setTopicCategory(LauncherActivity.categoryIcons[vo.getForm()]);
								item.setTopicContentNumber(vo.getPostCount());
								item.setTopicIconUri(MyClient.imageUrl +  vo.getIconPath());
								item.setTopicTitle(vo.getTitle());
								more_topic_items.add(item);
							}//end while
							
							// The adapter receives only the new rows; topic_items then grows so
							// the next offset moves past them.
							adapter.refreshPushUp(more_topic_items);
							topic_items.addAll(more_topic_items);
							
							// Re-attaches the listener that onScrollStateChanged removed before
							// starting this load.
							topic_category_main_list_recyclerview.addOnScrollListener(topicCategoryMainPageOnScrollListener);
						}else{
							// An empty page is treated as the end of the list: the footer hides
							// and the listener stays off until a pull-to-refresh adds it back.
							refresh_footer_view.setVisibility(View.INVISIBLE);
							topic_category_main_list_recyclerview.clearOnScrollListeners();
						}
											
					}//end success
					
					@Override
					public void failed() {
						// On failure the listener is re-armed, so scrolling to the end again
						// retries the same offset.
						refresh_footer_view.setVisibility(View.INVISIBLE);
						topic_category_main_list_recyclerview.addOnScrollListener(topicCategoryMainPageOnScrollListener);
					}
				});
		}
	       
	}
	
	 class TopicCategoryMainPageOnScrollListener extends RecyclerView.OnScrollListener{

			int lastVisibleItem;
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				
				// Fires when scrolling stops on the last adapter position; for example, with
				// getItemCount() of 11, lastVisibleItem must be 10.
				if(newState == recyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == adapter.getItemCount()){
					
					// Removing the listener before the request stops later idle events from
					// starting a second load for the same offset.
					topic_category_main_list_recyclerview.clearOnScrollListeners();
					refresh_footer_view.setVisibility(View.VISIBLE);
					TextView footer_textview = (TextView) refresh_footer_view.findViewById(R.id.fresh_footer_text);
					footer_textview.setText("努力加载中...");
					
					loadMoreTopic();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Refreshed on every scroll so the idle check sees the latest visible position.
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
			}
			
		}//end TopicCategoryMainPageOnScrollListener

	 class TopicCategoryMainPageRefreshListene implements SwipeRefreshLayout.OnRefreshListener{

			@Override
			public void onRefresh() {
				// Clearing before adding keeps exactly one copy attached; a duplicate would
				// trigger load-more twice per idle event.
				topic_category_main_list_recyclerview.clearOnScrollListeners();
				
				/*-------------再次设置监听器以进行上拉加载----------------*/
				topic_category_main_list_recyclerview.addOnScrollListener(topicCategoryMainPageOnScrollListener);
				loadTopicItem();
			}
		}//end TopicCategoryMainPageRefreshListene


	@Override
	public void onClick(View v) {
		
		// Only the search case uses this intent.
		Intent intent = new Intent();
		
		switch(v.getId()){
		case R.id.topic_category_main_page_back_button:
			finish();
			break;
		case R.id.search_button:
			intent.setClass(TopicCategoryMainPage.this, SearchResultPageActivity.class);
		    startActivity(intent);
			break;
		default :
			break;
		}//end switch
		
	}//end onClick
	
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
	/**
	 * Runs on every resume, so a theme change made on another screen shows here on return.
	 */
	public void toggleDayOrNightTheme(){
		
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
	
}//end TopicCategoryMainPage
