/*
 * Contact page whose only action is a back button, with the same status bar tint and night overlay
 * handling as the settings screen. onCreate tints the status bar, or hides the title on older
 * devices, then inflates the layout and binds the views. onResume shows or hides the night overlay
 * and sets the bar color from the static LauncherActivity.isNightTheme flag, so a theme change
 * made elsewhere is applied each time the page comes back.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lee.floater.R;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

public class ContactPageActivity extends Activity implements View.OnClickListener{

    Button back_button;
    RelativeLayout night_theme_shader;
    /**
     * Null below KitKat; the bar helpers check the SDK level before touching it.
     */
    SystemBarTintManager tintManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//设置半透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.status);//通知栏所需颜色
        }
        // Requested before setContentView, as window features must be.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏Title栏
        }
        setContentView(R.layout.contact_floater);
        FindAllViewById();
    }

    public void FindAllViewById(){
        night_theme_shader = (RelativeLayout)findViewById(R.id.night_theme_shader);
        // Hidden by default; toggleDayOrNightTheme in onResume shows it when the night flag is
        // set.
        night_theme_shader.setVisibility(View.GONE);
        back_button = (Button)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
    }
    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back_button:
                finish();
                break ;
            default:
                break ;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        toggleDayOrNightTheme();
    }

    /**
     * Picks night_theme_bar when the night flag is set and the day status color otherwise.
     */
    public void setStateBarLight(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(LauncherActivity.isNightTheme){
                tintManager.setStatusBarTintResource(R.color.night_theme_bar);
            }else {
                tintManager.setStatusBarTintResource(R.color.status);
            }
        }
    }

    public void setStateBarDark(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(LauncherActivity.isNightTheme){
                tintManager.setStatusBarTintResource(R.color.nightdeepbark);
            }else {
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
            night_theme_shader.setVisibility(View.VISIBLE);
        }else if(!LauncherActivity.isNightTheme){
            // This branch runs only when the flag is false, so setStateBarLight here always lands
            // on the day status color.
            night_theme_shader.setVisibility(View.GONE);
            setStateBarLight();
        }
    }
}
