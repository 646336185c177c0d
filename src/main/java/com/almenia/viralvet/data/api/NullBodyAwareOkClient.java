package com.almenia.viralvet.data.api;

import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * OkClient that turns an empty response body of unknown length (e.g. chunked) into no body.
 * Retrofit then returns null for it, as it does for a Content-Length: 0 body, instead of handing
 * an empty stream to the Gson converter. A POST, PUT or PATCH without a @Body gets an empty body,
 * since OkHttp refuses to send these methods with none.
 */
public class NullBodyAwareOkClient extends OkClient {

    public NullBodyAwareOkClient(OkHttpClient client) {
        super(client);
    }

    @Override
    public Response execute(Request request) throws IOException {
        if (request.getBody() == null && request.getMethod().matches("POST|PUT|PATCH")) {
            request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(), new TypedByteArray("application/json", new byte[0]));
        }
        Response response = super.execute(request);
        TypedInput body = response.getBody();
        // A body with a known length is either absent already or not empty.
        if (body == null || body.length() >= 0) {
            return response;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = body.in();
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }

        TypedInput newBody = bytes.size() == 0 ? null : new TypedByteArray(body.mimeType(), bytes.toByteArray());
        return new Response(response.getUrl(), response.getStatus(), response.getReason(), response.getHeaders(), newBody);
    }
}
