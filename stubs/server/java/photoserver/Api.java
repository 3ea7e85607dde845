/*
 * Part of the stand-in for the app's server (see PhotoServer): the calls under /api/v1 that the
 * app's *Mode classes make, answered in the shape of its beans from in-memory state loaded from
 * seed.json. Replies are the app's Wrapper {code, msg, data}: 10000 success, -10101 for a call
 * that needs a user and has no known token, 10001 with a Chinese msg for a refusal.
 */
package photoserver;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import photoserver.PhotoServer.Part;
import photoserver.PhotoServer.Req;

class Api {
    /** Items per page of every paged list; a page past the end is empty (the app's "no more"). */
    static final int PAGE_SIZE = 6;
    static final int NEED_LOGIN = -10101, REFUSED = 10001;
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** States in which an order is an entry of its game (paid, or past payment). */
    private static final Set<String> ENTRY_STATES = Set.of("payment", "win", "real_photo_upload", "real_photo_pass", "real_photo_failed");

    // The seed file's records, kept as the live state.
    public static class User {
        public String uuid, phone, name, gender, logo, salt, hash;
    }

    public static class Photo {
        public String uuid, image, desc;
    }

    public static class Exhibition {
        public String uuid, title, image, desc;
        public List<Photo> photos = new ArrayList<>();
    }

    public static class Game {
        public String uuid, title, image, category, desc;
        public float fee;
    }

    public static class Order {
        public String uuid, scode, game, user, title, user_name, description, image, real_image, state, created_at;
        public Set<String> voters = new LinkedHashSet<>();
    }

    public static class Block {
        public String type, url, content;
    }

    public static class Article {
        public String uuid, title, author, time;
        public boolean banner;
        public List<Block> content = new ArrayList<>();
        public Set<String> favoriters = new LinkedHashSet<>();
    }

    public static class Comment {
        public String uuid, item_type, item_uuid, user, content, time;
        public Set<String> likers = new LinkedHashSet<>();
    }

    public static class Album {
        public String uuid, user, created_at;
        public List<Photo> photos = new ArrayList<>();
    }

    public static class Seed {
        public String vip;
        public List<User> users;
        public List<Exhibition> exhibitions;
        public List<Game> games;
        public List<Order> orders;
        public List<Article> articles;
        public List<Comment> comments;
        public List<Album> albums;
    }

    /** A refusal: answered as {code, msg} with no data. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Seed seed;
    private final Consumer<String> sms;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new HashMap<>(); // token -> user uuid
    private final Map<String, String> captchas = new HashMap<>(); // phone -> code
    private final Map<String, Part> uploads = new HashMap<>(); // file name -> file
    private final List<String[]> feedback = new ArrayList<>(); // user uuid, content

    Api(Consumer<String> sms) {
        this.sms = sms;
        try (InputStream in = Api.class.getResourceAsStream("/photoserver/seed.json")) {
            seed = new ObjectMapper().readValue(in, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Answers the call at that path (under /api/v1/), or null for a path that names no call. */
    Map<String, Object> call(String path, Req r) {
        try {
            Object data = switch (path) {
                case "user/send_captcha" -> sendCaptcha(r);
                case "user/register" -> register(r);
                case "user/reset_pwd" -> resetPassword(r);
                case "user/login" -> login(r);
                case "my/index" -> userInfo(user(r), r.get("token"));
                case "my/setting/update_attr" -> updateAttr(r);
                case "my/setting/upload_logo" -> uploadLogo(r);
                case "my/feedback/create" -> feedback(r);
                case "my/vip_info" -> m("content", vipInfo(r));
                case "my/album/upload.json" -> albumUpload(r);
                case "my/album/index.json" -> albums(r);
                case "my/album/photos.json" -> albumPhotos(r);
                case "my/game/index.json" -> page(newestFirst(mine(r), o -> o.created_at), r).stream().map(this::order).toList();
                case "my/game/show.json" -> order(myOrder(r, r.get("uuid")));
                case "my/game/quit.json" -> quit(r);
                case "my/game/upload_real_photo" -> uploadRealPhoto(r);
                case "my/payment/alipay_pay" -> payRequest(r);
                case "game/available_games" -> seed.games.stream().map(this::game).toList();
                case "game/participate" -> participate(r);
                case "game/index" -> entries(r);
                case "game/show" -> entry(entry(r.get("uuid")), viewer(r));
                case "game/vote" -> vote(r);
                case "exhibition/index" -> photoList(page(seed.exhibitions, r));
                case "exhibition/show" -> exhibition(r);
                case "exhibition/search" -> photoList(filter(seed.exhibitions, e -> has(e.title, r.get("key_word"))));
                case "article/list" -> articleList(banners(), page(seed.articles, r));
                case "article/search" -> articleList(List.of(),
                        filter(seed.articles, a -> has(a.title, r.get("key_word")) || has(a.author, r.get("key_word"))));
                case "article/item" -> article(r);
                case "article/favorite" -> favoriteOrComment(r);
                case "article/up" -> like(r, "Article");
                case "comment/index" -> comments(r);
                case "comment/comment_create" -> addComment(r, r.get("item_type"), r.get("item_uuid"), r.get("content"));
                case "like/like" -> like(r, null);
                default -> throw new Refusal(0, null); // no such call: answered 404
            };
            return m("code", 10000, "msg", "成功", "data", data);
        } catch (Refusal refusal) {
            return refusal.code == 0 ? null : m("code", refusal.code, "msg", refusal.getMessage(), "data", null);
        }
    }

    /** The bytes of an uploaded file, or null. */
    byte[] file(String name) {
        Part part = uploads.get(name);
        return part == null ? null : part.data();
    }

    /** A plain web page for a game, article or exhibition (the web game's page, the share links). */
    String page(String uuid) {
        String title = null, text = null;
        for (Game g : seed.games) {
            if (g.uuid.equals(uuid)) {
                title = g.title;
                text = g.desc;
            }
        }
        for (Exhibition e : seed.exhibitions) {
            if (e.uuid.equals(uuid)) {
                title = e.title;
                text = e.desc;
            }
        }
        for (Article a : seed.articles) {
            if (a.uuid.equals(uuid)) {
                title = a.title;
                text = a.content.stream().filter(b -> "text".equals(b.type)).map(b -> b.content).collect(Collectors.joining("</p><p>"));
            }
        }
        return title == null ? null : "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    // ---- users

    private Object sendCaptcha(Req r) {
        String phone = r.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw refuse("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        captchas.put(phone, code);
        sms.accept("captcha " + phone + " " + code);
        return null;
    }

    private Object register(Req r) {
        String phone = r.get("phone");
        if (byPhone(phone) != null) {
            throw refuse("该手机号已注册");
        }
        checkCaptchaAndPassword(r);
        User u = new User();
        u.uuid = newId();
        u.phone = phone;
        u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        setPassword(u, r.get("password"));
        seed.users.add(u);
        captchas.remove(phone);
        return null;
    }

    private Object resetPassword(Req r) {
        User u = byPhone(r.get("phone"));
        if (u == null) {
            throw refuse("该手机号未注册");
        }
        checkCaptchaAndPassword(r);
        setPassword(u, r.get("password"));
        captchas.remove(u.phone);
        return null;
    }

    private void checkCaptchaAndPassword(Req r) {
        String code = captchas.get(r.get("phone"));
        if (code == null || !code.equals(r.get("captcha"))) {
            throw refuse("验证码错误");
        }
        if (blank(r.get("password"))) {
            throw refuse("请输入密码");
        }
    }

    private Object login(Req r) {
        User u = byPhone(r.get("phone"));
        if (u == null || u.hash == null || r.get("password") == null
                || !MessageDigest.isEqual(u.hash.getBytes(StandardCharsets.US_ASCII), hash(u.salt, r.get("password")).getBytes(StandardCharsets.US_ASCII))) {
            throw refuse("手机号或密码错误");
        }
        String token = newId();
        tokens.put(token, u.uuid);
        return userInfo(u, token);
    }

    private void setPassword(User u, String sentPassword) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        u.salt = hex(salt);
        u.hash = hash(u.salt, sentPassword);
    }

    private static String hash(String salt, String sentPassword) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + sentPassword).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object updateAttr(Req r) {
        User u = user(r);
        String value = r.get("attr_val");
        switch (String.valueOf(r.get("attr_name"))) {
            case "name" -> {
                if (blank(value)) {
                    throw refuse("昵称不能为空");
                }
                u.name = value.trim();
            }
            case "gender" -> {
                if (!"m".equals(value) && !"f".equals(value)) {
                    throw refuse("性别只能是男或女");
                }
                u.gender = value;
            }
            default -> throw refuse("不能修改这一项");
        }
        return userInfo(u, r.get("token"));
    }

    private Object uploadLogo(Req r) {
        User u = user(r);
        u.logo = store(r);
        return userInfo(u, r.get("token"));
    }

    private Object feedback(Req r) {
        User u = user(r);
        if (blank(r.get("content"))) {
            throw refuse("请输入内容");
        }
        feedback.add(new String[]{u.uuid, r.get("content")});
        return null;
    }

    private String vipInfo(Req r) {
        user(r);
        return seed.vip;
    }

    private Map<String, Object> userInfo(User u, String token) {
        long entries = seed.orders.stream().filter(o -> o.user.equals(u.uuid) && !"quit".equals(o.state)).count();
        int photos = seed.albums.stream().filter(a -> a.user.equals(u.uuid)).mapToInt(a -> a.photos.size()).sum();
        return m("uuid", u.uuid, "logo", url(u.logo), "name", u.name, "token", token, "gender", u.gender,
                "game_photo_count", entries, "album_photo_count", photos);
    }

    // ---- albums

    private Object albumUpload(Req r) {
        User u = user(r);
        String now = now();
        Album album = seed.albums.stream().filter(a -> a.user.equals(u.uuid) && a.created_at.startsWith(now.substring(0, 10)))
                .findFirst().orElse(null);
        if (album == null) {
            album = new Album();
            album.uuid = newId();
            album.user = u.uuid;
            album.created_at = now;
            seed.albums.add(album);
        }
        Photo p = new Photo();
        p.uuid = newId();
        p.image = store(r);
        album.photos.add(p);
        return m("uuid", p.uuid, "image", url(p.image));
    }

    private Object albums(Req r) {
        User u = user(r);
        List<Album> mine = filter(seed.albums, a -> a.user.equals(u.uuid));
        return page(newestFirst(mine, a -> a.created_at), r).stream().map(a -> m("uuid", a.uuid,
                "created_at", LocalDateTime.parse(a.created_at, TIME).atZone(ZONE).toEpochSecond(),
                "photos", photos(a.photos))).toList();
    }

    private Object albumPhotos(Req r) {
        User u = user(r);
        for (Album a : seed.albums) {
            if (a.uuid.equals(r.get("uuid")) && a.user.equals(u.uuid)) {
                return photos(a.photos);
            }
        }
        throw refuse("相册不存在");
    }

    private List<Map<String, Object>> photos(List<Photo> photos) {
        return photos.stream().map(p -> m("uuid", p.uuid, "image", url(p.image))).toList();
    }

    // ---- games and orders

    private Map<String, Object> game(Game g) {
        return m("uuid", g.uuid, "title", g.title, "image", url(g.image),
                "url", "web".equals(g.category) ? PhotoServer.BASE + "/pages/" + g.uuid : null, "category", g.category);
    }

    private Object participate(Req r) {
        User u = user(r);
        Game g = gameById(r.get("uuid"));
        if (!"game".equals(g.category)) {
            throw refuse("该赛事不接受投稿");
        }
        if (blank(r.get("title"))) {
            throw refuse("请输入作品标题");
        }
        Order o = new Order();
        o.uuid = newId();
        o.game = g.uuid;
        o.user = u.uuid;
        o.title = r.get("title");
        o.user_name = blank(r.get("user_name")) ? u.name : r.get("user_name");
        o.description = r.get("desc");
        o.image = store(r);
        o.state = "create";
        o.created_at = now();
        o.scode = String.format("GP%s%03d", o.created_at.replaceAll("\\D", ""), seed.orders.size() + 1);
        seed.orders.add(o);
        return order(o);
    }

    private Map<String, Object> order(Order o) {
        return m("uuid", o.uuid, "scode", o.scode, "user_name", o.user_name, "description", o.description,
                "created_at", o.created_at, "total_fee", gameById(o.game).fee, "comments_count", commentsOn("GamePhoto", o.uuid).size(),
                "votes_count", o.voters.size(), "real_image", url(o.real_image), "title", o.title, "state", o.state, "image", url(o.image));
    }

    private List<Order> mine(Req r) {
        User u = user(r);
        return filter(seed.orders, o -> o.user.equals(u.uuid));
    }

    private Order myOrder(Req r, String uuid) {
        for (Order o : mine(r)) {
            if (o.uuid.equals(uuid)) {
                return o;
            }
        }
        throw refuse("订单不存在");
    }

    private Object quit(Req r) {
        Order o = myOrder(r, r.get("uuid"));
        if (!"create".equals(o.state)) {
            throw refuse("只有未付款的报名可以放弃");
        }
        o.state = "quit";
        return order(o);
    }

    private Object uploadRealPhoto(Req r) {
        Order o = myOrder(r, r.get("uuid"));
        if (!"win".equals(o.state) && !"real_photo_failed".equals(o.state)) {
            throw refuse("当前状态不能上传原图");
        }
        o.real_image = store(r);
        o.state = "real_photo_upload";
        return order(o);
    }

    /** The pay request handed to the billing SDK; only the billing service could mark it paid. */
    private Object payRequest(Req r) {
        if (!"GamePhoto".equals(r.get("item_type"))) {
            throw refuse("不支持的支付项目");
        }
        Order o = myOrder(r, r.get("item_uuid"));
        if (!"create".equals(o.state)) {
            throw refuse("该订单无需支付");
        }
        return "item_type=GamePhoto&item_uuid=" + enc(o.uuid) + "&out_trade_no=" + enc(o.scode) + "&subject=" + enc(o.title)
                + "&total_fee=" + String.format(Locale.ROOT, "%.2f", gameById(o.game).fee);
    }

    private Object entries(Req r) {
        Game g = gameById(r.get("uuid"));
        String key = r.get("search_key");
        List<Order> list = newestFirst(filter(seed.orders, o -> o.game.equals(g.uuid) && ENTRY_STATES.contains(o.state)
                && (key == null || has(o.title, key) || has(o.user_name, key) || has(o.description, key))), o -> o.created_at);
        if ("vote_count".equals(r.get("sort_type"))) {
            list.sort(Comparator.comparingInt((Order o) -> o.voters.size()).reversed());
        }
        User viewer = viewer(r);
        return page(list, r).stream().map(o -> entry(o, viewer)).toList();
    }

    private Order entry(String uuid) {
        for (Order o : seed.orders) {
            if (o.uuid.equals(uuid) && ENTRY_STATES.contains(o.state)) {
                return o;
            }
        }
        throw refuse("作品不存在");
    }

    private Map<String, Object> entry(Order o, User viewer) {
        return m("uuid", o.uuid, "title", o.title, "image", url(o.image), "author", o.user_name, "votes_count", o.voters.size(),
                "desc", o.description, "comments_count", commentsOn("GamePhoto", o.uuid).size(),
                "voted", viewer != null && o.voters.contains(viewer.uuid));
    }

    private Object vote(Req r) {
        User u = user(r);
        Order o = entry(r.get("uuid"));
        if (!o.voters.add(u.uuid)) {
            throw refuse("您已经投过票了");
        }
        return entry(o, u);
    }

    private Game gameById(String uuid) {
        for (Game g : seed.games) {
            if (g.uuid.equals(uuid)) {
                return g;
            }
        }
        throw refuse("赛事不存在");
    }

    // ---- exhibitions

    private Object photoList(List<Exhibition> exhibitions) {
        return m("exhibitions", exhibitions.stream().map(e -> m("uuid", e.uuid, "title", e.title, "image", url(e.image))).toList(),
                "games", seed.games.stream().filter(g -> "game".equals(g.category))
                        .map(g -> m("uuid", g.uuid, "title", g.title, "image", url(g.image))).toList());
    }

    private Object exhibition(Req r) {
        for (Exhibition e : seed.exhibitions) {
            if (e.uuid.equals(r.get("uuid"))) {
                return m("share", share(e.title, e.desc, e.image, e.uuid),
                        "photos", e.photos.stream().map(p -> m("image", url(p.image), "desc", p.desc)).toList(),
                        "comments_count", String.valueOf(commentsOn("Exhibition", e.uuid).size()));
            }
        }
        throw refuse("影展不存在");
    }

    private Map<String, Object> share(String title, String summary, String image, String uuid) {
        return m("title", title, "summary", summary, "image", url(image), "url", PhotoServer.BASE + "/pages/" + uuid);
    }

    // ---- articles

    private List<String> images(Article a) {
        return a.content.stream().filter(b -> "image".equals(b.type)).map(b -> url(b.url)).toList();
    }

    private List<Map<String, Object>> banners() {
        return seed.articles.stream().filter(a -> a.banner && !images(a).isEmpty())
                .map(a -> m("uuid", a.uuid, "image", images(a).get(0))).toList();
    }

    private Object articleList(List<Map<String, Object>> banners, List<Article> articles) {
        return m("banners", banners, "articles", articles.stream().map(a -> m("uuid", a.uuid, "title", a.title, "author", a.author,
                "favorites", a.favoriters.size(), "comments", commentsOn("Article", a.uuid).size(),
                "images", images(a).subList(0, Math.min(3, images(a).size())))).toList());
    }

    private Article articleById(String uuid) {
        for (Article a : seed.articles) {
            if (a.uuid.equals(uuid)) {
                return a;
            }
        }
        throw refuse("文章不存在");
    }

    private Object article(Req r) {
        Article a = articleById(r.get("uuid"));
        String reader = r.get("user_uuid");
        String summary = a.content.stream().filter(b -> "text".equals(b.type)).map(b -> b.content).findFirst().orElse(a.title);
        return m("uuid", a.uuid, "title", a.title, "time", a.time, "author", a.author, "favorites", a.favoriters.size(),
                "has_favorite", a.favoriters.contains(reader),
                "share", share(a.title, summary, a.content.stream().filter(b -> "image".equals(b.type)).map(b -> b.url).findFirst().orElse(null), a.uuid),
                "content", a.content.stream().map(b -> m("type", b.type, "url", url(b.url), "content", b.content)).toList(),
                "comments", newestFirst(commentsOn("Article", a.uuid), c -> c.time).stream().map(c -> {
                    User writer = userById(c.user);
                    return m("uuid", c.uuid, "image", url(writer.logo), "nickname", writer.name, "time", c.time,
                            "content", c.content, "ups", c.likers.size(), "has_up", c.likers.contains(reader));
                }).toList());
    }

    /** NewsMode posts both the favorite toggle and a new comment ("comments" field) here. */
    private Object favoriteOrComment(Req r) {
        User u = user(r);
        Article a = articleById(r.get("uuid"));
        if (r.get("comments") != null) {
            return addComment(r, "Article", a.uuid, r.get("comments"));
        }
        if (!a.favoriters.remove(u.uuid)) {
            a.favoriters.add(u.uuid);
        }
        return m("favorite", a.favoriters.contains(u.uuid), "favorites", a.favoriters.size());
    }

    // ---- comments and likes

    private List<Comment> commentsOn(String type, String uuid) {
        return filter(seed.comments, c -> c.item_type.equals(type) && c.item_uuid.equals(uuid));
    }

    private void checkItem(String type, String uuid) {
        switch (String.valueOf(type)) {
            case "Exhibition" -> {
                if (filter(seed.exhibitions, e -> e.uuid.equals(uuid)).isEmpty()) {
                    throw refuse("影展不存在");
                }
            }
            case "GamePhoto" -> entry(uuid);
            case "Article" -> articleById(uuid);
            default -> throw refuse("不能评论这一项");
        }
    }

    private Object comments(Req r) {
        checkItem(r.get("item_type"), r.get("item_uuid"));
        User viewer = viewer(r);
        List<Comment> list = newestFirst(commentsOn(r.get("item_type"), r.get("item_uuid")), c -> c.time);
        return page(list, r).stream().map(c -> {
            User writer = userById(c.user);
            return m("comment", m("uuid", c.uuid, "ago", ago(c.time), "content", c.content, "like_count", c.likers.size(),
                    "is_like", viewer != null && c.likers.contains(viewer.uuid)),
                    "user", m("name", writer.name, "avatar", url(writer.logo)));
        }).toList();
    }

    private Object addComment(Req r, String type, String uuid, String content) {
        User u = user(r);
        checkItem(type, uuid);
        if (blank(content)) {
            throw refuse("请输入评论内容");
        }
        Comment c = new Comment();
        c.uuid = newId();
        c.item_type = type;
        c.item_uuid = uuid;
        c.user = u.uuid;
        c.content = content;
        c.time = now();
        seed.comments.add(c);
        return m("uuid", c.uuid);
    }

    /** One like (article comments: one "up") per user and comment; answers the new count. */
    private Object like(Req r, String onlyType) {
        User u = user(r);
        String uuid = r.get(onlyType == null ? "item_uuid" : "uuid");
        if (onlyType == null && !"Comment".equals(r.get("item_type"))) {
            throw refuse("不能点赞这一项");
        }
        for (Comment c : seed.comments) {
            if (c.uuid.equals(uuid) && (onlyType == null || onlyType.equals(c.item_type))) {
                if (!c.likers.add(u.uuid)) {
                    throw refuse("您已经赞过了");
                }
                return String.valueOf(c.likers.size());
            }
        }
        throw refuse("评论不存在");
    }

    // ---- helpers

    private User user(Req r) {
        User u = viewer(r);
        if (u == null) {
            throw new Refusal(NEED_LOGIN, "请先登录");
        }
        return u;
    }

    private User viewer(Req r) {
        String uuid = r.get("token") == null ? null : tokens.get(r.get("token"));
        return uuid == null ? null : userById(uuid);
    }

    private User userById(String uuid) {
        return seed.users.stream().filter(u -> u.uuid.equals(uuid)).findFirst().orElseThrow();
    }

    private User byPhone(String phone) {
        return seed.users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    /** Keeps the request's "image" file and answers its name under /files/. */
    private String store(Req r) {
        Part part = r.files.get("image");
        if (part == null || part.data().length == 0) {
            throw refuse("请选择图片");
        }
        String name = String.valueOf(part.filename()).toLowerCase(Locale.ROOT);
        String ext = name.endsWith(".png") || String.valueOf(part.type()).contains("png") ? ".png" : ".jpg";
        String file = "up_" + newId() + ext;
        uploads.put(file, part);
        return file;
    }

    private static String url(String file) {
        return file == null ? null : PhotoServer.BASE + "/files/" + file;
    }

    private <T> List<T> page(List<T> list, Req r) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(String.valueOf(r.get("page"))));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    /** Newest first by the time text; among equal times the later added comes first. */
    private static <T> List<T> newestFirst(List<T> list, Function<T, String> time) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        copy.sort(Comparator.comparing(time).reversed());
        return copy;
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).collect(Collectors.toCollection(ArrayList::new));
    }

    private static boolean has(String text, String key) {
        return text != null && key != null && !key.isEmpty() && text.contains(key);
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String now() {
        return LocalDateTime.now(ZONE).format(TIME);
    }

    private static String ago(String time) {
        Duration d = Duration.between(LocalDateTime.parse(time, TIME), LocalDateTime.now(ZONE));
        if (d.toMinutes() < 1) {
            return "刚刚";
        } else if (d.toHours() < 1) {
            return d.toMinutes() + "分钟前";
        } else if (d.toDays() < 1) {
            return d.toHours() + "小时前";
        } else if (d.toDays() < 30) {
            return d.toDays() + "天前";
        }
        return time.substring(0, 10);
    }

    private String newId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String enc(String text) {
        return URLEncoder.encode(String.valueOf(text), StandardCharsets.UTF_8);
    }

    private static Refusal refuse(String msg) {
        return new Refusal(REFUSED, msg);
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }
}
