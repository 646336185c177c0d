// Stand-in for the app's REST server, which can't be had here: the in-memory state, the reference
// data from reference.json, the JSON views the app's entities read, and the rules for points,
// levels, badges and the activity stream.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.StubServer.json;

final class Store {

    // Activity stream types, as ActivityStreamInfo numbers them.
    static final int STARRED = 0, POST_COMMENTED = 1, COMMENT_REPLIED = 2, FOLLOWED = 3, OTHER_POST_COMMENTED = 4,
            COMMENT_REACTED = 5, BADGE = 6, LEVEL_UP = 7, YOU_COMMENTED = 8, YOU_STARRED = 9, YOU_SHARED = 10,
            MENTIONED_IN_POST = 11, MENTIONED_IN_COMMENT = 12;

    // Points: fixed amounts per action, written once here.
    static final int POINTS_POST = 10, POINTS_COMMENT = 5, POINTS_SHARE = 5, POINTS_STAR_RECEIVED = 2,
            POINTS_FOLLOWER = 3, POINTS_REACTION_RECEIVED = 3, POINTS_PROFILE_COMPLETE = 20;
    /** Level n starts at LEVELS[n - 1] points; past the table every level takes LEVEL_STEP more. */
    static final int[] LEVELS = {0, 50, 120, 250, 450, 700, 1000, 1400, 1900, 2500};
    static final int LEVEL_STEP = 700;
    /** The steps of each milestone, as the app's images name them; imageId is the index of the step reached. */
    static final int[] VIEWED_MILESTONES = {0, 10, 50, 100, 250, 500, 750}, MILESTONES = {0, 5, 10, 25, 50, 100, 250};
    /** A post or comment flagged as spam by this many users is hidden (comments: deleted by flags). */
    static final int SPAM_LIMIT = 3;

    /** Title and description of each "first" badge; titles are the ones FirstsInfo knows. */
    static final String[][] FIRSTS = {
            {"Post", "Create your first post"},
            {"Video", "Post your first video"},
            {"Linked Post", "Link a post to other posts"},
            {"Comment", "Write your first comment"},
            {"Star a post", "Star a post you like"},
            {"Share a post", "Share a post with a colleague"},
            {"React to a comment", "React to a comment on your post"},
            {"Follow someone", "Follow another member"},
            {"Someone follows you", "Get your first follower"},
            {"Complete your profile", "Fill in role, school, graduation year, location and photo"},
            {"Verify Me", "Ask to get your credentials verified"},
            {"Invite a colleague", "Invite a colleague to join"},
    };

    static final List<String> SETTING_FLAGS = List.of("isFollowersEnabled", "isOtherCommentsEnabled", "isCommentsEnabled",
            "isFavoritesEnabled", "isMentionsEnabled", "isFavoritedPostActivityEnabled", "isRepliesEnabled",
            "isPostLinkingEnabled", "isCaseOfTheWeekEnabled");

    private static final Pattern MENTION = Pattern.compile("@([\\p{L}\\p{N}_.\\-]+)");
    private static final SecureRandom RANDOM = new SecureRandom();

    // ---------------------------------------------------------------------------------------------
    // Model

    static final class User {
        int id;
        String email, password, facebookId, firstName, lastName, username, avatarUrl;
        String role, roleDescription, affiliation, location;
        Integer graduationYear;
        List<Integer> certIds = new ArrayList<>();
        boolean emailConfirmed, deleted;
        Long endOfSuspension;
        String verifyState;
        long createdAt;
        final Set<Integer> following = new LinkedHashSet<>();
        // settings
        List<Integer> selectedSpecies = new ArrayList<>(), selectedSpecialities = new ArrayList<>();
        List<String> selectedTags = new ArrayList<>();
        List<Integer> pushSpecies = new ArrayList<>(), pushSpecialities = new ArrayList<>();
        final Map<String, Boolean> flags = new LinkedHashMap<>();
        // device info
        boolean sawInvitePopup, sawSharePopup, sawCommentPopup, sawPostPopup, builtHomeFeed;
        String deviceToken, deviceType;
        // statistics and achievements
        double secondsInApp;
        long postsViewed;
        int lastLevel = 1;
        final Set<String> firsts = new LinkedHashSet<>();
    }

    static final class Upload {
        String name, url, previewUrl;
        int mediaType;
        Long videoDuration;
        int ownerId;
    }

    static final class Post {
        long id;
        String uuid, description;
        int authorId;
        List<String> tags = new ArrayList<>();
        Integer speciesId;
        List<Integer> specialityIds = new ArrayList<>();
        List<Upload> media = new ArrayList<>();
        long createdAt, originalCreatedAt;
        final Map<Integer, Long> likes = new LinkedHashMap<>();
        final List<Long> shares = new ArrayList<>();
        final Set<Integer> spamBy = new LinkedHashSet<>();
        long views;
        Long groupId;
    }

    static final class Comment {
        long id, postId, date;
        int authorId;
        String body;
        Long parentId;
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> spamBy = new LinkedHashSet<>();
        int reaction;
        Integer deletedBy;
        boolean edited;
    }

    static final class StreamItem {
        long id, date;
        int recipientId, type;
        final List<Integer> actors = new ArrayList<>();
        Long postId, commentId;
        String badge;
        Integer level;
        boolean read;
    }

    record Points(int userId, int points, long time, String key) {
    }

    // ---------------------------------------------------------------------------------------------
    // State

    final String baseUrl;
    final Path filesDir;
    final JsonArray species, specialities, certs, techCerts, titlePartners, contentPartners;
    final JsonObject contest;
    final List<String> knownTags;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final List<StreamItem> stream = new ArrayList<>();
    final List<Points> ledger = new ArrayList<>();
    /** Mails the server "sent", per address: confirmation and password-reset links. */
    final Map<String, List<JsonObject>> outbox = new HashMap<>();
    /** token -> user id, for e-mail confirmation and password reset links. */
    final Map<String, Integer> confirmTokens = new HashMap<>(), resetTokens = new HashMap<>();
    final List<JsonObject> supportRequests = new ArrayList<>(), verifyRequests = new ArrayList<>();
    private int nextUserId = 1;
    private long nextPostId = 1, nextCommentId = 1, nextStreamId = 1, nextGroupId = 1, clock;

    Store(String baseUrl, Path filesDir) {
        this.baseUrl = baseUrl;
        this.filesDir = filesDir;
        JsonObject ref = JsonParser.parseString(loadReference().replace("{server}", baseUrl)).getAsJsonObject();
        species = ref.getAsJsonArray("species");
        specialities = ref.getAsJsonArray("specialities");
        certs = ref.getAsJsonArray("user_specialities");
        techCerts = ref.getAsJsonArray("technician_user_specialities");
        knownTags = StubServer.strings(ref.getAsJsonArray("tags"));
        titlePartners = ref.getAsJsonObject("partners").getAsJsonArray("title");
        contentPartners = ref.getAsJsonObject("partners").getAsJsonArray("content");
        contest = ref.getAsJsonObject("contest");
        try {
            for (Map.Entry<String, JsonElement> file : ref.getAsJsonObject("files").entrySet()) {
                JsonObject spec = file.getValue().getAsJsonObject();
                byte[] bytes = spec.has("base64") ? Base64.getDecoder().decode(spec.get("base64").getAsString())
                        : spec.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
                Files.write(filesDir.resolve(file.getKey()), bytes);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** reference.json from the class path (/server/reference.json), else from stubs/server/ under the working directory. */
    private static String loadReference() {
        try (InputStream in = Store.class.getResourceAsStream("/server/reference.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return Files.readString(Path.of("stubs", "server", "reference.json"));
        } catch (IOException e) {
            throw new UncheckedIOException("reference.json not found on the class path nor in stubs/server/", e);
        }
    }

    /** Strictly increasing milliseconds, so items made in the same millisecond still sort. */
    long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    static String token() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    // ---------------------------------------------------------------------------------------------
    // Users and sessions

    User sessionUser(String userId, String hash) {
        if (userId == null || hash == null) {
            return null;
        }
        Integer owner = sessions.get(hash);
        User user = owner == null ? null : users.get(owner);
        return user != null && !user.deleted && String.valueOf(owner).equals(userId.trim()) ? user : null;
    }

    String openSession(User user) {
        String hash = token();
        sessions.put(hash, user.id);
        return hash;
    }

    User newUser() {
        User user = new User();
        user.id = nextUserId++;
        user.createdAt = now();
        SETTING_FLAGS.forEach(flag -> user.flags.put(flag, true));
        users.put(user.id, user);
        return user;
    }

    List<User> liveUsers() {
        return users.values().stream().filter(u -> !u.deleted).toList();
    }

    User user(int id) {
        User user = users.get(id);
        if (user == null || user.deleted) {
            throw StubServer.notFound("User not found");
        }
        return user;
    }

    User byEmail(String email) {
        return liveUsers().stream().filter(u -> u.email != null && u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    User byUsername(String username) {
        return liveUsers().stream().filter(u -> u.username != null && u.username.equalsIgnoreCase(username)).findFirst().orElse(null);
    }

    User byFacebookId(String facebookId) {
        return liveUsers().stream().filter(u -> facebookId.equals(u.facebookId)).findFirst().orElse(null);
    }

    List<User> followers(User user) {
        return liveUsers().stream().filter(u -> u.following.contains(user.id)).toList();
    }

    List<User> followings(User user) {
        return user.following.stream().map(users::get).filter(u -> u != null && !u.deleted).toList();
    }

    void sendMail(User user, String subject, String link) {
        outbox.computeIfAbsent(user.email.toLowerCase(Locale.ROOT), k -> new ArrayList<>())
                .add(json("subject", subject, "link", link, "date", now()));
    }

    /** Marks the address unconfirmed and "mails" a link that confirms it (GET /api/email/confirm?token=...). */
    void requestConfirmation(User user) {
        user.emailConfirmed = false;
        confirmTokens.values().removeIf(id -> id == user.id);
        String token = token();
        confirmTokens.put(token, user.id);
        sendMail(user, "Confirm your e-mail address", baseUrl + "/api/email/confirm?token=" + token);
    }

    boolean isProfileComplete(User u) {
        return notBlank(u.role) && notBlank(u.affiliation) && u.graduationYear != null && notBlank(u.location) && notBlank(u.avatarUrl);
    }

    /** Grants the profile badge and points the first time the profile is complete. */
    void checkProfileComplete(User u) {
        if (isProfileComplete(u) && !u.firsts.contains("Complete your profile")) {
            earn(u, "Complete your profile");
            addPoints(u.id, POINTS_PROFILE_COMPLETE, "profile:" + u.id);
        }
    }

    static boolean notBlank(String s) {
        return s != null && !s.isBlank();
    }

    // ---------------------------------------------------------------------------------------------
    // Reference data

    static JsonObject byId(JsonArray items, Integer id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray select(JsonArray items, List<Integer> ids) {
        JsonArray result = new JsonArray();
        ids.stream().map(id -> byId(items, id)).filter(o -> o != null).forEach(result::add);
        return result;
    }

    JsonObject cert(int id) {
        JsonObject cert = byId(certs, id);
        return cert != null ? cert : byId(techCerts, id);
    }

    /** Every tag with the number of posts that carry it; the reference tags are there from the start. */
    List<JsonObject> tags(String query) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        knownTags.forEach(t -> counts.put(t.toLowerCase(Locale.ROOT), 0));
        Map<String, String> spelling = new HashMap<>();
        knownTags.forEach(t -> spelling.put(t.toLowerCase(Locale.ROOT), t));
        for (Post p : visiblePosts()) {
            for (String tag : p.tags) {
                String key = tag.toLowerCase(Locale.ROOT);
                counts.merge(key, 1, Integer::sum);
                spelling.putIfAbsent(key, tag);
            }
        }
        String q = query == null ? "" : query.trim().replaceFirst("^#", "").toLowerCase(Locale.ROOT);
        return counts.entrySet().stream()
                .filter(e -> e.getKey().contains(q))
                .sorted(Comparator.comparing((Map.Entry<String, Integer> e) -> !e.getKey().startsWith(q))
                        .thenComparing(e -> -e.getValue()).thenComparing(Map.Entry::getKey))
                .map(e -> json("tag", spelling.get(e.getKey()), "postsCount", e.getValue()))
                .toList();
    }

    // ---------------------------------------------------------------------------------------------
    // Files

    Path file(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        Path file = filesDir.resolve(name);
        return Files.isRegularFile(file) ? file : null;
    }

    Upload saveUpload(User owner, byte[] content, String extension, int mediaType) {
        Upload upload = new Upload();
        upload.name = (mediaType == 1 ? "video-" : "photo-") + token() + extension;
        upload.url = baseUrl + "/files/" + upload.name;
        upload.mediaType = mediaType;
        upload.previewUrl = mediaType == 0 ? upload.url : null;
        upload.videoDuration = mediaType == 1 ? Mp4.durationMillis(content) : null;
        upload.ownerId = owner.id;
        try {
            Files.write(filesDir.resolve(upload.name), content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        uploads.put(upload.name, upload);
        return upload;
    }

    /** The upload a URL (from this or any host name) points at, by its file name. */
    Upload uploadByUrl(String url) {
        if (url == null) {
            return null;
        }
        return uploads.get(url.substring(url.lastIndexOf('/') + 1));
    }

    void deleteFiles() {
        try (var files = Files.list(filesDir)) {
            for (Path f : files.toList()) {
                Files.deleteIfExists(f);
            }
            Files.deleteIfExists(filesDir);
        } catch (IOException e) {
            // temporary folder: leaving it behind is harmless
        }
    }

    /** Reads the duration from an MP4's movie header ("mvhd" box); null when there is none. */
    static final class Mp4 {
        static Long durationMillis(byte[] data) {
            for (int i = 4; i + 32 < data.length; i++) {
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                    int version = data[i + 4];
                    int at = i + 8 + (version == 1 ? 16 : 8);
                    long timescale = readUnsigned(data, at, 4);
                    long duration = readUnsigned(data, at + 4, version == 1 ? 8 : 4);
                    return timescale > 0 ? duration * 1000 / timescale : null;
                }
            }
            return null;
        }

        private static long readUnsigned(byte[] data, int at, int length) {
            long value = 0;
            for (int i = 0; i < length && at + i < data.length; i++) {
                value = (value << 8) | (data[at + i] & 0xff);
            }
            return value;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Posts and comments

    Post post(long id) {
        Post post = posts.get(id);
        if (post == null) {
            throw StubServer.notFound("Post not found");
        }
        return post;
    }

    Comment comment(long id) {
        Comment comment = comments.get(id);
        if (comment == null || !posts.containsKey(comment.postId)) {
            throw StubServer.notFound("Comment not found");
        }
        return comment;
    }

    long newPostId() {
        return nextPostId++;
    }

    long newCommentId() {
        return nextCommentId++;
    }

    long newGroupId() {
        return nextGroupId++;
    }

    /** Posts that lists show: not hidden by spam flags, author not deleted. */
    List<Post> visiblePosts() {
        return posts.values().stream()
                .filter(p -> p.spamBy.size() < SPAM_LIMIT && !users.get(p.authorId).deleted).toList();
    }

    List<Comment> commentsOf(long postId) {
        return comments.values().stream().filter(c -> c.postId == postId).toList();
    }

    long commentCount(Post post) {
        return commentsOf(post.id).stream().filter(c -> c.deletedBy == null).count();
    }

    List<Post> group(Long groupId) {
        return groupId == null ? List.of() : posts.values().stream().filter(p -> groupId.equals(p.groupId)).toList();
    }

    /** Takes a post out of its group; a group left with one post is dissolved. */
    void leaveGroup(Post post) {
        Long groupId = post.groupId;
        post.groupId = null;
        List<Post> rest = group(groupId);
        if (rest.size() == 1) {
            rest.get(0).groupId = null;
        }
    }

    /** Activity (stars, comments, shares) a post got since the given time; the sort key of "activity" sorting. */
    long activitySince(Post post, long since) {
        long stars = post.likes.values().stream().filter(t -> t >= since).count();
        long shares = post.shares.stream().filter(t -> t >= since).count();
        long comments = commentsOf(post.id).stream().filter(c -> c.deletedBy == null && c.date >= since).count();
        return stars + shares + comments;
    }

    /** Orders posts by IApi's sort codes: 0 newest first, 1 / 2 most active in the last 7 / 30 days. */
    List<Post> sort(List<Post> list, int sort) {
        Comparator<Post> newest = Comparator.comparingLong((Post p) -> -p.createdAt).thenComparingLong(p -> -p.id);
        if (sort == 1 || sort == 2) {
            long since = System.currentTimeMillis() - (sort == 1 ? 7L : 30L) * 24 * 3600 * 1000;
            return list.stream().sorted(Comparator.comparingLong((Post p) -> -activitySince(p, since)).thenComparing(newest)).toList();
        }
        return list.stream().sorted(newest).toList();
    }

    /** Usernames mentioned as @name in a text, resolved to users. */
    List<User> mentioned(String text) {
        List<User> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        Matcher m = MENTION.matcher(text);
        while (m.find()) {
            String name = m.group(1).replaceAll("[.\\-]+$", "");
            User u = byUsername(name);
            if (u != null && !result.contains(u)) {
                result.add(u);
            }
        }
        return result;
    }

    /** The text as the app reads it: each @name of a user becomes @u[id:name] (UserMentionsHelper). */
    String withMentions(String text) {
        return MENTION.matcher(text).replaceAll(m -> {
            String name = m.group(1).replaceAll("[.\\-]+$", "");
            User u = byUsername(name);
            return Matcher.quoteReplacement(u == null ? m.group() : "@u[" + u.id + ":" + u.username + "]" + m.group(1).substring(name.length()));
        });
    }

    /** Deletes a post with its comments, stream items and the points they earned. */
    void deletePost(Post post) {
        leaveGroup(post);
        posts.remove(post.id);
        List<Long> commentIds = commentsOf(post.id).stream().map(c -> c.id).toList();
        commentIds.forEach(comments::remove);
        stream.removeIf(s -> s.postId != null && s.postId == post.id);
        String id = String.valueOf(post.id);
        removePoints(key -> key.split(":").length > 1 && key.split(":")[1].equals(id)
                && !key.startsWith("profile:") && !key.startsWith("follow:"));
        users.values().forEach(this::checkLevel);
    }

    // ---------------------------------------------------------------------------------------------
    // Points, levels, badges

    void addPoints(int userId, int points, String key) {
        if (ledger.stream().anyMatch(p -> p.key.equals(key))) {
            return;
        }
        ledger.add(new Points(userId, points, now(), key));
        checkLevel(users.get(userId));
    }

    void removePoints(Predicate<String> key) {
        ledger.removeIf(p -> key.test(p.key));
    }

    void removePoints(String key) {
        removePoints(key::equals);
    }

    int points(User user) {
        return ledger.stream().filter(p -> p.userId == user.id).mapToInt(Points::points).sum();
    }

    static int level(int points) {
        for (int i = LEVELS.length - 1; i >= 0; i--) {
            if (points >= LEVELS[i]) {
                return i + 1 + (i == LEVELS.length - 1 ? (points - LEVELS[i]) / LEVEL_STEP : 0);
            }
        }
        return 1;
    }

    static int levelStart(int level) {
        return level <= LEVELS.length ? LEVELS[level - 1] : LEVELS[LEVELS.length - 1] + (level - LEVELS.length) * LEVEL_STEP;
    }

    /** Adds a "level up" stream item when the user's points reach a new level. */
    void checkLevel(User user) {
        if (user == null || user.deleted) {
            return;
        }
        int level = level(points(user));
        if (level > user.lastLevel) {
            StreamItem item = addStreamItem(user.id, LEVEL_UP, user.id, null, null);
            item.level = level;
        }
        user.lastLevel = level;
    }

    /** Grants a "first" badge once, with a stream item. */
    void earn(User user, String title) {
        if (user.firsts.add(title)) {
            addStreamItem(user.id, BADGE, user.id, null, null).badge = title;
        }
    }

    long milestoneCount(User user, String title) {
        return switch (title) {
            case "Posts viewed" -> user.postsViewed;
            case "Posts created" -> posts.values().stream().filter(p -> p.authorId == user.id).count();
            default -> comments.values().stream().filter(c -> c.authorId == user.id && c.deletedBy == null).count();
        };
    }

    JsonObject milestone(User user, String title, String type) {
        long count = milestoneCount(user, title);
        int[] steps = title.equals("Posts viewed") ? VIEWED_MILESTONES : MILESTONES;
        int reached = 0;
        while (reached + 1 < steps.length && count >= steps[reached + 1]) reached++;
        int next = steps[Math.min(reached + 1, steps.length - 1)];
        return json("title", title, "nextMilestone", next, "type", type, "image", null, "imageId", reached,
                "isEarned", reached > 0);
    }

    List<JsonObject> milestones(User user) {
        return List.of(milestone(user, "Posts viewed", "posts viewed"), milestone(user, "Posts created", "posts"),
                milestone(user, "Comments written", "comments"));
    }

    int badges(User user) {
        return user.firsts.size() + (int) milestones(user).stream().filter(m -> m.get("isEarned").getAsBoolean()).count();
    }

    // ---------------------------------------------------------------------------------------------
    // Activity stream

    StreamItem addStreamItem(int recipientId, int type, int actorId, Long postId, Long commentId) {
        StreamItem item = new StreamItem();
        item.id = nextStreamId++;
        item.date = now();
        item.recipientId = recipientId;
        item.type = type;
        item.actors.add(actorId);
        item.postId = postId;
        item.commentId = commentId;
        item.read = type == YOU_COMMENTED || type == YOU_STARRED || type == YOU_SHARED;
        stream.add(item);
        return item;
    }

    /**
     * Tells a user what another user did. Stars and comments on the same post join the unread item
     * that is already there ("A, B and 2 other users starred your post"); nobody is told of their
     * own doings here.
     */
    void notify(int recipientId, int type, User actor, Long postId, Long commentId) {
        User recipient = users.get(recipientId);
        if (recipient == null || recipient.deleted || recipientId == actor.id) {
            return;
        }
        if (type == STARRED || type == POST_COMMENTED || type == OTHER_POST_COMMENTED) {
            for (StreamItem item : stream) {
                if (!item.read && item.recipientId == recipientId && item.type == type && postId.equals(item.postId)) {
                    item.actors.remove(Integer.valueOf(actor.id));
                    item.actors.add(0, actor.id);
                    item.date = now();
                    item.commentId = commentId;
                    return;
                }
            }
        }
        addStreamItem(recipientId, type, actor.id, postId, commentId);
    }

    List<StreamItem> streamOf(User user) {
        return stream.stream().filter(s -> s.recipientId == user.id)
                .sorted(Comparator.comparingLong((StreamItem s) -> -s.date).thenComparingLong(s -> -s.id)).toList();
    }

    // ---------------------------------------------------------------------------------------------
    // JSON views (field names as the app's entities read them, see @SerializedName there)

    /** UserInfo: the short user record in posts, comments, lists and the stream. */
    JsonObject userInfo(User u, User viewer) {
        return fillUserInfo(new JsonObject(), u, viewer);
    }

    private JsonObject fillUserInfo(JsonObject o, User u, User viewer) {
        List<String> abbreviations = u.certIds.stream().map(this::cert).filter(c -> c != null)
                .map(c -> c.get("abbreviation").getAsString()).toList();
        o.addProperty("id", u.id);
        o.addProperty("accountStatus", 0);
        o.addProperty("username", u.username);
        o.addProperty("avatarUrl", u.avatarUrl);
        o.addProperty("isVerified", "verified".equals(u.verifyState));
        o.addProperty("isEmailVerified", u.emailConfirmed);
        o.addProperty("isFollow", viewer != null && viewer.following.contains(u.id));
        o.addProperty("role", u.role);
        o.addProperty("specialityCertifications", abbreviations.isEmpty() ? null : String.join(", ", abbreviations));
        o.addProperty("level", level(points(u)));
        return o;
    }

    /** GeneralUserInfo: UserInfo plus names, points and badges; the e-mail only for its owner. */
    JsonObject generalUserInfo(User u, User viewer) {
        JsonObject o = fillUserInfo(new JsonObject(), u, viewer);
        o.addProperty("pointsCount", points(u));
        o.addProperty("badgesCount", badges(u));
        o.addProperty("email", viewer != null && viewer.id == u.id ? u.email : null);
        o.addProperty("firstName", u.firstName);
        o.addProperty("lastName", u.lastName);
        o.addProperty("endOfSuspension", u.endOfSuspension);
        return o;
    }

    JsonObject additionalUserInfo(User u) {
        JsonArray userCerts = new JsonArray();
        u.certIds.stream().map(this::cert).filter(c -> c != null).forEach(userCerts::add);
        return json("role", u.role, "roleDescription", u.roleDescription, "practiceUniversityName", u.affiliation,
                "graduationYear", u.graduationYear, "location", u.location, "specialityCerts", userCerts,
                "isLoggedViaFb", u.facebookId != null);
    }

    JsonObject deviceUserInfo(User u) {
        return json("isSawFirstInvitePopup", u.sawInvitePopup, "isSawFirstSharePopup", u.sawSharePopup,
                "isSawFirstCommentPopup", u.sawCommentPopup, "isSawFirstPostPopup", u.sawPostPopup,
                "isBuiltHomeFeed", u.builtHomeFeed);
    }

    /** UserInfoResponse; the device part only for the user's own record. */
    JsonObject userResponse(User u, User viewer) {
        JsonObject profile = json("commentsCount", milestoneCount(u, "Comments written"),
                "followings", followings(u).size(), "followers", followers(u).size(),
                "posts", posts.values().stream().filter(p -> p.authorId == u.id).count(),
                "isFollow", viewer != null && viewer.following.contains(u.id));
        return json("generalUserInfo", generalUserInfo(u, viewer), "additionalUserInfo", additionalUserInfo(u),
                "profileUserInfo", profile, "deviceUserInfo", viewer != null && viewer.id == u.id ? deviceUserInfo(u) : null);
    }

    JsonObject settings(User u) {
        JsonObject o = json("selectedSpecies", select(species, u.selectedSpecies),
                "selectedSpecialities", select(specialities, u.selectedSpecialities),
                "selectedTags", u.selectedTags, "pushSpecies", u.pushSpecies, "pushSpecialities", u.pushSpecialities);
        u.flags.forEach(o::addProperty);
        return o;
    }

    /** AuthResponse: SessionInfo.sessionHash plus the user's records; userId repeats generalUserInfo.id. */
    JsonObject authResponse(User u, String sessionHash) {
        return json("sessionHash", sessionHash, "userId", u.id, "generalUserInfo", generalUserInfo(u, u),
                "additionalUserInfo", additionalUserInfo(u), "settingsInfo", settings(u), "deviceUserInfo", deviceUserInfo(u));
    }

    static JsonObject media(Upload m) {
        return json("name", m.name, "mediaType", m.mediaType, "absolute_path", m.url, "preview_path", m.previewUrl,
                "videoDuration", m.videoDuration);
    }

    JsonObject post(Post p, User viewer) {
        JsonArray mediaObjects = new JsonArray();
        p.media.forEach(m -> mediaObjects.add(media(m)));
        JsonObject detailed = json("messageCount", commentCount(p), "likesCount", p.likes.size(), "shareCount", p.shares.size(),
                "isLikedByMe", viewer != null && p.likes.containsKey(viewer.id),
                "isSpam", viewer != null && p.spamBy.contains(viewer.id), "isLinkedToGroup", p.groupId != null);
        return json("id", p.id, "uuid", p.uuid, "description", p.description, "tags", p.tags,
                "species", byId(species, p.speciesId), "speciality", select(specialities, p.specialityIds),
                "createdAt", p.createdAt, "originalCreatedAt", p.originalCreatedAt, "mediaObjects", mediaObjects,
                "detailedInfo", detailed, "userInfo", userInfo(users.get(p.authorId), viewer));
    }

    List<JsonObject> posts(List<Post> list, User viewer) {
        return list.stream().map(p -> post(p, viewer)).toList();
    }

    JsonObject comment(Comment c, User viewer) {
        Comment parent = c.parentId == null ? null : comments.get(c.parentId);
        return json("id", c.id, "parentCommentUsername", parent == null ? null : users.get(parent.authorId).username,
                "body", c.deletedBy == null ? withMentions(c.body) : "", "date", c.date, "userInfo", userInfo(users.get(c.authorId), viewer),
                "likesCount", c.likes.size(), "parent", c.parentId, "isLikedByMe", viewer != null && c.likes.contains(viewer.id),
                "reaction", c.reaction, "isSpam", viewer != null && c.spamBy.contains(viewer.id),
                "deletedBy", c.deletedBy, "isEdited", c.edited);
    }

    JsonObject firstsInfo(String title, boolean earned) {
        String description = "";
        for (String[] first : FIRSTS) {
            if (first[0].equals(title)) {
                description = first[1];
            }
        }
        return json("title", title, "description", description, "image", null, "isEarned", earned);
    }

    JsonObject streamItem(StreamItem s, User viewer) {
        JsonArray actors = new JsonArray();
        s.actors.stream().map(users::get).filter(u -> u != null).forEach(u -> actors.add(userInfo(u, viewer)));
        JsonObject details = null;
        if (s.postId != null) {
            Post p = posts.get(s.postId);
            details = json("postId", s.postId, "commentId", s.commentId,
                    "postImage", p == null || p.media.isEmpty() ? null : p.media.get(0).previewUrl != null ? p.media.get(0).previewUrl : p.media.get(0).url,
                    "postAuthorUserInfo", p == null ? null : userInfo(users.get(p.authorId), viewer));
        }
        return json("id", s.id, "userInfo", actors, "badge", s.badge == null ? null : firstsInfo(s.badge, true),
                "activityStreamDetails", details, "eventDate", s.date, "streamType", s.type, "level", s.level, "isRead", s.read);
    }
}
