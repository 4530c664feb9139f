/*
 * Module error type that requires a numeric errCode on top of IUniError.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uniapp.IUniError

//自己封装接口错误返回处理接口
interface MyApiFail : IUniError {
    override var errCode: Number
}
