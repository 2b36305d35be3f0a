package org.velnovik.sinarai.common.ui.controllers

import android.content.Intent

/**
 * The Boolean result tells the caller whether this object consumed the Intent.
 */
interface HandlesActivityIntent {
    /**
     * @param newIntent should be set to true when an intent is received via onNewIntent() where Activity instance is already created.
     * @return should return true if the intent is handled
     */
    fun handleIntent(intent: Intent, newIntent: Boolean): Boolean
}
