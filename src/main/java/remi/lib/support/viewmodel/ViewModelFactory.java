package remi.lib.support.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;

/**
 * Singleton implementation of {@link ViewModelProvider.AndroidViewModelFactory}.
 *
 * @see Singleton
 **/
public class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
	private static ViewModelFactory instance;
	private final Class singletonClass = Singleton.class;
	private Application app;
	
	/**
	 * Singleton create provider
	 *
	 * @param app application instance
	 * @return singleton instance of this class (named apart from the superclass's final static
	 * getInstance, which cannot be hidden)
	 */
	public static ViewModelFactory getSingletonInstance(Application app) {
		// The instance is created lazily, and only the first Application passed in is kept. Later
		// arguments are ignored.
		if (instance == null) {
			instance = new ViewModelFactory(app);
		}
		
		return instance;
	}
	
	public ViewModelFactory(@NonNull Application application) {
		super(application);
		this.app = application;
	}
	
	public Application getApplication() {
		return app;
	}
	
	private HashMap<Class, ViewModel> singletonViewModels = new HashMap<>();
	
	/**
	 * Drops all cached instances of {@link Singleton} ViewModels.
	 */
	public void clearCache() {
		singletonViewModels.clear();
	}
	
	/**
	 * Returns the cached instance of a {@link Singleton} ViewModel if present,
	 * creating and caching a new instance if not.
	 *
	 * @param modelClass class of ViewModel
	 * @return cached or new instance of ViewModel
	 */
	@SuppressWarnings("all")
	@NonNull
	@Override
	public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
		// Only classes annotated with Singleton are cached, keyed by class. Every caller shares
		// one instance until clearCache. Other classes get a new instance on each call.
		if (modelClass.isAnnotationPresent(singletonClass)) {
			if (singletonViewModels.containsKey(modelClass)) {
				return (T) singletonViewModels.get(modelClass);
			} else {
				ViewModel viewModel = super.create(modelClass);
				singletonViewModels.put(modelClass, viewModel);
				return (T) viewModel;
			}
		}
		
		return super.create(modelClass);
	}
}
