/*
 * Paging factory that builds each new data source through the subclass hook and publishes it on a
 * LiveData, so observers learn whenever the source is replaced. The executor defaults to the main
 * thread and is offered to subclasses.
 */
package remi.lib.support.adapters;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import java.util.concurrent.Executor;

public abstract class DataSourceFactory extends DataSource.Factory {

    private Executor executor;
    private MutableLiveData<DataSource> mutableLiveData;

    public DataSourceFactory() {
        this(MainThreadExecutor.INSTANCE);
    }

    public DataSourceFactory(Executor executor) {
        this.executor = executor;
        mutableLiveData = new MutableLiveData<>();
    }

    @Override
    public final DataSource create() {
        DataSource dataSource = createDataSource();
        // postValue allows create to run off the main thread. The value reaches observers later on
        // the main thread, and if several sources are posted before delivery, only the last one
        // arrives.
        mutableLiveData.postValue(dataSource);
        return dataSource;
    }

    protected abstract DataSource createDataSource();

    protected Executor getExecutor() {
        return executor;
    }

    public MutableLiveData<DataSource> getMutableLiveData() {
        return mutableLiveData;
    }


}
