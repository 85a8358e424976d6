/*
 * Shows the followers of the user given by user_id in a RecyclerView, with pull-to-refresh and
 * load-more in pages of 10. onCreate wires the views, builds the adapter around fans_items, then
 * loadFansItem fetches the first page at offset 0. When scrolling settles on the last item, the
 * scroll listener detaches itself, shows the footer and calls loadMoreFans, which re-attaches the
 * listener after a non-empty page or a failure. An empty page leaves it detached, which ends
 * paging until pull-to-refresh re-attaches it and reloads. onResume applies the day or night
 * status bar and overlay.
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
import com.lee.floater.adapters.UserListAdapter;
import com.lee.floater.items.User_Item;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import aldato.provider.ListListener;
import aldato.provider.userlist.FansList;
import aldato.vo.UserVo;
import aldato.provider.MyClient;

public class FansPageActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Holds every loaded follower. Its size is the offset for the next page, and the same list is
	 * passed to the adapter's addDatas.
	 */
	ArrayList<User_Item> fans_items = new ArrayList<User_Item>();
	
	SwipeRefreshLayout refresh_bar_for_fans_page;
	RecyclerView fans_list_recyclerview;
	LinearLayoutManager linearLayoutManager;
	UserListAdapter adapter ;
	/**
	 * Inflated without a parent and handed to the adapter as its footer. It shows the loading text
	 * during load-more.
	 */
	public View refresh_footer_view;
	
	
	/**
	 * The loading page is left visible here and hidden after the first response, success or
	 * failure.
	 */
	RelativeLayout loadingPage;
	RelativeLayout emptyPage;
	/** the specific id of current person**/
	long userId ;
	
	Button fans_page_back_button;
	
	// 操作沉浸式效果的类
	SystemBarTintManager tintManager;
	
	// night theme shader
	RelativeLayout night_theme_shader;
	
	/**
	 * setFansRecyclerView needs the views from FindAllViewById, and loadFansItem needs the adapter
	 * it creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Android 4.4 可以启用沉浸式 ,设置沉浸式状态栏的颜色
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);// enable status bar tint
			tintManager.setStatusBarTintResource(R.color.status);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Android 4.4 以下隐藏标题栏
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		setContentView(R.layout.fans_for_personal_page);
		
		// Gives 0 when the intent has no user_id.
		userId = getIntent().getLongExtra("user_id", 0);
		//初始化控件
		FindAllViewById();
		setFansRecyclerView();
		loadFansItem();
	}
	
	//初始化控件
	public void FindAllViewById(){
		
		//night theme shader
		night_theme_shader = (RelativeLayout) findViewById(R.id.night_theme_shader);
		night_theme_shader.setVisibility(View.GONE);
		
		refresh_footer_view = LayoutInflater.from(this).inflate(R.layout.refresh_footer_view, null);
		refresh_footer_view.setVisibility(View.GONE);
		
		fans_page_back_button = (Button) findViewById(R.id.fans_page_back_button);
		fans_page_back_button.setOnClickListener(this);
		
		refresh_bar_for_fans_page = (SwipeRefreshLayout) findViewById(R.id.refresh_bar_for_fans_page);
		fans_list_recyclerview = (RecyclerView) findViewById(R.id.fans_list_recyclerview);
		
		refresh_bar_for_fans_page.setColorSchemeResources(
				R.color.color1, R.color.color2, R.color.color3,
				R.color.color4);
		refresh_bar_for_fans_page.setOnRefreshListener(new FansPageRefreshListene());
		
		// fansPageOnScrollListener is a field initializer, so it already exists before onCreate
		// runs even though it is declared below.
		fans_list_recyclerview.addOnScrollListener(fansPageOnScrollListener);
		loadingPage = (RelativeLayout) findViewById(R.id.full_screen_loading_page);
		emptyPage = (RelativeLayout) findViewById(R.id.empty_page);
		emptyPage.setVisibility(View.GONE);
		
	}
	
	//加载粉丝列表中的粉丝信息
	public void loadFansItem(){
		// Cleared before the request. While it is pending the list is empty, so loadMoreFans sends
		// nothing.
		fans_items.clear();
		// The first page is offset 0, count 10.
		FansList.get(userId, 0, 10, new ListListener<UserVo>() {
			
			@SuppressWarnings("rawtypes")
			@Override
			public void succeed(List<UserVo> data) {
				// Each UserVo becomes a User_Item. The icon uri is MyClient.imageUrl plus the head
				// image name, and the university line joins school and major with no separator.
				if(data.size()!=0){
					for(Iterator iter=data.iterator(); iter.hasNext(); ) {
						UserVo d = (UserVo) iter.next();
						User_Item item = new User_Item();
						item.setData(d);
						item.setUserIconUri(MyClient.imageUrl+d.getHeadImage());
						item.setUserName(d.getName());
						item.setUserUniversity(d.getSchool()+ d.getMajor());
						
						fans_items.add(item);
					}
					
					adapter.refreshPullDown(fans_items);
					
					emptyPage.setVisibility(View.GONE);
					loadingPage.setVisibility(View.GONE);
					refresh_bar_for_fans_page.setRefreshing(false);
				}else{
					//返回数组为空的情况
					adapter.refreshPullDown(fans_items);
					emptyPage.setVisibility(View.VISIBLE);
					loadingPage.setVisibility(View.GONE);
					refresh_bar_for_fans_page.setRefreshing(false);
				}
				
			}
			
			@Override
			public void failed() {
				// On failure the empty page keeps whatever visibility it had; only the loader and
				// spinner stop.
				loadingPage.setVisibility(View.GONE);
				refresh_bar_for_fans_page.setRefreshing(false);
				Toast.makeText(FansPageActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//设置粉丝列表显示方式
	public void setFansRecyclerView(){
		fans_list_recyclerview.setItemAnimator(new DefaultItemAnimator());
		linearLayoutManager = new LinearLayoutManager(FansPageActivity.this,
				LinearLayoutManager.VERTICAL, false);
		fans_list_recyclerview.setLayoutManager(linearLayoutManager);
		// setHasFixedSize tells the RecyclerView that item changes never change its own size.
		fans_list_recyclerview.setHasFixedSize(true);
		
		//设置显示适配器
		adapter = new UserListAdapter(FansPageActivity.this);
		adapter.addDatas(fans_items);				
		// The footer is hidden at first and shown only while a load-more runs.
		adapter.setFooterView(refresh_footer_view);
		fans_list_recyclerview.setAdapter(adapter);
	}
	
	//load more fans items
	public void loadMoreFans() {
		// Requests only after a non-empty first page. The offset is the count already loaded; for
		// example, with 20 loaded it asks for users 20 onward, 10 at a time.
		if(fans_items.size()>0){
			
			// Example: with 20 already loaded this asks for positions 20 to 29.
			FansList.get(userId, fans_items.size(), 10, new ListListener<UserVo>() {
				
				@SuppressWarnings({ "rawtypes" })
				@Override
				public void succeed(List<UserVo> data) {
					if(data.size()!=0){
						ArrayList<User_Item> more_users_items = new ArrayList<User_Item>();
						for(Iterator iter=data.iterator(); iter.hasNext();) {
							UserVo d = (UserVo) iter.next();
							User_Item item = new User_Item();
							
							item.setData(d);
							item.setUserIconUri(MyClient.imageUrl+d.getHeadImage());
							item.setUserName(d.getName());
							item.setUserUniversity(d.getSchool()+ d.getMajor());
							
							more_users_items.add(item);
						}
						
						// The adapter gets just the new batch, then fans_items grows by the same
						// amount so the next offset moves forward.
						adapter.refreshPushUp(more_users_items);
						
						//add current load content to total item list
						fans_items.addAll(more_users_items);
						
						//re-set onScrollListener
						fans_list_recyclerview.addOnScrollListener(fansPageOnScrollListener);
					}else{
						//已经没有更多粉丝
						refresh_footer_view.setVisibility(View.INVISIBLE);
						// No more followers: the listener stays removed, so reaching the bottom
						// does nothing until pull-to-refresh re-adds it.
						fans_list_recyclerview.clearOnScrollListeners();
					}
				}
				
				@Override
				public void failed() {
					// The listener is re-added, so the next scroll to the bottom retries.
					refresh_footer_view.setVisibility(View.INVISIBLE);
					fans_list_recyclerview.addOnScrollListener(fansPageOnScrollListener);
				}
			});
			
		}else{
			// Nothing to page on (an empty list, or a pull-to-refresh pending): no request, load-more re-armed.
			refresh_footer_view.setVisibility(View.INVISIBLE);
			fans_list_recyclerview.addOnScrollListener(fansPageOnScrollListener);
		}
	}
			
	//滑到底部时加载更多粉丝
	class FansPageOnScrollListener extends RecyclerView.OnScrollListener{
		//RecyclerView显示ContentItem的最后一项
		int lastVisibleItem; 

		
		/**
		 * Triggers only when scrolling stops with the last adapter position visible: with
		 * getItemCount() n, lastVisibleItem must be n - 1.
		 */
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
				int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			
			// Removing every scroll listener first keeps further idle events from starting a
			// second load-more while this one runs.
			if(newState == RecyclerView.SCROLL_STATE_IDLE
					&& lastVisibleItem+1 == adapter.getItemCount()){
				
				//clear OnscrollListener 
				fans_list_recyclerview.clearOnScrollListeners();
				
				refresh_footer_view.setVisibility(View.VISIBLE);
				TextView fresh_footer_text = (TextView) refresh_footer_view.findViewById(R.id.fresh_footer_text);
				fresh_footer_text.setText("努力加载中...");
				
				//refresh next items
				loadMoreFans();
				
			}
		}
		
		/**
		 * Keeps lastVisibleItem current for the next idle check.
		 */
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			
			lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
			
		}
		
	}
	
	class FansPageRefreshListene implements SwipeRefreshLayout.OnRefreshListener{

		/**
		 * Clearing before adding leaves exactly one scroll listener, whether load-more had left it
		 * attached or removed.
		 */
		@Override
		public void onRefresh() {
			//clear onScrollListener
			fans_list_recyclerview.clearOnScrollListeners();
			//re-set the onScrollListener
			fans_list_recyclerview.addOnScrollListener(fansPageOnScrollListener);
			//重新加载粉丝项
			loadFansItem();
		}
		
	}
	
	FansPageOnScrollListener fansPageOnScrollListener = new FansPageOnScrollListener();
			
	//===========================================================================
	// 实现点击事件
	@Override
	public void onClick(View v) {
		// The back button is the only view this handler acts on.
		switch (v.getId()) {
		case R.id.fans_page_back_button:
			finish();
			break;

		default:
			break;
		}

	}


	// about state bar color
	public void setStateBarLight() {
		// tintManager is null below KitKat, so each status-bar method checks the version first.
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

	// 实现day night theme
	public void toggleDayOrNightTheme() {
		// The night overlay and bar colour follow LauncherActivity's static flag, which is read on
		// every resume.
		if (LauncherActivity.isNightTheme) {
			setStateBarNight();
			night_theme_shader.setVisibility(View.VISIBLE);
		} else {
			if (!LauncherActivity.isNightTheme) {
				night_theme_shader.setVisibility(View.GONE);
				setStateBarLight();
			}
		}

	}

	/**
	 * Reapplies the theme whenever the page returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		toggleDayOrNightTheme();
	}


}
