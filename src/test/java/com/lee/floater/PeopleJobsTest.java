/*
 * Drives the app's people screens end to end under Robolectric against a test server: helpers sign
 * users in and seed topics, cards, follows and praises through the server actions, then each test
 * opens activities, waits with await until texts or lists load, clicks views and builds the screen
 * that was started next. Tests that switch the server off with ServerRule.unreachable switch it
 * back on in a finally block, so a failing assertion cannot leave later tests offline. The static
 * counter n and the static fields LauncherActivity.currentAudioCard and isNightTheme are shared
 * across tests, so tests that set those fields reset them in finally.
 */
package com.lee.floater;

import static com.lee.floater.TopicJobsTest.pull;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.ServerRule.await;
import static testutil.ServerRule.signIn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lee.floater.activity.*;
import com.lee.floater.handler.MineMainPageHandler;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import aldato.action.post.CancelPraisePost;
import aldato.action.post.CreatePost;
import aldato.action.post.DeletePost;
import aldato.action.post.PraisePost;
import aldato.action.topic.CreateTopic;
import aldato.action.user.CancelCareUser;
import aldato.action.user.CareUser;
import aldato.po.PostPo;
import aldato.po.TopicPo;
import aldato.provider.MyClient;
import aldato.provider.UserDetail;
import aldato.provider.postlist.PostListByUser;
import aldato.provider.userlist.FansList;
import aldato.vo.PostVo;
import aldato.vo.UserVo;
import testutil.ServerRule;
import testutil.ServerRule.Lst;
import testutil.ServerRule.Obj;

/** The people jobs as a user goes: personal pages and their lists, the own page, modifying it, settings. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
    /**
     * Appended by name, so two names made in the same nanosecond window still differ.
     */
    static int n;

    static String name(String p) {
        // Concatenates the prefix, the last nine digits of nanoTime and the counter, then bumps
        // the counter; for example prefix "b", nanoTime ending 123456789 and n = 4 gives
        // "b1234567894".
        return p + System.nanoTime() % 1000000000 + n++;
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // views are attached and load work has begun when this returns.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Builds the screen that from started last, which must be a c. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next one; with nothing started it returns null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return open(c, intent);
    }

    static View click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick runs the listener right away; the view is returned so callers can chain off
        // it, as the settings test does.
        v.performClick();
        return v;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The action fills the holder with its result, and anything other than true fails the test.
     */
    static void ok(Consumer<Obj<Boolean>> call) {
        Obj<Boolean> ok = new Obj<>();
        call.accept(ok);
        assertTrue(ok.get());
    }

    static List<UserVo> fans(long who) {
        Lst<UserVo> fans = new Lst<>();
        // Only the first element or emptiness is checked by callers, so the paging arguments 0 and
        // 10 just need to cover one follower.
        FansList.get(who, 0, 10, fans);
        return fans.get();
    }

    /** Signs name in, who starts a topic and posts a card in it; returns the card. */
    static PostVo author(String name) throws Exception {
        // signIn returns the new user's id, used below to find the card this user just made.
        long id = signIn(name);
        TopicPo topic = new TopicPo();
        topic.setTitle(name("t"));
        topic.setForm(0);
        Obj<TopicPo> t = new Obj<>();
        CreateTopic.go(topic, t);
        PostPo post = new PostPo();
        post.setTopicId(t.get().getId());
        // An empty byte stream stands in for the card's upload body.
        ok(o -> CreatePost.go(new ByteArrayInputStream(new byte[0]), post, o));
        Lst<PostVo> posts = new Lst<>();
        // The name is fresh, so straight after signing in this user has exactly the one card, and
        // the first entry is it.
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
        // Joined in order cards, topics, follows, fans: author made one card and one topic, and
        // nobody follows or is followed yet.
        assertEquals("1 1 0 0", text(page, R.id.personal_page_operate_text_card_number) + " "
                + text(page, R.id.personal_page_operate_text_topic_number) + " "
                + text(page, R.id.personal_page_operate_text_follow_number) + " "
                + text(page, R.id.personal_page_operate_text_fans_number));
        // One card shows as three rows; after a second card the same adapter reaches four, so the
        // count runs two above the cards.
        await(() -> page.personal_page_cards_recyclerview.getAdapter().getItemCount() == 3);
        assertEquals(page.personal_page_cards_recyclerview.getWidth(), page.personal_page_head.getWidth());

        // The same layout toggles: the first click follows b, checked on the server through
        // fans(b), and the second click undoes it.
        click(page, R.id.personal_page_yellow_map_layout);
        await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a, (long) fans(b).get(0).getId());
        click(page, R.id.personal_page_yellow_map_layout);
        await(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(fans(b).isEmpty());

        click(page, R.id.personal_page_hello_icon);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // Both extras are joined so one assertion checks that the chat targets b's id and carries
        // b's name.
        assertEquals(b + " " + bName, chat.getStringExtra("recipients") + " " + chat.getStringExtra("contact_user"));
    }

    /** Back from a nested personal page, the earlier one gets its own list, audio bar and dialog; a failed pull ends. */
    @Test
    public void personalPageBackFromANestedOneAndOffline() throws Exception {
        String aName = name("a");
        PostVo card = author(aName);
        // A second author gives the nested page its own cards to load.
        long b = author(name("b")).getUser().getId();
        ActivityController<PersonalPageActivity> first = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent().putExtra("user_id", card.getUser().getId())).setup();
        PersonalPageActivity page = first.get();
        RecyclerView list = page.personal_page_cards_recyclerview;
        await(() -> list.getAdapter().getItemCount() == 3);
        // Pausing and stopping puts the first page behind the nested one, as when a new screen
        // opens over it.
        first.pause().stop();
        ActivityController<PersonalPageActivity> nested = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent().putExtra("user_id", b)).setup();
        await(() -> nested.get().personal_page_cards_recyclerview.getAdapter().getItemCount() == 3);
        // Destroying the nested page stands for pressing back out of it.
        nested.pause().stop().destroy();
        // A second card for the first page's user, added while that page is stopped, so the later
        // pull should grow its list.
        author(aName);
        signIn(name("v")); // not the own page, whose first page and detail come from the cache offline
        // Set before the restart so the resumed page builds its audio bar from this card; the
        // finally clears it so no other test sees it.
        LauncherActivity.currentAudioCard = card;
        try {
            // restart, start, resume is the lifecycle a stopped activity goes through when it
            // comes back to the front.
            first.restart().start().resume();
            assertEquals(aName + "的录音", text(page, R.id.audio_user_name));
            // The dialog is asked for through a static call, and the assertion checks it lands on
            // the resumed first page rather than the destroyed nested one.
            PersonalPageActivity.showDeleteDialog();
            assertTrue(page.findViewById(R.id.delete_shader).isShown());
        } finally {
            LauncherActivity.currentAudioCard = null;
        }
        SwipeRefreshLayout bar = page.refresh_bar_for_personal_page;
        pull(bar);
        // Four rows are the two cards plus the two extra rows seen above; waiting for the spinner
        // too ensures the refresh has ended.
        await(() -> list.getAdapter().getItemCount() == 4 && !bar.isRefreshing());
        ServerRule.unreachable(true);
        try {
            pull(bar);
            await(() -> !bar.isRefreshing());
            // An offline pull must still stop the spinner and show the network toast rather than
            // hang.
            assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            ServerRule.unreachable(false);
        }
    }

    @Test
    public void countersOpenTheirListsWithPagingAndEmptyPage() throws Exception {
        long c = author(name("c")).getUser().getId();
        // Eleven fresh users each sign in and follow c, so c has eleven distinct fans.
        for (int i = 0; i < 11; i++) {
            signIn(name("f"));
            ok(o -> CareUser.go(c, o));
        }
        PersonalPageActivity page = open(PersonalPageActivity.class, new Intent().putExtra("user_id", c));
        // Waiting on the counter text confirms the page has loaded before its layouts are clicked.
        await(() -> text(page, R.id.personal_page_operate_text_fans_number).equals("11"));

        click(page, R.id.personal_page_operate_fans_number_layout);
        RecyclerView fans = next(page, FansPageActivity.class).findViewById(R.id.fans_list_recyclerview);
        await(() -> fans.getAdapter().getItemCount() == 11);
        fans.smoothScrollToPosition(10);
        // Scrolling to row 10 adds a row, so the first load did not hold all eleven fans along
        // with its extra row.
        await(() -> fans.getAdapter().getItemCount() == 12);

        click(page, R.id.personal_page_operate_follow_number_layout);
        // c follows nobody, so the follow list shows its empty page.
        View empty = next(page, FollowOtherUsersPageActivity.class).findViewById(R.id.empty_page);
        await(() -> empty.getVisibility() == View.VISIBLE);

        click(page, R.id.personal_page_operate_topic_number_layout);
        RecyclerView topics = next(page, ParticipateTopicPageActivity.class).findViewById(R.id.participate_topic_list_recyclerview);
        // Two rows for the single topic c made, one topic plus the extra row.
        await(() -> topics.getAdapter().getItemCount() == 2);
    }

    /** Opens the page, then pulls it, with no server reachable: the loader goes, the spinner stops, a toast tells. */
    static <T extends Activity> T openOffline(Class<T> c, Intent intent, int bar) throws Exception {
        // The page is opened with the server off, so the first load and the following pull both
        // fail; the finally restores the server even when an assertion fails.
        ServerRule.unreachable(true);
        try {
            T page = open(c, intent);
            // The full-screen loader must go away on failure, not stay up forever.
            await(() -> !page.findViewById(R.id.full_screen_loading_page).isShown());
            assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
            SwipeRefreshLayout b = page.findViewById(bar);
            pull(b);
            await(() -> !b.isRefreshing());
            return page;
        } finally {
            ServerRule.unreachable(false);
        }
    }

    /** Scrolls to the end with no server reachable (the footer gives up), then with it back: the next page comes. */
    static void pagesOnAfterAFailure(RecyclerView list) {
        // The count before any new page arrives; count - 1 is then the last row.
        int count = list.getAdapter().getItemCount();
        ServerRule.unreachable(true);
        try {
            list.smoothScrollToPosition(count - 1);
            // A failed load leaves the footer's parent INVISIBLE; the footer text may not be
            // attached until the list reaches the end, hence the null check.
            await(() -> list.findViewById(R.id.fresh_footer_text) != null
                    && ((View) list.findViewById(R.id.fresh_footer_text).getParent()).getVisibility() == View.INVISIBLE);
        } finally {
            ServerRule.unreachable(false);
        }
        // Scrolling back to the top and letting the main looper run for 100 ms resets the scroll,
        // so the next scroll to the end asks for the page again.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.smoothScrollToPosition(count - 1);
        // Any growth past the old count means the next page came once the server was back.
        await(() -> list.getAdapter().getItemCount() > count);
    }

    @Test
    public void fanAndFollowListsOutliveFailuresAndRefreshBothWays() throws Exception {
        String cName = name("c");
        long c = signIn(cName);
        long[] users = new long[11];
        for (int i = 0; i < users.length; i++) {
            users[i] = signIn(name("f"));
            ok(o -> CareUser.go(c, o));
        }
        Intent ofC = new Intent().putExtra("user_id", c);
        // With the server unreachable, the first load and first pull fail; the pull below, with it
        // back, must still load all eleven.
        FansPageActivity fans = openOffline(FansPageActivity.class, ofC, R.id.refresh_bar_for_fans_page);
        RecyclerView fanList = fans.findViewById(R.id.fans_list_recyclerview);
        pull(fans.findViewById(R.id.refresh_bar_for_fans_page));
        await(() -> fanList.getAdapter().getItemCount() == 11);
        pagesOnAfterAFailure(fanList);

        FollowOtherUsersPageActivity follows = openOffline(FollowOtherUsersPageActivity.class, ofC,
                R.id.refresh_bar_for_follow_users_page);
        SwipeRefreshLayout bar = follows.findViewById(R.id.refresh_bar_for_follow_users_page);
        RecyclerView list = follows.findViewById(R.id.follow_users_list_recyclerview);
        View empty = follows.findViewById(R.id.empty_page);
        pull(bar);
        // c follows nobody yet, so the refreshed follow list must show its empty page.
        await(empty::isShown);
        // Signing in as c again makes the eleven follows below c's own, so c's follow list fills.
        signIn(cName);
        for (long u : users) ok(o -> CareUser.go(u, o));
        pull(bar);
        await(() -> list.getAdapter().getItemCount() == 11);
        assertFalse(empty.isShown());
        pagesOnAfterAFailure(list);
        for (long u : users) ok(o -> CancelCareUser.go(u, o));
        pull(bar);
        // With every follow cancelled, a refresh shrinks the list back to its single extra row and
        // stops the spinner.
        await(() -> !bar.isRefreshing() && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void participateListOutlivesAFailureAndEmptiesOnRefresh() throws Exception {
        // v's card gives a topic that w can join by posting in it.
        PostVo card = author(name("v"));
        long w = signIn(name("w"));
        PostPo post = new PostPo();
        post.setTopicId(card.getTopic().getId());
        ok(o -> CreatePost.go(new ByteArrayInputStream(new byte[0]), post, o));
        ParticipateTopicPageActivity page = openOffline(ParticipateTopicPageActivity.class,
                new Intent().putExtra("user_id", w), R.id.refresh_bar_for_participate_topic_page);
        SwipeRefreshLayout bar = page.findViewById(R.id.refresh_bar_for_participate_topic_page);
        RecyclerView list = page.findViewById(R.id.participate_topic_list_recyclerview);
        pull(bar);
        // Two rows: the one topic w joined by posting, plus the extra row.
        await(() -> list.getAdapter().getItemCount() == 2);
        Lst<PostVo> posts = new Lst<>();
        // w has made exactly one post, so the first entry is the one to delete.
        PostListByUser.get(w, 0, 1, posts);
        ok(o -> DeletePost.go(posts.get().get(0).getId(), o));
        pull(bar);
        // With w's only post gone, a refresh drops the topic and leaves the one extra row.
        await(() -> !bar.isRefreshing() && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void praiseListShowsWhoPraisedTheCard() throws Exception {
        PostVo card = author(name("p"));
        String[] praisers = {name("x"), name("y")};
        // Each praiser signs in before praising, so x and y each add one praise to the card.
        for (String praiser : praisers) {
            signIn(praiser);
            ok(o -> PraisePost.go(card.getId(), o));
        }
        CardDetailPageActivity detail = open(CardDetailPageActivity.class, new Intent()
                .putExtra("card_id", card.getId()).putExtra("user_id", card.getUser().getId()));
        await(() -> detail.findViewById(R.id.card_detail_praise_list_text).isShown());
        click(detail, R.id.card_detail_praise_list_text);
        PraiseListPageActivity praise = next(detail, PraiseListPageActivity.class);
        RecyclerView list = praise.findViewById(R.id.praise_list_recyclerview);
        // Three children are the two praisers plus one extra row.
        await(() -> list.getChildCount() == 3);
        // y praised last and is listed first, so the list runs newest first.
        assertEquals(praisers[1], ((TextView) list.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        assertEquals(praisers[0], ((TextView) list.getChildAt(1).findViewById(R.id.user_name)).getText().toString());
        // Tapping the first row opens the personal page of that praiser, y.
        list.getChildAt(0).performClick();
        PersonalPageActivity praiser = next(praise, PersonalPageActivity.class);
        await(() -> praiser.personal_page_user_name.getText().toString().equals(praisers[1]));
    }

    @Test
    public void praiseListOutlivesAFailureAndRefreshesBothWays() throws Exception {
        PostVo card = author(name("p"));
        PraiseListPageActivity praise = openOffline(PraiseListPageActivity.class,
                new Intent().putExtra("card_id", card.getId()), R.id.refresh_bar_for_praise_list_page);
        SwipeRefreshLayout bar = praise.findViewById(R.id.refresh_bar_for_praise_list_page);
        RecyclerView list = praise.findViewById(R.id.praise_list_recyclerview);
        View empty = praise.findViewById(R.id.empty_page);
        pull(bar);
        // No one has praised the card yet, so the refreshed list shows its empty page.
        await(empty::isShown);
        signIn(name("x"));
        ok(o -> PraisePost.go(card.getId(), o));
        pull(bar);
        // x's praise gives one row plus the extra row.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(empty.isShown());
        ok(o -> CancelPraisePost.go(card.getId(), o));
        pull(bar);
        // Cancelling x's praise leaves only the extra row once the spinner stops.
        await(() -> !bar.isRefreshing() && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void ownPageShowsMeOpensMyPageAndTurnsEveryScreenToNight() throws Exception {
        String me = name("o");
        PostVo card = author(me);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        click(launcher, R.id.tab_mine);
        await(() -> text(launcher, R.id.mine_user_name).equals(me));

        click(launcher, R.id.mine_personal_page_button);
        PersonalPageActivity mine = next(launcher, PersonalPageActivity.class);
        await(() -> mine.personal_page_user_name.getText().toString().equals(me));
        // On one's own page the hello icon is hidden, and the follow layout only answers with a
        // toast.
        assertEquals(View.GONE, mine.findViewById(R.id.personal_page_hello_icon).getVisibility());
        click(mine, R.id.personal_page_yellow_map_layout);
        assertEquals("别慌,这是你", ShadowToast.getTextOfLatestToast());

        try {
            click(launcher, R.id.mine_night_switch);
            assertEquals("日间模式", text(launcher, R.id.mine_night_switch));
            assertTrue(launcher.findViewById(R.id.night_theme_shader).isShown());
            // Carries every extra any screen reads, so each activity in the manifest can open
            // without missing input.
            Intent extras = new Intent().putExtra("user_id", card.getUser().getId()).putExtra("card_id", card.getId())
                    .putExtra("topic_id", card.getTopic().getId()).putExtra("topic_title", card.getTopic().getTitle())
                    .putExtra("photoUri", MineMainPageHandler.minePhotoUri).putExtra("userName", me);
            // Opens every activity the package declares and checks the night shader on each one
            // whose layout has it; the activity name is the failure message.
            for (ActivityInfo info : launcher.getPackageManager()
                    .getPackageInfo(launcher.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                View shader = open(Class.forName(info.name).asSubclass(Activity.class), new Intent(extras))
                        .findViewById(R.id.night_theme_shader);
                if (shader != null) assertEquals(info.name, View.VISIBLE, shader.getVisibility());
            }
            // Switching back must hide the launcher's shader; the finally resets the static flag
            // even if an assertion fails first.
            click(launcher, R.id.mine_night_switch);
            assertFalse(launcher.findViewById(R.id.night_theme_shader).isShown());
        } finally {
            LauncherActivity.isNightTheme = false;
        }
    }

    static File png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 30 bitmap written as PNG; PNG is lossless, so the quality argument is
            // ignored. Try-with-resources closes the stream before the file is used.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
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
        // An empty name must be refused with a toast, leaving the dialog open for a second try.
        type(modify, R.id.user_name_edittext, "");
        click(modify, R.id.name_dialog_confirm_button);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        String newName = name("n");
        type(modify, R.id.user_name_edittext, newName);
        click(modify, R.id.name_dialog_confirm_button);
        assertEquals(newName, text(modify, R.id.name_text));
        click(modify, R.id.gender_layout);
        click(modify, R.id.girl_button);
        // Picking the girl button is saved as sex 0, as the server check below asserts.
        assertEquals("女同学", text(modify, R.id.gender_text));
        click(modify, R.id.school_layout);
        type(modify, R.id.search_edit_text, "复旦");
        ((EditText) modify.findViewById(R.id.search_edit_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        LinearLayout schools = modify.findViewById(R.id.school_list_layout);
        await(() -> schools.getChildCount() > 0);
        schools.getChildAt(0).performClick();
        assertEquals("复旦大学", text(modify, R.id.school_text));
        click(modify, R.id.major_layout);
        type(modify, R.id.major_edittext, "数学");
        click(modify, R.id.major_dialog_confirm_button);

        // The album hands back a picture; the crop screen writes the square it cuts to its output.
        click(modify, R.id.profile_image_layout);
        click(modify, R.id.album_button);
        Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
        Uri picture = Uri.fromFile(png(new File(modify.getCacheDir(), "picked.png")));
        shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent crop = shadowOf(modify).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a real PNG at the crop's output path, so the page finds an image there when the
        // crop result comes back.
        png(new File(output.getPath()));
        shadowOf(modify).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        // Back with unsaved edits must show the cancel warning and keep the activity open; the
        // cancel button then dismisses it.
        modify.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(modify.findViewById(R.id.cancel_shader).isShown());
        assertFalse(modify.isFinishing());
        click(modify, R.id.waring_cancel_button);
        ServerRule.unreachable(true);
        try {
            // An offline submit must show the failure toast and take the loading layout down again
            // so the user can retry.
            click(modify, R.id.submit_button);
            await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(modify.findViewById(R.id.full_screen_loading_layout).isShown());
        } finally {
            ServerRule.unreachable(false);
        }
        click(modify, R.id.submit_button);
        await(modify::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Obj<UserVo> user = new Obj<>();
        UserDetail.get(id, user);
        UserVo saved = user.get();
        // All four saved fields are joined so one assertion covers name, sex, school and major.
        assertEquals(newName + " 0 复旦大学 数学", saved.getName() + " " + saved.getSex() + " " + saved.getSchool() + " " + saved.getMajor());
        try (InputStream photo = new URL(MyClient.imageUrl + saved.getHeadImage()).openStream()) {
            // Java evaluates left to right, so the first byte lands in the high half; a JPEG
            // starts with 0xFF 0xD8.
            assertEquals(0xFFD8, photo.read() << 8 | photo.read()); // the compressed JPEG
        }

        // Pausing and resuming the launcher makes the mine tab reload, so the new name and photo
        // address show.
        home.pause().resume();
        await(() -> text(launcher, R.id.mine_user_name).equals(newName));
        assertEquals(MyClient.imageUrl + saved.getHeadImage(), MineMainPageHandler.minePhotoUri);
    }

    /** What a QR reader reads off the view as it is drawn, or null. */
    static String qrText(View v) {
        // Idling the main looper first lets pending layout and image loading finish before the
        // view is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Width 0 means the view is not laid out yet; returning null lets await try again.
        if (v.getWidth() == 0) return null;
        Bitmap drawn = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(drawn));
        // getPixels fills row by row with stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[v.getWidth() * v.getHeight()];
        drawn.getPixels(pixels, 0, v.getWidth(), 0, 0, v.getWidth(), v.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(v.getWidth(), v.getHeight(), pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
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
        // click returns the layout, and its root view holds the recommend shader shown over the
        // screen.
        assertTrue(click(settings, R.id.recommend_layout).getRootView().findViewById(R.id.recommend_shader).isShown());
        View qr = settings.findViewById(R.id.qr_code_picture);
        await(() -> qrText(qr) != null);
        // The QR code must read back as the server's base address followed by Apk.
        assertEquals(MyClient.baseUrl + "Apk", qrText(qr));
        assertFalse(click(settings, R.id.recommend_shader).isShown());

        click(settings, R.id.sign_out_button);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Confirming sign-out must finish the settings screen and clear the stored user id.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(settings::isFinishing);
        assertNull(CCPAppManager.getUserId());

        // After signing out, the launcher comes back showing its login layout.
        LauncherActivity signIn = next(settings, LauncherActivity.class);
        assertTrue(signIn.findViewById(R.id.login_layout).isShown());
        String other = name("t");
        // Signing in through the form with a new name must replace the login layout with the mine
        // tab for that user.
        type(signIn, R.id.login_name_edit, other);
        click(signIn, R.id.login_button);
        click(signIn, R.id.tab_mine);
        await(() -> text(signIn, R.id.mine_user_name).equals(other));
        assertFalse(signIn.findViewById(R.id.login_layout).isShown());
    }
}
