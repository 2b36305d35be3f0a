package org.velnovik.sinarai.mana.gadget

import com.ido.ble.callback.SyncCallBack
import com.ido.ble.data.manage.database.HealthBloodPressed
import com.ido.ble.data.manage.database.HealthBloodPressedItem
import com.ido.ble.data.manage.database.HealthHeartRate
import com.ido.ble.data.manage.database.HealthHeartRateItem
import com.ido.ble.data.manage.database.HealthSleep
import com.ido.ble.data.manage.database.HealthSleepItem
import com.ido.ble.data.manage.database.HealthSport
import com.ido.ble.data.manage.database.HealthSportItem

/**
 * Data synchronization callback (including historical activity data, time period activity data,
 * heart rate data, blood pressure data).
 * Since most callbacks do not need to implement methods, most interface methods are adapted using adapter classes.
 * 设备数据同步回调（包括历史运动数据，原始运动数据、心率数据、血压数据）。
 * 由于多数回调不需要实现方法，因此所有接口方法采用适配器类方式，只需重写需要的接口方法即可
 */
@Suppress("MemberVisibilityCanBePrivate")
open class HealthCallbackAdapter : SyncCallBack.IHealthCallBack {
    /**
     * The beginning of the callback
     * 开始回调
     */
    override fun onStart() {}

    /**
     * Synchronization complete callback
     * 同步完成回调
     */
    override fun onSuccess() {}

    /**
     * Synchronization failed to call back
     * 同步失败回调
     */
    override fun onFailed() {}

    /**
     * Synchronization ends the callback
     */
    override fun onStop() {}

    /**
     * Get HeartRate Data and call
     * 获得心率数据并回调
     *
     * @param heartRate HealthHeartRate
     * @param rateItems List<HealthHeartRateItem>
     * @param isLastSection boolean 是否是最后一段数据，因为一段数据不一定会是全天数据
     */
    override fun onGetHeartRateData(heartRate: HealthHeartRate?, rateItems: MutableList<HealthHeartRateItem>?, isLastSection: Boolean) {}

    /**
     * Get BloodPressed Data and call
     * 获得血压数据并回调
     *
     * @param bloodPressed HealthBloodPressed
     * @param item         List<HealthBloodPressedItem >
     * @param isLastSection boolean 是否是最后一段数据，因为一段数据不一定会是全天数据
     */
    override fun onGetBloodPressureData(bloodPressed: HealthBloodPressed?, item: List<HealthBloodPressedItem>?, isLastSection: Boolean) {}

    /**
     * Get SportData Data and call
     * 获得运动时间段数据并回调
     *
     * @param sport        HealthSport
     * @param sportItems   List<HealthSportItem>
     * @param isLastSection boolean 是否是最后一段数据，因为一段数据不一定会是全天数据
     */
    override fun onGetSportData(sport: HealthSport?, sportItems: MutableList<HealthSportItem>?, isLastSection: Boolean) {}

    /**
     * Get SleepData and call
     * 获得睡眠时间段数据并回调
     *
     * @param sleep      HealthSleep
     * @param sleepItems List<HealthSleepItem>
     */
    override fun onGetSleepData(sleep: HealthSleep?, sleepItems: List<HealthSleepItem>?) {}

    /**
     * Synchronization progress callback
     * 同步进度回调
     *
     * @param progress int
     */
    override fun onProgress(progress: Int) {}
}
