/*
 * Shows search results for a typed key in two swipeable pages, topics first and users second, each
 * filled by its own handler. onCreate finds the views, inflates both result pages, builds a
 * handler for each, and then puts the pages into a ViewPager. A search starts from the search
 * button or from the keyboard's search or Enter action. Either way a non-empty key goes to both
 * handlers. Tab clicks and page swipes both end in setNavView_1 or setNavView_2, so the underline
 * under the tabs follows the visible page. On each resume, the night-theme flag in
 * LauncherActivity sets the status bar tint and the shader overlay.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lee.floater.R;
import com.lee.floater.adapters.ScreenPagerAdapter;
import com.lee.floater.handler.SearchResultTopicHandler;
import com.lee.floater.handler.SearchResultUserHandler;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPageActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener {

    // 渲染所需变量
    SystemBarTintManager tintManager;

    // 话题/用户结果页
    ViewPager viewPager;

    RelativeLayout topic_button;
    TextView topic_bottom_line;
    RelativeLayout user_button;
    TextView user_bottom_line;
    View topic_result_view;
    View user_result_view;

    // 查询
    EditText search_edit_text;
    TextView to_search_button;
    InputMethodManager imm; // 监听软键盘
    SearchActionListener searchActionListener;

    SearchResultTopicHandler searchResultTopicHandler;
    SearchResultUserHandler searchResultUserHandler;

    RelativeLayout night_theme_shader;

    /**
     * Created in the constructor so the listener already exists when FindAllViewById attaches it
     * to the search field during onCreate.
     */
    public SearchResultPageActivity(){
        searchActionListener = new SearchActionListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 渲染所需变量初始化
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // tintManager exists only on KitKat and later. Every setStateBar method repeats the
            // same SDK check, so tintManager is never used while it is null.
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.status);
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            // Window features must be requested before setContentView is called, so this stays
            // above it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.search_page);

        // The views and handlers must exist before setViewPager hands the two inflated pages to
        // the pager adapter.
        FindAllViewById();
        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        setViewPager();
    }


    /**
     * List order sets the page index: topic results are page 0 and user results are page 1.
     * onClick and onPageSelected use these same indices.
     */
    public void setViewPager(){
        List<View> list_for_result_view = new ArrayList<>();
        list_for_result_view.add(topic_result_view);
        list_for_result_view.add(user_result_view);

        viewPager.setAdapter(new ScreenPagerAdapter(list_for_result_view));
    }




    /**
     * Inflates the two result pages with no parent, since the pager adapter places them, and gives
     * each page to its handler. It ends by underlining the topic tab to match page 0.
     */
    public void FindAllViewById(){
        night_theme_shader = (RelativeLayout)findViewById(R.id.night_theme_shader);
        night_theme_shader.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(this);

        search_edit_text = (EditText)findViewById(R.id.search_edit_text);
        search_edit_text.setOnEditorActionListener(searchActionListener);

        to_search_button = (TextView)findViewById(R.id.to_search_button);
        to_search_button.setOnClickListener(this);


        viewPager = (ViewPager)findViewById(R.id.viewPaper);
        viewPager.addOnPageChangeListener(this);

        topic_result_view = inflater.inflate(R.layout.search_result_topic,null);
        user_result_view = inflater.inflate(R.layout.search_result_user,null);

        // 初始化handler
        searchResultTopicHandler = new SearchResultTopicHandler(topic_result_view,this);
        searchResultUserHandler = new SearchResultUserHandler(user_result_view,this);

        topic_button = (RelativeLayout) findViewById(R.id.topic_button);
        topic_bottom_line = (TextView)findViewById(R.id.topic_bottom_line);
        user_button = (RelativeLayout)findViewById(R.id.user_button);
        user_bottom_line = (TextView)findViewById(R.id.user_bottom_line);
        topic_button.setOnClickListener(this);
        user_button.setOnClickListener(this);

        setNavView_1();
    }

    /**
     * Underlines the topic tab and hides the user tab's underline; setNavView_2 does the reverse.
     * Neither one moves the pager.
     */
    public void setNavView_1(){
        topic_bottom_line.setVisibility(View.VISIBLE);
        user_bottom_line.setVisibility(View.GONE);
    }

    public void setNavView_2(){
        topic_bottom_line.setVisibility(View.GONE);
        user_bottom_line.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.to_search_button:
                String key = search_edit_text.getText().toString();
                // Only an empty key is ignored. Any other text goes to the topic handler first and
                // then to the user handler.
                if(key.length() != 0){
                    searchResultTopicHandler.Handle(key);
                    searchResultUserHandler.Handle(key);
                }
                break;
            case R.id.topic_button:
                setNavView_1();
                // A tab click sets the underline directly and then moves the pager; onPageSelected
                // sets the same underline again once the page changes.
                viewPager.setCurrentItem(0);
                break;
            case R.id.user_button:
                setNavView_2();
                viewPager.setCurrentItem(1);
                break;
            default:
        }
    }

    /**
     * Starts a search from the keyboard, on either the IME search action or a hardware Enter key
     * event.
     */
    class SearchActionListener implements android.widget.TextView.OnEditorActionListener{
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;

            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode()  == KeyEvent.KEYCODE_ENTER)) {
                // 先隐藏键盘
                String key = search_edit_text.getText().toString();
                // A hardware Enter calls this on key down and again on key up: search once.
                if(key.length() != 0 && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    imm.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0) ;
                    searchResultTopicHandler.Handle(key);
                    searchResultUserHandler.Handle(key);
                }
                // Any search action or Enter event is reported as handled even when no search
                // runs, so an empty key and the key-up half of an Enter press are consumed too.
                handled = true;
            }
            return  handled;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab underline in step with swipes, using the same page indices that
        // setViewPager set up.
        if(position == 0){
            setNavView_1();
        }
        if(position == 1){
            setNavView_2();
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Chooses the status bar colour from the night flag: the night bar colour in the night theme,
     * the normal status colour otherwise.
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
     * In the night theme, this shows the shader overlay over the page and tints the bar for night.
     * Otherwise it hides the overlay and goes back to the day tint.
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
        // while this page was in the background is applied on return. FindAllViewById only hides
        // the shader as a starting state.
        toggleDayOrNightTheme();
    }
}
