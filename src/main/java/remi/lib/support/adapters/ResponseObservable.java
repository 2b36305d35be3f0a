/*
 * Implemented by data sources that publish their responses, wrapped in containers, as LiveData.
 */
package remi.lib.support.adapters;

import androidx.lifecycle.LiveData;

public interface ResponseObservable<WHAT> {
    LiveData<ResponseContainer<WHAT>> getResponseContainerObservable();
}
