/*
 * Gives each subclass one SharedPreferences file, opened through the Application in private mode,
 * for persisting its state.
 */
package org.velnovik.sinarai.common.viewmodel

import android.app.Application
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {
    protected val prefs: SharedPreferences =
        application.getSharedPreferences("app-prefs", MODE_PRIVATE)
}
