package com.lee.floater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.ServerRule.await;
import static testutil.ServerRule.signIn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lee.floater.activity.CardDetailPageActivity;
import com.lee.floater.activity.ConfigurationActivity;
import com.lee.floater.activity.ContactPageActivity;
import com.lee.floater.activity.FansPageActivity;
import com.lee.floater.activity.FollowOtherUsersPageActivity;
import com.lee.floater.activity.ModifyInformationActivity;
import com.lee.floater.activity.ParticipateTopicPageActivity;
import com.lee.floater.activity.PersonalPageActivity;
import com.lee.floater.activity.PraiseListPageActivity;
import com.lee.floater.handler.MineMainPageHandler;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import aldato.action.post.CreatePost;
import aldato.action.post.PraisePost;
import aldato.action.topic.CreateTopic;
import aldato.action.user.CareUser;
import aldato.po.PostPo;
import aldato.po.TopicPo;
import aldato.provider.MyClient;
import aldato.provider.UserDetail;
import aldato.provider.userlist.FansList;
import aldato.provider.postlist.PostListByUser;
import aldato.vo.PostVo;
import aldato.vo.UserVo;
import testutil.ServerRule.Lst;
import testutil.ServerRule.Obj;

/** The people jobs (personal pages and their lists, the own page, modifying it, settings) as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
    static int n;

    static String name(String p) {
        return p + System.nanoTime() % 1000000000 + n++;
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Follows the screen that from started last, which must be a c. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return open(c, intent);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Signs in name, who starts a topic and posts a card in it; returns the card. */
    static PostVo author(String name) throws Exception {
        long id = signIn(name);
        TopicPo topic = new TopicPo();
        topic.setTitle(name("t"));
        topic.setForm(0);
        Obj<TopicPo> t = new Obj<>();
        CreateTopic.go(topic, t);
        PostPo post = new PostPo();
        post.setTopicId(t.get().getId());
        post.setContent("hello");
        Obj<Boolean> ok = new Obj<>();
        CreatePost.go(new ByteArrayInputStream(new byte[0]), post, ok);
        ok.get();
        Lst<PostVo> posts = new Lst<>();
        PostListByUser.get(id, 0, 1, posts);
        return posts.get().get(0);
    }

    @Test
    public void personalPageOfAnotherUser() throws Exception {
        String bName = name("b");
        long b = author(bName).getUser().getId();
        long a = signIn(name("a"));
        Robolectric.buildActivity(LauncherActivity.class).setup();
        PersonalPageActivity page = open(PersonalPageActivity.class, new Intent().putExtra("user_id", b));
        await(() -> page.personal_page_user_name.getText().toString().equals(bName));
        assertEquals(R.drawable.boy_icon, shadowOf(page.personal_page_gender.getDrawable()).getCreatedFromResId());
        assertEquals("1 1 0 0", page.personal_page_operate_text_card_number.getText() + " "
                + page.personal_page_operate_text_topic_number.getText() + " "
                + page.personal_page_operate_text_follow_number.getText() + " "
                + page.personal_page_operate_text_fans_number.getText());
        await(() -> page.personal_page_cards_recyclerview.getAdapter().getItemCount() == 3);

        View follow = page.personal_page_head.findViewById(R.id.personal_page_yellow_map_layout);
        follow.performClick();
        await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        Lst<UserVo> fans = new Lst<>();
        FansList.get(b, 0, 10, fans);
        assertEquals(a, (long) fans.get().get(0).getId());
        follow.performClick();
        await(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        Lst<UserVo> none = new Lst<>();
        FansList.get(b, 0, 10, none);
        assertTrue(none.get().isEmpty());

        page.personal_page_head.findViewById(R.id.personal_page_hello_icon).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(b), chat.getStringExtra("recipients"));
        assertEquals(bName, chat.getStringExtra("contact_user"));
    }

    @Test
    public void ownPersonalPageRefusesToFollow() throws Exception {
        long me = signIn(name("m"));
        PersonalPageActivity page = open(PersonalPageActivity.class, new Intent().putExtra("user_id", me));
        assertEquals(View.GONE, page.personal_page_head.findViewById(R.id.personal_page_hello_icon).getVisibility());
        page.personal_page_head.findViewById(R.id.personal_page_yellow_map_layout).performClick();
        assertEquals("别慌,这是你", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countersOpenTheirListsWithPagingAndEmptyPage() throws Exception {
        long c = author(name("c")).getUser().getId();
        for (int i = 0; i < 11; i++) {
            signIn(name("f"));
            Obj<Boolean> ok = new Obj<>();
            CareUser.go(c, ok);
            ok.get();
        }
        PersonalPageActivity page = open(PersonalPageActivity.class, new Intent().putExtra("user_id", c));
        await(() -> page.personal_page_operate_text_fans_number.getText().toString().equals("11"));

        page.personal_page_head.findViewById(R.id.personal_page_operate_fans_number_layout).performClick();
        FansPageActivity fans = next(page, FansPageActivity.class);
        RecyclerView list = fans.findViewById(R.id.fans_list_recyclerview);
        await(() -> list.getAdapter().getItemCount() == 11);
        list.smoothScrollToPosition(10);
        await(() -> list.getAdapter().getItemCount() == 12);

        page.personal_page_head.findViewById(R.id.personal_page_operate_follow_number_layout).performClick();
        FollowOtherUsersPageActivity follows = next(page, FollowOtherUsersPageActivity.class);
        await(() -> follows.findViewById(R.id.empty_page).getVisibility() == View.VISIBLE);

        page.personal_page_head.findViewById(R.id.personal_page_operate_topic_number_layout).performClick();
        ParticipateTopicPageActivity topics = next(page, ParticipateTopicPageActivity.class);
        RecyclerView topicList = topics.findViewById(R.id.participate_topic_list_recyclerview);
        await(() -> topicList.getAdapter().getItemCount() == 2);
    }

    @Test
    public void praiseListShowsWhoPraisedTheCard() throws Exception {
        PostVo card = author(name("p"));
        String[] praisers = {name("x"), name("y")};
        for (String praiser : praisers) {
            signIn(praiser);
            Obj<Boolean> ok = new Obj<>();
            PraisePost.go(card.getId(), ok);
            ok.get();
        }
        CardDetailPageActivity detail = open(CardDetailPageActivity.class, new Intent()
                .putExtra("card_id", card.getId()).putExtra("user_id", card.getUser().getId()));
        await(() -> detail.findViewById(R.id.card_detail_praise_list_text) != null
                && detail.findViewById(R.id.card_detail_praise_list_text).isShown());
        detail.findViewById(R.id.card_detail_praise_list_text).performClick();
        PraiseListPageActivity praise = next(detail, PraiseListPageActivity.class);
        RecyclerView list = praise.findViewById(R.id.praise_list_recyclerview);
        await(() -> list.getAdapter().getItemCount() == 3);
        await(() -> list.getChildCount() == 3);
        assertEquals(praisers[1], ((TextView) list.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        assertEquals(praisers[0], ((TextView) list.getChildAt(1).findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void ownPageShowsMeLeadsToMyPageAndSwitchesEveryScreenToNight() throws Exception {
        String me = name("o");
        PostVo card = author(me);
        long id = card.getUser().getId();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.tab_mine).performClick();
        await(() -> text(launcher, R.id.mine_user_name).equals(me));
        assertEquals(MyClient.imageUrl + card.getUser().getHeadImage(), MineMainPageHandler.minePhotoUri);

        launcher.findViewById(R.id.mine_personal_page_button).performClick();
        PersonalPageActivity mine = next(launcher, PersonalPageActivity.class);
        await(() -> mine.personal_page_user_name.getText().toString().equals(me));
        assertEquals(View.GONE, mine.personal_page_head.findViewById(R.id.personal_page_hello_icon).getVisibility());

        try {
            launcher.findViewById(R.id.mine_night_switch).performClick();
            assertEquals("日间模式", text(launcher, R.id.mine_night_switch));
            assertEquals(View.VISIBLE, launcher.findViewById(R.id.night_theme_shader).getVisibility());
            Intent extras = new Intent().putExtra("user_id", id).putExtra("card_id", card.getId())
                    .putExtra("topic_id", card.getTopic().getId()).putExtra("topic_form", 0)
                    .putExtra("topic_title", card.getTopic().getTitle()).putExtra("topic_category", 0)
                    .putExtra("photoUri", MineMainPageHandler.minePhotoUri).putExtra("userName", me);
            for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                Class<? extends Activity> c = Class.forName(info.name).asSubclass(Activity.class);
                View shader = open(c, new Intent(extras)).findViewById(R.id.night_theme_shader);
                if (shader != null) assertEquals(info.name, View.VISIBLE, shader.getVisibility());
            }
            launcher.findViewById(R.id.mine_night_switch).performClick();
            assertEquals(View.GONE, launcher.findViewById(R.id.night_theme_shader).getVisibility());
        } finally {
            LauncherActivity.isNightTheme = false;
        }
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static File png(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void modifyInformationReachesTheServerAndTheOwnPage() throws Exception {
        long id = signIn(name("m"));
        ActivityController<LauncherActivity> home = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = home.get();
        click(launcher, R.id.tab_mine);
        await(() -> !text(launcher, R.id.mine_user_name).isEmpty());
        click(launcher, R.id.mine_modify_button);
        ModifyInformationActivity modify = next(launcher, ModifyInformationActivity.class);

        click(modify, R.id.name_layout);
        ((EditText) modify.findViewById(R.id.user_name_edittext)).setText("");
        click(modify, R.id.name_dialog_confirm_button);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        String newName = name("n");
        ((EditText) modify.findViewById(R.id.user_name_edittext)).setText(newName);
        click(modify, R.id.name_dialog_confirm_button);
        assertEquals(newName, text(modify, R.id.name_text));

        click(modify, R.id.gender_layout);
        click(modify, R.id.girl_button);
        assertEquals("女同学", text(modify, R.id.gender_text));

        click(modify, R.id.school_layout);
        EditText search = modify.findViewById(R.id.search_edit_text);
        search.setText("复旦");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        LinearLayout schools = modify.findViewById(R.id.school_list_layout);
        await(() -> schools.getChildCount() > 0);
        schools.getChildAt(0).performClick();
        assertEquals("复旦大学", text(modify, R.id.school_text));

        click(modify, R.id.major_layout);
        ((EditText) modify.findViewById(R.id.major_edittext)).setText("数学");
        click(modify, R.id.major_dialog_confirm_button);

        // The album hands back a picture; the crop screen writes the square it cuts to its output.
        click(modify, R.id.profile_image_layout);
        click(modify, R.id.album_button);
        Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
        File picture = png(new File(modify.getCacheDir(), "picked.png"));
        shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(modify).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(output.getPath()));
        shadowOf(modify).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        modify.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, modify.findViewById(R.id.cancel_shader).getVisibility());
        assertFalse(modify.isFinishing());
        click(modify, R.id.waring_cancel_button);

        click(modify, R.id.submit_button);
        await(modify::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Obj<UserVo> user = new Obj<>();
        UserDetail.get(id, user);
        UserVo saved = user.get();
        assertEquals(newName + " 0 复旦大学 数学", saved.getName() + " " + saved.getSex() + " " + saved.getSchool() + " " + saved.getMajor());
        assertNotNull(saved.getHeadImage());

        home.pause().resume();
        await(() -> text(launcher, R.id.mine_user_name).equals(newName));
        assertEquals(MyClient.imageUrl + saved.getHeadImage(), MineMainPageHandler.minePhotoUri);
    }

    @Test
    public void settingsShowVersionContactRecommendAndSignOut() throws Exception {
        signIn(name("s"));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        click(launcher, R.id.tab_mine);
        click(launcher, R.id.mine_configuration_button);
        ConfigurationActivity settings = next(launcher, ConfigurationActivity.class);
        assertEquals("版本：1.0.2", text(settings, R.id.title_app_version));
        click(settings, R.id.contact_layout);
        next(settings, ContactPageActivity.class);
        click(settings, R.id.recommend_layout);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.recommend_shader).getVisibility());
        click(settings, R.id.recommend_shader);
        assertEquals(View.GONE, settings.findViewById(R.id.recommend_shader).getVisibility());

        click(settings, R.id.sign_out_button);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(settings::isFinishing);
        assertNull(CCPAppManager.getUserId());

        LauncherActivity signIn = next(settings, LauncherActivity.class);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.login_layout).getVisibility());
        String other = name("t");
        ((EditText) signIn.findViewById(R.id.login_name_edit)).setText(other);
        click(signIn, R.id.login_button);
        click(signIn, R.id.tab_mine);
        await(() -> text(signIn, R.id.mine_user_name).equals(other));
        assertEquals(View.GONE, signIn.findViewById(R.id.login_layout).getVisibility());
        assertNotNull(CCPAppManager.getUserId());
    }
}
