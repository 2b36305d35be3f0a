package org.velnovik.sinarai.mana

import org.velnovik.sinarai.backend.Backend

/**
 * The backend stand-in for the tests and the start command: started once per Robolectric sandbox
 * on a free port of 127.0.0.1, before the app first reads the host setting (call it from
 * @BeforeClass).
 */
object TestBackend {
    val backend: Backend by lazy {
        Backend.start(0).also { System.setProperty("sinarai.host", it.url()) }
    }
}
