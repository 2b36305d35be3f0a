/*
 * Tracks one request as two LiveData streams, a Status and the response item. The constructor
 * starts the status at IDLE; expectResponse posts LOADING and waits for the first value of the
 * given LiveData; publishResult then posts the final status with the item, or null. UI code reads
 * both streams through observableStatus and observableResponse, and removeAllObservers detaches
 * one owner from both.
 */
package remi.lib.support.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import remi.lib.support.common.Status;
import remi.lib.support.net.HasResponseStatus;

public class StatusViewModel<T> extends AndroidViewModel {
	private MutableLiveData<Status> statusMutableLiveData = new MutableLiveData<>();
	private MutableLiveData<T> itemMutableLiveData = new MutableLiveData<>();
	
	public StatusViewModel(@NonNull Application application) {
		super(application);
		statusMutableLiveData.setValue(Status.IDLE);
	}
	
	/**
	 * Checks status of passed livedata and sets this ViewModel's status
	 * to SUCCESS or FAILURE depending on the result
	 *
	 * @param liveData responseLiveData instance
	 */
	protected void expectResponse(final LiveData<T> liveData) {
		statusMutableLiveData.postValue(Status.LOADING);
		liveData.observeForever(new Observer<T>() {
			
			@Override
			public void onChanged(T response) {
				// The observer removes itself on its first value, so each call to expectResponse
				// handles exactly one response. Later emissions of the same LiveData are ignored.
				liveData.removeObserver(this);
				
				if (response == null) {
					publishResult(Status.FAILURE);
				} else {
					boolean success;
					// A non-null response that does not implement HasResponseStatus always counts
					// as SUCCESS. A response reporting failure is still posted as the item, so
					// observers can read its details.
					if (response instanceof HasResponseStatus) {
						success = ((HasResponseStatus) response).isSuccess();
						if (!success) {
							publishResult(Status.FAILURE, response);
							return;
						}
					}
					
					publishResult(Status.SUCCESS, response);
				}
			}
		});
	}
	
	public void removeAllObservers(LifecycleOwner owner) {
		if (owner == null) return;
		statusMutableLiveData.removeObservers(owner);
		itemMutableLiveData.removeObservers(owner);
	}
	
	protected void publishResult(Status status) {
		statusMutableLiveData.postValue(status);
		itemMutableLiveData.postValue(null);
	}
	
	protected void publishResult(Status status, T item) {
		statusMutableLiveData.postValue(status);
		itemMutableLiveData.postValue(item);
	}
	
	public MutableLiveData<Status> observableStatus() {
		return statusMutableLiveData;
	}
	
	public MutableLiveData<T> observableResponse() {
		return itemMutableLiveData;
	}
}
