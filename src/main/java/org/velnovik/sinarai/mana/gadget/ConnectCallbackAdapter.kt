/*
 * Gives empty bodies to all eight connection callbacks, so an open subclass can react to chosen
 * stages, such as a failure, a break or a retry.
 */
package org.velnovik.sinarai.mana.gadget

import com.ido.ble.bluetooth.device.BLEDevice
import com.ido.ble.callback.ConnectCallBack

open class ConnectCallbackAdapter : ConnectCallBack.ICallBack {

	override fun onConnectStart() {
	}

	override fun onConnecting() {
	}

	override fun onConnectSuccess() {
	}

	override fun onConnectFailed() {
	}

	override fun onConnectBreak() {
	}

	override fun onInitCompleted() {
	}

	override fun onInDfuMode(bleDevice: BLEDevice?) {
	}

	override fun onRetry(times: Int) {
	}
}
