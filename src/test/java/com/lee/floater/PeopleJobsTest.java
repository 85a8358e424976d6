package com.lee.floater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.ServerRule.await;
import static testutil.ServerRule.signIn;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lee.floater.activity.CardDetailPageActivity;
import com.lee.floater.activity.FansPageActivity;
import com.lee.floater.activity.FollowOtherUsersPageActivity;
import com.lee.floater.activity.ParticipateTopicPageActivity;
import com.lee.floater.activity.PersonalPageActivity;
import com.lee.floater.activity.PraiseListPageActivity;
import com.yuntongxun.ecdemo.ui.LauncherActivity;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import aldato.action.post.CreatePost;
import aldato.action.post.PraisePost;
import aldato.action.topic.CreateTopic;
import aldato.action.user.CareUser;
import aldato.po.PostPo;
import aldato.po.TopicPo;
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
}
