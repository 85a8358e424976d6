package stubs.server;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import aldato.po.CommentPo;
import aldato.po.PostPo;
import aldato.po.TopicPo;
import aldato.po.UserPo;
import aldato.vo.CommentVo;
import aldato.vo.FlashVo;
import aldato.vo.PostVo;
import aldato.vo.TopicVo;
import aldato.vo.UserVo;

/**
 * Stand-in for the app's server (http://host:port/we/...), which can't be had. It serves the
 * endpoints the aldato client calls, with JSON named after the aldato vo/po properties. Data is
 * kept in memory; uploaded images and audio go to a folder and come back through Image?file= and
 * Audio?file=, which also serve the topic icons and banners shipped under stubserver/images.
 * Login signs in by name (creating the account the first time) and starts a session kept by a
 * cookie; calls that need the signed-in user fail with 401 without one. Lists are paged by
 * beg/len, newest first. It also stands in for the outside QR-image service that the settings
 * screen asks (-Dqr.service): GET /share/qrcode?w=W&h=H&url=U answers a W x H PNG of U's QR code.
 * Start: mvn -q -B compile exec:java -Dstandin.port=8080, or java stubs.server.StandInServer [port [folder]]
 * (port 8080, folder target/stand-in-files).
 */
public class StandInServer implements HttpHandler {
    private static final String COOKIE = "WESESSION";
    private static final String RES = "/stubserver/";

    private final HttpServer http;
    private final File folder;
    private long nextId = 1;
    private long nextSeq = 1;
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Topic> topics = new LinkedHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    /** Own posts and forwards, in the order they were made. */
    private final List<Entry> entries = new ArrayList<>();
    /** {follower, followed user} and {follower, topic}, in the order they were made. */
    private final List<long[]> caredUsers = new ArrayList<>();
    private final List<long[]> caredTopics = new ArrayList<>();

    static class User { long id; String name; Integer sex; String school, major, headImage; }
    static class Topic { long id, creatorId, time; String title, content, iconPath; int form; }
    static class Post { long id, authorId, topicId, time; String content, mediaPath; Set<Long> praisers = new LinkedHashSet<>(); }
    static class Entry { long seq, postId, userId, time; Long lastUserId; }
    static class Comment { long id, postId, userId, time; String content; }

    /** An HTTP error answer. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "target/stand-in-files");
        StandInServer server = start(port, folder);
        System.out.println("Stand-in server at http://<this machine>:" + server.getPort() + "/we/, files in " + folder.getAbsolutePath());
    }

    /** Starts a server on port (0 picks a free one) on every address, storing uploads in folder. */
    public static StandInServer start(int port, File folder) throws IOException {
        return new StandInServer(port, folder);
    }

    private StandInServer(int port, File folder) throws IOException {
        this.folder = folder;
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create " + folder);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/we/", this);
        http.createContext("/share/", this);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "text/plain; charset=UTF-8";
        byte[] body;
        // fastjson finds the vo/po classes through the context class loader: make it this one's
        Thread.currentThread().setContextClassLoader(StandInServer.class.getClassLoader());
        try {
            Request r = new Request(ex);
            String name = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
            Object result;
            synchronized (this) {
                result = serve(name, r, ex);
            }
            if (result instanceof byte[]) {
                body = (byte[]) result;
                type = name.equals("Audio") ? "audio/wav" : name.equals("qrcode") || r.params.get("file").endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (result instanceof String) {
                body = ((String) result).getBytes(StandardCharsets.UTF_8);
            } else {
                body = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=UTF-8";
            }
        } catch (Fail f) {
            code = f.code;
            body = f.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            // a missing or malformed parameter or JSON body
            code = 400;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // one request a connection: loopj's pool may hand a kept-alive connection to two calls
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object serve(String name, Request r, HttpExchange ex) throws IOException {
        switch (name) {
            // sessions and users
            case "Login": return login(JSON.parseObject(r.params.get("json"), UserPo.class), ex);
            case "UserDetail": return userVo(user(lng(r, "who")), me(r));
            case "UpdateUserDetail": return updateUser(users.get(needMe(r)), JSON.parseObject(r.params.get("json"), UserPo.class), r.files.get("headImageStream"));
            case "CareUser": return care(caredUsers, needMe(r), user(lng(r, "caredUserId")).id, true);
            case "CancelCareUser": return care(caredUsers, needMe(r), user(lng(r, "caredUserId")).id, false);
            case "CaredUserList": return userVos(r, cared(caredUsers, 0, user(lng(r, "who")).id));
            case "FansList": return userVos(r, cared(caredUsers, 1, user(lng(r, "who")).id));
            case "PraiseUserList": return userVos(r, newestFirst(post(lng(r, "postId")).praisers));
            case "UserListByNameOrSchool": return userVos(r, usersMatching(r.params.get("keyWord")));
            case "SchoolList": return schools(r.params.get("key"));
            // topics
            case "CreateTopic": return createTopic(needMe(r), JSON.parseObject(r.params.get("json"), TopicPo.class));
            case "TopicDetail": return topicVo(topic(lng(r, "topicId")), me(r));
            case "CareTopic": return care(caredTopics, needMe(r), topic(lng(r, "topicId")).id, true);
            case "CancelCareTopic": return care(caredTopics, needMe(r), topic(lng(r, "topicId")).id, false);
            case "TopicListByForm": return topicVos(r, topicsWhere(r, "form"));
            case "TopicListByHot": return topicVos(r, sorted(newestFirst(topics.keySet()), true));
            case "TopicListByPostCount": return topicVos(r, sorted(newestFirst(topics.keySet()), false));
            case "TopicListByTime": return topicVos(r, newestFirst(topics.keySet()));
            case "TopicListByTitle": return topicVos(r, topicsWhere(r, "keyWord"));
            case "TopicListByUser": return topicVos(r, topicsOf(user(lng(r, "who")).id));
            case "CaredTopicList": return topicVos(r, cared(caredTopics, 0, needMe(r)));
            case "RecommendTopicList": return recommended(me(r));
            case "TopicIconList": return page(r, icons());
            case "OneThing":
                if (!"getTopicCount".equals(r.params.get("q"))) throw new Fail(400, "unknown question");
                return String.valueOf(topics.size());
            case "TodayTopicCountByUser": return String.valueOf(todayTopics(needMe(r)));
            // posts
            case "CreatePost": return createPost(needMe(r), JSON.parseObject(r.params.get("json"), PostPo.class), r.files.get("media"));
            case "DeletePost": return deletePost(needMe(r), post(lng(r, "postId")));
            case "ForwardPost": return forward(needMe(r), post(lng(r, "postId")), user(lng(r, "lastUserId")).id);
            case "CancelForwardPost": return cancelForward(needMe(r), post(lng(r, "postId")));
            case "PraisePost": return praise(needMe(r), post(lng(r, "postId")), true);
            case "CancelPraisePost": return praise(needMe(r), post(lng(r, "postId")), false);
            case "PostDetail": return postDetail(lng(r, "who"), post(lng(r, "postId")), me(r));
            case "PostListByTopic": return postVos(r, entriesOfTopic(topic(lng(r, "topicId")).id));
            case "PostListByUser": return postVos(r, entriesOfUser(user(lng(r, "who")).id));
            case "CaredPostList": return postVos(r, caredEntries(needMe(r)));
            // comments
            case "CommentList": return commentVos(r, post(lng(r, "postId")).id);
            case "CreateComment": return createComment(needMe(r), JSON.parseObject(r.params.get("json"), CommentPo.class));
            case "DeleteComment": return deleteComment(needMe(r), lng(r, "commentId"));
            // misc
            case "Flash": return flashes();
            case "Image": return file(r.params.get("file"), true);
            case "Audio": return file(r.params.get("file"), false);
            case "qrcode": return qrcode(r.params.get("url"), (int) lng(r, "w"), (int) lng(r, "h"));
            default: throw new Fail(404, "no such call: " + name);
        }
    }

    // ---- sessions and users

    private String login(UserPo po, HttpExchange ex) {
        if (po == null || blank(po.getName())) throw new Fail(400, "a name is needed");
        User u = userNamed(po.getName().trim());
        if (u == null) {
            u = new User();
            u.id = nextId++;
            u.name = po.getName().trim();
            // a new account's profile is filled in, as the app reads it unchecked (male unless given)
            u.sex = po.getSex() == null ? 1 : po.getSex();
            u.school = po.getSchool() == null ? "" : po.getSchool();
            u.major = po.getMajor() == null ? "" : po.getMajor();
            users.put(u.id, u);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, u.id);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
        return String.valueOf(u.id);
    }

    private Long me(Request r) {
        String token = r.cookies.get(COOKIE);
        return token == null ? null : sessions.get(token);
    }

    private long needMe(Request r) {
        Long me = me(r);
        if (me == null) throw new Fail(401, "not signed in");
        return me;
    }

    private User user(long id) {
        User u = users.get(id);
        if (u == null) throw new Fail(404, "no user " + id);
        return u;
    }

    private User userNamed(String name) {
        for (User u : users.values()) if (u.name.equals(name)) return u;
        return null;
    }

    private String updateUser(User u, UserPo po, byte[] headImage) throws IOException {
        if (po != null) {
            if (!blank(po.getName())) {
                User other = userNamed(po.getName().trim());
                if (other != null && other != u) throw new Fail(409, "name taken");
                u.name = po.getName().trim();
            }
            if (po.getSex() != null) u.sex = po.getSex();
            if (po.getSchool() != null) u.school = po.getSchool();
            if (po.getMajor() != null) u.major = po.getMajor();
        }
        if (headImage != null && headImage.length > 0) u.headImage = store(headImage, "head" + u.id + "-" + nextSeq++);
        return "true";
    }

    /** Adds or removes {who, what} in a care list; true either way. */
    private String care(List<long[]> list, long who, long what, boolean add) {
        Iterator<long[]> it = list.iterator();
        boolean found = false;
        while (it.hasNext()) {
            long[] c = it.next();
            if (c[0] == who && c[1] == what) {
                found = true;
                if (!add) it.remove();
            }
        }
        if (add && !found && !(list == caredUsers && who == what)) list.add(new long[]{who, what});
        return "true";
    }

    /** What id cares for (side 0), or who cares for id (side 1), newest first. */
    private List<Long> cared(List<long[]> list, int side, long id) {
        List<Long> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i)[side] == id) out.add(list.get(i)[1 - side]);
        }
        return out;
    }

    private boolean cares(List<long[]> list, Long who, long what) {
        return who != null && cared(list, 0, who).contains(what);
    }

    private List<Long> usersMatching(String keyWord) {
        List<Long> out = new ArrayList<>();
        for (long id : newestFirst(users.keySet())) {
            User u = users.get(id);
            if (u.name.contains(keyWord) || (u.school != null && u.school.contains(keyWord))) out.add(id);
        }
        return out;
    }

    private UserVo userVo(User u, Long me) {
        UserVo vo = new UserVo();
        vo.setId(u.id);
        vo.setName(u.name);
        vo.setSex(u.sex);
        vo.setSchool(u.school);
        vo.setMajor(u.major);
        vo.setHeadImage(u.headImage);
        vo.setPostCount(entriesOfUser(u.id).size());
        vo.setTopicCount(topicsOf(u.id).size());
        vo.setCaredUserCount(cared(caredUsers, 0, u.id).size());
        vo.setFansCount(cared(caredUsers, 1, u.id).size());
        vo.setHasCared(cares(caredUsers, me, u.id));
        return vo;
    }

    private List<UserVo> userVos(Request r, List<Long> ids) {
        List<UserVo> out = new ArrayList<>();
        for (long id : page(r, ids)) out.add(userVo(users.get(id), me(r)));
        return out;
    }

    private List<String> schools(String key) throws IOException {
        Set<String> all = new LinkedHashSet<>(lines("schools.txt"));
        for (User u : users.values()) if (!blank(u.school)) all.add(u.school);
        List<String> out = new ArrayList<>();
        for (String s : all) if (key == null || s.contains(key)) out.add(s);
        return out;
    }

    // ---- topics

    private Topic topic(long id) {
        Topic t = topics.get(id);
        if (t == null) throw new Fail(404, "no topic " + id);
        return t;
    }

    private TopicPo createTopic(long me, TopicPo po) {
        if (po == null || blank(po.getTitle())) throw new Fail(400, "a title is needed");
        String title = po.getTitle().trim();
        for (Topic t : topics.values()) {
            if (t.title.equals(title)) {
                // an existing title: that topic, with its id negated
                TopicPo old = topicPo(t);
                old.setId(-t.id);
                return old;
            }
        }
        Topic t = new Topic();
        t.id = nextId++;
        t.creatorId = me;
        t.time = System.currentTimeMillis();
        t.title = title;
        t.content = po.getContent();
        t.iconPath = po.getIconPath();
        t.form = po.getForm() == null ? 0 : po.getForm();
        topics.put(t.id, t);
        return topicPo(t);
    }

    private TopicPo topicPo(Topic t) {
        TopicPo po = new TopicPo();
        po.setId(t.id);
        po.setTitle(t.title);
        po.setContent(t.content);
        po.setForm(t.form);
        po.setIconPath(t.iconPath);
        return po;
    }

    private int postCount(long topicId) {
        int n = 0;
        for (Post p : posts.values()) if (p.topicId == topicId) n++;
        return n;
    }

    private TopicVo topicVo(Topic t, Long me) {
        TopicVo vo = new TopicVo();
        vo.setId(t.id);
        vo.setTitle(t.title);
        vo.setContent(t.content);
        vo.setForm(t.form);
        vo.setIconPath(t.iconPath);
        vo.setUser(userVo(users.get(t.creatorId), me));
        vo.setPostCount(postCount(t.id));
        vo.setCreatedTime(t.time);
        vo.setHasCared(cares(caredTopics, me, t.id));
        return vo;
    }

    private List<TopicVo> topicVos(Request r, List<Long> ids) {
        List<TopicVo> out = new ArrayList<>();
        for (long id : page(r, ids)) out.add(topicVo(topics.get(id), me(r)));
        return out;
    }

    /** Topics of a form ("form") or whose title holds a key word ("keyWord"), newest first. */
    private List<Long> topicsWhere(Request r, String param) {
        String value = r.params.get(param);
        if (value == null) throw new Fail(400, param + " is needed");
        List<Long> out = new ArrayList<>();
        for (long id : newestFirst(topics.keySet())) {
            Topic t = topics.get(id);
            if (param.equals("form") ? t.form == Integer.parseInt(value) : t.title.contains(value)) out.add(id);
        }
        return out;
    }

    /** Most posts first, or, when hot, most followers and posts together first; ties keep order. */
    private List<Long> sorted(List<Long> ids, final boolean hot) {
        final Map<Long, Integer> score = new HashMap<>();
        for (long id : ids) score.put(id, postCount(id) + (hot ? cared(caredTopics, 1, id).size() : 0));
        Collections.sort(ids, new Comparator<Long>() {
            @Override
            public int compare(Long a, Long b) {
                return score.get(b) - score.get(a);
            }
        });
        return ids;
    }

    /** Topics the user created or posted in, newest first. */
    private List<Long> topicsOf(long userId) {
        List<Long> out = new ArrayList<>();
        for (long id : newestFirst(topics.keySet())) {
            boolean took = topics.get(id).creatorId == userId;
            for (Post p : posts.values()) took |= p.topicId == id && p.authorId == userId;
            if (took) out.add(id);
        }
        return out;
    }

    /** Up to ten of the hottest topics that me doesn't follow yet. */
    private List<TopicVo> recommended(Long me) {
        List<TopicVo> out = new ArrayList<>();
        for (long id : sorted(newestFirst(topics.keySet()), true)) {
            if (out.size() < 10 && !cares(caredTopics, me, id)) out.add(topicVo(topics.get(id), me));
        }
        return out;
    }

    private List<String> icons() {
        List<String> out = new ArrayList<>();
        for (int i = 1; StandInServer.class.getResource(RES + "images/icon" + i + ".png") != null; i++) {
            out.add("icon" + i + ".png");
        }
        return out;
    }

    private int todayTopics(long me) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        int n = 0;
        for (Topic t : topics.values()) if (t.creatorId == me && t.time >= midnight.getTimeInMillis()) n++;
        return n;
    }

    // ---- posts

    private Post post(long id) {
        Post p = posts.get(id);
        if (p == null) throw new Fail(404, "no post " + id);
        return p;
    }

    private String createPost(long me, PostPo po, byte[] media) throws IOException {
        if (po == null || po.getTopicId() == null) throw new Fail(400, "a topic is needed");
        Post p = new Post();
        p.id = nextId++;
        p.authorId = me;
        p.topicId = topic(po.getTopicId()).id;
        p.time = System.currentTimeMillis();
        p.content = po.getContent();
        if (media != null && media.length > 0) p.mediaPath = store(media, "post" + p.id);
        posts.put(p.id, p);
        addEntry(p.id, me, null);
        return "true";
    }

    private void addEntry(long postId, long userId, Long lastUserId) {
        Entry e = new Entry();
        e.seq = nextSeq++;
        e.postId = postId;
        e.userId = userId;
        e.lastUserId = lastUserId;
        e.time = System.currentTimeMillis();
        entries.add(e);
    }

    private Entry entry(long postId, long userId) {
        for (Entry e : entries) if (e.postId == postId && e.userId == userId) return e;
        return null;
    }

    private String deletePost(long me, Post p) {
        if (p.authorId != me) throw new Fail(403, "not the author");
        posts.remove(p.id);
        Iterator<Entry> e = entries.iterator();
        while (e.hasNext()) if (e.next().postId == p.id) e.remove();
        Iterator<Comment> c = comments.values().iterator();
        while (c.hasNext()) if (c.next().postId == p.id) c.remove();
        return "true";
    }

    /** false when me already has an entry of this post (forwarded it, or wrote it). */
    private String forward(long me, Post p, long lastUserId) {
        if (entry(p.id, me) != null) return "false";
        addEntry(p.id, me, lastUserId);
        return "true";
    }

    private String cancelForward(long me, Post p) {
        Entry e = entry(p.id, me);
        if (e == null || p.authorId == me) throw new Fail(404, "not forwarded");
        entries.remove(e);
        return "true";
    }

    private String praise(long me, Post p, boolean add) {
        if (add) p.praisers.add(me); else p.praisers.remove(me);
        return "true";
    }

    /** The post as who's entry shows it (who's forward), else as its author's. */
    private PostVo postDetail(long who, Post p, Long me) {
        Entry e = entry(p.id, who);
        return postVo(e != null ? e : entry(p.id, p.authorId), me);
    }

    private PostVo postVo(Entry e, Long me) {
        Post p = posts.get(e.postId);
        User author = users.get(p.authorId);
        PostVo vo = new PostVo();
        vo.setId(p.id);
        vo.setUser(userVo(users.get(e.userId), me));
        vo.setTopic(topicVo(topics.get(p.topicId), me));
        vo.setContent(p.content);
        vo.setMediaPath(p.mediaPath);
        vo.setRealTime(e.time);
        vo.setAuthorId(author.id);
        vo.setAuthorName(author.name);
        if (e.lastUserId != null) vo.setLastUserName(users.get(e.lastUserId).name);
        int forwards = 0, commentCount = 0;
        for (Entry f : entries) if (f.postId == p.id && f.userId != p.authorId) forwards++;
        for (Comment c : comments.values()) if (c.postId == p.id) commentCount++;
        vo.setForwardCount(forwards);
        vo.setCommentCount(commentCount);
        vo.setPraiseCount(p.praisers.size());
        vo.setHasForwarded(me != null && me != p.authorId && entry(p.id, me) != null);
        vo.setHasPraised(me != null && p.praisers.contains(me));
        return vo;
    }

    private List<PostVo> postVos(Request r, List<Entry> list) {
        List<PostVo> out = new ArrayList<>();
        for (Entry e : page(r, list)) out.add(postVo(e, me(r)));
        return out;
    }

    /** The posts of a topic (their authors' entries), newest first. */
    private List<Entry> entriesOfTopic(long topicId) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : newestFirst(entries)) {
            Post p = posts.get(e.postId);
            if (p.topicId == topicId && e.userId == p.authorId) out.add(e);
        }
        return out;
    }

    /** A user's own posts and forwards, newest first. */
    private List<Entry> entriesOfUser(long userId) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : newestFirst(entries)) if (e.userId == userId) out.add(e);
        return out;
    }

    /** Entries of the users me follows, and posts in the topics me follows, newest first. */
    private List<Entry> caredEntries(long me) {
        List<Long> people = cared(caredUsers, 0, me);
        List<Long> themes = cared(caredTopics, 0, me);
        List<Entry> out = new ArrayList<>();
        for (Entry e : newestFirst(entries)) {
            Post p = posts.get(e.postId);
            if (people.contains(e.userId) || (e.userId == p.authorId && themes.contains(p.topicId))) out.add(e);
        }
        return out;
    }

    // ---- comments

    private String createComment(long me, CommentPo po) {
        if (po == null || po.getPostId() == null || blank(po.getContent())) throw new Fail(400, "a post and a text are needed");
        Comment c = new Comment();
        c.id = nextId++;
        c.postId = post(po.getPostId()).id;
        c.userId = me;
        c.content = po.getContent();
        c.time = System.currentTimeMillis();
        comments.put(c.id, c);
        return String.valueOf(c.id);
    }

    /** The comment's writer or the post's author may delete it. */
    private String deleteComment(long me, long id) {
        Comment c = comments.get(id);
        if (c == null) throw new Fail(404, "no comment " + id);
        if (c.userId != me && posts.get(c.postId).authorId != me) throw new Fail(403, "not yours");
        comments.remove(id);
        return "true";
    }

    private List<CommentVo> commentVos(Request r, long postId) {
        List<Long> ids = new ArrayList<>();
        for (long id : newestFirst(comments.keySet())) if (comments.get(id).postId == postId) ids.add(id);
        List<CommentVo> out = new ArrayList<>();
        for (long id : page(r, ids)) {
            Comment c = comments.get(id);
            CommentVo vo = new CommentVo();
            vo.setId(c.id);
            vo.setPostId(c.postId);
            vo.setUser(userVo(users.get(c.userId), me(r)));
            vo.setContent(c.content);
            vo.setTime(c.time);
            out.add(vo);
        }
        return out;
    }

    // ---- banners, files, helpers

    private List<FlashVo> flashes() throws IOException {
        List<FlashVo> out = new ArrayList<>();
        for (String line : lines("flash.txt")) {
            String[] parts = line.split("\t");
            FlashVo vo = new FlashVo();
            vo.setImagePath(parts[0]);
            vo.setLink(parts.length > 1 ? parts[1] : null);
            out.add(vo);
        }
        return out;
    }

    /** The shipped data file's lines, without blank ones and # comments. */
    private List<String> lines(String name) throws IOException {
        List<String> out = new ArrayList<>();
        InputStream in = StandInServer.class.getResourceAsStream(RES + name);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) out.add(line.trim());
        }
        reader.close();
        return out;
    }

    /** Saves an upload under a new name, with an extension from its first bytes. */
    private String store(byte[] data, String base) throws IOException {
        String ext = data.length > 4 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F' ? ".wav"
                : data.length > 4 && data[0] == (byte) 0x89 && data[1] == 'P' ? ".png" : ".jpg";
        String name = base + ext;
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        out.write(data);
        out.close();
        return name;
    }

    /** An uploaded file, or, for images, a shipped one. */
    private byte[] file(String name, boolean image) throws IOException {
        if (blank(name) || name.contains("/") || name.contains("\\") || name.startsWith(".")) throw new Fail(400, "bad file name");
        File f = new File(folder, name);
        if (f.isFile()) return Files.readAllBytes(f.toPath());
        InputStream shipped = image ? StandInServer.class.getResourceAsStream(RES + "images/" + name) : null;
        if (shipped == null) throw new Fail(404, "no file " + name);
        return Request.readAll(shipped);
    }

    /** A w x h PNG of text's QR code, encoded by zxing. */
    private static byte[] qrcode(String text, int w, int h) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
        } catch (WriterException e) {
            throw new Fail(400, String.valueOf(e));
        }
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) image.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static long lng(Request r, String name) {
        String value = r.params.get(name);
        if (value == null) throw new Fail(400, name + " is needed");
        return Long.parseLong(value);
    }

    /** The beg/len slice of a list; without them, all of it. */
    private static <T> List<T> page(Request r, List<T> list) {
        int beg = r.params.containsKey("beg") ? Integer.parseInt(r.params.get("beg")) : 0;
        int len = r.params.containsKey("len") ? Integer.parseInt(r.params.get("len")) : list.size();
        if (beg < 0 || len < 0) throw new Fail(400, "bad page");
        return new ArrayList<>(list.subList(Math.min(beg, list.size()), Math.min(beg + len, list.size())));
    }

    private static <T> List<T> newestFirst(Iterable<T> items) {
        List<T> out = new ArrayList<>();
        for (T t : items) out.add(t);
        Collections.reverse(out);
        return out;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
