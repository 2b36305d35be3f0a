/*
 * Polls the repository for the first ten messages of a chat on the UI handler, waiting refreshRate
 * between a response and the next request. schedule starts or restarts the cycle, and each
 * response schedules the next run. stopRefreshing cancels the pending run and sets stopped, so
 * responses already in flight are ignored and nothing is rescheduled.
 */
package org.velnovik.sinarai.common.ui.activities

import org.velnovik.sinarai.common.service.NewMessagesIndicator
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.User
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger

class ChatsRefresher(
    private val adapter: ChatAdapter,
    private val user: User,
    manaId: String?,
    talkingToDoctor: Boolean,
    private val refreshRate: Long = CHATS_REFRESH_DELAY,
    newItemsCallback: () -> Unit = { }
) : Logger {

    private val chatsSorter = ChatsSorter()
    val newMessageIndicator = NewMessagesIndicator()
    private val refresher = Runnable {
        Repository.instance.fetchFirstTenMessages(manaId, talkingToDoctor).observeForever {
            /* Ignore responses arriving after refreshing was stopped */
            if (stopped) return@observeForever

            if (it.isSuccess && it.response.cleanResponse()) {
                val hasNewItems = it.response.chats.isNotEmpty()
            }
            // Rescheduling follows every response, failed or not, so a failed fetch still keeps
            // polling.
            schedule()
        }
    }

    @Synchronized
    fun schedule(force: Boolean = false) {
        // After stopRefreshing, only force = true restarts polling.
        if (!stopped || force) {
            stopped = false
            // At most one run is pending, so starting again never doubles the polling.
            AndyUtils.getUiHandler().removeCallbacks(refresher)
            AndyUtils.getUiHandler().postDelayed(refresher, refreshRate)
        }
    }

    internal var stopped = false
    @Synchronized
    fun stopRefreshing() {
        stopped = true
        AndyUtils.getUiHandler().removeCallbacks(refresher)
    }
}
