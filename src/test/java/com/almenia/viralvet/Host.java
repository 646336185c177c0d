/*
 * Acts as other users of the server from the test's side, over plain HTTP with OkHttp and Gson.
 * signUp and post build JSON bodies and pass them to call, which encodes them as UTF-8 and goes
 * through send. Before posting, post sends a hand-built multipart upload through the same send.
 * send adds the account's id and session as headers when a User is given, and parses the answer as
 * JSON. Every account gets the shared PASSWORD, so tests can type it into the app.
 */
package com.almenia.viralvet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Other people on the server, seen from the test's host: they sign up, post and act over plain
 * HTTP, as other devices would, while the app under test does its own part.
 */
public final class Host {

    /** A signed-in account on the server. */
    public static final class User {
        public final int id;
        public final String sessionHash;
        public final String email;
        public final String username;

        /**
         * Reads userId and sessionHash from the server's sign-up answer. If either is absent, get
         * returns null and the constructor throws, so a bad answer fails the test at once.
         */
        User(JsonObject auth, String email, String username) {
            this.id = auth.get("userId").getAsInt();
            this.sessionHash = auth.get("sessionHash").getAsString();
            this.email = email;
            this.username = username;
        }
    }

    public static final String PASSWORD = "secret12";

    private final String api;
    private final OkHttpClient client = new OkHttpClient();

    public Host(String baseUrl) {
        // Each path is appended as it stands, so paths begin with a slash: "/users" becomes the
        // base URL followed by "/api/users".
        this.api = baseUrl + "/api";
    }

    public User signUp(String username) {
        String email = username + "@clinic.example";
        JsonObject general = new JsonObject();
        general.addProperty("email", email);
        general.addProperty("firstName", "Dr");
        general.addProperty("lastName", username);
        general.addProperty("username", username);
        general.addProperty("plainPassword", PASSWORD);
        JsonObject additional = new JsonObject();
        additional.addProperty("role", "Veterinarian");
        JsonObject body = new JsonObject();
        body.add("generalUserInfo", general);
        body.add("additionalUserInfo", additional);
        return new User(call("POST", "/users", null, body).getAsJsonObject(), email, username);
    }

    /** Uploads a photo and posts it with the description; returns the post id. */
    public long post(User user, String description) {
        return post(user, description, new JsonObject());
    }

    /** As post(user, description), with further fields of the post (species, speciality, tags...). */
    public long post(User user, String description, JsonObject fields) {
        // The upload comes first because the post carries the media object that the upload
        // returns.
        JsonObject media = upload(user, "photo.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // Copied so the caller's object stays unchanged; the mediaObjects and description set
        // below replace any fields of the same name.
        JsonObject post = fields.deepCopy();
        com.google.gson.JsonArray mediaObjects = new com.google.gson.JsonArray();
        mediaObjects.add(media);
        post.add("mediaObjects", mediaObjects);
        post.addProperty("description", description);
        JsonObject body = new JsonObject();
        body.add("post", post);
        return call("POST", "/posts", user, body).getAsJsonObject().get("postId").getAsLong();
    }

    public JsonElement call(String method, String path, User user, JsonElement body) {
        // A null body sends no request body, as for GET and DELETE; otherwise the JSON text goes
        // out as UTF-8.
        return send(method, path, user, "application/json",
                body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject upload(User user, String name, byte[] content) {
        // The content must not contain this boundary text; the four bytes that post uploads do
        // not.
        String boundary = "host-boundary";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        out.write(head, 0, head.length);
        out.write(content, 0, content.length);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        out.write(tail, 0, tail.length);
        return send("POST", "/photo", user, "multipart/form-data; boundary=" + boundary, out.toByteArray()).getAsJsonObject();
    }

    private JsonElement send(String method, String path, User user, String type, byte[] body) {
        Request.Builder request = new Request.Builder().url(api + path)
                .method(method, body == null ? null : RequestBody.create(MediaType.parse(type), body));
        if (user != null) {
            request.header("userId", String.valueOf(user.id)).header("sessionHash", user.sessionHash);
        }
        try {
            Response response = client.newCall(request.build()).execute();
            // The body is read once as text, before the status check, so a refusal's text can go
            // into the error: any status outside 2xx fails with method, path, code and text.
            String text = response.body().string();
            if (!response.isSuccessful()) throw new AssertionError(method + " " + path + " -> " + response.code() + " " + text);
            // An empty answer gives null, so callers that chain getAsJsonObject need a body from
            // the server.
            return text.isEmpty() ? null : JsonParser.parseString(text);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
