/*
 * Exposes one Retrofit client for fetching the app configuration by config id, returned as an
 * RxJava2 Observable. The client is built on the shared TmOkClient engine with
 * TMServerConfig.BASE_URL as its base.
 */
package com.ixnevex.fc.android.elive.network

import com.ixnevex.fc.android.elive.pojo.AppConfig
import com.ixnevex.fc.android.elive.pojo.TResp
import com.pelnelix.ventures.config.TMServerConfig
import com.pelnelix.ventures.devkit.network.TmOkClient
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.Query

object Api {

    /**
     * Lazy, so BASE_URL is read only on the first access to service; later changes to it do not
     * reach the built client.
     */
    private val mService by lazy {
        val client = TmOkClient.getInstance().internalEngine()
        Retrofit.Builder()
            .client(client)
            .addConverterFactory(SGsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(TMServerConfig.BASE_URL)
            .build()
            .create(ApiService::class.java)
    }

    interface ApiService {
        //获取app 配置
        @GET("fcinformation/AppConfig/getConf")
        fun getAppConfig(@Query("config_id") configId: Int): Observable<TResp<AppConfig>>

    }

    val service
        get() = mService
}
