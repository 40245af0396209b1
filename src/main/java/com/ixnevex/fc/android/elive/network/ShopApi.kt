/*
 * Builds a Retrofit client for goods-detail and add-to-cart calls on the shared TmOkClient engine,
 * returning RxJava2 Observables. initialize only records a URL. The client is created lazily on
 * the first read of service, using ELiveConstant.storeBackUrl when it is non-empty and the
 * recorded shop URL otherwise.
 */
package com.ixnevex.fc.android.elive.network

import com.ixnevex.fc.android.elive.ELiveConstant
import com.ixnevex.fc.android.elive.pojo.AddCart
import com.ixnevex.fc.android.elive.pojo.GoodsDetail
import com.ixnevex.fc.android.elive.pojo.TResp
import com.pelnelix.ventures.devkit.network.TmOkClient
import io.reactivex.Observable
import kotlin.jvm.JvmStatic
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

object ShopApi {

    private var shopUrl: String = ""


    /**
     * The base URL is chosen only once, so calling initialize or changing storeBackUrl after the
     * first read of service leaves the client unchanged.
     */
    val service by lazy {
        // storeBackUrl takes precedence over the initialized shop url
        val baseUrl = if (ELiveConstant.storeBackUrl.isEmpty()) shopUrl else ELiveConstant.storeBackUrl
        val client = TmOkClient.getInstance().internalEngine()
        Retrofit.Builder()
            .client(client)
            .addConverterFactory(SGsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .build()
            .create(ApiService::class.java)
    }

    @JvmStatic
    fun initialize(shopUrl: String) {
        this.shopUrl = shopUrl
    }

    fun getShopUrl() : String = shopUrl

    interface ApiService {
        /**
         * 获取商品详情
         *
         */
        @GET("addons/shopro/goods/detail")
        fun getGoodsDetail(
            @Query("id") id: String
        ): Observable<TResp<GoodsDetail>>

        /**
         *  加入购物车
         */
        @POST("addons/shopro/cart/add")
        fun addGoodsCart(@Body addCart: AddCart): Observable<TResp<Any>>

    }

}
