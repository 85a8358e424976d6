/*
 * Runs a screen for writing a text post with an optional square-cropped picture and submitting it
 * to a topic. onCreate reads the topic id and binds the views. The add-picture button opens a
 * chooser overlay whose camera and album buttons start Crop pickers; onActivityResult sends the
 * picked image to beginCrop and the crop result to handleCrop, which compresses the file and
 * stores the bitmap and path. Submitting reads the text, opens a stream on the stored path and
 * hands both to CreatePost.go. The fields photo, subFilePath and isModify drive the empty-post
 * check and the discard warning, and each overlay change is paired with a status bar tint change.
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
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fanyu.util.Compresser;
import com.lee.floater.R;
import com.lee.floater.support.InputTextWatcher;
import com.lee.floater.support.SystemBarTintManager;
import com.soundcloud.crop.Crop;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import aldato.action.post.CreatePost;
import aldato.po.PostPo;
import aldato.provider.ObjectListener;
import aldato.util.Util;

public class EditAndPostImgTxtCardActivity extends Activity implements View.OnClickListener{

    /**
     * Overlay holding the camera and album choices; tapping its own background closes it.
     */
    RelativeLayout modify_photo_shader;
    RelativeLayout night_theme_shader;
    RelativeLayout camera_button;
    RelativeLayout album_button;
    ImageView add_picture_button;
    RelativeLayout full_screen_loading_layout;
    /**
     * Discard-confirmation overlay, shown by the cancel button or Back only when there is
     * something to lose.
     */
    RelativeLayout cancel_shader;
    Button cancel_button;
    Button waring_quit_button;
    Button waring_cancel_button;
    FrameLayout edit_and_post_imgtxt_page_submit_layout;
    EditText imgtxt_edittext;

    SystemBarTintManager tintManager;

    /**
     * Passed to InputTextWatcher along with this activity when the text box is bound.
     */
    final int IMGTXT_NUMBER = 1000;
    AlphaAnimation animation;


    /**
     * Set only after a successful crop and compression; a non-null value lets a post with empty
     * text pass the content check.
     */
    Bitmap photo = null;
    /**
     * Path of the compressed image; submission opens a stream from it, so it must change together
     * with photo.
     */
    String subFilePath = null;

    /**
     * Becomes true as soon as a crop returns OK, even if compression or decoding then fails, and
     * makes cancel or Back ask before closing.
     */
    boolean isModify = false;


    /**
     * Target topic read from the launching intent; it is 0 if the extra is absent.
     */
    long topicId;


    /**
     * Used to hide the keyboard before the discard dialog appears and before submitting.
     */
    InputMethodManager imm;




    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tintManager is created only on KitKat and above; every status bar method checks the same
        // version, so the null field is never touched on older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.status);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.edit_and_post_imgtxt_card);

        // Read before the views are bound; it is used only when a post is built.
        topicId = getIntent().getLongExtra("topic_id", 0);


        // Must follow setContentView, since every lookup depends on the inflated layout.
        FindAllViewById();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }


    /**
     * Looks up each view, registers this activity as the click listener and hides every overlay so
     * the screen opens in its plain editing state.
     */
    public void FindAllViewById(){





        night_theme_shader = (RelativeLayout) findViewById( R.id.night_theme_shader );
        night_theme_shader.setVisibility(View.GONE);

        add_picture_button = (ImageView) findViewById( R.id.add_picture_button );
        add_picture_button.setOnClickListener(this);

        modify_photo_shader = (RelativeLayout) findViewById( R.id.modify_photo_shader);
        camera_button = (RelativeLayout) findViewById( R.id.camera_button);
        album_button = (RelativeLayout) findViewById( R.id.album_button );
        modify_photo_shader.setVisibility(View.GONE);
        // This listener is what lets a tap outside the two choices close the chooser (handled by
        // the modify_photo_shader case in onClick).
        modify_photo_shader.setOnClickListener(this);
        camera_button.setOnClickListener(this);
        album_button.setOnClickListener(this);
        
        cancel_shader = (RelativeLayout) findViewById( R.id.cancel_shader);
        cancel_shader.setVisibility(View.GONE);
        waring_quit_button = (Button) findViewById( R.id.waring_quit_button);
        waring_cancel_button = (Button) findViewById( R.id.waring_cancel_button);
        waring_quit_button.setOnClickListener(this);
        waring_cancel_button.setOnClickListener(this);
        cancel_button = (Button) findViewById( R.id.cancel_button);
        cancel_button.setOnClickListener(this);


        imgtxt_edittext = (EditText) findViewById( R.id.edit_and_post_imgtxt_page_edittext);
        // The watcher gets the activity and IMGTXT_NUMBER.
        imgtxt_edittext.addTextChangedListener(new InputTextWatcher(this, IMGTXT_NUMBER, null));
        edit_and_post_imgtxt_page_submit_layout = (FrameLayout) findViewById(R.id.edit_and_post_imgtxt_page_submit_layout);
        edit_and_post_imgtxt_page_submit_layout.setOnClickListener(this);
        full_screen_loading_layout = (RelativeLayout) findViewById( R.id.full_screen_loading_layout);
        full_screen_loading_layout.setVisibility(View.GONE);

    }



    /**
     * Validates, then posts. The network check comes first, so an offline user sees only the
     * network message even if the post is empty.
     */
    public void WhileSubmitInformation(){
        if (!Util.netWork.isNetworkConnected()){
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        }else{
        final String cardText = imgtxt_edittext.getText().toString();
        // Rejects only a post with no picture and text that is exactly empty; text made only of
        // spaces still passes.
        if (photo == null && cardText.equals("")){
            Toast.makeText(this, "请添加文字或者图片" , Toast.LENGTH_SHORT).show();
        }
        else {
            // Covers the screen during the upload; both callbacks hide it again.
            full_screen_loading_layout.setVisibility(View.VISIBLE);
            InputStream picture = null;
            if(subFilePath != null){
                try {
                    // If the file cannot be opened, the exception is printed and picture stays
                    // null, so the post is sent with text only.
                    picture = new FileInputStream(subFilePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            PostPo post = new PostPo();
            post.setTopicId(topicId);
            post.setContent(cardText);
            CreatePost.go(picture,post, new ObjectListener<Boolean>() {
                @Override
                public void succeed(Boolean data) {
                    // The activity then finishes; on failure it stays open to be edited and submitted again.
                    full_screen_loading_layout.setVisibility(View.GONE);
                    Toast.makeText(EditAndPostImgTxtCardActivity.this, "发布成功" , Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void failed() {
                    full_screen_loading_layout.setVisibility(View.GONE);
                    // The cursor was hidden when submit was tapped; restoring it signals the text
                    // can be edited and sent again.
                    imgtxt_edittext.setCursorVisible(true);
                    Toast.makeText(EditAndPostImgTxtCardActivity.this, "创建失败", Toast.LENGTH_LONG).show();
                }
            });
        }
        }
    }

    /**
     * Dispatches every registered click by view id. Each overlay that opens darkens the status
     * bar, and each one that closes restores it.
     */
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.cancel_button:

            // Same rule Back uses: warn if a picture was cropped or the text is non-empty,
            // otherwise close at once. For example, an empty box with no picture finishes
            // immediately.
            if (isModify || !imgtxt_edittext.getText().toString().equals("") ){
            imm.hideSoftInputFromWindow(imgtxt_edittext.getWindowToken(), 0); //强制隐藏键盘
            setStateBarDark();
            cancel_shader.setVisibility(View.VISIBLE);
            // Fades the overlay in from fully transparent to opaque over 200 ms.
            animation = new AlphaAnimation(0, 1);
            animation.setDuration(200);
            cancel_shader.setAnimation(animation);
            animation.startNow();

            }else{
                finish();
            }



            break;

        case R.id.waring_quit_button:
            // Leaves without saving; the text and cropped file are dropped.
            finish();
            break;

        case R.id.waring_cancel_button:
            animation = new AlphaAnimation(1, 0);
            animation.setDuration(200);
            cancel_shader.setAnimation(animation);
            animation.startNow();
            cancel_shader.setVisibility(View.GONE);
            setStateBarLight();
            break;

            case R.id.edit_and_post_imgtxt_page_submit_layout:
                imm.hideSoftInputFromWindow(imgtxt_edittext.getWindowToken(), 0); //强制隐藏键盘
                // Hidden here and shown again only in the failure callback; on success the
                // activity closes.
                imgtxt_edittext.setCursorVisible(false);
                WhileSubmitInformation();
                break;

            case R.id.add_picture_button:
                setStateBarDark();
                modify_photo_shader.setVisibility(View.VISIBLE);
                animation = new AlphaAnimation(0, 1);
                animation.setDuration(200);
                modify_photo_shader.setAnimation(animation);
                animation.startNow();
                break;

            case R.id.modify_photo_shader:
                animation = new AlphaAnimation(1, 0);
                animation.setDuration(200);
                modify_photo_shader.setAnimation(animation);
                animation.startNow();
                modify_photo_shader.setVisibility(View.GONE);
                setStateBarLight();
                break;

            case R.id.camera_button:
                // The chooser is closed and the tint restored before the picker launches, so the
                // screen is back to normal when the user returns.
                animation = new AlphaAnimation(1, 0);
                animation.setDuration(200);
                modify_photo_shader.setAnimation(animation);
                animation.startNow();
                modify_photo_shader.setVisibility(View.GONE);
                setStateBarLight();
                Crop.pickImageFromCamera(this);
                break;

            case R.id.album_button:
                animation = new AlphaAnimation(1, 0);
                animation.setDuration(200);
                modify_photo_shader.setAnimation(animation);
                animation.startNow();
                modify_photo_shader.setVisibility(View.GONE);
                setStateBarLight();
                Crop.pickImage(this);
                break;

            default:
            break;
        }

    }


    /**
     * Back closes whatever is open in priority order: first the picture chooser, then the discard
     * dialog, and otherwise it applies the cancel button's rule. For Back, ret stays false; other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;

        if(keyCode == KeyEvent.KEYCODE_BACK )
        //按下的如果是BACK

        {
            if (modify_photo_shader.getVisibility() == View.VISIBLE ){
                modify_photo_shader.setVisibility(View.GONE);
                setStateBarLight();
            } else if (cancel_shader.getVisibility() == View.VISIBLE) {
                cancel_shader.setVisibility(View.GONE);
                setStateBarLight();
            } else {
                if (isModify || !imgtxt_edittext.getText().toString().equals("") ) {
                    setStateBarDark();
                    cancel_shader.setVisibility(View.VISIBLE);
                    animation = new AlphaAnimation(0, 1);
                    animation.setDuration(200);
                    cancel_shader.setAnimation(animation);
                    animation.startNow();
                }else {
                    finish();
                }

            }

        }
        else {
            ret = super.onKeyDown(keyCode, event);
        }


        return ret;
    }


    /**
     * Normal tint for the current theme, used whenever an overlay closes.
     */
    public void setStateBarLight(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (LauncherActivity.isNightTheme) {
                tintManager.setStatusBarTintResource(R.color.night_theme_bar);
            } else {
                tintManager.setStatusBarTintResource(R.color.status);
            }
        }
    }

    /**
     * Darker tint matching an overlay that covers the screen, picked per theme.
     */
    public void setStateBarDark(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (LauncherActivity.isNightTheme) {
                tintManager.setStatusBarTintResource(R.color.nightdeepbark);
            } else {
                tintManager.setStatusBarTintResource(R.color.deepbark);

            }
        }
    }

    public void setStateBarNight(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            tintManager.setStatusBarTintResource(R.color.night_theme_bar);
        }
    }


    /**
     * Runs on every onResume, so a theme change made elsewhere is applied when the user comes back
     * to this screen.
     */
    public void toggleDayOrNightTheme(){
        if (LauncherActivity.isNightTheme) {
            setStateBarNight();
            night_theme_shader.setVisibility(View.VISIBLE);
        } else if (!LauncherActivity.isNightTheme) {
            night_theme_shader.setVisibility(View.GONE);
            setStateBarLight();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        toggleDayOrNightTheme();

    }





    // cropImage--------------------------------------------------------------------------
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Routes three results: an OK pick starts cropping its URI; any crop result goes to
        // handleCrop so errors can be reported; an OK result for request code 1000 crops
        // Crop.CameraUri.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        } else if(requestCode == 1000 && resultCode == RESULT_OK){
            beginCrop(Crop.CameraUri);
        }
    }



    // cropImage--------------------------------------------------------------------------
    private void beginCrop(Uri source) {
        // The output name is fixed inside the cache directory, so each new crop overwrites the
        // previous one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // asSquare makes the crop square before the result returns under Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            isModify = true;
            File imageFile = new File(getCacheDir(), "cropped");
            // Compresses the fixed "cropped" file using the value 80. The result arrives through
            // the listener with a new path, and only that path is stored.
            Compresser compresser = new Compresser(80,imageFile.getPath());
            compresser.doCompress(new Compresser.CompleteListener() {
                @Override
                public void onSuccess(String newPath) {
            File newfile = new File(newPath);
            Log.e("newPathLength", "=" +  newfile.length());
            try {
                // The preview, photo and subFilePath change together only when decoding works; if
                // it fails, the previous picture, if any, stays.
                Bitmap bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(newfile));
                add_picture_button.setImageBitmap(bitmap);
                photo = bitmap;
                subFilePath = newPath;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
                }
            });

        } else if (resultCode == Crop.RESULT_ERROR) {
            // Shows the crop error's message; a cancelled crop matches neither branch and changes
            // nothing.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
