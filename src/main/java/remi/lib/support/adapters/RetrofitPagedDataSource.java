/*
 * Adapts a page-numbered Retrofit endpoint to the Paging library's page-keyed data source, with
 * integer pages as keys. Each load asks the subclass for a Call, enqueues it, extracts the items
 * and decides whether another page follows. It then hands the items and the next key to the paging
 * callback. Two LiveData streams report progress: one reposts a single shared DataSourceStatus on
 * every state change, the other wraps each response or failure in a ResponseContainer. Failed
 * initial and append loads store a Retryable that repeats the same load.
 */
package remi.lib.support.adapters;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import java.util.List;

import remi.lib.support.common.DataSourceStatus;
import remi.lib.support.common.Retryable;
import remi.lib.support.net.SafeCallback;
import remi.lib.support.utils.Logger;

import retrofit2.Call;

public abstract class RetrofitPagedDataSource<Response, Item>
        extends PageKeyedDataSource<Integer, Item>
        implements ObservableDataSource, ResponseObservable<Response>, Logger {

    /**
     * Single shared instance: changeState mutates it and reposts the same reference, so observers
     * read its current fields, and the failure details and retry action set on it stay until
     * overwritten.
     */
    private DataSourceStatus status = new DataSourceStatus(DataSourceStatus.STATE_LOADING);
    /**
     * Gets a LOADING container when the initial load starts, then one container per successful
     * response or a failure container with its own retry action; loadBefore never posts here.
     */
    private MutableLiveData<ResponseContainer<Response>> requestObservable = new MutableLiveData<>();
    /**
     * Read once during field initialization, before any subclass constructor body runs, so an
     * override of getFirstPageKey should not depend on subclass fields.
     */
    private int firstPage = getFirstPageKey();
    private MutableLiveData<DataSourceStatus> networkStateMutableLiveData = new MutableLiveData<>();

    protected boolean loggable;

    public void setLoggable(boolean loggable) {
        this.loggable = loggable;
    }

    @Override
    public LiveData<ResponseContainer<Response>> getResponseContainerObservable() {
        return requestObservable;
    }

    {
        // Runs after the field initializers above, so status is already set. postValue, because
        // the paging library may construct the source on its fetch executor.
        networkStateMutableLiveData.postValue(status);
    }

    public RetrofitPagedDataSource() {
    }

    /**
     * this() runs the field initializers and the instance initializer first, so the flag is set
     * only after the first status has been posted.
     */
    public RetrofitPagedDataSource(boolean loggable) {
        this();
        this.loggable = loggable;
    }

    @Override
    public LiveData<DataSourceStatus> getNetworkState() {
        return networkStateMutableLiveData;
    }

    /**
     * postValue lets this be called from the paging library's fetch thread as well as from
     * response callbacks.
     */
    private void changeState(int status) {
        this.status.setState(status);
        this.networkStateMutableLiveData.postValue(this.status);
    }

    private void changeState(int status, boolean hasMore) {
        this.status.setHasMore(hasMore);
        this.status.setState(status);
        this.networkStateMutableLiveData.postValue(this.status);
    }

    /**
     * Example with requestedLoadSize 20 and first page key 1: a 20-item response gives hasMore
     * true and next key 2; a 7-item response gives next key null, so the paging library never
     * calls loadAfter.
     */
    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Integer> params,
                            @NonNull final LoadInitialCallback<Integer, Item> callback) {
        changeState(DataSourceStatus.STATE_LOADING);
        requestObservable.postValue(new ResponseContainer<Response>(DataSourceStatus.LOADING));
        generateRetrofitCall(firstPage, params.requestedLoadSize)
                .enqueue(new LoggerCallback<Response>() {

                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);

                        interceptResponse(response);

                        List<Item> list = getItemsFromResponse(response);
                        boolean hasMore = hasMore(response, params.requestedLoadSize);
                        if (hasMore) {
                            Item loadMoreObject = createLoadMoreObject();
                            if (loadMoreObject != null) list.add(loadMoreObject);
                        }
                        // The previous key is null, so the paging library does not prepend before
                        // the first page.
                        callback.onResult(list, null, hasMore ? firstPage + 1 : null);

                        // Emptiness is checked after any load-more item was appended, so a page
                        // holding only that item counts as loaded.
                        changeState(list.isEmpty()
                                ? DataSourceStatus.STATE_EMPTY
                                : DataSourceStatus.STATE_LOADED,
                                hasMore);


                        // setValue, unlike the postValue calls, delivers synchronously and needs
                        // the main thread, where Retrofit runs enqueue callbacks on Android.
                        requestObservable.setValue(new ResponseContainer<Response>(response));
                    }

                    @Override
                    public void onFailure(FailureReason reason, final Throwable throwable, String message) {
                        super.onFailure(reason, throwable, message);

                        // Both retry actions call loadInitial again with the same params and
                        // callback, which builds a new Call through generateRetrofitCall, since a
                        // Retrofit Call can be executed only once.
                        status.setRetryable(new Retryable() {
                            @Override
                            public void retry() {
                                loadInitial(params, callback);
                            }
                        });
                        handleFailure(reason, throwable, DataSourceStatus.STATE_FAILURE);
                        requestObservable.setValue(ResponseContainer.failure(reason, throwable, new Retryable() {
                            @Override
                            public void retry() {
                                loadInitial(params, callback);
                            }
                        }));
                    }
                });
    }

    /**
     * Prepend path: it posts no state or response container, and a failure is only logged.
     */
    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params,
                           @NonNull final LoadCallback<Integer, Item> callback) {
        generateRetrofitCall(params.key, params.requestedLoadSize)
                .enqueue(new LoggerCallback<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);

                        interceptResponse(response);

                        // Keys count down to 1: key 3 yields previous key 2, and key 1 yields
                        // null, which ends prepending.
                        Integer previousPageKey = params.key > 1
                                ? params.key - 1 : null;
                        callback.onResult(getItemsFromResponse(response), previousPageKey);
                    }

                    @Override
                    public void onFailure(FailureReason reason, Throwable throwable, String message) {
                        super.onFailure(reason, throwable, message);
                    }
                });
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params,
                          @NonNull final LoadCallback<Integer, Item> callback) {

        changeState(DataSourceStatus.STATE_LOADING_MORE);
        generateRetrofitCall(params.key, params.requestedLoadSize)
                .enqueue(new LoggerCallback<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);

                        interceptResponse(response);

                        boolean hasMore = hasMore(response, params.requestedLoadSize);
                        List<Item> items = getItemsFromResponse(response);
                        if (hasMore) {
                            Item loadMoreObject = createLoadMoreObject();
                            if (loadMoreObject != null) items.add(loadMoreObject);
                        }
                        // Next key is one past the requested key, e.g. key 2 with a full page
                        // gives 3; null ends appending.
                        callback.onResult(items, hasMore ? params.key + 1 : null);

                        changeState(DataSourceStatus.STATE_LOADED_MORE, hasMore);
                        requestObservable.setValue(new ResponseContainer<Response>(response));
                    }

                    @Override
                    public void onFailure(FailureReason reason, final Throwable throwable, String message) {
                        super.onFailure(reason, throwable, message);

                        // Retry repeats loadAfter with the same key and callback, so the failed
                        // page is requested again rather than skipped.
                        status.setRetryable(new Retryable() {
                            @Override
                            public void retry() {
                                loadAfter(params, callback);
                            }
                        });
                        handleFailure(reason, throwable, DataSourceStatus.STATE_LOAD_MORE_FAILURE);
                        requestObservable.setValue(ResponseContainer.failure(reason, throwable, new Retryable() {
                            @Override
                            public void retry() {
                                loadAfter(params, callback);
                            }
                        }));
                    }
                });
    }

    /**
     * Records the failure reason and exception on the shared status, then switches to the given
     * failure state, which posts the status with these details.
     */
    private void handleFailure(final SafeCallback.FailureReason reason, final Throwable throwable, final int state) {
        status.setFailureReason(reason);
        status.setException(throwable);
        changeState(state);
    }

    private class LoggerCallback<Response> extends SafeCallback<Response> {
        @Override
        public void onSuccess(Response response) {
            if (loggable)
                logD("onResponse:" + "Success " + getCallResponse()
                        .raw()
                        .request()
                        .url());
        }

        @Override
        public void onFailure(FailureReason reason, Throwable throwable, String message) {
            super.onFailure(reason, throwable, message);
            if (loggable) {
                // With no HTTP response, the URL comes from the request of the generated call
                // instead.
                if (getCallResponse() != null)
                    logE("onResponse:" + "Failure. " + "url: "
                            + getCallResponse()
                            .raw()
                            .request()
                            .url() + ", msg: " + message, throwable);
                else logE("onResponse:" + "Failure. " + "url: "
                        + getGeneratedCall()
                        .request()
                        .url() + ", msg: " + message, throwable);
            }
        }
    }

    protected int getFirstPageKey() {
        return 1;
    }

    protected void interceptResponse(Response response) {
    }

    /**
     * Default treats the response body itself as the item list; subclasses whose response wraps
     * the items override this. The returned list is appended to in place when a load-more item is
     * added.
     */
    protected List<Item> getItemsFromResponse(Response response) {
        return (List<Item>) response;
    }

    /**
     * A full page means more: with pageSize 20, 20 items gives true and 19 gives false.
     */
    protected boolean hasMore(Response response, int pageSize) {
        return getItemsFromResponse(response).size() >= pageSize;
    }

    /**
     * Null means no extra item; a non-null one is appended to the end of each page that reports
     * more.
     */
    protected Item createLoadMoreObject() {
        return null;
    }

    /**
     * Called with firstPage for the initial load and params.key for prepend and append, with
     * requestedLoadSize as pageSize; each call, retries included, must return a new Call.
     */
    protected abstract Call<Response> generateRetrofitCall(int page, int pageSize);

}
