/*
 * Each test drives the screens of the topic features as a user would: it opens activities with
 * Robolectric, clicks views, and checks both what the screen shows and what the server reports.
 * The server is the one ServerRule starts, and ServerRule.signIn picks the acting user.
 * ServerRule.unreachable switches network failure on and off, and every use is wrapped in
 * try/finally so later tests get a working server back. The helpers at the end set up data
 * directly through the aldato actions and providers, and advance the paused main looper so that
 * layouts, smooth scrolls and callbacks can run. The tests wait on asynchronous work by passing
 * conditions to ServerRule.await.
 */
package com.lee.floater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lee.floater.activity.*;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import aldato.action.post.CreatePost;
import aldato.action.post.DeletePost;
import aldato.action.topic.CreateTopic;
import aldato.po.PostPo;
import aldato.po.TopicPo;
import aldato.provider.TopicDetail;
import aldato.provider.postlist.PostListByTopic;
import aldato.vo.PostVo;
import aldato.vo.TopicVo;
import testutil.ServerRule;

/** The topic jobs, each from its start as a user goes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {
    /**
     * A short base-36 suffix so that names made in one run differ from those left by earlier runs
     * on the same server. The remainder is below 100000 and 36^4 is 1679616, so it has at most
     * four digits, and titles like "icon" + RUN stay within the 12-character limit.
     */
    private static final String RUN = Long.toString(System.nanoTime() % 100000, 36);

    @Test
    public void postATopicWithAnIconThenTheSameTitleLeadsToIt() throws Exception {
        ServerRule.signIn("poster" + RUN);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        click(launcher, R.id.button_title_post);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.post_topic_page_main_layout).getVisibility());
        click(launcher, R.id.post_imgtxt_topic_button);
        Activity edit = follow(launcher, EditAndPostTopicActivity.class);
        // 300 ms of main-looper time lets the launcher close its post panel, which the next
        // assertion checks.
        frames(300);
        assertEquals(View.GONE, launcher.findViewById(R.id.post_topic_page_main_layout).getVisibility());

        click(edit, R.id.edit_and_post_topic_page_submit_layout);
        // An empty title is refused with the toast "topic name cannot be empty".
        assertEquals("话题名不能为空", ShadowToast.getTextOfLatestToast());
        String title = "icon" + RUN;
        ((EditText) edit.findViewById(R.id.topic_name_edittext)).setText(title);
        // The counter shows how many of the 12 allowed characters are left. For example, a RUN of
        // "k3f" gives "iconk3f", which is 7 characters, so the counter reads "5".
        assertEquals("" + (12 - title.length()), text(edit, R.id.topic_title_number_text));

        click(edit, R.id.selected_topic_icon_layout);
        Activity icons = follow(edit, SetsOfTopicIconActivity.class);
        RecyclerView list = icons.findViewById(R.id.icon_recyclerview);
        // More than one child means at least one row of icons has loaded and been laid out. Each
        // call of the condition first advances 20 ms of frames.
        ServerRule.await(() -> { frames(20); return list.getChildCount() > 1; });
        list.getChildAt(0).findViewById(R.id.topic_icon_1).performClick();
        frames(20);
        assertTrue(icons.isFinishing());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.modify_topic_icon).getVisibility());

        click(edit, R.id.edit_and_post_topic_page_submit_layout);
        // Posting is asynchronous, so this waits for the intent that opens the new topic's page.
        // Its topic_id extra is the new id, read with a default of 0.
        Intent page = awaitNext(edit);
        long id = page.getLongExtra("topic_id", 0);
        Activity topic = Robolectric.buildActivity(TopicMainPageActivity.class, page).setup().get();
        assertEquals(title, text(topic, R.id.topic_main_page_title_text));
        assertEquals("icon1.png", detail(id).getIconPath());

        // A fresh editor with the same title. The server should report the duplicate, and the
        // editor then shows repeat_shader with a way to reach the topic that already exists.
        Activity again = Robolectric.buildActivity(EditAndPostTopicActivity.class,
                new Intent().putExtra("topic_category", 0)).setup().get();
        ((EditText) again.findViewById(R.id.topic_name_edittext)).setText(title);
        click(again, R.id.edit_and_post_topic_page_submit_layout);
        ServerRule.await(() -> again.findViewById(R.id.repeat_shader).getVisibility() == View.VISIBLE);
        click(again, R.id.goto_topic_button);
        assertEquals(id, shadowOf(again).getNextStartedActivity().getLongExtra("topic_id", 0));

        // A third title, "no" + title, is new and is posted without opening the icon page, so the
        // stored topic has a null icon path.
        Activity plain = Robolectric.buildActivity(EditAndPostTopicActivity.class,
                new Intent().putExtra("topic_category", 0)).setup().get();
        ((EditText) plain.findViewById(R.id.topic_name_edittext)).setText("no" + title);
        click(plain, R.id.edit_and_post_topic_page_submit_layout);
        assertNull(detail(awaitNext(plain).getLongExtra("topic_id", 0)).getIconPath());
    }

    @Test
    public void aFailedTopicPostGivesTheEditorBack() throws Exception {
        ServerRule.signIn("failer" + RUN);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Activity edit = Robolectric.buildActivity(EditAndPostTopicActivity.class,
                new Intent().putExtra("topic_category", 0)).setup().get();
        EditText name = edit.findViewById(R.id.topic_name_edittext);
        name.setText("fail" + RUN);
        // Every request fails from here until the finally block, so the submit ends in the
        // network-error path.
        ServerRule.unreachable(true);
        try {
            click(edit, R.id.edit_and_post_topic_page_submit_layout);
            ServerRule.await(() -> edit.findViewById(R.id.full_screen_loading_layout).getVisibility() == View.GONE);
        } finally {
            ServerRule.unreachable(false);
        }
        // The toast reads "please check the network". A visible cursor in the name field shows
        // that the editor is editable again after the failed post.
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isCursorVisible());
    }

    @Test
    public void theIconPageShowsAFailureAndPagesAgainAfterOne() throws Exception {
        ServerRule.unreachable(true);
        try {
            // With the server unreachable, the first page of icons fails. The loading page must
            // still go away, and the toast must appear.
            Activity down = Robolectric.buildActivity(SetsOfTopicIconActivity.class).setup().get();
            ServerRule.await(() -> down.findViewById(R.id.loading_start_page).getVisibility() == View.GONE);
            assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            ServerRule.unreachable(false);
        }
        SetsOfTopicIconActivity icons = Robolectric.buildActivity(SetsOfTopicIconActivity.class).setup().get();
        RecyclerView list = icons.icon_recyclerview;
        ServerRule.await(() -> { frames(20); return list.getChildCount() > 1; });
        ServerRule.unreachable(true);
        try {
            // Scrolling 2000 px past the loaded rows and giving the smooth scroll 3000 ms of
            // frames reaches the end of the list, which asks for the next page. Because that
            // request fails, the footer returns to INVISIBLE.
            list.smoothScrollBy(0, 2000);
            frames(3000);
            ServerRule.await(() -> icons.refresh_footer_view.getVisibility() == View.INVISIBLE);
        } finally {
            ServerRule.unreachable(false);
        }
        // With the server back, the same scroll asks again, and paging goes on until the page
        // reports "no more" in a toast.
        list.smoothScrollBy(0, 2000);
        frames(3000);
        ServerRule.await(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void categoriesListTheirFormPageRefreshAndOpenSearch() throws Exception {
        ServerRule.signIn("cat" + RUN);
        // Eleven audio topics (form 1) and one image topic (form 0). The image category lists its
        // newest topic first, so row 0 is the "-img" topic.
        for (int i = 0; i < 11; i++) topic("cat" + RUN + "-" + i, 1);
        topic("cat" + RUN + "-img", 0);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        click(launcher, R.id.imgtxt_category_button);
        Activity images = follow(launcher, TopicCategoryMainPage.class);
        RecyclerView imageList = images.findViewById(R.id.topic_category_main_list_recyclerview);
        ServerRule.await(() -> title(imageList, 0).equals("cat" + RUN + "-img"));

        click(launcher, R.id.audio_category_button);
        Activity audios = follow(launcher, TopicCategoryMainPage.class);
        assertEquals("音频话题", text(audios, R.id.topic_category_main_page_title_text));
        RecyclerView list = audios.findViewById(R.id.topic_category_main_list_recyclerview);
        ServerRule.await(() -> title(list, 0).equals("cat" + RUN + "-10"));
        // The first page holds 11 topics, newest first, so "-10" sits at row 0. Scrolling to the
        // end then loads more.
        assertEquals(11, list.getAdapter().getItemCount());
        scrollToEnd(list);
        ServerRule.await(() -> list.getAdapter().getItemCount() > 11);

        // A topic made after the list loaded appears only after the refresh. The refresh reloads
        // just the first page, so the count drops back to 11.
        topic("cat" + RUN + "-new", 1);
        pull(audios.findViewById(R.id.refresh_bar_for_topic_category_main_page));
        ServerRule.await(() -> title(list, 0).equals("cat" + RUN + "-new"));
        assertEquals(11, list.getAdapter().getItemCount());

        click(audios, R.id.search_button);
        // The search button must start SearchResultPageActivity; follow asserts the target class.
        follow(audios, SearchResultPageActivity.class);
    }

    @Test
    public void aCategoryPageStopsItsSpinnerOnAnEmptyPageOrAFailure() throws Exception {
        ServerRule.signIn("catnone" + RUN);
        // No form: a category that holds no topic.
        Activity none = Robolectric.buildActivity(TopicCategoryMainPage.class).setup().get();
        SwipeRefreshLayout bar = none.findViewById(R.id.refresh_bar_for_topic_category_main_page);
        ServerRule.await(() -> none.findViewById(R.id.full_screen_loading_page).getVisibility() == View.GONE);
        pull(bar);
        // The spinner must stop even when the category returns no topics.
        ServerRule.await(() -> !bar.isRefreshing());

        ServerRule.unreachable(true);
        try {
            Activity down = Robolectric.buildActivity(TopicCategoryMainPage.class,
                    new Intent().putExtra("topic_form", 1)).setup().get();
            // Form 1 with requests failing: the loading page hides, the network toast shows, and a
            // pull still ends with the spinner stopped.
            ServerRule.await(() -> down.findViewById(R.id.full_screen_loading_page).getVisibility() == View.GONE);
            assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
            SwipeRefreshLayout downBar = down.findViewById(R.id.refresh_bar_for_topic_category_main_page);
            pull(downBar);
            ServerRule.await(() -> !downBar.isRefreshing());
        } finally {
            ServerRule.unreachable(false);
        }
    }

    @Test
    public void searchListsTopicsAndUsersAndTabsAndSwipesMoveTheUnderline() throws Exception {
        String key = "find" + RUN;
        ServerRule.signIn("who" + key);
        topic(key + "-topic", 0);
        SearchResultPageActivity search = Robolectric.buildActivity(SearchResultPageActivity.class).setup().get();
        View topics = search.findViewById(R.id.topic_list_recyclerview);
        // Searching before any text is typed. The topic page hides its loader at once and its
        // adapter holds a single item.
        click(search, R.id.to_search_button);
        assertEquals(View.GONE, ((View) topics.getParent()).findViewById(R.id.full_screen_loading_page).getVisibility());
        assertEquals(1, ((RecyclerView) topics).getAdapter().getItemCount());

        ((EditText) search.findViewById(R.id.search_edit_text)).setText(key);
        click(search, R.id.to_search_button);
        RecyclerView users = search.findViewById(R.id.user_list_recyclerview);
        // Both lists must fill. The topic list shows the topic whose title contains the key, and
        // the user list shows the signed-in user, whose name also contains the key.
        ServerRule.await(() -> title((RecyclerView) topics, 0).equals(key + "-topic")
                && users.getChildCount() > 1);
        assertEquals("who" + key, ((TextView) users.getChildAt(0).findViewById(R.id.user_name)).getText().toString());

        ViewPager pager = search.findViewById(R.id.viewPaper);
        // The user tab moves the pager to page 1 and switches the underline from topics to users.
        click(search, R.id.user_button);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, search.findViewById(R.id.user_bottom_line).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.topic_bottom_line).getVisibility());
        // Dragging from 20% to 90% of the width moves the content rightwards. That brings back
        // page 0, and the topic underline along with it.
        swipe(pager, 0.2f, 0.9f);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, search.findViewById(R.id.topic_bottom_line).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.user_bottom_line).getVisibility());

        ServerRule.unreachable(true);
        try {
            click(search, R.id.to_search_button);
            // With failing requests, both pages must hide their full-screen loaders before the
            // single network toast is checked.
            ServerRule.await(() -> ((View) topics.getParent()).findViewById(R.id.full_screen_loading_page).getVisibility() == View.GONE
                    && ((View) users.getParent()).findViewById(R.id.full_screen_loading_page).getVisibility() == View.GONE);
        } finally {
            ServerRule.unreachable(false);
        }
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTopicPageListsPagesRefreshesAndOpensEditorsAndInformation() throws Exception {
        ServerRule.signIn("cards" + RUN);
        long id = topic("cards" + RUN, 0);
        // Eleven posts fill exactly one page of 11 cards, newest first, so "card 10" is the first
        // row. Scrolling to the end adds one more item, for 12.
        for (int i = 0; i < 11; i++) post(id, "card " + i);
        Activity page = Robolectric.buildActivity(TopicMainPageActivity.class, new Intent()
                .putExtra("topic_id", id).putExtra("topic_title", "cards" + RUN).putExtra("topic_form", 0)).setup().get();
        RecyclerView list = page.findViewById(R.id.topic_main_page_cards_recyclerview);
        ServerRule.await(() -> list.getAdapter().getItemCount() == 11 && list.getChildCount() > 0);
        assertEquals("card 10", ((TextView) list.getChildAt(0).findViewById(R.id.card_text_content)).getText().toString());
        scrollToEnd(list);
        ServerRule.await(() -> list.getAdapter().getItemCount() == 12);

        post(id, "card new");
        pull(page.findViewById(R.id.refresh_bar_for_topic_main_page));
        // The refresh after "card new" reloads only the first page, so the count returns to 11.
        ServerRule.await(() -> list.getAdapter().getItemCount() == 11);

        // In a form-0 topic, the post button opens the image-text card editor for this topic. The
        // menu button then opens a page that is also given the topic_id.
        click(page, R.id.post_card_button);
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals(EditAndPostImgTxtCardActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(id, editor.getLongExtra("topic_id", 0));
        click(page, R.id.title_bar_menu_button);
        assertEquals(id, shadowOf(page).getNextStartedActivity().getLongExtra("topic_id", 0));

        // In a form-1 topic, the same button opens the audio recording page instead.
        Activity audio = Robolectric.buildActivity(TopicMainPageActivity.class, new Intent()
                .putExtra("topic_id", id).putExtra("topic_form", 1)).setup().get();
        click(audio, R.id.post_card_button);
        assertEquals(RecordingAudioPageActivity.class.getName(),
                shadowOf(audio).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTopicPageStopsItsSpinnerOnAFailureOrAnEmptiedTopicAndPagesOn() throws Exception {
        ServerRule.signIn("gone" + RUN);
        long id = topic("gone" + RUN, 0);
        for (int i = 0; i < 11; i++) post(id, "gone " + i);
        Intent open = new Intent().putExtra("topic_id", id).putExtra("topic_form", 0);
        ServerRule.unreachable(true);
        try {
            Activity down = Robolectric.buildActivity(TopicMainPageActivity.class, open).setup().get();
            ServerRule.await(() -> down.findViewById(R.id.loading_start_for_topic_main_page).getVisibility() == View.GONE);
            assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            ServerRule.unreachable(false);
        }
        TopicMainPageActivity page = Robolectric.buildActivity(TopicMainPageActivity.class, open).setup().get();
        RecyclerView list = page.topic_main_page_cards_recyclerview;
        SwipeRefreshLayout bar = page.findViewById(R.id.refresh_bar_for_topic_main_page);
        ServerRule.await(() -> list.getAdapter().getItemCount() == 11 && list.getChildCount() > 0);
        ServerRule.unreachable(true);
        try {
            // With requests failing, reaching the end brings no page: the footer goes back to
            // INVISIBLE, and a pull still ends its spinner.
            scrollToEnd(list);
            ServerRule.await(() -> page.refresh_footer_view.getVisibility() == View.INVISIBLE);
            pull(bar);
            ServerRule.await(() -> !bar.isRefreshing());
            // The cards stay listed while the page's own list is empty: the end is reached again.
            list.scrollToPosition(0);
            frames(20);
            scrollToEnd(list);
        } finally {
            ServerRule.unreachable(false);
        }
        // After the server is back, a pull followed by a scroll to the end must page again,
        // reaching 12 items.
        pull(bar);
        ServerRule.await(() -> !bar.isRefreshing());
        list.scrollToPosition(0);
        frames(20);
        scrollToEnd(list);
        ServerRule.await(() -> list.getAdapter().getItemCount() == 12);

        ServerRule.Lst<PostVo> posts = new ServerRule.Lst<>();
        // Twenty covers all 11 posts of this topic, so every post is deleted before the final
        // refresh.
        PostListByTopic.get(id, 0, 20, posts);
        for (PostVo p : posts.get()) {
            ServerRule.Obj<Boolean> gone = new ServerRule.Obj<>();
            DeletePost.go(p.getId(), gone);
            gone.get();
        }
        pull(bar);
        ServerRule.await(() -> !bar.isRefreshing());
        // Once the topic holds no posts, the refreshed list keeps a single item.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void topicInformationShowsItsCreatorAndFollowsAndUnfollows() throws Exception {
        long maker = ServerRule.signIn("maker" + RUN);
        long id = topic("info" + RUN, 1);
        // The topic is made by "maker", and then "fan" signs in, so the information page shows
        // another user's topic. The follow state is checked for fan.
        ServerRule.signIn("fan" + RUN);
        Activity info = Robolectric.buildActivity(TopicInformationPageActivity.class,
                new Intent().putExtra("topic_id", id)).setup().get();
        ServerRule.await(() -> text(info, R.id.topic_title).equals("info" + RUN));
        // The page shows the category label "audio-type topic" for form 1, the creation date in
        // yyyy-MM-dd after "created on", and the brief that topic() built from the title.
        assertEquals("音频类话题", text(info, R.id.topic_category));
        assertEquals("创建于 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(info, R.id.topic_post_time));
        assertEquals("brief of info" + RUN, text(info, R.id.topic_brief_text));
        assertEquals("maker" + RUN, text(info, R.id.creator_name));
        click(info, R.id.who_post_bar_layout);
        // Tapping the creator bar opens a page for the maker's user id.
        assertEquals(maker, shadowOf(info).getNextStartedActivity().getLongExtra("user_id", 0));

        // Each tap toggles following. The text alternates between "following this topic" and
        // "follow this topic", and TopicDetail's hasCared agrees each time.
        click(info, R.id.follow_topic_button);
        ServerRule.await(() -> text(info, R.id.follow_topic_text).equals("已关注该话题"));
        assertTrue(detail(id).getHasCared());
        click(info, R.id.follow_topic_button);
        ServerRule.await(() -> text(info, R.id.follow_topic_text).equals("关注该话题"));
        assertFalse(detail(id).getHasCared());

        // An id of -1 matches no topic. The page still hides its loader and shows the network
        // toast.
        Activity unknown = Robolectric.buildActivity(TopicInformationPageActivity.class,
                new Intent().putExtra("topic_id", -1L)).setup().get();
        ServerRule.await(() -> unknown.findViewById(R.id.full_screen_loading_page).getVisibility() == View.GONE);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private static long topic(String title, int form) {
        // Creates a topic as the signed-in user, with the brief "brief of " + title, and returns
        // the id of the created topic read from made.
        TopicPo po = new TopicPo();
        po.setTitle(title);
        po.setContent("brief of " + title);
        po.setForm(form);
        ServerRule.Obj<TopicPo> made = new ServerRule.Obj<>();
        CreateTopic.go(po, made);
        return made.get().getId();
    }

    private static void post(long topicId, String content) {
        // Creates a post with text only; done.get() is read so the post exists before the test
        // goes on.
        PostPo po = new PostPo();
        po.setTopicId(topicId);
        po.setContent(content);
        ServerRule.Obj<Boolean> done = new ServerRule.Obj<>();
        CreatePost.go(null, po, done);
        done.get();
    }

    /**
     * Reads the topic as the server reports it to the signed-in user.
     */
    private static TopicVo detail(long id) {
        ServerRule.Obj<TopicVo> vo = new ServerRule.Obj<>();
        TopicDetail.get(id, vo);
        return vo.get();
    }

    private static String title(RecyclerView list, int row) {
        // Scrolls the row into view and runs 20 ms of frames so it is bound. A missing holder or
        // title view gives "" instead of an exception, so an await condition just stays false
        // until the row exists.
        list.scrollToPosition(row);
        frames(20);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(row);
        TextView t = h == null ? null : h.itemView.findViewById(R.id.topic_title);
        return t == null ? "" : t.getText().toString();
    }

    private static void scrollToEnd(RecyclerView list) {
        // Smooth scrolling only moves while frames run, so 3000 ms of looper time lets the scroll
        // finish and any end-of-list paging start.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        frames(3000);
    }

    /** What a pull-down ends in: the page's own refresh listener. */
    static void pull(SwipeRefreshLayout bar) throws Exception {
        // Reads the private listener field of the support SwipeRefreshLayout by reflection.
        // Setting refreshing to true first means the tests can wait for isRefreshing() to turn
        // false as the sign that the page finished handling the refresh.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        bar.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(bar)).onRefresh();
    }

    /** A finger dragged across the pager from one fraction of its width to another. */
    private static void swipe(View pager, float from, float to) {
        // The gesture is one DOWN, ten MOVE events 10 ms apart, and an UP at 110 ms, all at half
        // height. For example, from 0.2 to 0.9, step 5 is at (0.2 + 0.7 × 5 / 10) × width, which
        // is 0.55 of the width.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * w, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, (from + (to - from) * i / 10) * w, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to * w, y, 0));
        // One second of frames lets the pager settle on its page and run its page-change
        // callbacks.
        frames(1000);
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here.
        assertTrue(a.findViewById(id).performClick());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void frames(int ms) {
        // Advances the paused main looper's clock by ms milliseconds, running every task that
        // falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue. A later
        // call therefore sees only activities started after this one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static Intent awaitNext(Activity from) {
        // The one-slot array lets the lambda store the intent it found, because a local captured
        // by a lambda cannot be reassigned.
        Intent[] next = new Intent[1];
        ServerRule.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }
}
