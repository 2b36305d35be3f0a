/*
 * Exposes an observer that is told whenever a new data source appears.
 */
package remi.lib.support.adapters;

import androidx.lifecycle.Observer;
import androidx.paging.DataSource;

public interface DataSourceObserver {
    Observer<DataSource> getDataSourceObserver();
}
