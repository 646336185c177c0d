// Stand-in for the app's REST server, which can't be had here: accounts, sessions, profiles,
// follows, settings, uploads, points, activity stream, reference data and the small endpoints.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import java.util.regex.Pattern;

import static server.StubServer.ApiError;
import static server.StubServer.Part;
import static server.StubServer.Request;
import static server.StubServer.arr;
import static server.StubServer.forbidden;
import static server.StubServer.ids;
import static server.StubServer.integer;
import static server.StubServer.json;
import static server.StubServer.obj;
import static server.StubServer.page;
import static server.StubServer.str;
import static server.StubServer.strings;
import static server.StubServer.text;
import static server.StubServer.toJson;
import static server.StubServer.validate;

final class UserApi {

    // Texts the app compares against (ApiExceptionDetails, SignInActivity, ChangePasswordPresenter ...).
    static final String USER_NOT_FOUND = "We couldn't find an account with that email address. Please review and try again.";
    static final String WRONG_PASSWORD = "The email address and password you entered don't seem to match. Please try again.";
    static final String FACEBOOK_ACCOUNT = "That email address is connected to an account that was created using Facebook login. Please use Log In with Facebook to access ViralVet.";
    static final String FACEBOOK_USER_NOT_FOUND = "It looks like you tried to log in with Facebook, however you haven't created a ViralVet account (using Facebook authentication) yet.";
    static final String FACEBOOK_EMAIL_OF_APP_ACCOUNT = "The ViralVet account (with an email address that matches the one attached to this Facebook profile) was created directly in the app so you can’t use Facebook to log in. Please log in using the standard login form.";
    static final String FACEBOOK_NO_PASSWORD_RESET = "This email address is associated with a Facebook account so you cannot reset your password. Instead, please log in with Facebook.";
    static final String CURRENT_PASSWORD_WRONG = "Your current password is incorrect. Please try again. If need be, log out of the app and use the Password Reset button on the login screen.";
    static final String USERNAME_TAKEN = "This username already used";
    static final String EMAIL_TAKEN = "This email address is already used by another account";
    static final String SHORT_PASSWORD = "Please provide a password that is more than five characters.";

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern USERNAME = Pattern.compile("[\\p{L}\\p{N}_.\\-]+");

    private final Store store;

    UserApi(Store store) {
        this.store = store;
    }

    void register(StubServer s) {
        // sign in and sign up
        s.route("POST", "/login", false, this::signIn);
        s.route("POST", "/login/social", false, this::signInSocial);
        s.route("POST", "/users", false, r -> signUp(r, false));
        s.route("POST", "/users/social", false, r -> signUp(r, true));
        s.route("POST", "/credentials/check", false, this::checkCredentials);
        s.route("POST", "/email/check", false, this::checkEmailIsFree);
        s.route("POST", "/password/forgot", false, this::forgotPassword);
        s.route("POST", "/password/reset", false, this::resetPassword);
        s.route("POST", "/password/change", true, this::changePassword);
        s.route("GET", "/users/email", true, r -> json("confirmed", r.me().emailConfirmed));
        s.route("POST", "/users/email", true, this::resendConfirmation);
        s.route("GET", "/email/confirm", false, this::confirmEmail);
        // users
        s.route("GET", "/users/username", true, this::findUsers);
        s.route("GET", "/users/post/relatedusers", true, r -> mentionCandidates(r, null));
        s.route("GET", "/users/posts/(\\d+)/relatedusers", true, r -> mentionCandidates(r, store.post(r.pathLong(1))));
        s.route("POST", "/users/avatar", true, this::changeAvatar);
        s.route("POST", "/users/verify", true, this::verifyMe);
        s.route("PUT", "/users/deviceInfo", true, this::deviceInfo);
        s.route("POST", "/users/(\\d+)/follow", true, this::follow);
        s.route("GET", "/users/(\\d+)/points", true, r -> pointsOverview(store.user(r.pathInt(1))));
        s.route("GET", "/users/(\\d+)", true, this::getUser);
        s.route("PUT", "/users/(\\d+)", true, this::editProfile);
        s.route("DELETE", "/users/(\\d+)", true, this::deleteAccount);
        // settings, statistics, support
        s.route("GET", "/settings", true, r -> store.settings(r.me()));
        s.route("PATCH", "/settings", true, this::updateSettings);
        // The app sends the time on sign-out after its session is gone: the body's userId names the user.
        s.route("POST", "/timeInApp", false, this::timeInApp);
        s.route("POST", "/buildHome", true, r -> {
            r.me().builtHomeFeed = true;
            return null;
        });
        s.route("POST", "/contact/support", true, this::contactSupport);
        // uploads
        s.route("POST", "/photo", true, r -> upload(r, 0));
        s.route("POST", "/video", true, r -> upload(r, 1));
        // points and activity stream
        s.route("GET", "/leaderboard", true, r -> leaderboard(r.me()));
        s.route("GET", "/achievements", true, this::achievements);
        s.route("GET", "/activityStream", true, this::activityStream);
        s.route("GET", "/activityStream/notRead", true,
                r -> json("count", store.streamOf(r.me()).stream().filter(i -> !i.read).count()));
        // reference data
        s.route("GET", "/species", false, r -> store.species);
        s.route("GET", "/specialities", false, r -> store.specialities);
        s.route("GET", "/tags", false, r -> toJson(store.tags(r.query("query"))));
        s.route("POST", "/batch/get", false, this::batch);
        s.route("GET", "/partnerships/partners/title", false, r -> store.titlePartners);
        s.route("GET", "/partnerships/partners/content", false, r -> store.contentPartners);
        s.route("GET", "/contestLink", false, r -> store.contest);
        s.route("POST", "/test", false, this::test);
        // Hooks for tests only; nothing in the app calls them. A mail's link is what a user would click.
        s.route("GET", "/test/outbox", false, r -> toJson(store.outbox.getOrDefault(param(r, "email").toLowerCase(Locale.ROOT), List.of())));
        s.route("GET", "/test/confirm", false, this::testConfirm);
        s.route("GET", "/test/support", false, r -> toJson(store.supportRequests));
        s.route("GET", "/test/verify", false, this::testVerify);
        s.route("GET", "/test/suspend", false, this::testSuspend);
    }

    private static String param(Request r, String queryName) {
        String value = r.query(queryName);
        return value == null ? "" : value.trim();
    }

    // ---------------------------------------------------------------------------------------------
    // Sign in / sign up

    private JsonElement signIn(Request r) {
        JsonObject body = r.object();
        JsonObject info = obj(body, "appUserInfo") != null ? obj(body, "appUserInfo") : obj(body, "user");
        String email = text(info, "email");
        String password = str(info, "password");
        List<String> problems = new ArrayList<>();
        if (email.isEmpty()) problems.add("Please enter your email address.");
        if (password == null || password.isEmpty()) problems.add("Please enter your password.");
        validate(problems);
        Store.User user = store.byEmail(email);
        if (user == null) throw new ApiError(404, USER_NOT_FOUND);
        if (user.password == null) throw new ApiError(400, FACEBOOK_ACCOUNT);
        if (!user.password.equals(password)) throw new ApiError(401, WRONG_PASSWORD);
        return store.authResponse(user, store.openSession(user));
    }

    /**
     * Facebook can't be asked here, so the access token itself names the Facebook identity: a token
     * "fb:ID" or "fb:ID:EMAIL" is Facebook user ID (with that e-mail), any other token is its own ID.
     */
    private static String[] facebookIdentity(JsonObject body) {
        JsonObject social = obj(body, "social");
        if (social == null || text(social, "access_token").isEmpty()) {
            throw new ApiError(400, "A Facebook access token is required.");
        }
        if (!"facebook".equalsIgnoreCase(text(social, "type"))) {
            throw new ApiError(400, "Unsupported social network: " + text(social, "type"));
        }
        String token = text(social, "access_token");
        if (token.startsWith("fb:")) {
            String[] parts = token.split(":", 3);
            return new String[]{parts[1], parts.length > 2 ? parts[2] : null};
        }
        return new String[]{token, null};
    }

    private JsonElement signInSocial(Request r) {
        String[] identity = facebookIdentity(r.object());
        Store.User user = store.byFacebookId(identity[0]);
        if (user == null) {
            Store.User sameEmail = identity[1] == null ? null : store.byEmail(identity[1]);
            throw new ApiError(404, sameEmail != null && sameEmail.facebookId == null ? FACEBOOK_EMAIL_OF_APP_ACCOUNT : FACEBOOK_USER_NOT_FOUND);
        }
        return store.authResponse(user, store.openSession(user));
    }

    private JsonElement signUp(Request r, boolean social) {
        JsonObject body = r.object();
        JsonObject general = obj(body, "user") != null ? obj(body, "user") : obj(body, "generalUserInfo");
        JsonObject additional = obj(body, "additionalUserInfo");
        String[] identity = social ? facebookIdentity(body) : null;
        List<String> problems = new ArrayList<>();
        checkGeneralInfo(general, null, problems);
        String password = str(general, "plainPassword");
        if (!social && (password == null || password.length() < 6)) problems.add(SHORT_PASSWORD);
        if (text(additional, "role").isEmpty()) problems.add("What is your role or industry?");
        if (social && store.byFacebookId(identity[0]) != null) {
            problems.add("This Facebook account is already registered. Please log in with Facebook.");
        }
        validate(problems);
        Store.User user = store.newUser();
        applyGeneralInfo(user, general);
        applyAdditionalInfo(user, additional);
        if (social) {
            user.facebookId = identity[0];
            user.emailConfirmed = true; // the address came from the Facebook profile
        } else {
            user.password = password;
            store.requestConfirmation(user);
        }
        store.checkProfileComplete(user);
        return store.authResponse(user, store.openSession(user));
    }

    /** Checks names, e-mail and username of a sign-up or profile edit; `self` is the edited user. */
    private void checkGeneralInfo(JsonObject general, Store.User self, List<String> problems) {
        String email = text(general, "email");
        String username = text(general, "username");
        if (text(general, "firstName").isEmpty()) problems.add("What's your first name?");
        if (text(general, "lastName").isEmpty()) problems.add("Don't forget to tell us your last name too.");
        if (email.isEmpty()) {
            problems.add("Please enter your email address.");
        } else if (!EMAIL.matcher(email).matches()) {
            problems.add("Please enter a valid email address.");
        } else if (store.byEmail(email) != null && store.byEmail(email) != self) {
            problems.add(EMAIL_TAKEN);
        }
        if (username.isEmpty()) {
            problems.add("Please choose a username.");
        } else if (!USERNAME.matcher(username).matches()) {
            problems.add("A username may only contain letters, digits, '.', '-' and '_'.");
        } else if (store.byUsername(username) != null && store.byUsername(username) != self) {
            problems.add(USERNAME_TAKEN);
        }
    }

    private static void applyGeneralInfo(Store.User user, JsonObject general) {
        user.email = text(general, "email");
        user.firstName = text(general, "firstName");
        user.lastName = text(general, "lastName");
        user.username = text(general, "username");
    }

    private void applyAdditionalInfo(Store.User user, JsonObject additional) {
        if (additional == null) {
            return;
        }
        user.role = text(additional, "role");
        user.roleDescription = str(additional, "roleDescription");
        user.affiliation = str(additional, "practiceUniversityName");
        user.graduationYear = integer(additional, "graduationYear");
        user.location = str(additional, "location");
        if (arr(additional, "specialityCerts") != null) {
            user.certIds = new ArrayList<>(ids(arr(additional, "specialityCerts")).stream().filter(id -> store.cert(id) != null).toList());
        }
    }

    private JsonElement checkCredentials(Request r) {
        JsonObject body = r.object();
        String email = text(body, "email");
        String facebookId = text(body, "facebookId");
        return json("isEmailFree", email.isEmpty() || store.byEmail(email) == null,
                "isFacebookFree", facebookId.isEmpty() || store.byFacebookId(facebookId) == null);
    }

    private JsonElement checkEmailIsFree(Request r) {
        Store.User user = store.byEmail(text(r.object(), "email"));
        return json("isFree", user == null, "isFacebook", user != null && user.facebookId != null);
    }

    // ---------------------------------------------------------------------------------------------
    // Passwords and e-mail confirmation

    private JsonElement forgotPassword(Request r) {
        String email = text(r.object(), "email");
        if (email.isEmpty()) throw new ApiError(400, "Please enter your email address.");
        Store.User user = store.byEmail(email);
        if (user == null) throw new ApiError(404, USER_NOT_FOUND);
        if (user.password == null) throw new ApiError(400, FACEBOOK_NO_PASSWORD_RESET);
        String token = Store.token();
        store.resetTokens.put(token, user.id);
        store.sendMail(user, "Reset your password", store.baseUrl + "/api/password/reset?token=" + token);
        return null;
    }

    /** Target of the reset mail's link (not used by the app): {"token", "password"}. */
    private JsonElement resetPassword(Request r) {
        JsonObject body = r.object();
        String token = r.query("token") != null ? r.query("token") : text(body, "token");
        String password = str(body, "password");
        Integer userId = store.resetTokens.get(token);
        if (userId == null) throw new ApiError(400, "This password reset link is invalid or was already used.");
        if (password == null || password.length() < 6) throw new ApiError(400, SHORT_PASSWORD);
        store.resetTokens.remove(token);
        store.user(userId).password = password;
        return null;
    }

    private JsonElement changePassword(Request r) {
        JsonObject body = r.object();
        String current = str(body, "current_password");
        String next = str(body, "new_password");
        Store.User me = r.me();
        if (me.password == null || !me.password.equals(current)) throw new ApiError(400, CURRENT_PASSWORD_WRONG);
        if (next == null || next.length() < 6) throw new ApiError(400, SHORT_PASSWORD);
        me.password = next;
        return null;
    }

    private JsonElement resendConfirmation(Request r) {
        if (!r.me().emailConfirmed) {
            store.requestConfirmation(r.me());
        }
        return null;
    }

    /** The link of the confirmation mail. */
    private JsonElement confirmEmail(Request r) {
        Integer userId = store.confirmTokens.remove(param(r, "token"));
        if (userId == null) throw new ApiError(400, "This confirmation link is invalid or was already used.");
        store.user(userId).emailConfirmed = true;
        return json("confirmed", true);
    }

    private JsonElement testConfirm(Request r) {
        Store.User user = store.byEmail(param(r, "email"));
        if (user == null) throw new ApiError(404, USER_NOT_FOUND);
        store.confirmTokens.values().removeIf(id -> id == user.id);
        user.emailConfirmed = true;
        return json("confirmed", true);
    }

    /** The staff's approval of the user's last verify-me request: verified, with the certificates it named. */
    private JsonElement testVerify(Request r) {
        Store.User user = store.byEmail(param(r, "email"));
        if (user == null) throw new ApiError(404, USER_NOT_FOUND);
        JsonObject request = store.verifyRequests.stream().filter(v -> v.get("userId").getAsInt() == user.id)
                .reduce((first, last) -> last).orElseThrow(() -> new ApiError(404, "No verify-me request from this user."));
        user.verifyState = "verified";
        user.certIds = new ArrayList<>(ids(arr(request, "specialityIds")).stream().filter(id -> store.cert(id) != null).toList());
        return json("verified", true);
    }

    /** A moderator's suspension of the user until the time given in epoch ms. */
    private JsonElement testSuspend(Request r) {
        Store.User user = store.byEmail(param(r, "email"));
        if (user == null) throw new ApiError(404, USER_NOT_FOUND);
        user.endOfSuspension = Long.parseLong(param(r, "until"));
        return json("endOfSuspension", user.endOfSuspension);
    }

    // ---------------------------------------------------------------------------------------------
    // Users and profiles

    private JsonElement getUser(Request r) {
        Store.User user = store.user(r.pathInt(1));
        String mode = r.query("mode");
        if (mode == null || mode.isEmpty()) {
            return store.userResponse(user, r.me());
        }
        List<Store.User> list = switch (mode) {
            case "followers" -> store.followers(user);
            case "followings" -> store.followings(user);
            default -> throw new ApiError(400, "Unknown mode: " + mode + " (followers or followings)");
        };
        return toJson(page(list, r).stream().map(u -> store.userResponse(u, r.me())).toList());
    }

    private JsonElement findUsers(Request r) {
        String query = param(r, "query").replace("@", "").toLowerCase(Locale.ROOT);
        List<Store.User> found = store.liveUsers().stream()
                .filter(u -> (u.username + " " + u.firstName + " " + u.lastName).toLowerCase(Locale.ROOT).contains(query))
                .sorted(Comparator.comparing((Store.User u) -> !u.username.toLowerCase(Locale.ROOT).startsWith(query))
                        .thenComparing(u -> u.username.toLowerCase(Locale.ROOT)))
                .toList();
        return toJson(page(found, r).stream().map(u -> store.userResponse(u, r.me())).toList());
    }

    /**
     * Users whose username starts with the typed text. People close to the writer come first: for a
     * comment the post's author and commenters, then whom the writer follows, then followers.
     */
    private JsonElement mentionCandidates(Request r, Store.Post post) {
        String prefix = param(r, "username").replace("@", "").toLowerCase(Locale.ROOT);
        Store.User me = r.me();
        List<Integer> close = new ArrayList<>();
        if (post != null) {
            close.add(post.authorId);
            store.commentsOf(post.id).forEach(c -> close.add(c.authorId));
        }
        close.addAll(me.following);
        store.followers(me).forEach(u -> close.add(u.id));
        List<JsonObject> result = store.liveUsers().stream()
                .filter(u -> u.id != me.id && u.username.toLowerCase(Locale.ROOT).startsWith(prefix))
                .sorted(Comparator.comparingInt((Store.User u) -> close.contains(u.id) ? close.indexOf(u.id) : Integer.MAX_VALUE)
                        .thenComparing(u -> u.username.toLowerCase(Locale.ROOT)))
                .limit(20).map(u -> store.userResponse(u, me)).toList();
        return toJson(result);
    }

    private JsonElement editProfile(Request r) {
        Store.User me = r.me();
        if (r.pathInt(1) != me.id) throw forbidden("You can only edit your own profile.");
        JsonObject body = r.object();
        JsonObject general = obj(body, "user") != null ? obj(body, "user") : obj(body, "generalUserInfo");
        JsonObject additional = obj(body, "additionalUserInfo");
        List<String> problems = new ArrayList<>();
        checkGeneralInfo(general, me, problems);
        if (additional != null && text(additional, "role").isEmpty()) problems.add("What is your role or industry?");
        validate(problems);
        String oldEmail = me.email;
        applyGeneralInfo(me, general);
        applyAdditionalInfo(me, additional);
        if (!me.email.equalsIgnoreCase(oldEmail)) {
            store.requestConfirmation(me);
        }
        store.checkProfileComplete(me);
        return json("generalUserInfo", store.generalUserInfo(me, me), "additionalUserInfo", store.additionalUserInfo(me));
    }

    private JsonElement deleteAccount(Request r) {
        Store.User me = r.me();
        if (r.pathInt(1) != me.id) throw forbidden("You can only delete your own account.");
        for (Store.Post post : new ArrayList<>(store.posts.values())) {
            if (post.authorId == me.id) {
                store.deletePost(post);
            }
            if (post.likes.remove(me.id) != null) {
                store.removePoints("star:" + post.id + ":" + me.id);
            }
        }
        for (Store.Comment c : store.comments.values()) {
            if (c.authorId == me.id && c.deletedBy == null) {
                c.deletedBy = 0;
            }
            c.likes.remove(me.id);
        }
        store.users.values().forEach(u -> u.following.remove(me.id));
        store.stream.removeIf(s -> s.recipientId == me.id || s.actors.contains(me.id) && s.actors.size() == 1);
        store.stream.forEach(s -> s.actors.remove(Integer.valueOf(me.id)));
        store.removePoints(key -> key.startsWith("follow:" + me.id + ":"));
        store.ledger.removeIf(p -> p.userId() == me.id);
        store.sessions.values().removeIf(id -> id == me.id);
        me.deleted = true;
        store.users.values().forEach(store::checkLevel);
        return null;
    }

    private JsonElement changeAvatar(Request r) {
        String url = text(r.object(), "avatarUrl");
        if (url.isEmpty()) throw new ApiError(400, "Please choose a photo.");
        r.me().avatarUrl = url;
        store.checkProfileComplete(r.me());
        return json("avatarUrl", url);
    }

    private JsonElement verifyMe(Request r) {
        JsonObject body = r.object();
        if (text(body, "photo").isEmpty()) throw new ApiError(400, "Please add a photo of your license or ID.");
        Store.User me = r.me();
        JsonObject request = json("userId", me.id, "state", str(body, "state"), "comment", str(body, "comment"),
                "photo", str(body, "photo"), "specialityIds", toJson(ids(arr(body, "specialityIds"))), "date", store.now());
        store.verifyRequests.add(request);
        if (!"verified".equals(me.verifyState)) {
            me.verifyState = "pending";
        }
        store.earn(me, "Verify Me");
        return null;
    }

    private JsonElement deviceInfo(Request r) {
        JsonObject body = r.object();
        r.me().deviceToken = str(body, "deviceToken");
        r.me().deviceType = str(body, "deviceType");
        return null;
    }

    private JsonElement follow(Request r) {
        Store.User me = r.me();
        Store.User target = store.user(r.pathInt(1));
        if (target.id == me.id) throw new ApiError(400, "You can't follow yourself.");
        String key = "follow:" + me.id + ":" + target.id;
        if (r.queryBool("state")) {
            if (me.following.add(target.id)) {
                store.notify(target.id, Store.FOLLOWED, me, null, null);
                store.addPoints(target.id, Store.POINTS_FOLLOWER, key);
                store.earn(me, "Follow someone");
                store.earn(target, "Someone follows you");
            }
        } else if (me.following.remove(target.id)) {
            store.removePoints(key);
            store.checkLevel(target);
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Settings, statistics, support, uploads

    private JsonElement updateSettings(Request r) {
        JsonObject body = r.object();
        JsonObject info = obj(body, "settingsInfo") != null ? obj(body, "settingsInfo") : body;
        Store.User me = r.me();
        if (info.has("selectedSpecies")) me.selectedSpecies = known(store.species, ids(arr(info, "selectedSpecies")));
        if (info.has("selectedSpecialities")) me.selectedSpecialities = known(store.specialities, ids(arr(info, "selectedSpecialities")));
        if (info.has("selectedTags")) {
            me.selectedTags = strings(arr(info, "selectedTags")).stream().map(t -> t.trim().replaceFirst("^#", ""))
                    .filter(t -> !t.isEmpty()).distinct().toList();
        }
        if (info.has("pushSpecies")) me.pushSpecies = known(store.species, ids(arr(info, "pushSpecies")));
        if (info.has("pushSpecialities")) me.pushSpecialities = known(store.specialities, ids(arr(info, "pushSpecialities")));
        for (String flag : Store.SETTING_FLAGS) {
            Boolean value = StubServer.bool(info, flag);
            if (value != null) {
                me.flags.put(flag, value);
            }
        }
        return store.settings(me);
    }

    private static List<Integer> known(JsonArray reference, List<Integer> ids) {
        return new ArrayList<>(ids.stream().filter(id -> Store.byId(reference, id) != null).toList());
    }

    private JsonElement timeInApp(Request r) {
        JsonObject body = r.object();
        JsonElement time = body.get("time");
        if (time == null || StubServer.asLong(time) == null || time.getAsDouble() < 0) {
            throw new ApiError(400, "time must be a number of seconds");
        }
        Integer userId = integer(body, "userId");
        Store.User user = userId != null ? store.users.get(userId) : r.me();
        if (user == null) throw new ApiError(404, USER_NOT_FOUND);
        user.secondsInApp += time.getAsDouble();
        return null;
    }

    private JsonElement contactSupport(Request r) {
        JsonObject body = r.object();
        if (text(body, "description").isEmpty() && text(body, "issue").isEmpty()) {
            throw new ApiError(400, "Please tell us about your issue.");
        }
        store.supportRequests.add(json("id", store.supportRequests.size() + 1, "userId", r.me().id, "email", r.me().email,
                "issue", str(body, "issue"), "description", str(body, "description"), "deviceModel", str(body, "deviceModel"),
                "systemVersion", str(body, "systemVersion"), "appVersion", str(body, "appVersion"), "date", store.now()));
        return null;
    }

    private JsonElement upload(Request r, int mediaType) {
        Part part = r.multipart().get("file");
        if (part == null || part.content().length == 0) throw new ApiError(400, "No file was uploaded (multipart field \"file\").");
        String name = part.fileName() == null ? "" : part.fileName();
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
        if (!extension.matches("\\.[a-z0-9]{1,5}")) {
            extension = mediaType == 1 ? ".mp4" : ".jpg";
        }
        return Store.media(store.saveUpload(r.me(), part.content(), extension, mediaType));
    }

    // ---------------------------------------------------------------------------------------------
    // Points, achievements, leaderboard, activity stream

    private JsonElement pointsOverview(Store.User user) {
        int points = store.points(user);
        int level = Store.level(points);
        return json("level", level, "points", points, "badges", store.badges(user),
                "levelStartPoints", Store.levelStart(level), "pointsToNextLevel", Store.levelStart(level + 1));
    }

    private JsonElement achievements(Request r) {
        Store.User me = r.me();
        List<JsonObject> firsts = new ArrayList<>();
        for (String[] first : Store.FIRSTS) {
            firsts.add(store.firstsInfo(first[0], me.firsts.contains(first[0])));
        }
        return json("firsts", firsts, "milestones", store.milestones(me));
    }

    /** Leaders of this month (activity dated this month) and of all time; categories with no activity are left out. */
    private JsonElement leaderboard(Store.User viewer) {
        YearMonth month = YearMonth.now();
        long start = month.atDay(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        String monthName = month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + month.getYear();
        return json("monthly", json("month", monthName, "users", leadUsers(start, viewer), "posts", leadPosts(start, viewer)),
                "allTime", json("users", leadUsers(0, viewer), "posts", leadPosts(0, viewer)));
    }

    private List<JsonObject> leadUsers(long since, Store.User viewer) {
        Map<String, ToLongFunction<Store.User>> categories = new LinkedHashMap<>();
        categories.put("Most points", u -> store.ledger.stream().filter(p -> p.userId() == u.id && p.time() >= since).mapToLong(Store.Points::points).sum());
        categories.put("Most posts", u -> store.posts.values().stream().filter(p -> p.authorId == u.id && p.originalCreatedAt >= since).count());
        categories.put("Most comments", u -> store.comments.values().stream().filter(c -> c.authorId == u.id && c.deletedBy == null && c.date >= since).count());
        return leaders(categories, store.liveUsers(), u -> store.userResponse(u, viewer), "user");
    }

    private List<JsonObject> leadPosts(long since, Store.User viewer) {
        Map<String, ToLongFunction<Store.Post>> categories = new LinkedHashMap<>();
        categories.put("Most starred post", p -> p.likes.values().stream().filter(t -> t >= since).count());
        categories.put("Most commented post", p -> store.commentsOf(p.id).stream().filter(c -> c.deletedBy == null && c.date >= since).count());
        categories.put("Most shared post", p -> p.shares.stream().filter(t -> t >= since).count());
        return leaders(categories, store.visiblePosts(), p -> store.post(p, viewer), "post");
    }

    private static <T> List<JsonObject> leaders(Map<String, ToLongFunction<T>> categories, List<T> candidates,
                                                Function<T, JsonObject> view, String key) {
        List<JsonObject> result = new ArrayList<>();
        categories.forEach((title, value) -> candidates.stream()
                .max(Comparator.comparingLong(value))
                .filter(best -> value.applyAsLong(best) > 0)
                .ifPresent(best -> result.add(json("title", title, "value", value.applyAsLong(best), key, view.apply(best)))));
        return result;
    }

    /** A page of the stream, newest first; the items returned count as read from now on. */
    private JsonElement activityStream(Request r) {
        List<Store.StreamItem> items = page(store.streamOf(r.me()), r);
        JsonArray result = new JsonArray();
        items.forEach(i -> result.add(store.streamItem(i, r.me())));
        items.forEach(i -> i.read = true);
        return result;
    }

    // ---------------------------------------------------------------------------------------------
    // Reference data and the rest

    /** Body: the array of {"type": ...} items; answer: one list per requested type. */
    private JsonElement batch(Request r) {
        JsonElement body = r.json();
        JsonArray items = body.isJsonArray() ? body.getAsJsonArray() : arr(body.isJsonObject() ? body.getAsJsonObject() : null, "items");
        if (items == null) throw new ApiError(400, "The body must be an array of {\"type\": ...} items.");
        JsonObject response = new JsonObject();
        for (JsonElement item : items) {
            String type = item.isJsonObject() ? text(item.getAsJsonObject(), "type") : "";
            switch (type) {
                case "species" -> response.add(type, store.species);
                case "specialities" -> response.add(type, store.specialities);
                case "tags" -> response.add(type, toJson(store.tags(null)));
                case "user_specialities" -> response.add(type, store.certs);
                case "technician_user_specialities" -> response.add(type, store.techCerts);
                default -> throw new ApiError(400, "Unknown batch item type: " + type);
            }
        }
        return response;
    }

    private JsonElement test(Request r) {
        if (r.queryBool("auth") && r.me() == null) throw new ApiError(401, StubServer.INCORRECT_SESSION);
        return json("auth", r.me() != null, "userId", r.me() == null ? null : r.me().id);
    }
}
