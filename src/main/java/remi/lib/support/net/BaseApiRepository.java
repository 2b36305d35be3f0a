/*
 * Turns Retrofit calls into LiveData holding a ResponseContainer, and builds multipart pieces for
 * requests. execute enqueues the call with a SafeCallback. Success stores the body; failure stores
 * a failure container that carries a retry action and any error body. Both paths then call an
 * overridable hook. The loggable flag is fixed at construction and only decides whether URLs are
 * logged through the Logger interface.
 */
package remi.lib.support.net;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import remi.lib.support.adapters.ResponseContainer;
import remi.lib.support.common.DataSourceStatus;
import remi.lib.support.utils.Logger;

import retrofit2.Call;

public class BaseApiRepository implements Logger {
    private final boolean loggable;

    public boolean isLoggable() {
        return loggable;
    }

    public BaseApiRepository(boolean loggable) {
        this.loggable = loggable;
    }

    public BaseApiRepository() {
        this.loggable = false;
    }

    /**
     * Returns at once with an empty LiveData whose values arrive later. setValue must run on the
     * main thread, so the call must deliver its callbacks there.
     */
    public <T> LiveData<ResponseContainer<T>> execute(Call<T> call) {
        MutableLiveData<ResponseContainer<T>> mutableLiveData = new MutableLiveData<>();
        call.enqueue(new SafeCallback<T>() {
            @Override
            public void onSuccess(T response) {
                mutableLiveData.setValue(new ResponseContainer<>(response));
                if (loggable) logD("onSuccess:" + getCallResponse().raw().request().url());
                BaseApiRepository.this.onSuccessResponse(response);
            }

            @Override
            public void onFailure(FailureReason reason, Throwable t, String msg) {
                super.onFailure(reason, t, msg);
                // A response exists only if one was stored by onResponse, as with NULL_BODY or
                // BODY_ERROR. Its body, which may be null, is kept for observers. When no response
                // was stored, the error body is null.
                Object errorResponse = getCallResponse() != null ? getCallResponse().body() : null;
                // The retry action enqueues a clone of the call with this same callback and then
                // publishes a LOADING container, so observers see the request restart before its
                // new result.
                mutableLiveData.setValue(ResponseContainer.failure(reason, t, () -> {
                    this.retry();
                    mutableLiveData.setValue(new ResponseContainer<>(DataSourceStatus.LOADING));
                }).setResponse(errorResponse));
                if (loggable) {
                    // When no response was stored, the URL is read from the call itself.
                    if (getCallResponse() != null)
                        logE("onFailure: " + getCallResponse().raw().request().url() + ", msg: " + msg + ", reason " + reason, t);
                    else
                        logE("onFailure: " + getGeneratedCall().request().url() + ", msg: " + msg + ", reason " + reason, t);
                }
                // The hook receives the call passed to execute, not the clone that a retry
                // enqueued.
                BaseApiRepository.this.onResponseFailure(call, reason, t, msg);
            }
        });
        return mutableLiveData;
    }

    /**
     * No-op hooks for subclasses, run after the LiveData has been updated.
     */
    protected void onSuccessResponse(Object response) {

    }

    protected void onResponseFailure(Call call, SafeCallback.FailureReason reason, Throwable t, String msg) {

    }

    /**
     * Wraps each value as a form-typed body, using String.valueOf for non-strings, so 42 becomes
     * "42" and a null value becomes the text "null".
     */
    public static HashMap<String, RequestBody> multipartHashMap(Map<String, ?> collection) {
        HashMap<String, RequestBody> ret = new HashMap<>();
        for (String key : collection.keySet()) {
            Object object = collection.get(key);
            if (object instanceof String) {
                ret.put(key, RequestBody.create(MultipartBody.FORM, (String) object));
            } else {
                ret.put(key, RequestBody.create(MultipartBody.FORM, String.valueOf(object)));
            }
        }
        return ret;
    }

    public static MultipartBody.Part multipartFile(String key, File file) {
        // The type is guessed from the file name's extension, or else sent as plain bytes.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody requestFile = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file);
        try {
            // The file name is URL-encoded, so "my photo.jpg" is sent as "my+photo.jpg". The raw
            // name is used only if UTF-8 is reported unsupported.
            return MultipartBody.Part.createFormData(key, URLEncoder.encode(file.getName(), "UTF-8"), requestFile);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return MultipartBody.Part.createFormData(key, file.getName(), requestFile);
        }
    }

    /**
     * A plain text part with the same form media type as multipartHashMap's values.
     */
    public static RequestBody createRequestBody(String data) {
        return RequestBody.create(MultipartBody.FORM, data);
    }

}
