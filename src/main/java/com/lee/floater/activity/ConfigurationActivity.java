/*
 * Settings screen that shows the app version and a QR code image, opens the contact page, shows a
 * recommendation overlay and signs the user out. onCreate tints the status bar, inflates the
 * layout, binds the views and then fills in the QR code and version. onResume reapplies the day or
 * night look from the static LauncherActivity.isNightTheme flag each time the screen returns. The
 * status bar helpers share tintManager and choose a color from that flag and from whether the
 * overlay is showing.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lee.floater.R;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.dialog.ECProgressDialog;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;
import com.yuntongxun.ecdemo.ui.LauncherActivity;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

import java.io.InvalidClassException;

import aldato.provider.MyClient;

public class ConfigurationActivity extends Activity implements View.OnClickListener{

    RelativeLayout recommend_layout;
    RelativeLayout contact_layout;
    FrameLayout sign_out_button;
    /**
     * Overlay opened by the recommend row and closed by tapping it or pressing back; its
     * visibility also decides what the back key does.
     */
    RelativeLayout recommend_shader;
    Button back_button;
    RelativeLayout night_theme_shader;
    TextView title_app_version;
    /**
     * Reused for both the fade-in and the fade-out of recommend_shader; each click replaces it
     * with a new animation.
     */
    AlphaAnimation animation;
    SimpleDraweeView qr_code_picture;
    private ECProgressDialog mPostingdialog;//正在登出..提示 dialog
    /**
     * Created only on KitKat and later, so it stays null on older devices; every use below is
     * behind the same SDK check.
     */
    SystemBarTintManager tintManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置半透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.status);//通知栏所需颜色
        }
        // Must come before setContentView, since a window feature has to be requested before
        // content is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏Title栏
        }
        setContentView(R.layout.configuration_page);
        // View binding has to follow setContentView, and LoadQRAndVersion needs the two views
        // bound here.
        FindAllViewById();
        LoadQRAndVersion();

    }

    public void LoadQRAndVersion(){
        String now_version = "1.0.2";
        title_app_version.setText("版本：" + now_version);
        qr_code_picture.setImageURI(Uri.parse(System.getProperty("qr.service", "http://pan.baidu.com") + "/share/qrcode?w=600&h=600&url=" + MyClient.baseUrl + "Apk"));
    }

    /**
     * Both overlays start hidden here; onResume then decides whether the night overlay is shown.
     */
    public void FindAllViewById(){
        night_theme_shader = (RelativeLayout)findViewById(R.id.night_theme_shader);
        night_theme_shader.setVisibility(View.GONE);
        back_button = (Button)findViewById(R.id.back_button);
        contact_layout = (RelativeLayout)findViewById(R.id.contact_layout);
        sign_out_button = (FrameLayout)findViewById(R.id.sign_out_button);
        recommend_layout = (RelativeLayout)findViewById(R.id.recommend_layout);
        back_button.setOnClickListener(this);
        contact_layout.setOnClickListener(this);
        sign_out_button.setOnClickListener(this);
        recommend_layout.setOnClickListener(this);
        recommend_shader = (RelativeLayout)findViewById(R.id.recommend_shader);
        recommend_shader.setVisibility(View.GONE);
        recommend_shader.setOnClickListener(this);
        title_app_version = (TextView)findViewById(R.id.title_app_version);
        qr_code_picture = (SimpleDraweeView)findViewById(R.id.qr_code_picture);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so a theme switched in another screen takes effect
        // when the user comes back.
        toggleDayOrNightTheme();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_button:
                finish();
                break ;
            case R.id.contact_layout:
                Intent intent = new Intent();
                intent.setClass(ConfigurationActivity.this,ContactPageActivity.class);
                startActivity(intent);
                break ;
            case R.id.recommend_layout:
                // Darken the status bar to match the overlay before it fades in over 200 ms.
                setStateBarDark();
                recommend_shader.setVisibility(View.VISIBLE);
                animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(200);
                recommend_shader.setAnimation(animation);
                animation.startNow();
                break;
            case R.id.recommend_shader:
                animation = new AlphaAnimation(1f, 0f);
                animation.setDuration(200);
                recommend_shader.setAnimation(animation);
                animation.startNow();
                // Hidden right after the fade-out starts, then the status bar returns to its
                // normal color.
                recommend_shader.setVisibility(View.GONE);
                setStateBarLight();
                break ;
            case R.id.sign_out_button:
                final View contentView = View.inflate(this, R.layout.exit_dialog_view, null);

                ECAlertDialog buildAlert  = new ECAlertDialog(this);
                buildAlert.setContentView(contentView);
                // Index 0 gets a cancel button with no listener, so tapping it only closes the
                // dialog; index 2 starts the logout.
                buildAlert.setButton(0, R.string.app_cancel, null);
                buildAlert.setButton(2, R.string.dialog_alert_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleLogout(false);
                    }
                });
                buildAlert.show();
                break ;
            default:
                break ;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for the back key, so this method decides the outcome alone: an open
        // overlay is closed first, without animation, and only a back press with no overlay
        // showing leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(recommend_shader.getVisibility() == View.VISIBLE) {
                recommend_shader.setVisibility(View.GONE);
                setStateBarLight();
            }else {
                finish();
            }
            return false;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * The steps run one after another on the calling thread: show the progress dialog, log out,
     * save preferences and navigate away, then dismiss the dialog.
     */
    private void handleLogout(boolean isNotice) {
        mPostingdialog = new ECProgressDialog(this, R.string.posting_logout);
        mPostingdialog.show();

        SDKCoreHelper.logout(false);
        handleReceiver();
        dismissPostingDialog();

    }


    /**
     * Does nothing when no dialog exists or it is already hidden; clearing the field makes a
     * second call a no-op as well.
     */
    private void dismissPostingDialog() {
        if (mPostingdialog == null || !mPostingdialog.isShowing()) {
            return ;
        }
        mPostingdialog.dismiss();
        mPostingdialog = null;
    }

    /**
     * Restores the normal bar color for the current theme, night_theme_bar at night and status by
     * day; used whenever the overlay closes.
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

    /**
     * Deeper bar shade used while the recommend overlay is up, with a separate shade for night.
     */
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
            // This branch runs only when the flag is false, so setStateBarLight here always picks
            // the day color.
            night_theme_shader.setVisibility(View.GONE);
            setStateBarLight();
        }
    }


    /**
     * Clears the task down to LauncherActivity, marks a full exit and stores an empty value for
     * auto-register, then finishes this screen.
     */
    protected void handleReceiver() {
        try {
            Intent outIntent = new Intent(this, LauncherActivity.class);
            outIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_FULLY_EXIT,  true, true);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "" , true);

            startActivity(outIntent);
            finish();
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }


}
