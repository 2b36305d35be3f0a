/*
 * Shows a loading, empty or error panel according to a status value, and hides itself entirely for
 * any other status. The constructor inflates the three panel layouts, chosen by XML attributes or
 * defaults, into itself and binds their views. The setStatus overloads then switch the layout and
 * panel visibilities and wire the retry view. The observer fields route LiveData updates or
 * DataSourceStatus callbacks into the matching overload.
 */
package remi.lib.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import remi.lib.support.R;
import remi.lib.support.adapters.DataSourceStatusObserver;
import remi.lib.support.adapters.ResponseContainer;
import remi.lib.support.common.DataSourceStatus;
import remi.lib.support.common.Status;

public class StatefulLayout extends FrameLayout implements DataSourceStatusObserver {

    public StatefulLayout(Context context) {
        this(context, null);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int loadingId = R.layout.stateful_loading;
        int errorId = R.layout.stateful_error;
        int emptyId = R.layout.stateful_empty;
        String emptyStateText = null;
        String errorStateText = null;
        String loadingText = null;

        if (attrs != null) {
            // Only attributes given in XML replace the default layouts; texts stay null unless
            // set, so the inflated layouts keep their own text.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StatefulLayout);
            loadingId = ta.getResourceId(R.styleable.StatefulLayout_loadingStateLayoutId, loadingId);
            errorId = ta.getResourceId(R.styleable.StatefulLayout_errorStateLayoutId, errorId);
            emptyId = ta.getResourceId(R.styleable.StatefulLayout_emptyStateLayoutId, emptyId);
            emptyStateText = ta.getString(R.styleable.StatefulLayout_emptyTextViewText);
            errorStateText = ta.getString(R.styleable.StatefulLayout_errorTextViewText);
            loadingText = ta.getString(R.styleable.StatefulLayout_loadingTextViewText);
            ta.recycle();
        }
        // Inflation order sets drawing order: later children draw above, so empty is on top, then
        // loading, then error, and XML children added after the constructor draw above all three.
        LayoutInflater.from(context).inflate(errorId, this, true);
        LayoutInflater.from(context).inflate(loadingId, this, true);
        LayoutInflater.from(context).inflate(emptyId, this, true);


        // A custom layout may lack any of the text views, hence the null checks.
        bindViews();
        if (emptyStateText != null && emptyTextView != null) {
            emptyTextView.setText(emptyStateText);
        }
        if (errorStateText != null && errorTextView != null) {
            errorTextView.setText(errorStateText);
        }
        if (loadingText != null && loadingTextView != null) {
            loadingTextView.setText(loadingText);
        }
    }

    private View loadingProgressbar;

    public TextView emptyTextView;
    public TextView errorTextView;
    public TextView loadingTextView;

    /**
     * These fields have no initializers, so the values bindViews assigns in the constructor are
     * not reset afterwards.
     */
    private View panelLoading;
    private View panelError;
    private View retry;
    private View panelEmpty;

    private RecyclerView.Adapter adapter;

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        // Binds once: if the constructor found panel_loading, the call from onFinishInflate
        // returns early; if not, lookup runs again and can also match views in XML children.
        if (panelLoading != null) return;

        panelLoading = findViewById(R.id.panel_loading);
        loadingTextView = findViewById(R.id.loading_text);
        loadingProgressbar = findViewById(R.id.loading_progressbar);

        panelError = findViewById(R.id.panel_error);
        errorTextView = findViewById(R.id.error_text);
        retry = findViewById(R.id.retry);

        panelEmpty = findViewById(R.id.panel_empty);
        emptyTextView = findViewById(R.id.empty_text);
    }

    /**
     * Resolves to the DataSourceStatus overload; one instance is kept so the same observer can be
     * handed out and later removed.
     */
    private Observer<DataSourceStatus> dataSourceStatusObserver = this::setStatus;

    public void setStatus(ResponseContainer responseContainer) {
        DataSourceStatus status = responseContainer.getStatus();
        setStatus(status);
        // Runs only while visible; a failed container then replaces any retry listener set by
        // setStatus(DataSourceStatus) with its own retryable.
        if(getVisibility() != VISIBLE) {
            return;
        }
        if(!responseContainer.isSuccess()) {
            retry.setOnClickListener(v -> {
                responseContainer.getRetryable().retry();
            });
        } else {
            retry.setClickable(false);
        }
    }

    public void setStatus(DataSourceStatus status) {
        setVisibility(getSelfVisibility(status));
        // Returning while GONE leaves the panels as they were; the next visible status resets all
        // three.
        if(getVisibility() != VISIBLE) {
            return;
        }
        // states: 0 = loading, -1 = empty, -2 = failed
        int loadingVisible = status.getState() == DataSourceStatus.STATE_LOADING ? VISIBLE : GONE;
        int emptyVisible = status.getState() == DataSourceStatus.STATE_EMPTY ? VISIBLE : GONE;
        // The error panel shows only for a failure with hasMore false; a failure with hasMore true
        // leaves the layout visible but all three panels gone.
        int errorVisible = status.hasMore() || status.getState() != DataSourceStatus.STATE_FAILURE ? GONE : VISIBLE;
        panelLoading.setVisibility(loadingVisible);
        panelEmpty.setVisibility(emptyVisible);
        panelError.setVisibility(errorVisible);
        // Setting a listener also makes the retry view clickable; otherwise clicks are switched
        // off.
        if(errorVisible == VISIBLE) {
            retry.setOnClickListener(v -> {
                status.getRetryable().retry();
            });
        } else {
            retry.setClickable(false);
        }
    }

    public void setStatus(Status status) {
        // Same panel switching as the DataSourceStatus overload, but with no retry wiring, and a
        // failure always shows the error panel.
        setVisibility(getSelfVisibility(status));
        if(getVisibility() != VISIBLE) {
            return;
        }
        int loadingVisible = status.getValue() == Status.LOADING.getValue() ? VISIBLE : GONE;
        int emptyVisible = status.getValue() == Status.EMPTY.getValue() ? VISIBLE : GONE;
        int errorVisible = status.getValue() != Status.FAILURE.getValue() ? GONE : VISIBLE;
        panelLoading.setVisibility(loadingVisible);
        panelEmpty.setVisibility(emptyVisible);
        panelError.setVisibility(errorVisible);
    }

    private int getSelfVisibility(DataSourceStatus status) {
        // Any state other than loading, empty or failure hides the whole layout.
        return status.getState() == DataSourceStatus.STATE_LOADING
                || status.getState() == DataSourceStatus.STATE_EMPTY
                || status.getState() == DataSourceStatus.STATE_FAILURE ? VISIBLE : GONE;
    }

    private int getSelfVisibility(Status status) {
        return status.equals(Status.LOADING)
                || status.equals(Status.EMPTY)
                || status.equals(Status.FAILURE) ? VISIBLE : GONE;
    }

    private Observer<Status> statusObserver = this::setStatus;

    /**
     * With no owner, the observer stays registered until removed; with an owner, LiveData removes
     * it when the owner is destroyed.
     */
    public void observeOn(LifecycleOwner lifecycleOwner, LiveData<Status> status) {
        if(lifecycleOwner == null) {
            status.observeForever(statusObserver);
        } else {
            status.observe(lifecycleOwner, statusObserver);
        }
    }

    private Observer<ResponseContainer> responseContainerObserver = this::setStatus;

    public <T> void observeOnResponseContainer(LifecycleOwner lifecycleOwner, LiveData<ResponseContainer<T>> responseContainerLiveData) {
        if(lifecycleOwner == null) {
            responseContainerLiveData.observeForever(responseContainerObserver);
        } else {
            responseContainerLiveData.observe(lifecycleOwner, responseContainerObserver);
        }
    }

    /**
     * Shares statusObserver with observeOn; LiveData rejects the same observer on one LiveData
     * under two different owners.
     */
    public <T> void observeOnResponseStatus(LifecycleOwner lifecycleOwner, LiveData<Status> responseStatus) {
        if(lifecycleOwner == null) {
            responseStatus.observeForever(statusObserver);
        } else {
            responseStatus.observe(lifecycleOwner, statusObserver);
        }
    }

    /**
     * Exposed so callers can remove the observer, for example after observeOnResponseContainer was
     * called with a null owner.
     */
    public Observer<ResponseContainer> getResponseContainerObserver() {
        return responseContainerObserver;
    }

    @Override
    public Observer<DataSourceStatus> getDataSourceStatusObserver() {
        return dataSourceStatusObserver;
    }

}
