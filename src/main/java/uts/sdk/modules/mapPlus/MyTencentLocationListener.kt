/*
 * Adapts Tencent location results to two lambdas supplied at construction. A null location goes to
 * the error callback as code 9999. ERROR_OK goes to the success callback. Any other code goes to
 * the error callback with the SDK's code and reason. Status, NMEA and GNSS callbacks are ignored.
 * The class is open with protected accessors so subclasses can read or swap the callbacks.
 */
package uts.sdk.modules.mapPlus

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener

open class MyTencentLocationListener:TencentLocationListener{
    private var successCallback: ((tencentLocation: TencentLocation) ->  Unit)? = null;
    private var errorCallback:((err: Number , reason: String) ->  Unit)? = null;

    //构造方法
    constructor(onSuccess: ((tencentLocation: TencentLocation) ->  Unit)?, onError:((err: Number , reason: String) ->  Unit)?) {
        this.setSuccessCallback(onSuccess)
        this.setErrorCallback(onError)
    }

    // 定位结果回调
    override fun onLocationChanged(tencentLocation: TencentLocation?,
                                   error: Int,
                                   reason: String) {
        // The null check comes before the error check, so (null, ERROR_OK) is still reported as
        // 9999 and never reaches the success callback.
        if(tencentLocation == null){
            this.errorCallback?.invoke(9999,"位置信息为空")
            return;
        }
        if (error == TencentLocation.ERROR_OK) {
            this.successCallback?.invoke(tencentLocation)
        } else {
            // If the matching callback is null, the result is dropped silently.
            this.errorCallback?.invoke(error,reason)
        }
    }

    // 定位状态回调
    override fun onStatusUpdate(provider: String,
                                status: Int,
                                description: String) {
    }

    // NMEA消息回调
    override fun onNmeaMsgChanged(msg: String) {
    }

    // 卫星信息回调
    override fun onGnssInfoChanged(info: Any) {
    }

    protected fun getSuccessCallback(): ((tencentLocation: TencentLocation) -> Unit)? {
        return this.successCallback;
    }

    /**
     * Replacing a callback takes effect for the next result delivered.
     */
    protected fun setSuccessCallback(newSuccessCallback: ((tencentLocation: TencentLocation) ->  Unit)?):Unit{
        this.successCallback = newSuccessCallback;
    }

    protected fun getErrorCallback(): ((err: Number , reason: String) -> Unit)? {
        return this.errorCallback;
    }

    protected fun setErrorCallback(newErrorCallback: ((err: Number , reason: String) ->  Unit)?):Unit{
        this.errorCallback = newErrorCallback;
    }

}
