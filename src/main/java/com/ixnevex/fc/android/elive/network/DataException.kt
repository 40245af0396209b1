package com.ixnevex.fc.android.elive.network

/**
 * 接口返回了不能用的数据（code 与提示随异常带出，data 为原数据）
 */
class DataException(val code: Int, msg: String, val data: Any?) : RuntimeException(msg)
