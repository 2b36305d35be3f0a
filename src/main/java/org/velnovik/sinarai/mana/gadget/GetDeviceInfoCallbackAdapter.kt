/*
 * Supplies an empty handler for each device information reply, so a subclass overrides just the
 * replies it wants and the rest are dropped. Every parameter is nullable, so an overriding handler
 * has to cope with a null reply.
 */
package org.velnovik.sinarai.mana.gadget

import com.ido.ble.callback.GetDeviceInfoCallBack
import com.ido.ble.protocol.model.ActivityDataCount
import com.ido.ble.protocol.model.BasicInfo
import com.ido.ble.protocol.model.BatteryInfo
import com.ido.ble.protocol.model.DeviceSummarySoftVersionInfo
import com.ido.ble.protocol.model.HIDInfo
import com.ido.ble.protocol.model.LiveData
import com.ido.ble.protocol.model.NoticeSwitchInfo
import com.ido.ble.protocol.model.SNInfo
import com.ido.ble.protocol.model.SupportFunctionInfo
import com.ido.ble.protocol.model.SystemTime

open class GetDeviceInfoCallbackAdapter : GetDeviceInfoCallBack.ICallBack {
	override fun onGetTime(info: SystemTime?) {
	}

	override fun onGetMacAddress(macAddress: String?) {
	}

	override fun onGetBasicInfo(basicInfo: BasicInfo?) {
	}

	override fun onGetNoticeCenterSwitchStatus(status: NoticeSwitchInfo?) {
	}

	override fun onGetLiveData(liveData: LiveData?) {
	}

	override fun onGetDeviceSummarySoftVersionInfo(info: DeviceSummarySoftVersionInfo?) {
	}

	override fun onGetSNInfo(sn: SNInfo?) {
	}

	override fun onGetHIDInfo(hidInfo: HIDInfo?) {
	}

	override fun onGetBatteryInfo(batteryInfo: BatteryInfo?) {
	}

	/**
	 * The count arrives as ActivityDataCount, the same type GadgetData keeps in activityCount.
	 */
	override fun onGetActivityCount(count: ActivityDataCount?) {
	}

	/**
	 * The table arrives as SupportFunctionInfo, the type GadgetData stores in functionTables.
	 */
	override fun onGetFunctionTable(functionTable: SupportFunctionInfo?) {
	}
}
