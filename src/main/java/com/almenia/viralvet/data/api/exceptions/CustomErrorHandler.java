/*
 * Turns Retrofit failures into ApiException by trying interpreters in a fixed order: a network
 * timeout, then a body with a nested error object, then a body with top-level message and errors
 * fields, and finally a generic wrapper. Each interpreter returns null when it does not apply, so
 * the first non-null result wins. Bodies are parsed through getBodyAs, and any parsing exception
 * counts as no match.
 */
package com.almenia.viralvet.data.api.exceptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class CustomErrorHandler implements ErrorHandler {

    /**
     * Retrofit throws the Throwable returned here in place of the RetrofitError, so callers see an
     * ApiException.
     */
    @Override
    public Throwable handleError(RetrofitError retrofitError) {
        return genApiException(retrofitError);
    }

    private ApiException genApiException(RetrofitError retrofitError) {
        test(retrofitError);
        ApiException apiException;

        apiException = processTimeoutError(retrofitError);
        if (apiException != null) {
            return apiException;
        }

        // This check runs before the flat shape, so a body with a nested error message never
        // reaches processRestError.
        apiException = processSymphonyError(retrofitError);
        if (apiException != null) {
            return apiException;
        }

        apiException = processRestError(retrofitError);
        if (apiException != null) {
            return apiException;
        }

        // Fallback for other network errors and for bodies that match neither shape; details is
        // then empty.
        return new ApiException(retrofitError.getMessage(), retrofitError);
    }

    // Reads the whole response body into a string; the result is not used.
    private void test(RetrofitError retrofitError) {
        Response response = retrofitError.getResponse();
        if (response == null) return;
        TypedInput body = response.getBody();
        if (body == null) return;

        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {

            reader = new BufferedReader(new InputStreamReader(body.in()));

            String line;

            String separator = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append(separator);
            }
            String result = sb.toString();
            result.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private SymphonyError getSymphonyError(RetrofitError retrofitError) {
        try {
            SymphonyError symphonyError = (SymphonyError) retrofitError.getBodyAs(SymphonyError.class);
            // Rejects bodies that parsed but lack error.message, such as a flat message body,
            // where error stays null.
            if (symphonyError.error == null) return null;
            if (symphonyError.error.message == null) return null;
            return symphonyError;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    private RestError getRestError(RetrofitError retrofitError) {
        try {
            RestError restError = (RestError) retrofitError.getBodyAs(RestError.class);
            // Accepts the body if either field is present. For example, {"errors":["User not
            // found"]} passes even though message is null.
            if (restError.message == null && restError.errors == null) return null;
            return restError;
        } catch (Exception e) {
            e.toString();
            // ignore
        }
        return null;
    }

    private ApiException processTimeoutError(RetrofitError retrofitError) {
        // Only a socket timeout on a NETWORK error counts here; other network failures fall
        // through to the later checks.
        if (retrofitError.getKind() == RetrofitError.Kind.NETWORK && retrofitError.getCause() instanceof SocketTimeoutException) {
            return new ApiException("timeout", retrofitError);
        }
        return null;
    }

    private ApiException processSymphonyError(RetrofitError retrofitError) {
        SymphonyError symphonyError = getSymphonyError(retrofitError);
        if (symphonyError == null) return null;

        RestError restError = symphonyError.error;
        // Only the message is kept. Any errors list inside the nested object is dropped, so
        // details stays empty.
        return new ApiException(restError.message, retrofitError);
    }

    private ApiException processRestError(RetrofitError retrofitError) {
        RestError restError = getRestError(retrofitError);
        if (restError == null) return null;

        String errorMessage = restError.message;
        // For the errors-only body, the text is the RetrofitError message and details holds "User
        // not found".
        if (errorMessage == null) errorMessage = retrofitError.getMessage();
        List<String> errors = restError.errors;
        if (errors == null) errors = new ArrayList<>();
        ApiExceptionDetails apiExceptionDetails = new ApiExceptionDetails(errors);
        return new ApiException(errorMessage, apiExceptionDetails, retrofitError);
    }
}
