/*
 * Implemented by data sources that publish their loading status as LiveData.
 */
package remi.lib.support.adapters;

import androidx.lifecycle.LiveData;

import remi.lib.support.common.DataSourceStatus;

public interface ObservableDataSource {
    LiveData<DataSourceStatus> getNetworkState();
}
