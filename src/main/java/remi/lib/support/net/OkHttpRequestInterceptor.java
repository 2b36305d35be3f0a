/*
 * Adds headers and parameters chosen by a subclass to outgoing OkHttp requests. The method is
 * mapped to RequestMethod, and shouldIntercept decides whether to act. If so, addParameters and
 * addHeaders fill maps that are merged in: into the query string for GET, into the JSON object for
 * JSON bodies, as extra parts for multipart bodies, or appended to url-encoded form bodies.
 * interceptDone sees the rebuilt request just before it is sent.
 */
package remi.lib.support.net;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OkHttpRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        RequestMethod requestMethod;
        // Any method other than GET, POST or DELETE, such as PATCH or HEAD, is reported as PUT.
        switch (chain.request().method()) {
            case "GET":
                requestMethod = RequestMethod.GET;
                break;
            case "POST":
                requestMethod = RequestMethod.POST;
                break;
            case "DELETE":
                requestMethod = RequestMethod.DELETE;
                break;
            default:
                requestMethod = RequestMethod.PUT;
                break;
        }
        if (shouldIntercept(chain, requestMethod, chain.request().url().toString())) {
            HashMap<String, String> parameters = new HashMap<>();
            HashMap<String, String> headers = new HashMap<>();
            addParameters(chain, parameters, chain.request().url().toString());
            addHeaders(chain, headers, chain.request().url().toString());

            Request originalRequest = chain.request();
            Request.Builder newRequestBuilder = originalRequest.newBuilder();
            // addHeader appends, so a header already on the request keeps its value and gains a
            // second one. Null values are skipped.
            for (String key : headers.keySet()) {
                String val = headers.get(key);
                if (val != null) newRequestBuilder.addHeader(key, val);
            }
            if (requestMethod.equals(RequestMethod.GET)) {
                HttpUrl.Builder httpUrlBuilder = originalRequest.url().newBuilder();
                // Query parameters are appended, not replaced. A null value adds the name alone.
                for (String key : parameters.keySet()) {
                    httpUrlBuilder.addQueryParameter(key, parameters.get(key));
                }
                HttpUrl newHttpUrl = httpUrlBuilder.build();
                newRequestBuilder.url(newHttpUrl);
            } else {
                RequestBody originalRequestBody = originalRequest.body();
                RequestBody newRequestBody = originalRequestBody;

                // The type is judged by its subtype only. application/json and
                // application/vnd.api+json contain "json"; x-www-form-urlencoded and form-data
                // contain "form". A missing body or type gives "", and the body is then left as
                // is.
                MediaType mediaType = originalRequestBody != null ? originalRequestBody.contentType() : null;
                String contentType = mediaType != null ? mediaType.subtype() : "";
                if (contentType.contains("json")) {
                    // A body that is not a JSON object, such as an array or empty text, throws
                    // JSONException, and the original body is sent unchanged. put overwrites any
                    // key the body already has.
                    String json = bodyToString(originalRequestBody);
                    try {
                        JSONObject jsonRequest = new JSONObject(json);
                        for (String key : parameters.keySet()) {
                            String val = parameters.get(key);
                            if (val != null) jsonRequest.put(key, val);
                        }
                        newRequestBody = RequestBody.create(originalRequestBody.contentType(), jsonRequest.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (contentType.contains("form")) {
                    if (originalRequestBody instanceof MultipartBody) {
                        MultipartBody multipartBody = ((MultipartBody) originalRequestBody);
                        // The parts are copied into a new builder that keeps the multipart type.
                        // The rebuilt body has a fresh boundary in its own content type.
                        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                                .setType(multipartBody.type());
                        for (MultipartBody.Part part : multipartBody.parts()) {
                            multipartBuilder.addPart(part);
                        }
                        for (String key : parameters.keySet()) {
                            String val = parameters.get(key);
                            if (val != null) multipartBuilder.addPart(
                                    MultipartBody.Part.createFormData(key, val));
                        }
                        newRequestBody = multipartBuilder.build();

                    } else {
                        // The parameters are encoded by FormBody and appended as text: an old body
                        // "a=1" plus b=2 gives "a=1&b=2". An empty old body gets no leading "&".
                        FormBody.Builder formBodyBuilder = new FormBody.Builder();
                        for (String key : parameters.keySet()) {
                            String val = parameters.get(key);
                            if (val != null) formBodyBuilder.add(key, val);
                        }
                        FormBody newFormBody = formBodyBuilder.build();
                        String oldBody = bodyToString(originalRequestBody);
                        newRequestBody = RequestBody.create(originalRequestBody.contentType(), oldBody + (oldBody.length() > 0 ? "&" : "") + bodyToString(newFormBody));
                    }
                }
                // Other content types keep the original body. newRequestBody is null only when the
                // request had no body, and then the method is left as it was.
                if (newRequestBody != null)
                    newRequestBuilder.method(originalRequest.method(), newRequestBody);
            }
            Request newRequest = newRequestBuilder.build();
            interceptDone(newRequest);
            return chain.proceed(newRequest);
        }
        // Requests that are not selected pass through untouched.
        return chain.proceed(chain.request());
    }

    protected void interceptDone(Request newRequest) {
    }

    /**
     * Optional hook; by default no headers are added.
     */
    protected void addHeaders(Chain chain, HashMap<String, String> headers, String url) {

    }

    /**
     * Required: fills the parameters map for a selected request.
     */
    protected abstract void addParameters(Chain chain, HashMap<String, String> parameters, String url);

    /**
     * Called for every request before anything else; returning false skips both filling methods.
     */
    protected abstract boolean shouldIntercept(Chain chain, OkHttpRequestInterceptor.RequestMethod requestMethod, String url);

    /**
     * Reads the whole body into memory as UTF-8. A null body yields "". A failed write is thrown
     * on, so the request fails rather than going out with a wrong body.
     */
    private String bodyToString(RequestBody request) throws IOException {
        final Buffer buffer = new Buffer();
        if (request != null) {
            request.writeTo(buffer);
            return buffer.readUtf8();
        } else {
            return "";
        }
    }

    public enum RequestMethod {
        GET,
        POST,
        DELETE,
        PUT
    }

}
