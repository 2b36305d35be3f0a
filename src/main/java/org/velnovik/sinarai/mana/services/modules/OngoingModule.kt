/*
 * Base for service modules that gives each one its own lifecycle and makes start and stop run only
 * once per transition. dispatchStart builds a fresh registry in RESUMED before calling start, and
 * dispatchStop moves it to DESTROYED before calling stop.
 */
package org.velnovik.sinarai.mana.services.modules

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.velnovik.sinarai.mana.services.OngoingService

abstract class OngoingModule(protected val service: OngoingService) : LifecycleOwner {

    private var lifecycleRegistry: LifecycleRegistry? = null
    private var started: Boolean = false

    val isStarted: Boolean
        get() {
            return started
        }

    fun dispatchStart() {
        if (started) {
            return
        }
        // A new registry is made on each start because one that has reached DESTROYED cannot move
        // back to RESUMED.
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry!!.currentState = Lifecycle.State.RESUMED
        started = true
        start()
    }

    fun dispatchStop() {
        if (!started) {
            return
        }
        lifecycleRegistry?.currentState = Lifecycle.State.DESTROYED
        started = false
        stop()
    }

    override val lifecycle: LifecycleRegistry
        get() = lifecycleRegistry ?: LifecycleRegistry(this)

    open val needsUserLogin = false

    protected abstract fun start()
    protected abstract fun stop()
}
