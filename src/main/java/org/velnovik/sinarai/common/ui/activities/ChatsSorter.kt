package org.velnovik.sinarai.common.ui.activities

import org.velnovik.sinarai.common.service.ChatMessage

class ChatsSorter : Comparator<ChatMessage> {
    /**
     * Local messages sort first, then by descending id within each group.
     */
    override fun compare(o1: ChatMessage, o2: ChatMessage): Int {
        if (o1.local != o2.local) return if (o1.local) -1 else 1
        return (o2.id - o1.id).toInt()
    }
}
