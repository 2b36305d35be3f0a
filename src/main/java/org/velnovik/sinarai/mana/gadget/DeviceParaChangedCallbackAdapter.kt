/*
 * Receives device parameter change notices and drops them unless a subclass overrides the handler.
 */
package org.velnovik.sinarai.mana.gadget

import com.ido.ble.callback.DeviceParaChangedCallBack
import com.ido.ble.protocol.model.DeviceChangedPara

open class DeviceParaChangedCallbackAdapter : DeviceParaChangedCallBack.ICallBack {
	override fun onChanged(para: DeviceChangedPara) {
	}
}
