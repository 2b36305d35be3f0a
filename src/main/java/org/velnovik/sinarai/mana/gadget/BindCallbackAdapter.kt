/*
 * Implements every bind outcome as an empty handler, so an open subclass overrides only the
 * outcomes it cares about.
 */
package org.velnovik.sinarai.mana.gadget

import com.ido.ble.callback.BindCallBack

open class BindCallbackAdapter : BindCallBack.ICallBack {
	override fun onSuccess() {
	}

	override fun onFailed(error: BindCallBack.BindFailedError?) {
	}

	override fun onReject() {
	}

	override fun onNeedAuth() {
	}

	override fun onCancel() {
	}
}
