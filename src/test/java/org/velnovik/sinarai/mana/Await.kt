package org.velnovik.sinarai.mana

import android.os.Looper
import androidx.lifecycle.LiveData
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
