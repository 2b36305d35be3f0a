package org.velnovik.sinarai.common.utils

import android.content.Context
import android.content.Intent
import remi.lib.support.ktx.launchActivity

/**
 * Starts activity T from this context; the initializer adds extras and flags to its intent.
 */
inline fun <reified T> Context.launch(intentInitializer: Intent.() -> Unit = {}) {
    launchActivity<T>(intentInitializer)
}
