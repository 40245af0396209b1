/*
 * Fetches app configuration from the network service, subscribing on the IO scheduler and
 * delivering results on the Android main thread so callers can update UI directly.
 */
package com.ixnevex.fc.android.elive.repository

import com.ixnevex.fc.android.elive.network.Api
import com.ixnevex.fc.android.elive.pojo.AppConfig
import com.ixnevex.fc.android.elive.pojo.TResp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LiveRepository {
    //获取配置信息
    fun getConfig(): Observable<TResp<AppConfig>> {
        return Api.service.getAppConfig(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
