/*
 * Exercises the client library's user, topic, post and comment calls end to end under Robolectric,
 * with ServerRule.init run before each test and signIn choosing which account the following calls
 * act as. Each call reports into an Obj or Lst holder; get() yields the reported value, and
 * fails() checks that the call did not succeed. The helpers name, topic and post build fresh data
 * so tests do not collide on names, and fetch downloads served media to compare byte for byte. The
 * last test changes the default time zone and restores it before returning.
 */
package aldato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.ServerRule.signIn;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aldato.action.comment.*;
import aldato.action.post.*;
import aldato.action.topic.*;
import aldato.action.user.*;
import aldato.po.*;
import aldato.provider.*;
import aldato.provider.commentlist.CommentList;
import aldato.provider.postlist.*;
import aldato.provider.topiclist.*;
import aldato.provider.userlist.*;
import aldato.util.Util;
import aldato.vo.*;
import testutil.ServerRule;
import testutil.ServerRule.Lst;
import testutil.ServerRule.Obj;

/** The client library's calls against the stand-in server, as the app makes them. */
@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest {
    @Before
    public void setUp() {
        ServerRule.init();
    }

    /**
     * Names are u plus the first 8 hex digits of a random UUID, so the accounts, titles and
     * schools made by different tests do not collide on the shared server.
     */
    static String name() {
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Downloads the whole body of url; try-with-resources closes the stream even when reading
     * throws.
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Makes a call that reports a Boolean and waits until it succeeds. */
    static void ok(Consumer<Obj<Boolean>> call) {
        Obj<Boolean> out = new Obj<>();
        call.accept(out);
        // get() waits for the reported value, and assertTrue unboxes it, so a reported false fails
        // the test here.
        assertTrue(out.get());
    }

    /**
     * Creates the topic as the signed-in user and returns what the server reported; its id is
     * negative when the title already exists, as topicsRepeatFollowAndList checks.
     */
    static TopicPo topic(String title, int form) {
        TopicPo po = new TopicPo();
        po.setTitle(title);
        po.setForm(form);
        Obj<TopicPo> out = new Obj<>();
        CreateTopic.go(po, out);
        return out.get();
    }

    static PostVo post(long topicId, byte[] media) {
        PostPo po = new PostPo();
        po.setTopicId(topicId);
        po.setContent("hi");
        // The media bytes go up as the post's attachment, and the call must report true before the
        // list is read.
        ok(o -> CreatePost.go(new ByteArrayInputStream(media), po, o));
        Lst<PostVo> list = new Lst<>();
        // The topic is new, so the first item of its first page of ten is the post just made.
        PostListByTopic.get(topicId, 0, 10, list);
        return list.get().get(0);
    }

    @Test
    public void callsNeedSignInWhichKeepsOneAccountPerName() throws Exception {
        String n = name();
        long me = signIn(n);
        long t = topic(name(), 0).getId();
        // Clearing the stored cookies ends the session without signing out, so the next call goes
        // out unauthenticated.
        MyClient.cookieStore.clear();
        Obj<Boolean> care = new Obj<>();
        CareTopic.go(t, care);
        assertTrue(care.fails());
        // Signing in again under the same name returns the first account's id, and the restored
        // session makes the same call succeed.
        assertEquals(me, signIn(n));
        ok(o -> CareTopic.go(t, o));
    }

    @Test
    public void usersUpdateFollowAndSearch() throws Exception {
        String a = name();
        long idA = signIn(a);
        UserPo po = new UserPo();
        // The school is unique to this test, so the school search and school list below match only
        // this user.
        po.setSchool("S" + a);
        // Starts with the first four bytes of the PNG signature; the server must store and serve
        // these six bytes unchanged, as the fetch below checks.
        byte[] head = {(byte) 0x89, 'P', 'N', 'G', 1, 2};
        ok(o -> UpdateUserDetail.go(new ByteArrayInputStream(head), po, o));
        // From here on B is signed in, so follow flags and detail fields are seen from B's side.
        long idB = signIn(name());
        ok(o -> CareUser.go(idA, o));
        Obj<UserVo> detail = new Obj<>();
        UserDetail.get(idA, detail);
        UserVo va = detail.get();
        // hasCared and fansCount are read as B sees A: B follows A, and A has exactly one fan.
        assertTrue(va.getHasCared());
        assertEquals(1, (int) va.getFansCount());
        assertArrayEquals(head, fetch(MyClient.imageUrl + va.getHeadImage()));
        Lst<UserVo> fans = new Lst<>(), cared = new Lst<>(), found = new Lst<>();
        FansList.get(idA, 0, 10, fans);
        CaredUserList.get(idB, 0, 10, cared);
        UserListByNameOrSchool.get("S" + a, 0, 10, found);
        // Each list's first item proves one direction: B is A's fan, A is among those B follows,
        // and the school search finds A.
        assertEquals(idB, (long) fans.get().get(0).getId());
        assertEquals(idA, (long) cared.get().get(0).getId());
        assertEquals(idA, (long) found.get().get(0).getId());
        Lst<String> schools = new Lst<>();
        SchoolList.get("S" + a, schools);
        assertEquals(List.of("S" + a), schools.get());
        // After unfollowing, A's fan list is empty; fresh holders are made for each repeated call,
        // as throughout these tests.
        ok(o -> CancelCareUser.go(idA, o));
        fans = new Lst<>();
        FansList.get(idA, 0, 10, fans);
        assertTrue(fans.get().isEmpty());
    }

    @Test
    public void topicsRepeatFollowAndList() throws Exception {
        long me = signIn(name());
        Obj<Long> count = new Obj<>(), today = new Obj<>();
        // The global topic count before creating one, used to check that a repeated title adds no
        // second topic.
        OneThing.getTopicCount(count);
        long before = count.get();
        String title = name();
        long id = topic(title, 1).getId();
        // Creating a topic with an existing title reports the existing topic's id negated, e.g. id
        // 42 comes back as -42.
        assertEquals(-id, (long) topic(title, 0).getId());
        count = new Obj<>();
        OneThing.getTopicCount(count);
        assertEquals(before + 1, (long) count.get());
        // This user's topics for today number 1, so the duplicate created nothing.
        TodayTopicCountByUser.get(today);
        assertEquals(1L, (long) today.get());
        ok(o -> CareTopic.go(id, o));
        Obj<TopicVo> detail = new Obj<>();
        TopicDetail.get(id, detail);
        assertTrue(detail.get().getHasCared());
        assertEquals(me, (long) detail.get().getUser().getId());
        Lst<TopicVo> cared = new Lst<>(), byTitle = new Lst<>(), byForm = new Lst<>(), byUser = new Lst<>(), byTime = new Lst<>();
        CaredTopicList.get(0, 10, cared);
        TopicListByTitle.get(title, 0, 10, byTitle);
        // Page size 1 on form 1 and on the time list means the new topic must be the newest of its
        // form and the newest overall.
        TopicListByForm.get(1, 0, 1, byForm);
        TopicListByUser.get(me, 0, 10, byUser);
        TopicListByTime.get(0, 1, byTime);
        // All five lists must lead with the new topic: followed topics, by title, by form, by this
        // user, and newest first.
        for (Lst<TopicVo> l : List.of(cared, byTitle, byForm, byUser, byTime)) assertEquals(id, (long) l.get().get(0).getId());
        Lst<TopicVo> hot = new Lst<>(), most = new Lst<>(), recommended = new Lst<>();
        TopicListByHot.get(0, 10, hot);
        TopicListByPostCount.get(0, 10, most);
        RecommendTopicList.get(recommended);
        // Only non-emptiness is checked for these orders, since other topics on the server can
        // rank above this one.
        assertFalse(hot.get().isEmpty() || most.get().isEmpty() || recommended.get().isEmpty());
        ok(o -> CancelCareTopic.go(id, o));
        detail = new Obj<>();
        TopicDetail.get(id, detail);
        // After unfollowing, the detail's hasCared flag is false again.
        assertFalse(detail.get().getHasCared());
    }

    @Test
    public void postsForwardOnceAndPraise() throws Exception {
        String a = name();
        long idA = signIn(a);
        byte[] media = {1, 2, 3};
        // A's post in a fresh topic, with three media bytes that must come back unchanged from the
        // image URL.
        PostVo p = post(topic(name(), 0).getId(), media);
        assertArrayEquals(media, fetch(MyClient.imageUrl + p.getMediaPath()));
        long idB = signIn(name());
        // B follows A, so A's post heads B's feed of posts from followed users.
        ok(o -> CareUser.go(idA, o));
        Lst<PostVo> feed = new Lst<>();
        CaredPostList.get(0, 10, feed);
        assertEquals(p.getId(), feed.get().get(0).getId());
        Obj<Boolean> again = new Obj<>();
        ok(o -> ForwardPost.go(p.getId(), idA, o));
        // Forwarding the same post a second time reports false instead of adding a second forward.
        ForwardPost.go(p.getId(), idA, again);
        assertFalse(again.get());
        ok(o -> PraisePost.go(p.getId(), o));
        Lst<PostVo> mine = new Lst<>();
        // B's own list starts with the forward: it belongs to B, names A as authorId and A's name
        // as lastUserName.
        PostListByUser.get(idB, 0, 10, mine);
        PostVo f = mine.get().get(0);
        assertEquals(idB, (long) f.getUser().getId());
        assertEquals(idA, (long) f.getAuthorId());
        assertEquals(a, f.getLastUserName());
        Obj<PostVo> detail = new Obj<>();
        // PostDetail takes the author's id and the post id; its counts and hasForwarded are seen
        // from B's session.
        PostDetail.get(idA, p.getId(), detail);
        assertEquals(1, (int) detail.get().getForwardCount());
        assertTrue(detail.get().getHasForwarded());
        Lst<UserVo> praisers = new Lst<>();
        PraiseUserList.get(p.getId(), 0, 10, praisers);
        assertEquals(idB, (long) praisers.get().get(0).getId());
        ok(o -> CancelForwardPost.go(p.getId(), o));
        ok(o -> CancelPraisePost.go(p.getId(), o));
        detail = new Obj<>();
        PostDetail.get(idA, p.getId(), detail);
        // Undoing both the forward and the praise brings the sum of the two counts back to 0.
        assertEquals(0, detail.get().getForwardCount() + detail.get().getPraiseCount());
        // The post is deleted as A, its author, after which its detail call fails.
        signIn(a);
        ok(o -> DeletePost.go(p.getId(), o));
        detail = new Obj<>();
        PostDetail.get(idA, p.getId(), detail);
        assertTrue(detail.fails());
    }

    @Test
    public void commentsCreateListDelete() throws Exception {
        long me = signIn(name());
        PostVo p = post(topic(name(), 0).getId(), new byte[]{1});
        CommentPo po = new CommentPo();
        po.setPostId(p.getId());
        po.setContent("nice");
        ok(o -> CreateComment.go(po, o));
        Lst<CommentVo> list = new Lst<>();
        // The comment comes back first, with its text and this user as author; after deletion the
        // post has no comments.
        CommentList.get(p.getId(), 0, 10, list);
        CommentVo c = list.get().get(0);
        assertEquals("nice", c.getContent());
        assertEquals(me, (long) c.getUser().getId());
        ok(o -> DeleteComment.go(c.getId(), o));
        list = new Lst<>();
        CommentList.get(p.getId(), 0, 10, list);
        assertTrue(list.get().isEmpty());
    }

    @Test
    public void bannersIconsAndAudio() throws Exception {
        Lst<FlashVo> flash = new Lst<>();
        FlashProvider.get(flash);
        // The first banner's image path must resolve to a non-empty download from the image URL.
        assertTrue(fetch(MyClient.imageUrl + flash.get().get(0).getImagePath()).length > 0);
        Lst<String> icons = new Lst<>();
        // A page of 2 icons starting at 0 must be full, and the second icon's path must download.
        TopicIconList.get(0, 2, icons);
        assertEquals(2, icons.get().size());
        assertTrue(fetch(MyClient.imageUrl + icons.get().get(1)).length > 0);
        signIn(name());
        byte[] wav = {'R', 'I', 'F', 'F', 0, 1};
        // In a form 1 topic the RIFF-prefixed media is served from audioUrl and comes back byte
        // for byte.
        PostVo p = post(topic(name(), 1).getId(), wav);
        assertArrayEquals(wav, fetch(MyClient.audioUrl + p.getMediaPath()));
    }

    @Test
    public void offlineCachedCallsServeTheirStoredFirstPage() throws Exception {
        // Signing in twice leaves me as the session user; other is an account whose detail is
        // never fetched while online.
        long other = signIn(name());
        long me = signIn(name());
        topic(name(), 0);
        Lst<TopicVo> online = new Lst<>(), cached = new Lst<>(), later = new Lst<>();
        // While online these calls fill the cache: the first page of three topics by time, and my
        // own user detail.
        TopicListByTime.get(0, 3, online);
        Obj<UserVo> own = new Obj<>(), ownCached = new Obj<>();
        UserDetail.get(me, own);
        String name = own.get().getName();
        // Waits for the topic page before the network is cut.
        online.get();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the calls below must fall back
        // to what was cached.
        shadowOf(cm).setActiveNetworkInfo(null);
        TopicListByTime.get(0, 3, cached);
        assertEquals(online.get().get(0).getId(), cached.get().get(0).getId());
        // Offset 3 was never fetched online, so no cached page exists and the call fails; other's
        // detail below fails for the same reason.
        TopicListByTime.get(3, 3, later);
        assertTrue(later.fails());
        UserDetail.get(me, ownCached);
        assertEquals(name, ownCached.get().getName());
        Obj<UserVo> otherOffline = new Obj<>();
        UserDetail.get(other, otherOffline);
        assertTrue(otherOffline.fails());
        // A value containing a line break must come back from the cache unchanged.
        Util.cache.put("two lines", "a\nb");
        assertEquals("a\nb", Util.cache.get("two lines"));
    }

    @Test
    public void aPostTimeOfTheTwelveOClockHourTodayIsAfternoon() {
        // The current default zone, restored in finally so later tests keep their clock.
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis(), day = 86400000L;
        // a zone in which it is 14:00 now, so that 90 minutes ago is 12:30 today
        long offset = ((14 * 3600000L - now % day) % day + day) % day;
        // Offsets over half a day become negative, so 18 h becomes -6 h and 20:00 UTC reads as
        // 14:00; the value stays within ±12 h, so the int cast holds.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "14:00"));
        try {
            // Ninety minutes before 14:00 is 12:30 the same day, which must read as afternoon
            // 12:30, with the hour kept as 12 on the 12-hour clock.
            assertEquals("下午12:30", Util.getTimeString(now - 90 * 60000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
