package uts.sdk.modules.yybPermissions

import android.Manifest
import android.content.Context
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console
import pub.devrel.easypermissions.EasyPermissions

// 检查相机权限
fun hasCameraPermission(): Boolean {
    // The result is logged and returned; an error gives false.
    try {
        val context: Context = UTSAndroid.getAppContext()!!
        // Throws when no activity is available, so the catch logs an error and gives false.
        UTSAndroid.getUniActivity()!!
        // 使用EasyPermissions库检查相机权限
        val hasPermission = EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)
        
        // 打印权限结果
        console.log("【原生权限插件】检查相机权限结果：" + hasPermission)
        
        if (hasPermission) {
            console.log("【原生权限插件】已有相机权限")
        } else {
            console.log("【原生权限插件】未获得权限")
        }
        return hasPermission
    } catch (e : Throwable) {
        console.error("【原生权限插件】检查相机权限错误：", e)
        return false
    }
}

// JS接口
fun hasCameraPermissionByJs(): Boolean {
    return hasCameraPermission()
}
