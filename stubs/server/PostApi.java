// Stand-in for the app's REST server, which can't be had here: posts, feeds, search, stars, shares,
// spam flags, views, linked post groups and comments.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import static server.StubServer.ApiError;
import static server.StubServer.Request;
import static server.StubServer.arr;
import static server.StubServer.asInt;
import static server.StubServer.asLong;
import static server.StubServer.forbidden;
import static server.StubServer.ids;
import static server.StubServer.integer;
import static server.StubServer.json;
import static server.StubServer.notFound;
import static server.StubServer.obj;
import static server.StubServer.page;
import static server.StubServer.str;
import static server.StubServer.strings;
import static server.StubServer.text;
import static server.StubServer.toJson;
import static server.StubServer.validate;

final class PostApi {

    static final int MAX_TAGS = 9;

    private final Store store;

    PostApi(Store store) {
        this.store = store;
    }

    void register(StubServer s) {
        s.route("GET", "/posts", true, this::feeds);
        s.route("POST", "/posts", true, this::createPost);
        s.route("GET", "/posts/liked", true, this::likedPosts);
        s.route("POST", "/posts/dislikes", true, this::dislikePosts);
        s.route("GET", "/posts/user/(\\d+)", true, r -> list(r, authoredBy(store.user(r.pathInt(1)).id)));
        s.route("GET", "/posts/species/(\\d+)", true, r -> list(r, withSpecies(r.pathInt(1))));
        s.route("GET", "/posts/speciality/(\\d+)", true, r -> list(r, withSpeciality(r.pathInt(1))));
        s.route("GET", "/posts/tag/(.+)", true, r -> list(r, tagged(r.path(1))));
        s.route("GET", "/posts/search", true, this::search);
        s.route("POST", "/posts/views", true, this::feedViews);
        s.route("POST", "/posts/like/(\\d+)", true, this::like);
        s.route("POST", "/posts/share/(\\d+)", true, this::share);
        s.route("POST", "/posts/spam/(\\d+)", true, this::spam);
        s.route("GET", "/posts/(\\d+)", true, r -> store.post(store.post(r.pathLong(1)), r.me()));
        s.route("PUT", "/posts/(\\d+)", true, this::updatePost);
        s.route("DELETE", "/posts/(\\d+)", true, this::deletePost);
        s.route("PATCH", "/posts/(\\d+)/views", true, this::postViewed);
        s.route("GET", "/posts/(\\d+)/comments", true, this::comments);
        s.route("POST", "/posts/(\\d+)/comments", true, this::addComment);
        s.route("GET", "/linkedPosts/(\\d+)", true, this::linkedPosts);
        s.route("GET", "/postsForLink", true, this::postsForLink);
        s.route("GET", "/groupsForLink", true, this::groupsForLink);
        s.route("PATCH", "/comments/(\\d+)", true, this::editComment);
        s.route("DELETE", "/comments/(\\d+)", true, this::deleteComment);
        s.route("POST", "/comments/(\\d+)/like", true, this::likeComment);
        s.route("PUT", "/comments/(\\d+)/reaction", true, this::react);
        s.route("POST", "/comments/spam/(\\d+)", true, this::commentSpam);
    }

    // ---------------------------------------------------------------------------------------------
    // Lists

    /** Sorted by the "sort" query (IApi sort codes), paged by from/count. */
    private JsonElement list(Request r, List<Store.Post> posts) {
        return toJson(store.posts(page(store.sort(posts, r.queryInt("sort", 0)), r), r.me()));
    }

    private List<Store.Post> visible(Predicate<Store.Post> filter) {
        return store.visiblePosts().stream().filter(filter).toList();
    }

    private List<Store.Post> authoredBy(int userId) {
        return visible(p -> p.authorId == userId);
    }

    private List<Store.Post> withSpecies(int id) {
        if (Store.byId(store.species, id) == null) throw notFound("Species not found");
        return visible(p -> Integer.valueOf(id).equals(p.speciesId));
    }

    private List<Store.Post> withSpeciality(int id) {
        if (Store.byId(store.specialities, id) == null) throw notFound("Speciality not found");
        return visible(p -> p.specialityIds.contains(id));
    }

    private List<Store.Post> tagged(String tag) {
        String wanted = tag.trim().replaceFirst("^#", "");
        return visible(p -> p.tags.stream().anyMatch(t -> t.equalsIgnoreCase(wanted)));
    }

    /**
     * Feed types: "global" every post, "following" posts of followed users, "my" own posts, "all"
     * the home feed: posts of the chosen species, specialities and tags (settings) plus own and
     * followed users' posts; with nothing chosen it is every post.
     */
    private JsonElement feeds(Request r) {
        Store.User me = r.me();
        String type = r.query("type") == null ? "all" : r.query("type");
        Predicate<Store.Post> filter = switch (type) {
            case "global" -> p -> true;
            case "following" -> p -> me.following.contains(p.authorId);
            case "my" -> p -> p.authorId == me.id;
            case "all" -> p -> me.selectedSpecies.isEmpty() && me.selectedSpecialities.isEmpty() && me.selectedTags.isEmpty()
                    || p.authorId == me.id || me.following.contains(p.authorId)
                    || p.speciesId != null && me.selectedSpecies.contains(p.speciesId)
                    || p.specialityIds.stream().anyMatch(me.selectedSpecialities::contains)
                    || p.tags.stream().anyMatch(t -> me.selectedTags.stream().anyMatch(t::equalsIgnoreCase));
            default -> throw new ApiError(400, "Unknown feed type: " + type + " (all, following, global or my)");
        };
        return list(r, visible(filter));
    }

    private JsonElement likedPosts(Request r) {
        Store.User me = r.me();
        List<Store.Post> liked = visible(p -> p.likes.containsKey(me.id)).stream()
                .sorted(Comparator.comparingLong((Store.Post p) -> -p.likes.get(me.id))).toList();
        return toJson(store.posts(page(liked, r), me));
    }

    /** Search words must each be found in the description, a tag, the author's username or a category name. */
    private JsonElement search(Request r) {
        String query = r.query("query") == null ? "" : r.query("query").toLowerCase(Locale.ROOT);
        List<String> words = List.of(query.trim().split("\\s+")).stream()
                .map(w -> w.replaceFirst("^[#@]", "")).filter(w -> !w.isEmpty()).toList();
        Integer speciesId = r.query("speciesId") == null ? null : asInt(new JsonPrimitive(r.query("speciesId")));
        List<Integer> specialityIds = new ArrayList<>();
        if (r.query("specialityId") != null) {
            for (String id : r.query("specialityId").split(",")) {
                Integer value = asInt(new JsonPrimitive(id));
                if (value == null && !id.isBlank()) throw new ApiError(400, "specialityId must be a comma-separated list of ids");
                if (value != null) specialityIds.add(value);
            }
        }
        return list(r, visible(p -> (speciesId == null || speciesId.equals(p.speciesId))
                && (specialityIds.isEmpty() || p.specialityIds.stream().anyMatch(specialityIds::contains))
                && words.stream().allMatch(w -> searchText(p).contains(w))));
    }

    private String searchText(Store.Post p) {
        StringBuilder text = new StringBuilder(p.description).append(' ').append(String.join(" ", p.tags))
                .append(' ').append(store.users.get(p.authorId).username);
        JsonObject species = Store.byId(store.species, p.speciesId);
        if (species != null) text.append(' ').append(species.get("name").getAsString());
        Store.select(store.specialities, p.specialityIds).forEach(s -> text.append(' ').append(s.getAsJsonObject().get("name").getAsString()));
        return text.toString().toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------------------------------------
    // Create, update, delete

    private record PostInput(String uuid, String description, List<String> tags, Integer speciesId,
                             List<Integer> specialityIds, List<Store.Upload> media, List<Store.Post> linked) {
    }

    /** Reads and checks CreateOrUpdatePostRequest: {"post": {uuid, description, tags, species, speciality, mediaObjects, linkedPosts}}. */
    private PostInput readPost(Request r, Long selfId) {
        JsonObject body = r.object();
        JsonObject post = obj(body, "post") != null ? obj(body, "post") : body;
        List<String> problems = new ArrayList<>();
        List<Store.Upload> media = new ArrayList<>();
        JsonArray mediaObjects = arr(post, "mediaObjects");
        if (mediaObjects != null) {
            for (JsonElement m : mediaObjects) {
                String url = m.isJsonObject() ? str(m.getAsJsonObject(), "absolute_path") : null;
                Store.Upload upload = store.uploadByUrl(url);
                if (upload == null) {
                    problems.add("Unknown media file " + url + ": upload it with POST /photo or /video first.");
                } else if (!media.contains(upload)) {
                    media.add(upload);
                }
            }
        }
        if (media.isEmpty() && problems.isEmpty()) problems.add("Don't forget to add a photo.");
        String description = text(post, "description");
        if (description.isEmpty()) problems.add("Please add a description to your post.");
        Set<String> seen = new HashSet<>();
        List<String> tags = strings(arr(post, "tags")).stream().map(t -> t.trim().replaceFirst("^#", ""))
                .filter(t -> !t.isEmpty() && seen.add(t.toLowerCase(Locale.ROOT))).toList();
        if (tags.size() > MAX_TAGS) problems.add("A post can have at most " + MAX_TAGS + " tags.");
        Integer speciesId = post.get("species") != null && post.get("species").isJsonObject()
                ? integer(post.getAsJsonObject("species"), "id") : integer(post, "species");
        if (speciesId != null && Store.byId(store.species, speciesId) == null) problems.add("Unknown species: " + speciesId);
        JsonArray specialityArray = arr(post, "speciality");
        List<Integer> specialityIds = ids(specialityArray);
        specialityIds.stream().filter(id -> Store.byId(store.specialities, id) == null)
                .forEach(id -> problems.add("Unknown speciality: " + id));
        List<Store.Post> linked = new ArrayList<>();
        JsonArray linkedArray = arr(post, "linkedPosts");
        if (linkedArray != null) {
            for (JsonElement e : linkedArray) {
                Long id = e.isJsonObject() ? asLong(e.getAsJsonObject().get("id")) : asLong(e);
                Store.Post other = id == null ? null : store.posts.get(id);
                if (other == null) {
                    problems.add("Post not found");
                } else if (!other.equals(selfId == null ? null : store.posts.get(selfId)) && !linked.contains(other)) {
                    linked.add(other);
                }
            }
        }
        validate(problems);
        return new PostInput(str(post, "uuid"), description, new ArrayList<>(tags), speciesId, new ArrayList<>(specialityIds), media, linked);
    }

    private void apply(Store.Post post, PostInput input) {
        post.description = input.description;
        post.tags = input.tags;
        post.speciesId = input.speciesId;
        post.specialityIds = input.specialityIds;
        post.media = input.media;
        // A post belongs to one group: the linked posts leave theirs and form a new one with this post.
        store.leaveGroup(post);
        if (!input.linked.isEmpty()) {
            long groupId = store.newGroupId();
            for (Store.Post other : input.linked) {
                store.leaveGroup(other);
                other.groupId = groupId;
            }
            post.groupId = groupId;
        }
    }

    private void earnPostBadges(Store.User me, Store.Post post) {
        store.earn(me, "Post");
        if (post.media.stream().anyMatch(m -> m.mediaType == 1)) store.earn(me, "Video");
        if (post.groupId != null) store.earn(me, "Linked Post");
    }

    private void notifyMentions(Store.User me, Store.Post post, List<Store.User> alreadyMentioned) {
        for (Store.User u : store.mentioned(post.description)) {
            if (!alreadyMentioned.contains(u)) {
                store.notify(u.id, Store.MENTIONED_IN_POST, me, post.id, null);
            }
        }
    }

    private JsonElement createPost(Request r) {
        Store.User me = r.me();
        PostInput input = readPost(r, null);
        if (input.uuid != null) {
            // The same post sent again (a retried request) is not created twice.
            for (Store.Post p : store.posts.values()) {
                if (p.authorId == me.id && input.uuid.equals(p.uuid)) {
                    return json("postId", p.id);
                }
            }
        }
        Store.Post post = new Store.Post();
        post.id = store.newPostId();
        post.uuid = input.uuid;
        post.authorId = me.id;
        post.createdAt = post.originalCreatedAt = store.now();
        store.posts.put(post.id, post);
        apply(post, input);
        store.addPoints(me.id, Store.POINTS_POST, "post:" + post.id);
        earnPostBadges(me, post);
        me.sawPostPopup = true;
        notifyMentions(me, post, List.of());
        return json("postId", post.id);
    }

    /** An edit bumps the post: createdAt becomes now, originalCreatedAt stays. */
    private JsonElement updatePost(Request r) {
        Store.User me = r.me();
        Store.Post post = store.post(r.pathLong(1));
        if (post.authorId != me.id) throw forbidden("You can only edit your own posts.");
        PostInput input = readPost(r, post.id);
        List<Store.User> mentionedBefore = store.mentioned(post.description);
        apply(post, input);
        post.createdAt = store.now();
        earnPostBadges(me, post);
        notifyMentions(me, post, mentionedBefore);
        return json("postId", post.id);
    }

    private JsonElement deletePost(Request r) {
        Store.Post post = store.post(r.pathLong(1));
        if (post.authorId != r.me().id) throw forbidden("You can only delete your own posts.");
        store.deletePost(post);
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Stars, shares, spam, views

    private JsonElement like(Request r) {
        Store.User me = r.me();
        Store.Post post = store.post(r.pathLong(1));
        String key = "star:" + post.id + ":" + me.id;
        if (r.queryBool("state")) {
            if (!post.likes.containsKey(me.id)) {
                post.likes.put(me.id, store.now());
                if (post.authorId != me.id) {
                    store.notify(post.authorId, Store.STARRED, me, post.id, null);
                    store.addPoints(post.authorId, Store.POINTS_STAR_RECEIVED, key);
                    store.addStreamItem(me.id, Store.YOU_STARRED, me.id, post.id, null);
                }
                store.earn(me, "Star a post");
            }
        } else {
            unlike(me, post);
        }
        return json("count", post.likes.size());
    }

    private boolean unlike(Store.User me, Store.Post post) {
        if (post.likes.remove(me.id) == null) {
            return false;
        }
        store.removePoints("star:" + post.id + ":" + me.id);
        store.checkLevel(store.users.get(post.authorId));
        return true;
    }

    /** LikePostsRequest {"posts": [ids]} in, the ids that were un-starred out. */
    private JsonElement dislikePosts(Request r) {
        List<Long> done = new ArrayList<>();
        JsonArray ids = arr(r.object(), "posts");
        if (ids == null) throw new ApiError(400, "posts must be a list of post ids");
        for (JsonElement e : ids) {
            Long id = asLong(e);
            Store.Post post = id == null ? null : store.posts.get(id);
            if (post != null && unlike(r.me(), post)) {
                done.add(id);
            }
        }
        return json("posts", done);
    }

    private JsonElement share(Request r) {
        Store.User me = r.me();
        Store.Post post = store.post(r.pathLong(1));
        post.shares.add(store.now());
        store.addPoints(me.id, Store.POINTS_SHARE, "share:" + post.id + ":" + me.id);
        store.addStreamItem(me.id, Store.YOU_SHARED, me.id, post.id, null);
        store.earn(me, "Share a post");
        me.sawSharePopup = true;
        return json("count", post.shares.size());
    }

    private JsonElement spam(Request r) {
        Store.Post post = store.post(r.pathLong(1));
        if (r.queryBool("state")) {
            post.spamBy.add(r.me().id);
        } else {
            post.spamBy.remove(r.me().id);
        }
        return null;
    }

    private JsonElement postViewed(Request r) {
        store.post(r.pathLong(1)).views++;
        r.me().postsViewed++;
        return null;
    }

    /** A list of FeedPostViewsInfo {postId, count}; views of deleted posts are dropped. */
    private JsonElement feedViews(Request r) {
        JsonElement body = r.json();
        if (!body.isJsonArray()) throw new ApiError(400, "The body must be a list of {postId, count}");
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            Long postId = asLong(o.has("postId") ? o.get("postId") : o.get("id"));
            Integer count = integer(o, "count");
            Store.Post post = postId == null ? null : store.posts.get(postId);
            if (post != null && count != null && count > 0) {
                post.views += count;
                r.me().postsViewed += count;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Linked posts

    private List<Store.Post> newestFirst(List<Store.Post> posts) {
        return store.sort(posts, 0);
    }

    private JsonElement linkedPosts(Request r) {
        Store.Post post = store.post(r.pathLong(1));
        List<Store.Post> others = store.group(post.groupId).stream().filter(p -> p != post).toList();
        return toJson(store.posts(newestFirst(others), r.me()));
    }

    /** Posts not in any group yet. */
    private JsonElement postsForLink(Request r) {
        return toJson(store.posts(page(newestFirst(visible(p -> p.groupId == null)), r), r.me()));
    }

    /** Existing groups, each newest post first; the group with the newest post comes first. */
    private JsonElement groupsForLink(Request r) {
        Set<Long> groupIds = new LinkedHashSet<>();
        newestFirst(visible(p -> p.groupId != null)).forEach(p -> groupIds.add(p.groupId));
        List<List<Store.Post>> groups = groupIds.stream().map(id -> newestFirst(store.group(id))).toList();
        JsonArray result = new JsonArray();
        page(groups, r).forEach(g -> result.add(toJson(store.posts(g, r.me()))));
        return result;
    }

    // ---------------------------------------------------------------------------------------------
    // Comments

    /** All comments of a post, oldest first, each followed by its replies. */
    private JsonElement comments(Request r) {
        Store.Post post = store.post(r.pathLong(1));
        List<Store.Comment> all = store.commentsOf(post.id).stream()
                .sorted(Comparator.comparingLong((Store.Comment c) -> c.date).thenComparingLong(c -> c.id)).toList();
        List<Store.Comment> ordered = new ArrayList<>();
        all.stream().filter(c -> c.parentId == null || all.stream().noneMatch(p -> p.id == c.parentId))
                .forEach(c -> addThread(c, all, ordered));
        return toJson(ordered.stream().map(c -> store.comment(c, r.me())).toList());
    }

    private void addThread(Store.Comment comment, List<Store.Comment> all, List<Store.Comment> ordered) {
        ordered.add(comment);
        all.stream().filter(c -> c.parentId != null && c.parentId == comment.id).forEach(c -> addThread(c, all, ordered));
    }

    /** The comment text of AddCommentRequest {"comment": {"body": ..., "parent": ...}}. */
    private static JsonObject commentBody(Request r) {
        JsonObject body = r.object();
        return obj(body, "comment") != null ? obj(body, "comment") : body;
    }

    private JsonElement addComment(Request r) {
        Store.User me = r.me();
        Store.Post post = store.post(r.pathLong(1));
        JsonObject input = commentBody(r);
        String text = text(input, "body");
        if (text.isEmpty()) throw new ApiError(400, "Please write a comment.");
        Long parentId = asLong(input.get("parent"));
        Store.Comment parent = parentId == null ? null : store.comments.get(parentId);
        if (parentId != null && (parent == null || parent.postId != post.id)) throw notFound("Comment not found");

        Store.Comment comment = new Store.Comment();
        comment.id = store.newCommentId();
        comment.postId = post.id;
        comment.authorId = me.id;
        comment.body = text;
        comment.parentId = parentId;
        comment.date = store.now();
        store.comments.put(comment.id, comment);
        store.addPoints(me.id, Store.POINTS_COMMENT, "comment:" + post.id + ":" + comment.id);
        store.earn(me, "Comment");

        Set<Integer> told = new HashSet<>(Set.of(me.id));
        if (parent != null && told.add(parent.authorId)) {
            store.notify(parent.authorId, Store.COMMENT_REPLIED, me, post.id, comment.id);
        }
        if (told.add(post.authorId)) {
            store.notify(post.authorId, Store.POST_COMMENTED, me, post.id, comment.id);
        }
        Set<Integer> participants = new LinkedHashSet<>(post.likes.keySet());
        store.commentsOf(post.id).stream().filter(c -> c.deletedBy == null).forEach(c -> participants.add(c.authorId));
        participants.stream().filter(told::add)
                .forEach(id -> store.notify(id, Store.OTHER_POST_COMMENTED, me, post.id, comment.id));
        store.mentioned(text).stream().filter(u -> told.add(u.id))
                .forEach(u -> store.notify(u.id, Store.MENTIONED_IN_COMMENT, me, post.id, comment.id));
        if (post.authorId != me.id) {
            store.addStreamItem(me.id, Store.YOU_COMMENTED, me.id, post.id, comment.id);
            me.sawCommentPopup = true;
        }
        return store.comment(comment, me);
    }

    private Store.Comment liveComment(Request r) {
        Store.Comment comment = store.comment(r.pathLong(1));
        if (comment.deletedBy != null) throw new ApiError(400, "This comment was deleted.");
        return comment;
    }

    private JsonElement editComment(Request r) {
        Store.User me = r.me();
        Store.Comment comment = liveComment(r);
        if (comment.authorId != me.id) throw forbidden("You can only edit your own comments.");
        String text = text(commentBody(r), "body");
        if (text.isEmpty()) throw new ApiError(400, "Please write a comment.");
        List<Store.User> before = store.mentioned(comment.body);
        comment.body = text;
        comment.edited = true;
        store.mentioned(text).stream().filter(u -> !before.contains(u))
                .forEach(u -> store.notify(u.id, Store.MENTIONED_IN_COMMENT, me, comment.postId, comment.id));
        return store.comment(comment, me);
    }

    /** The author or the post's author may delete; the comment stays in the thread as deleted. */
    private JsonElement deleteComment(Request r) {
        Store.Comment comment = store.comment(r.pathLong(1));
        int me = r.me().id;
        if (comment.authorId != me && store.post(comment.postId).authorId != me) {
            throw forbidden("You can only delete your own comments.");
        }
        if (comment.deletedBy == null) {
            comment.deletedBy = 0;
            removeCommentPoints(comment);
        }
        return null;
    }

    private void removeCommentPoints(Store.Comment comment) {
        store.removePoints("comment:" + comment.postId + ":" + comment.id);
        store.removePoints("reaction:" + comment.postId + ":" + comment.id);
        store.checkLevel(store.users.get(comment.authorId));
    }

    private JsonElement likeComment(Request r) {
        Store.Comment comment = liveComment(r);
        if (r.queryBool("state")) {
            comment.likes.add(r.me().id);
        } else {
            comment.likes.remove(r.me().id);
        }
        return json("likesCount", comment.likes.size());
    }

    /** Only the post's author reacts, and only to others' comments; reaction_id 0 clears it. */
    private JsonElement react(Request r) {
        Store.User me = r.me();
        Store.Comment comment = liveComment(r);
        Store.Post post = store.post(comment.postId);
        if (post.authorId != me.id || comment.authorId == me.id) {
            throw forbidden("Only the author of the post can react to comments of others.");
        }
        Integer reaction = integer(r.object(), "reaction_id");
        if (reaction == null || reaction < 0 || reaction > 5) throw new ApiError(400, "reaction_id must be 0 to 5");
        String key = "reaction:" + post.id + ":" + comment.id;
        if (reaction > 0 && comment.reaction == 0) {
            store.notify(comment.authorId, Store.COMMENT_REACTED, me, post.id, comment.id);
            store.addPoints(comment.authorId, Store.POINTS_REACTION_RECEIVED, key);
            store.earn(me, "React to a comment");
        } else if (reaction == 0) {
            store.removePoints(key);
            store.checkLevel(store.users.get(comment.authorId));
        }
        comment.reaction = reaction;
        return store.comment(comment, me);
    }

    /** Flags from SPAM_LIMIT users delete the comment (deletedBy 2, "deleted by flags"). */
    private JsonElement commentSpam(Request r) {
        Store.Comment comment = store.comment(r.pathLong(1));
        if (r.queryBool("state")) {
            comment.spamBy.add(r.me().id);
        } else {
            comment.spamBy.remove(r.me().id);
        }
        if (comment.deletedBy == null && comment.spamBy.size() >= Store.SPAM_LIMIT) {
            comment.deletedBy = 2;
            removeCommentPoints(comment);
        }
        return null;
    }
}
