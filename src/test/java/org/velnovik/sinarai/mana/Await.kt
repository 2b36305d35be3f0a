package org.velnovik.sinarai.mana

import android.os.Looper
import androidx.lifecycle.LiveData
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the LiveData holds a value that [done] accepts (10 s at most). */
fun <T> LiveData<T>.await(done: (T) -> Boolean = { true }): T {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value?.let { if (done(it)) return it }
        check(System.currentTimeMillis() < deadline) { "no value in time" }
        Thread.sleep(10)
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper (clock held) until [done], for at most [seconds]; false if it never held. */
fun waitUntil(seconds: Long = 10, done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + seconds * 1000
    while (true) {
        idle()
        if (done()) return true
        if (System.currentTimeMillis() > deadline) return false
        Thread.sleep(10)
    }
}

/**
 * Runs the main looper, 50 ms of its clock at a time, until value gives something (10 s at most):
 * replies come on other threads.
 */
fun <T : Any> waitFor(value: () -> T?): T {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        idleFor(50)
        value()?.let { return it }
        check(System.currentTimeMillis() < deadline) { "nothing in time" }
        Thread.sleep(10)
    }
}
