/*
 * Lists topic icons four to a row in a RecyclerView, requesting 28 entries at a time from
 * TopicIconList and growing the list as the user scrolls to the end. onCreate registers an
 * IconSelectedReceiver for the selected-icon broadcast, sets up the views and adapter, and then
 * requests the first batch; onDestroy unregisters the receiver. Reaching the last item removes the
 * scroll listener, shows a loading footer and calls loadMoreIcon, whose callbacks add the listener
 * back, so scroll-triggered loads run one at a time. icon_list_items holds every row shown, and
 * its size times four gives the next request's offset. The night-theme flag in LauncherActivity
 * sets the status bar tint and the shader on each resume.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.lee.floater.adapters.IconListAdapter;
import com.lee.floater.items.Icon_Item;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.util.ArrayList;
import java.util.List;

import aldato.provider.ListListener;
import aldato.provider.TopicIconList;
import aldato.provider.MyClient;

public class SetsOfTopicIconActivity extends Activity implements View.OnClickListener{

    // 渲染所需变量
    SystemBarTintManager tintManager;

    Button sets_of_topic_page_back_button;
    RelativeLayout fullScreenLoadingView;

    LocalBroadcastManager localBroadcastManager;
    IntentFilter intentFilter = new IntentFilter();
    /**
     * The receiver type comes from EditAndPostTopicActivity. This same instance is registered in
     * onCreate and must be the one unregistered in onDestroy.
     */
    EditAndPostTopicActivity.IconSelectedReceiver localReceiver = new EditAndPostTopicActivity.IconSelectedReceiver();

    public RecyclerView icon_recyclerview;
    public View refresh_footer_view;

    IconListAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    RelativeLayout night_theme_shader;

    public ArrayList<Icon_Item> icon_list_items;
    /**
     * The row list and the scroll listener are made here because FindAllViewById registers the
     * listener and setRecyclerView hands the list to the adapter, both during onCreate.
     */
    public SetsOfTopicIconActivity(){
        icon_list_items = new ArrayList<Icon_Item>();
        staticIconPageOnScrollListener = new StaticIconPageOnScrollListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 渲染变量的初始化
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.status);
        }
        // 关闭标题栏
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.sets_of_topic_icons);
        // 初始化广播接收器
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Only broadcasts with this action reach localReceiver.
        intentFilter.addAction("com.lee.floater.SELECTEDICON");
        // 注册接收器
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        // Order matters. FindAllViewById inflates the footer and attaches the scroll listener.
        // setRecyclerView then builds the adapter with localBroadcastManager and that footer.
        // loadIconItems comes last because its callback writes to the adapter.
        FindAllViewById();
        setRecyclerView();
        loadIconItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    public void FindAllViewById(){
        // 全屏遮罩
        night_theme_shader = (RelativeLayout)findViewById(R.id.night_theme_shader);
        night_theme_shader.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);

        sets_of_topic_page_back_button = (Button)findViewById(R.id.sets_of_topic_page_back_button);
        sets_of_topic_page_back_button.setOnClickListener(this);

        fullScreenLoadingView = (RelativeLayout)findViewById(R.id.loading_start_page);

        icon_recyclerview = (RecyclerView)findViewById(R.id.icon_recyclerview);
        // Inflated without a parent because the adapter shows it as the list footer. It stays
        // hidden until a load starts.
        refresh_footer_view = inflater.inflate(R.layout.refresh_footer_view,null);
        refresh_footer_view.setVisibility(View.GONE);
        icon_recyclerview.addOnScrollListener(staticIconPageOnScrollListener);
    }

    /**
     * 加载第一页图标，每行四个
     */
    public void loadIconItems(){
        // Asks for 28 entries from offset 0. Each entry is a path that is appended to
        // MyClient.imageUrl to form an icon URL.
        TopicIconList.get(0, 28, new ListListener<String>() {
            @Override
            public void succeed(List<String> data) {
                // Replaces whatever is listed.
                icon_list_items.clear();
                // Integer division keeps only full rows. For example, 28 entries give 7 rows, and
                // row i takes entries i*4 through i*4+3.
                int row_count = data.size() / 4;

                for(int i = 0; i != row_count; ++i){
                    Icon_Item icon_item = new Icon_Item();
                    icon_item.setIconUri_1(MyClient.imageUrl+data.get(i*4));
                    icon_item.setIconUri_2(MyClient.imageUrl+data.get(i*4+1));
                    icon_item.setIconUri_3(MyClient.imageUrl+data.get(i*4+2));
                    icon_item.setIconUri_4(MyClient.imageUrl+data.get(i*4+3));
                    icon_list_items.add(icon_item);
                }
                adapter.refreshPullDown(icon_list_items);
                fullScreenLoadingView.setVisibility(View.GONE);
            }
            @Override
            public void failed() {
                // On failure, the loading view is hidden as it is on success, the list keeps its
                // current rows, and a network-check toast is shown.
                fullScreenLoadingView.setVisibility(View.GONE);
                Toast.makeText(SetsOfTopicIconActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadMoreIcon(){
        // The offset is rows held times four. After the first batch of 7 rows, the next request
        // starts at 28.
        TopicIconList.get(icon_list_items.size() * 4, 28, new ListListener<String>() {
            @Override
            public void succeed(List<String> data) {
                // A null or empty batch ends paging: the listeners are cleared and never added
                // back, so scrolling to the end loads nothing more.
                if(data == null || data.size() == 0){
                    refresh_footer_view.setVisibility(View.INVISIBLE);
                    Toast.makeText(SetsOfTopicIconActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    icon_recyclerview.clearOnScrollListeners();
                    return ;
                }
                ArrayList<Icon_Item> more_items = new ArrayList<Icon_Item>();
                int pointer = 0;
                // Fills rows of up to four from the front. For example, 10 entries give rows of 4,
                // 4 and 2, and the last row's third and fourth URIs are left unset.
                while (pointer < data.size()){
                    Icon_Item icon_item = new Icon_Item();
                    if(pointer<data.size())
                        icon_item.setIconUri_1(MyClient.imageUrl+data.get(pointer++));
                    if(pointer<data.size())
                        icon_item.setIconUri_2(MyClient.imageUrl+data.get(pointer++));
                    if(pointer<data.size())
                        icon_item.setIconUri_3(MyClient.imageUrl+data.get(pointer++));
                    if(pointer<data.size())
                        icon_item.setIconUri_4(MyClient.imageUrl+data.get(pointer++));
                    more_items.add(icon_item);
                }
                icon_list_items.addAll(more_items);
                // Only the new rows go to the adapter, while icon_list_items keeps the full list
                // that the next offset is computed from.
                adapter.refreshPushUp(more_items);

                // Re-armed only after a page arrives (or the request fails), so only one load runs at a time.
                icon_recyclerview.addOnScrollListener(staticIconPageOnScrollListener);
            }

            @Override
            public void failed() {
                // A failed request hides the footer and re-arms the listener, so scrolling to the
                // end again retries the same offset.
                refresh_footer_view.setVisibility(View.INVISIBLE);
                icon_recyclerview.addOnScrollListener(staticIconPageOnScrollListener);
            }
        });
    }
    /**
     * The adapter starts with the still-empty row list and gets the footer before it is attached.
     * setHasFixedSize tells RecyclerView that adapter changes do not resize the view itself.
     */
    public void setRecyclerView(){
        icon_recyclerview.setItemAnimator(new DefaultItemAnimator());

        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        icon_recyclerview.setLayoutManager(linearLayoutManager);
        icon_recyclerview.setHasFixedSize(true);

        adapter = new IconListAdapter(this, localBroadcastManager);

        adapter.addDatas(icon_list_items);
        adapter.setFooterView(refresh_footer_view);
        icon_recyclerview.setAdapter(adapter);
    }

    StaticIconPageOnScrollListener staticIconPageOnScrollListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back button is the only view that registers this listener, and it closes the
            // page.
            case  R.id.sets_of_topic_page_back_button:
                finish();
                break;
        }
    }

    /**
     * Starts a load of more icons when scrolling stops with the last adapter position on screen.
     */
    class StaticIconPageOnScrollListener extends RecyclerView.OnScrollListener{
        int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // lastVisibleItem comes from onScrolled. With 8 items, position 7 on screen makes 7 +
            // 1 equal the count. Clearing the listeners first stops a later idle event from
            // starting a second load before loadMoreIcon adds this listener back.
            if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()){
                icon_recyclerview.clearOnScrollListeners();
                refresh_footer_view.setVisibility(View.VISIBLE);
                TextView temp = (TextView)refresh_footer_view.findViewById(R.id.fresh_footer_text);
                temp.setText("努力加载中...");
                loadMoreIcon();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded on every scroll step so the idle check sees the final visible position.
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        }
    }

    /**
     * Uses the night bar colour while the night flag is set and the normal status colour
     * otherwise.
     */
    public void setStateBarLight(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if(LauncherActivity.isNightTheme){
                tintManager.setStatusBarTintResource(R.color.night_theme_bar);
            }
            else {
                tintManager.setStatusBarTintResource(R.color.status);
            }
        }
    }
    /**
     * Same pattern as setStateBarLight, but with the darker bar colours for each theme.
     */
    public void setStateBarDark(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if (LauncherActivity.isNightTheme)
                tintManager.setStatusBarTintResource(R.color.nightdeepbark);
            else
                tintManager.setStatusBarTintResource(R.color.deepbark);
        }
    }
    public void setStateBarNight(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            tintManager.setStatusBarTintResource(R.color.night_theme_bar);
        }

    }

    /**
     * In the night theme, this shows the shader overlay and tints the bar for night. Otherwise it
     * hides the overlay and goes back to the day tint.
     */
    public void toggleDayOrNightTheme(){
        if(LauncherActivity.isNightTheme){
            setStateBarNight();
            night_theme_shader.setVisibility(View.VISIBLE);
        }
        else if(!LauncherActivity.isNightTheme){
            night_theme_shader.setVisibility(View.GONE);
            setStateBarLight();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so a theme change made
        // elsewhere is applied on return.
        toggleDayOrNightTheme();
    }
}
