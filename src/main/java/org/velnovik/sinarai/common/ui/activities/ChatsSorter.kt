package org.velnovik.sinarai.common.ui.activities

import org.velnovik.sinarai.common.service.ChatMessage

class ChatsSorter : Comparator<ChatMessage> {
    /**
     * Local messages sort first, then others by descending id.
     */
    override fun compare(o1: ChatMessage, o2: ChatMessage): Int {
        if (o1.local) return -1
        if (o2.local) return 1
        return (o2.id - o1.id).toInt()
    }
}
