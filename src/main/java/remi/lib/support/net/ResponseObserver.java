/*
 * Watches a LiveData of ResponseContainer and turns each value into a success or failure callback,
 * each followed by onDone. A null value counts as FAILURE, a null body as NULL_BODY, and a body
 * that reports failure through HasResponseStatus as BODY_ERROR. Everything else is a success. It
 * observes forever with no lifecycle owner; in one-shot mode, the default, it detaches after the
 * first value.
 */
package remi.lib.support.net;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import remi.lib.support.adapters.ResponseContainer;

public abstract class ResponseObserver<T> {

    public abstract void onSuccess(ResponseContainer<T> response, T body);

    public void onFailure(SafeCallback.FailureReason reason, ResponseContainer<T> response, T body, Throwable t, String msg) {

    }

    public void onDone(boolean success) {

    }

    /**
     * Set by observeOn; the observer needs it to detach itself.
     */
    private LiveData<ResponseContainer<T>> currentRequest;
    private boolean oneShot = true;
    private Observer<ResponseContainer<T>> observer = new Observer<ResponseContainer<T>>() {
        @Override
        public void onChanged(ResponseContainer<T> response) {
            // Removing the observer first means values set during the callbacks below, such as a
            // retry's new state, do not reach this observer again.
            if (oneShot)
                currentRequest.removeObserver(this);
            if (response == null) {
                onFailure(SafeCallback.FailureReason.FAILURE, null, null, null, null);
                onDone(false);
            } else {
                T body = response.getResponse();
                if (body == null) {
                    onFailure(SafeCallback.FailureReason.NULL_BODY, response, body, null, null);
                    onDone(false);
                } else {
                    if (body instanceof HasResponseStatus) {
                        if (!((HasResponseStatus) body).isSuccess()) {
                            String msg;
                            // The body's own message wins; otherwise the container's message is
                            // used.
                            if (body instanceof HasMessage) {
                                msg = ((HasMessage) body).getMessage();
                            } else {
                                msg = response.getMessage();
                            }
                            onFailure(SafeCallback.FailureReason.BODY_ERROR, response, body, null, msg);
                            onDone(false);
                        } else {
                            onSuccess(response, body);
                            onDone(true);
                        }
                    } else {
                        onSuccess(response, body);
                        onDone(true);
                    }
                }
            }
        }
    };

    /**
     * Passing false keeps the observer attached for every later value, for example across retries.
     */
    public ResponseObserver(boolean oneShot) {
        this.oneShot = oneShot;
    }

    public ResponseObserver() {

    }

    /**
     * If the LiveData already holds a value, observeForever delivers it at once, so a one-shot
     * observer may finish inside this call.
     */
    public void observeOn(LiveData<ResponseContainer<T>> currentRequest) {
        this.currentRequest = currentRequest;
        currentRequest.observeForever(observer);
    }
}
