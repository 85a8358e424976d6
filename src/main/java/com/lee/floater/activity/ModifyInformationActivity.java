/*
 * Runs a screen that edits the signed-in user's avatar, name, gender, school and major. The
 * current values arrive as intent extras and are shown on the screen. Each value is edited in its
 * own overlay panel, and the panel's result is written back into the public fields and the
 * `isModify` flag. Submitting packs those fields and an optional compressed photo stream into
 * `UpdateUserDetail.go`, and leaving with unsaved edits asks for confirmation first. Whenever a
 * panel is open the status bar is darkened, and it is restored on close, with night variants
 * chosen by `LauncherActivity.isNightTheme`. The avatar is changed through Crop: pick or shoot,
 * then `onActivityResult`, then `beginCrop`, then `handleCrop`, then `Compresser`.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fanyu.util.Compresser;
import com.lee.floater.R;
import com.lee.floater.support.CircleImageView;
import com.lee.floater.support.DraweeViewAttrsManager;
import com.lee.floater.support.InputTextWatcher;
import com.lee.floater.support.SystemBarTintManager;
import com.soundcloud.crop.Crop;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import aldato.action.user.UpdateUserDetail;
import aldato.po.UserPo;
import aldato.provider.ListListener;
import aldato.provider.ObjectListener;
import aldato.provider.SchoolList;

/**
 * Every clickable row, panel backdrop and dialog button registers this activity as its listener,
 * so all taps go through the single `onClick` switch keyed on view id.
 */
public class ModifyInformationActivity extends Activity implements View.OnClickListener {

    Button cancel_button;

    FrameLayout submit_button;
    CircleImageView profile_image;
    /**
     * Covers the screen while the night theme is on; only `toggleDayOrNightTheme` shows it, and
     * `FindAllViewById` hides it at start.
     */
    RelativeLayout night_theme_shader;

    // 用户名称
    RelativeLayout name_layout;
    TextView name_text;

    // 用户性别
    RelativeLayout gender_layout;
    TextView gender_text;
    ImageView gender_icon;

    // 用户所在学校
    RelativeLayout school_layout;
    TextView school_text;

    // 用户所学专业
    RelativeLayout major_layout;
    TextView major_text;

    // 约束最大名称输入
    static final int USER_NAME_NUMBER = 12;
    // 用来显示名称内容的EditText
    EditText user_name_edittext;

    // 用来显示专业内容的EditText
    EditText major_edittext;

    // 用来提示还能输入的字符数
    TextView name_text_number;
    TextView major_text_number;

    // 存放EditText的 -- 修改名称的RelativeLayout
    RelativeLayout modify_name_shader;
    /**
     * Panel offering camera or album; it listens for clicks itself, so a tap on its backdrop
     * closes it without choosing.
     */
    RelativeLayout modify_photo_shader;

    // 修改性别区域
    RelativeLayout modify_gender_shader;
    RelativeLayout boy_button;
    RelativeLayout girl_button;

    // 存放EditText的 -- 修改专业的RelativeLayout
    RelativeLayout modify_major_shader;

    Button name_dialog_confirm_button;
    Button name_dialog_cancel_button;

    Button major_dialog_confirm_button;
    Button major_dialog_cancel_button;

    SimpleDraweeView profile_uri_image;

    RelativeLayout profile_image_layout;
    /**
     * Confirm-quit dialog; the cancel button and the back key open it only when `isModify` is
     * true, otherwise they finish at once.
     */
    RelativeLayout cancel_shader;


    Button waring_quit_button;
    Button waring_cancel_button;

    // 搜索学校用的View
    RelativeLayout school_shader;
    EditText search_edit_text;
    LinearLayout school_list_layout;
    RelativeLayout search_loading_layout;

    // 全屏屏蔽操作的 loading
    RelativeLayout full_screen_loading_layout;

    RelativeLayout camera_button;
    RelativeLayout album_button;

    // 用来收起键盘的IMM
    InputMethodManager imm;

    // 是否有修改 - 如果有修改则显示 "警告框" 如果没有则直接 finish()
    boolean isModify = false;

    // 渐透动画
    AlphaAnimation animation;

    // 由沉浸式时添加的
    SystemBarTintManager tintManager;

    // 有关个人信息 -- 五个值
    public String photoUri = null;
    public String userName = null;
    /**
     * 0 means girl and 1 means boy as set by the gender buttons; `onCreate` stores -1 when the
     * extra is absent, and `InitView` shows every value except 0 as boy.
     */
    public Integer userGender = null;
    public String school = null;
    public String major = null;

    // 裁剪压缩后返回的照片内容
    Bitmap user_changed_photo = null;
    /**
     * Path of the compressed avatar, set together with `user_changed_photo` in `handleCrop`;
     * submit opens this file only when that bitmap is non-null.
     */
    String subFilePath = null;

    /**
     * Built at field initialisation, before `onCreate`, and attached to `search_edit_text` in
     * `FindAllViewById`.
     */
    SearchActionListener searchActionListener = new SearchActionListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 由沉浸式设置添加的代码
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // `tintManager` exists only on API 19 and up; every `setStateBar*` method repeats the
            // same version check, so it is never used while null.
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.status);
        }
        // 如果安卓版本小于 19
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 设置没有 ActionBar 样式
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // On older versions `requestWindowFeature` has to run before this call, because the
        // platform rejects window features once content is set.
        setContentView(R.layout.modify_personal_information);
        // --------- 得到传递过来的个人信息  ---------
        Intent intent = getIntent();
        photoUri = intent.getStringExtra("photoUri");
        userName = intent.getStringExtra("userName");
        // `getIntExtra` falls back to -1 when the caller passes no gender, and the value is boxed
        // into the `Integer` field.
        userGender = intent.getIntExtra("userGender", -1);


        school = intent.getStringExtra("school");
        major = intent.getStringExtra("major");

        // Views must be looked up before `InitView` writes the extras into them; reversing these
        // two calls would hit null views.
        FindAllViewById();
        InitView();
    }

    /**
     * Starts a school search when the keyboard's search action or Enter is pressed, and hides the
     * keyboard first. An empty query is swallowed without searching.
     */
    class SearchActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String key = search_edit_text.getText().toString();
                if (key.length() != 0) {
                    // 收起键盘
                    imm.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
                    loadResultSchoolName();
                }
                // Returning true for an empty query as well keeps Enter from being handled further
                // by the text field.
                return true;
            }
            return false;
        }
    }

    /**
     * Shows the spinner, clears earlier results and queries `SchoolList` with the current text. On
     * success it adds one `school_item` row per name and hides the spinner, so an empty list
     * leaves the panel blank. On failure it shows a network toast and leaves the list empty.
     */
    public void loadResultSchoolName() {
        search_loading_layout.setVisibility(View.VISIBLE);
        school_list_layout.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(this);
        SchoolList.get(search_edit_text.getText().toString(), new ListListener<String>() {
            @Override
            public void succeed(List<String> data) {
                for (String name : data) {
                    View item_view = inflater.inflate(R.layout.school_item, null);
                    TextView school_name = (TextView) item_view.findViewById(R.id.result_school_name);
                    school_name.setText(name);
                    // The name is kept as the row's tag so the shared `schoolItemClickListener`
                    // can read it back without looking up the inner text view.
                    item_view.setTag(name);
                    school_list_layout.addView(item_view);
                    item_view.setOnClickListener(schoolItemClickListener);
                }
                search_loading_layout.setVisibility(View.GONE);
            }

            @Override
            public void failed() {
                // 判断可能是网络原因
                search_loading_layout.setVisibility(View.GONE);
                // The list was cleared before the request, so a failed search leaves no stale rows
                // behind.
                Toast.makeText(ModifyInformationActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the tapped row's tag into both `school_text` and `school`, then fades out and hides
     * the search panel. `isModify` is not set here because `handleSearchAction` already set it
     * when the panel opened.
     */
    View.OnClickListener schoolItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            school_text.setText((String) v.getTag());
            school = (String) v.getTag();
            animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(200);
            school_shader.setAnimation(animation);
            animation.startNow();
            school_shader.setVisibility(View.GONE);
            setStateBarLight();
        }
    };

    /**
     * With nothing modified this just finishes. Otherwise it shows the blocking loading overlay,
     * builds a `UserPo` from name, gender, school and major, and passes a stream of the new photo
     * only if one was cropped. Success finishes the screen; failure only hides the overlay, so the
     * user can submit again.
     */
    public void submitPersonalInformation() {
        // 向服务器提交个人信息更改
        if (isModify) {
            // 加载提交从这里开始
            full_screen_loading_layout.setVisibility(View.VISIBLE);
            FileInputStream file = null;
            // `user_changed_photo` is the marker that `subFilePath` holds a compressed file;
            // without a new photo the stream stays null.
            if(user_changed_photo == null) {
                file = null;
            } else {
                try {
                    // If opening fails, the trace is printed, `file` stays null and the update is
                    // still sent with the text fields alone.
                    file = new FileInputStream(subFilePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // These fields hold either the values from the intent or the latest confirmed edits.
            // `photoUri` is not part of the update; the photo travels only as the stream.
            UserPo user = new UserPo();
            user.setName(userName);
            user.setSex(userGender);
            user.setSchool(school);
            user.setMajor(major);
            // The loading overlay stays up until one of the two callbacks hides it.
            UpdateUserDetail.go(file, user, new ObjectListener<Boolean>() {
                @Override
                public void succeed(Boolean data) {
                    full_screen_loading_layout.setVisibility(View.GONE);
                    Toast.makeText(ModifyInformationActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void failed() {
                    full_screen_loading_layout.setVisibility(View.GONE);
                    Toast.makeText(ModifyInformationActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            finish();
        }
    }

    // FindAllViewById() -- 找到全部需要操作的View
    public void FindAllViewById() {
        // Every overlay starts hidden; the panels are shown later only by their matching `onClick`
        // cases or `handleSearchAction`.
        night_theme_shader = (RelativeLayout) findViewById(R.id.night_theme_shader);
        night_theme_shader.setVisibility(View.GONE);

        cancel_button = (Button) findViewById(R.id.cancel_button);
        submit_button = (FrameLayout) findViewById(R.id.submit_button);
        cancel_button.setOnClickListener(this);
        submit_button.setOnClickListener(this);

        // 修改头像显示
        profile_image_layout = (RelativeLayout) findViewById(R.id.profile_image_layout);
        profile_image_layout.setOnClickListener(this);
        profile_uri_image = (SimpleDraweeView) findViewById(R.id.profile_uri_image);

        DraweeViewAttrsManager.setWaitingImageAndCircle(this, profile_uri_image);
        // Shows the freshly cropped bitmap from `handleCrop`, while `profile_uri_image` shows the
        // photo URI passed in by the caller.
        profile_image = (CircleImageView) findViewById(R.id.profile_image);

        name_layout = (RelativeLayout) findViewById(R.id.name_layout);
        name_layout.setOnClickListener(this);
        name_text = (TextView) findViewById(R.id.name_text);

        gender_layout = (RelativeLayout) findViewById(R.id.gender_layout);
        gender_layout.setOnClickListener(this);
        gender_text = (TextView) findViewById(R.id.gender_text);
        gender_icon = (ImageView) findViewById(R.id.gender_icon);

        school_layout = (RelativeLayout) findViewById(R.id.school_layout);
        school_layout.setOnClickListener(this);
        school_text = (TextView) findViewById(R.id.school_text);

        major_layout = (RelativeLayout) findViewById(R.id.major_layout);
        major_layout.setOnClickListener(this);
        major_text = (TextView) findViewById(R.id.major_text);

        modify_name_shader = (RelativeLayout) findViewById(R.id.modify_name_shader);
        modify_name_shader.setVisibility(View.GONE);

        user_name_edittext = (EditText) findViewById(R.id.user_name_edittext);
        name_text_number = (TextView) findViewById(R.id.name_text_number);
        // 给EditText设置监听 -- 最大能输入的字符数
        user_name_edittext.addTextChangedListener(new InputTextWatcher(this, USER_NAME_NUMBER, name_text_number));

        name_dialog_confirm_button = (Button) findViewById(R.id.name_dialog_confirm_button);
        name_dialog_cancel_button = (Button) findViewById(R.id.name_dialog_cancel_button);
        name_dialog_confirm_button.setOnClickListener(this);
        name_dialog_cancel_button.setOnClickListener(this);

        modify_major_shader = (RelativeLayout) findViewById(R.id.modify_major_shader);
        modify_major_shader.setVisibility(View.GONE);

        // The major field reuses the name's limit `USER_NAME_NUMBER`, so both inputs are capped at
        // 12 characters by their `InputTextWatcher`.
        major_edittext = (EditText) findViewById(R.id.major_edittext);
        major_text_number = (TextView) findViewById(R.id.major_text_number);
        // 给EditText设置监听 -- 最大能输入的字符数
        major_edittext.addTextChangedListener(new InputTextWatcher(this, USER_NAME_NUMBER, major_text_number));

        major_dialog_confirm_button = (Button) findViewById(R.id.major_dialog_confirm_button);
        major_dialog_cancel_button = (Button) findViewById(R.id.major_dialog_cancel_button);
        major_dialog_confirm_button.setOnClickListener(this);
        major_dialog_cancel_button.setOnClickListener(this);

        // modify_gender_shader -- 有关修改性别
        modify_gender_shader = (RelativeLayout) findViewById(R.id.modify_gender_shader);
        modify_gender_shader.setVisibility(View.GONE);
        // The backdrop itself is clickable, so a tap outside the boy and girl buttons closes the
        // panel without changing gender.
        modify_gender_shader.setOnClickListener(this);

        boy_button = (RelativeLayout) findViewById(R.id.boy_button);
        girl_button = (RelativeLayout) findViewById(R.id.girl_button);
        boy_button.setOnClickListener(this);
        girl_button.setOnClickListener(this);

        cancel_shader = (RelativeLayout) findViewById(R.id.cancel_shader);
        cancel_shader.setVisibility(View.GONE);
        waring_quit_button = (Button) findViewById(R.id.waring_quit_button);
        waring_cancel_button = (Button) findViewById(R.id.waring_cancel_button);
        waring_quit_button.setOnClickListener(this);
        waring_cancel_button.setOnClickListener(this);

        // 搜索学校
        school_shader = (RelativeLayout) findViewById(R.id.school_shader);
        search_edit_text = (EditText) findViewById(R.id.search_edit_text);
        search_edit_text.setOnEditorActionListener(searchActionListener);
        school_list_layout = (LinearLayout) findViewById(R.id.school_list_layout);
        search_loading_layout = (RelativeLayout) findViewById(R.id.search_loading_layout);
        // The spinner stays hidden until `loadResultSchoolName` starts a query.
        school_shader.setVisibility(View.GONE);
        search_loading_layout.setVisibility(View.GONE);

        full_screen_loading_layout = (RelativeLayout) findViewById(R.id.full_screen_loading_layout);
        full_screen_loading_layout.setVisibility(View.GONE);

        // modify_photo_shader
        // camera_button
        // album_button
        modify_photo_shader = (RelativeLayout) findViewById(R.id.modify_photo_shader);
        camera_button = (RelativeLayout) findViewById(R.id.camera_button);
        album_button = (RelativeLayout) findViewById(R.id.album_button);
        // 首先是默认不显示的
        modify_photo_shader.setVisibility(View.GONE);
        // A tap on this backdrop reaches the `modify_photo_shader` case in `onClick`, which only
        // closes the panel.
        modify_photo_shader.setOnClickListener(this);
        camera_button.setOnClickListener(this);
        album_button.setOnClickListener(this);

        // `imm` has to be set here because confirming the name or major dialog and running a
        // search all hide the keyboard through it.
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void InitView() {
        // 性别代号不是 0 时显示为男同学
        profile_uri_image.setImageURI(Uri.parse(photoUri));
        name_text.setText(userName);
        // Only 0 counts as girl; 1, or -1 when the extra was missing, both show the boy text and
        // icon.
        if(userGender == 0) {
            gender_text.setText("女同学");
            gender_icon.setImageResource(R.drawable.girl_icon);
        } else {
            gender_text.setText("男同学");
            gender_icon.setImageResource(R.drawable.boy_icon);
        }
        // `school` is written even when null, but `major` only when present, so a missing major
        // keeps the text from the layout.
        school_text.setText(school);
        // 如果已经传递过来的major是空的 -- 不会造成文字替换显示
        if(major != null)
            major_text.setText(major);
    }

    /**
     * Panels open with the same steps: dark status bar, made visible, fade 0 to 1 over 200 ms.
     * They close with the reverse: fade 1 to 0, hidden, light status bar. The name and major
     * dialogs also take focus and open the keyboard on open, and drop both on close.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unsaved edits turn this into the confirm dialog; with no edits the screen closes at
            // once without submitting.
            case R.id.cancel_button:
                // 当修改过才只有显示对话框
                if(isModify) {
                    // 修改沉浸式
                    setStateBarDark();
                    // 显示 "取消退出" 对话框
                    cancel_shader.setVisibility(View.VISIBLE);
                    animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(200);
                    cancel_shader.setAnimation(animation);
                    animation.startNow();
                } else {
                    finish();
                }
                break;
            // Quits and discards edits; nothing is sent to the server.
            case R.id.waring_quit_button:
                finish();
                break;
            case R.id.waring_cancel_button:
                animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(200);
                cancel_shader.setAnimation(animation);
                animation.startNow();
                cancel_shader.setVisibility(View.GONE);
                // 设置沉浸式
                setStateBarLight();
                break;
            // Backdrop tap: closes the photo panel without starting a pick.
            case R.id.modify_photo_shader:
                animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(200);
                modify_photo_shader.setAnimation(animation);
                animation.startNow();
                modify_photo_shader.setVisibility(View.GONE);
                setStateBarLight();
                break;
            case R.id.camera_button:
                animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(200);
                modify_photo_shader.setAnimation(animation);
                animation.startNow();
                modify_photo_shader.setVisibility(View.GONE);
                setStateBarLight();
                // 实现相机调用操作
                Crop.pickImageFromCamera(this);
                break;
            case R.id.album_button:
                animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(200);
                modify_photo_shader.setAnimation(animation);
                animation.startNow();
                modify_photo_shader.setVisibility(View.GONE);
                setStateBarLight();
                // 实现相册调用操作
                Crop.pickImage(this);
                break;
            case R.id.submit_button:
                // 提交个人信息更改
                submitPersonalInformation();
                break;
            case R.id.profile_image_layout:
                // 设置沉浸式显示
                setStateBarDark();
                modify_photo_shader.setVisibility(View.VISIBLE);
                animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(200);
                modify_photo_shader.setAnimation(animation);
                animation.startNow();
                break;
            case R.id.name_layout:
                // 设置沉浸式显示
                setStateBarDark();
                // 显示 "弹窗"
                modify_name_shader.setVisibility(View.VISIBLE);
                // 设置渐透动画 -- 100%
                animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(200);
                modify_name_shader.setAnimation(animation);
                animation.startNow();

                // The text field has to accept focus in touch mode before `requestFocus` can move
                // focus into it, otherwise `showSoftInput` has nothing to target.
                user_name_edittext.setFocusableInTouchMode(true);
                user_name_edittext.requestFocus();
                //打开软键盘
                imm = (InputMethodManager) user_name_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // `imm` is looked up again through the text field's context and replaces the
                // instance taken in `FindAllViewById`.
                imm.showSoftInput(user_name_edittext, 0);
                break;
            case R.id.gender_layout:
                // 原来当前沉浸式状态改为黑色
                // 设置沉浸式显示
                setStateBarDark();
                // 设置显示 -- "修改性别区域" -- 有动画
                modify_gender_shader.setVisibility(View.VISIBLE);
                // 设置渐透动画 -- 100%
                animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(200);
                modify_gender_shader.setAnimation(animation);
                animation.startNow();
                break;
            // Opening the search panel counts as a change even if no school is then picked (see
            // `handleSearchAction`).
            case R.id.school_layout:
                // 进行搜索操作 -- 学校操作
                handleSearchAction();
                break;
            case R.id.major_layout:
                // 设置沉浸式显示
                setStateBarDark();
                // 显示 "弹窗"
                modify_major_shader.setVisibility(View.VISIBLE);
                // 设置渐透动画 -- 100%
                animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(200);
                modify_major_shader.setAnimation(animation);
                animation.startNow();

                major_edittext.setFocusableInTouchMode(true);
                major_edittext.requestFocus();
                //打开软键盘
                imm = (InputMethodManager) major_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(major_edittext, 0);
                break;
            // An empty name is refused with a toast and the dialog stays open. Any non-empty text
            // is accepted, even one equal to the old name, and then sets `isModify`. For example,
            // retyping the current name still makes cancel ask for confirmation.
            case R.id.name_dialog_confirm_button:
                // 此处需要对 修改后的 名称进行判空处理
                if(!user_name_edittext.getText().toString().equals("")) {
                    // 只要通过上面了只能证明有修改了
                    isModify = true;
                    // 渲染效果 -- 透明效果
                    animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(200);
                    modify_name_shader.setAnimation(animation);
                    animation.startNow();

                    // 得到EditText里面编辑好的名字 -- 然后设置到名称显示
                    name_text.setText(user_name_edittext.getText());

                    // 为了提交 -- 缓存起来
                    userName = user_name_edittext.getText().toString();

                    // 不显示
                    modify_name_shader.setVisibility(View.GONE);
                    // 设置沉浸式显示
                    setStateBarLight();
                    // 收起软键盘
                    imm.hideSoftInputFromWindow(modify_name_shader.getWindowToken(), 0);
                    // Focus is dropped after the keyboard is hidden, so the next open starts again
                    // from `requestFocus`.
                    user_name_edittext.clearFocus();
                } else {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            // Cancel leaves the typed text in the field, so reopening the dialog shows the last
            // unconfirmed input rather than the saved name.
            case R.id.name_dialog_cancel_button:
                // 渲染效果 -- 透明效果
                animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(200);
                modify_name_shader.setAnimation(animation);
                animation.startNow();

                // 不显示
                modify_name_shader.setVisibility(View.GONE);
                // 设置沉浸式显示
                setStateBarLight();
                // 收起软键盘
                imm.hideSoftInputFromWindow(modify_name_shader.getWindowToken(), 0);
                user_name_edittext.clearFocus();
                break;
            // Unlike the name, an empty major is accepted: `major` becomes "" and the major row
            // goes blank.
            case R.id.major_dialog_confirm_button:
                // 此处不要对 修改后的 专业 进行判空处理
                isModify = true;
                // 渲染效果 -- 透明效果
                animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(200);
                modify_major_shader.setAnimation(animation);
                animation.startNow();

                // 得到EditText里面编辑好的专业 -- 然后设置到专业显示
                major_text.setText(major_edittext.getText());

                major = major_edittext.getText().toString();

                // 不显示
                modify_major_shader.setVisibility(View.GONE);
                // 设置沉浸式显示
                setStateBarLight();
                // 收起软键盘
                imm.hideSoftInputFromWindow(modify_major_shader.getWindowToken(), 0);
                major_edittext.clearFocus();
                break;
            case R.id.major_dialog_cancel_button:
                // 渲染效果 -- 透明效果
                animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(200);
                modify_major_shader.setAnimation(animation);
                animation.startNow();

                // 不显示
                modify_major_shader.setVisibility(View.GONE);
                // 设置沉浸式显示
                setStateBarLight();
                // 收起软键盘
                imm.hideSoftInputFromWindow(modify_major_shader.getWindowToken(), 0);
                major_edittext.clearFocus();
                break;
            // Backdrop tap: closes the gender panel and leaves `userGender` and `isModify` as they
            // were.
            case R.id.modify_gender_shader:
                // 渲染效果 -- 透明效果
                animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(200);
                modify_gender_shader.setAnimation(animation);
                animation.startNow();
                // 不显示
                modify_gender_shader.setVisibility(View.GONE);
                // 设置沉浸式显示
                setStateBarLight();
                break;
            // `isModify` is set even when the user was already shown as boy, so choosing the same
            // gender still counts as an edit.
            case R.id.boy_button:
                // 标识已经修改过了
                isModify = true;
                // 渲染效果 -- 透明效果
                animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(200);
                modify_gender_shader.setAnimation(animation);
                animation.startNow();
                gender_text.setText("男同学");
                // 性别变成 --> 男 --> 代号 --> 1
                userGender = 1;
                gender_icon.setImageResource(R.drawable.boy_icon);
                // 不显示
                modify_gender_shader.setVisibility(View.GONE);
                // 设置沉浸式显示
                setStateBarLight();
                break;
            // The mirror of the boy case: code 0, the girl text and icon, and `isModify` set even
            // if nothing actually changed.
            case R.id.girl_button:
                // 标识已经修改过了
                isModify = true;
                // 渲染效果 -- 透明效果
                animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(200);
                modify_gender_shader.setAnimation(animation);
                animation.startNow();
                gender_text.setText("女同学");
                // 性别变成 --> 女 --> 代号 --> 0
                userGender = 0;
                gender_icon.setImageResource(R.drawable.girl_icon);
                // 不显示
                modify_gender_shader.setVisibility(View.GONE);
                // 设置沉浸式显示
                setStateBarLight();
                break;
            default:
                break;
        }
    }

    public void handleSearchAction() {
        // 搜索用户自身学校的操作
        search_loading_layout.setVisibility(View.GONE);
        // Clears the rows and hides the spinner left by an earlier search, so the panel reopens
        // empty. `isModify` is set on opening, so closing with back still counts as a change.
        school_list_layout.removeAllViews();
        // 标记已经修改
        isModify = true;

        // 设置沉浸式
        setStateBarDark();
        // 显示搜索用的View
        school_shader.setVisibility(View.VISIBLE);
        animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);
        school_shader.setAnimation(animation);
        animation.startNow();

    }

    /**
     * Each back press closes only one overlay, checked in fixed order: name, major, gender,
     * confirm-quit, school search, loading, photo. With none open it shows the confirm dialog when
     * modified and finishes otherwise. Back always returns false without calling super, so the
     * default finish never runs; all other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听到按下 "返回键"
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(modify_name_shader.getVisibility() == View.VISIBLE) {
                modify_name_shader.setVisibility(View.GONE);
                setStateBarLight();
            } else if(modify_major_shader.getVisibility() == View.VISIBLE) {
                modify_major_shader.setVisibility(View.GONE);
                setStateBarLight();
            } else if(modify_gender_shader.getVisibility() == View.VISIBLE) {
                modify_gender_shader.setVisibility(View.GONE);
                setStateBarLight();
            } else if(cancel_shader.getVisibility() == View.VISIBLE) {
                cancel_shader.setVisibility(View.GONE);
                setStateBarLight();
            } else if(school_shader.getVisibility() == View.VISIBLE) {
                school_shader.setVisibility(View.GONE);
                setStateBarLight();
            } else if(full_screen_loading_layout.getVisibility() == View.VISIBLE) {
                // This only hides the overlay; the pending update keeps running, and its success
                // callback still finishes the screen.
                full_screen_loading_layout.setVisibility(View.GONE);
            } else if(modify_photo_shader.getVisibility() == View.VISIBLE) {
                modify_photo_shader.setVisibility(View.GONE);
                setStateBarLight();
            } else if(isModify) {
                // 修改沉浸式
                setStateBarDark();
                // 显示 "取消退出" 对话框
                cancel_shader.setVisibility(View.VISIBLE);
                animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(200);
                cancel_shader.setAnimation(animation);
                animation.startNow();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Restores the normal status-bar colour after a panel closes, picking the night colour while
     * `LauncherActivity.isNightTheme` is set. It does nothing below API 19, which matches when
     * `tintManager` is created.
     */
    public void setStateBarLight() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if (LauncherActivity.isNightTheme) {
                tintManager.setStatusBarTintResource(R.color.night_theme_bar);
            } else {
                tintManager.setStatusBarTintResource(R.color.status);
            }
        }
    }

    /**
     * Darker status-bar colour used while any panel or dialog covers the screen, again with a
     * night variant.
     */
    public void setStateBarDark() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if (LauncherActivity.isNightTheme) {
                tintManager.setStatusBarTintResource(R.color.nightdeepbark);
            } else {
                tintManager.setStatusBarTintResource(R.color.deepbark);
            }
        }
    }

    /**
     * Sets the night colour regardless of the theme flag; only `toggleDayOrNightTheme` calls it,
     * and only in night mode.
     */
    public void setStateBarNight() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            tintManager.setStatusBarTintResource(R.color.night_theme_bar);
        }
    }

    // ------------ 跟随 "夜间模式" 的开关 -- 当前类活动切换颜色 -------------
    public void toggleDayOrNightTheme() {
        // Runs from `onResume`, so a theme switched on another screen is applied when this one
        // comes back to the front.
        if(LauncherActivity.isNightTheme) {
            setStateBarNight();
            night_theme_shader.setVisibility(View.VISIBLE);
        } else if(!LauncherActivity.isNightTheme) {
            night_theme_shader.setVisibility(View.GONE);
            setStateBarLight();
        }
    }

    /**
     * Re-applying the theme here also covers the first showing, since `onResume` follows
     * `onCreate`.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toggleDayOrNightTheme();
    }

    //--------- 这块是关于选择头像 ------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A picked image is cropped only on `RESULT_OK`. Crop results go to `handleCrop` whatever
        // their code, so it can report `Crop.RESULT_ERROR`. The camera case reads the static
        // `Crop.CameraUri` instead of the result intent.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // 相机拍照返回
            beginCrop(Crop.CameraUri);
        }
    }

    /**
     * Every crop writes to the same cache file "cropped", so each new crop overwrites the last
     * one. `asSquare` forces a square result.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * On `RESULT_OK`, `isModify` is set at once, before compression finishes. The cropped file is
     * then given to `Compresser` with 50 and its path. On success the new file is decoded, shown
     * in `profile_image`, and kept as `user_changed_photo` and `subFilePath`. On `RESULT_ERROR`
     * the crop message is toasted, and any other code, such as a cancelled crop, is ignored.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            isModify = true;

            File file = new File(getCacheDir(), "cropped");

            // 压缩裁剪后的头像
            Compresser compresser = new Compresser(50, file.getPath());
            compresser.doCompress(new Compresser.CompleteListener() {
                @Override
                public void onSuccess(String newPath) {
                    File file = new File(newPath);
                    // Logs the compressed file's size in bytes at error level.
                    Log.e("newPathLength", "=" + file.length());
                    try {
                        Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));
                        profile_image.setImageBitmap(bmp);
                        // Bitmap and path are stored only after decoding succeeds; if it throws,
                        // the previous photo values stay while `isModify` is already true.
                        user_changed_photo = bmp;
                        subFilePath = newPath;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            });
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
