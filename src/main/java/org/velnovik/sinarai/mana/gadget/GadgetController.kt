/*
 * Loads the native library and initialises the BLE manager once, at construction, and records in
 * supportsGadget whether both steps finished.
 */
package org.velnovik.sinarai.mana.gadget

import android.app.Application
import com.getkeepsafe.relinker.ReLinker
import com.ido.ble.BLEManager
import remi.lib.support.utils.Logger

class GadgetController(application: Application) : Logger {

	/**
	 * Any Throwable, a missing library included, is printed and turns the flag false instead of
	 * failing construction.
	 */
	val supportsGadget: Boolean = try {
		// load the native library through ReLinker with a silent logger
		ReLinker.log(object : ReLinker.Logger {
			override fun log(message: String?) {
			}
		}).loadLibrary(application, "VeryFitMulti")

		// Runs only if loadLibrary returned without throwing.
		BLEManager.onApplicationCreate(application)

		true
	} catch (e: Throwable) {
		e.printStackTrace()

		false
	}
}
