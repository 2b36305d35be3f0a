/*
 * Adapts a Retrofit Callback into onSuccess and a three-way onFailure. A response fails when its
 * body is null or reports failure through HasResponseStatus, and a transport error is FAILURE. The
 * last call and response are stored so subclasses can read them and retry can send the request
 * again.
 */
package remi.lib.support.net;

import remi.lib.support.common.Retryable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SafeCallback<T> implements Callback<T>, Retryable {
    private Call<T> generatedCall;
    private Response<T> response;

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        this.generatedCall = call;
        this.response = response;
        T body = response.body();
        // For error HTTP statuses Retrofit leaves body() null and puts the content in errorBody,
        // so those responses arrive here as NULL_BODY.
        if (body == null) {
            onFailure(FailureReason.NULL_BODY, null, null);
        } else {
            if (body instanceof HasResponseStatus) {
                if (!((HasResponseStatus) body).isSuccess()) {
                    String msg = response.message();
                    if (body instanceof HasMessage) {
                        msg = ((HasMessage) body).getMessage();
                    }
                    onFailure(FailureReason.BODY_ERROR, null, msg);
                } else {
                    onSuccess(body);
                }
            } else {
                onSuccess(body);
            }
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        this.generatedCall = call;
        onFailure(FailureReason.FAILURE, t, t.getMessage());
    }

    public abstract void onSuccess(T response);

    public void onFailure(FailureReason reason, Throwable t, String msg) {

    }

    protected Call<T> getGeneratedCall() {
        return generatedCall;
    }

    protected Response<T> getCallResponse() {
        return response;
    }

    @Override
    public void retry() {
        // A clone is needed because a Retrofit call can be enqueued only once. This same callback
        // receives the new result. It must run only after a result has arrived, since the call is
        // captured then.
        getGeneratedCall().clone().enqueue(this);
    }

    public enum FailureReason {
        NULL_BODY,
        BODY_ERROR,
        FAILURE
    }
}
