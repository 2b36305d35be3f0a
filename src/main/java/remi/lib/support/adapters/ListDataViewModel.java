/*
 * View model that builds a LiveData of paged lists from a subclass-supplied DataSourceFactory. A
 * forever-observer follows each data source the factory publishes and relays that source's status
 * and responses into this model's own LiveData. Consumers therefore observe stable objects even as
 * the source is replaced. setAdapter connects an adapter to the paged lists, and to status and
 * source changes when the adapter implements those observer interfaces. invalidateDataSource
 * forces a reload, which produces a new source through the factory.
 */
package remi.lib.support.adapters;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;

import java.util.concurrent.Executor;

import remi.lib.support.common.DataSourceStatus;

public abstract class ListDataViewModel<Response, Item> extends ViewModel {

    private LiveData<PagedList<Item>> items;

    private MutableLiveData<DataSourceStatus> dataSourceStatusLiveData;
    private MutableLiveData<ResponseContainer<Response>> responseContainerLiveData;
    private MutableLiveData<DataSource> dataSourceLiveData;

    /**
     * Relays status from whichever source is current into a LiveData that outlives any single
     * source.
     */
    private Observer<DataSourceStatus> statusObserver = new Observer<DataSourceStatus>() {
        @Override
        public void onChanged(DataSourceStatus dataSourceStatus) {
            dataSourceStatusLiveData.postValue(dataSourceStatus);
        }
    };

    /**
     * Relays responses from the current source into this model's response LiveData in the same
     * way.
     */
    private Observer<ResponseContainer<Response>> responseObserver =
            new Observer<ResponseContainer<Response>>() {
                @Override
                public void onChanged(ResponseContainer<Response> responseContainer) {
                    responseContainerLiveData.postValue(responseContainer);

                }
            };

    /**
     * Removes the owner's observers from the items, status and response data. dataSourceLiveData
     * is left out.
     */
    public void removeObservers(LifecycleOwner owner) {

        if (owner == null)
            return;

        if (items != null)
            items.removeObservers(owner);
        if (dataSourceStatusLiveData != null)
            dataSourceStatusLiveData.removeObservers(owner);
        if (responseContainerLiveData != null)
            responseContainerLiveData.removeObservers(owner);
    }

    public ListDataViewModel() {

        // initialize runs from the base constructor, so subclass field initializers have not yet
        // run when createFactory, createConfig and getExecutor are called.
        initialize();
    }

    protected void initialize() {

        DataSourceFactory dataSourceFactory = createFactory(getExecutor());
        dataSourceLiveData = dataSourceFactory.getMutableLiveData();
        PagedList.Config config = createConfig();
        // Pages are fetched on getExecutor(), which is the main thread unless a subclass overrides
        // it.
        items = new LivePagedListBuilder<>(dataSourceFactory, config)
                .setFetchExecutor(getExecutor())
                .build();
        dataSourceStatusLiveData = new MutableLiveData<>();

        responseContainerLiveData = new MutableLiveData<>();

        // observeForever has no lifecycle owner, so this observer stays registered for the whole
        // life of the view model.
        dataSourceLiveData.observeForever(new Observer<DataSource>() {

            private DataSource oldSource;

            @Override
            public void onChanged(DataSource dataSource) {

                // The previous source's relays are detached before the new source is attached.
                // This way, only the current source feeds the model's LiveData.
                if (oldSource != null) {
                    if (oldSource instanceof ObservableDataSource)
                        ((ObservableDataSource) oldSource).getNetworkState().removeObserver(statusObserver);
                    if (oldSource instanceof ResponseObservable)
                        ((ResponseObservable) oldSource).getResponseContainerObservable().removeObserver(responseObserver);
                    oldSource = null;
                }

                if (dataSource instanceof ResponseObservable)
                    ((ResponseObservable) dataSource).getResponseContainerObservable().observeForever(responseObserver);

                if (dataSource instanceof ObservableDataSource)
                    ((ObservableDataSource) dataSource).getNetworkState().observeForever(statusObserver);

                oldSource = dataSource;

            }
        });
    }

    protected abstract DataSourceFactory createFactory(Executor executor);

    public LiveData<DataSourceStatus> getDataSourceStatusLiveData() {
        return dataSourceStatusLiveData;
    }

    public MutableLiveData<ResponseContainer<Response>> getResponseContainerLiveData() {
        return responseContainerLiveData;
    }

    protected int getPageSize() {
        // Ten items per page. createConfig also uses this value for the initial load hint, with
        // placeholders disabled.
        return 10;
    }

    protected PagedList.Config createConfig() {
        int pageSize = getPageSize();
        return new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(pageSize)
                .setPageSize(pageSize)
                .build();
    }

    public MutableLiveData<DataSource> getDataSourceLiveData() {
        return dataSourceLiveData;
    }

    public void setAdapter(LifecycleOwner owner, PagedListAdapter adapter) {

        // Status and source observers are bound to the owner, so they stop with its lifecycle.
        // Adapters lacking these interfaces get only the paged lists.
        if (adapter instanceof DataSourceStatusObserver)
            getDataSourceStatusLiveData().observe(owner, ((DataSourceStatusObserver) adapter).getDataSourceStatusObserver());
        if (adapter instanceof DataSourceObserver)
            getDataSourceLiveData().observe(owner, ((DataSourceObserver) adapter).getDataSourceObserver());

        items.observe(owner, pagedList -> {
            // Each new paged list is handed to the adapter, which diffs it against the previous
            // one.
            adapter.submitList(pagedList);
        });
    }

    public LiveData<PagedList<Item>> getItems() {
        return items;
    }

    protected Executor getExecutor() {
        return MainThreadExecutor.INSTANCE;
    }

    public void invalidateDataSource() {
        // Invalidating the current source makes the paging library request a new one from the
        // factory. The factory posts it, which swaps the relays above and, for
        // ConvenientPagedListAdapter, parks its footers. Nothing happens before any source exists.
        DataSource value = getDataSourceLiveData().getValue();
        if (value != null)
            value.invalidate();
    }
}
