package org.velnovik.sinarai.mana.gadget

import com.ido.ble.callback.UnbindCallBack

/**
 * Interface API call back.
 * Unbinding interface interaction data acquisition of board openness layer list. Due to known specific group in APP
 * current development process may not invoke a method, the interface adapter class data acquisition, data interaction layer.
 * Accordingly when APP implements methods required therein.
 * Interface class callback and data interaction method of discharging interfaces.
 * 接口中回调，解绑接口交互数据获取层开放。由于已知现阶段APP开发过程中特定组不一定会调用到该方法，该接口采用适配器类获取数据，数据交互层。
 * 相应的APP需要实现其中的方法。接口类回调和数据交互放发实现放层。
 */
@Suppress("MemberVisibilityCanBePrivate")
open class UnbindCallbackAdapter : UnbindCallBack.ICallBack {
    /**
     * 解绑成功调用方法
     */
    override fun onSuccess() {}

    /**
     * 解绑失败调用方法
     */
    override fun onFailed() {}
}
