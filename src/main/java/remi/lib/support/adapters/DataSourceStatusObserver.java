/*
 * Exposes an observer that receives loading status updates for the list.
 */
package remi.lib.support.adapters;

import androidx.lifecycle.Observer;

import remi.lib.support.common.DataSourceStatus;

public interface DataSourceStatusObserver {
    Observer<DataSourceStatus> getDataSourceStatusObserver();
}
