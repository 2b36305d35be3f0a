/*
 * Ignores the do-not-disturb parameter reply by default; a subclass overrides the handler to read
 * it.
 */
package org.velnovik.sinarai.mana.gadget

import com.ido.ble.callback.GetDeviceParaCallBack
import com.ido.ble.protocol.model.NotDisturbPara

open class DeviceParaCallbackAdapter : GetDeviceParaCallBack.ICallBack {
	override fun onGetDoNotDisturbPara(info: NotDisturbPara) {
	}
}
