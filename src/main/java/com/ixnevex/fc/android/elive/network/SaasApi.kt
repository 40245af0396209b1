/*
 * Holds one Retrofit client for the live-room endpoints, built by initialize from a domain and an
 * access key and then reached through service. initialize must run first: service throws until it
 * has, and later calls to initialize are ignored, so the first domain and key stay in force. Each
 * request passes through SaasTokenInterceptor, which adds the stored user's token, the access key
 * and the base URL as headers, and then through TmEncryptInterceptor. Body logging is added only
 * if sDebugEnable was set before initialize. Responses come back as RxJava2 Observables, most of
 * them wrapped in TResp.
 */
package com.ixnevex.fc.android.elive.network

import com.ixnevex.fc.android.elive.pojo.ActiveResp
import com.ixnevex.fc.android.elive.pojo.Comment
import com.ixnevex.fc.android.elive.pojo.CommentRes
import com.ixnevex.fc.android.elive.pojo.Gift
import com.ixnevex.fc.android.elive.pojo.LineUserWrap
import com.ixnevex.fc.android.elive.pojo.LiveGoods
import com.ixnevex.fc.android.elive.pojo.LiveInfoConfig
import com.ixnevex.fc.android.elive.pojo.LiveRoom
import com.ixnevex.fc.android.elive.pojo.LiveStatus
import com.ixnevex.fc.android.elive.pojo.Page
import com.ixnevex.fc.android.elive.pojo.Page2
import com.ixnevex.fc.android.elive.pojo.RespHeartId
import com.ixnevex.fc.android.elive.pojo.RoomDetails
import com.ixnevex.fc.android.elive.pojo.SendGift
import com.ixnevex.fc.android.elive.pojo.SimpleLiveRoom
import com.ixnevex.fc.android.elive.pojo.TResp
import com.ixnevex.fc.android.elive.pojo.TxtImgLive
import com.ixnevex.fc.android.elive.pojo.UserInfo
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.config.TMServerConfig
import com.pelnelix.ventures.devkit.TmDevkit
import com.pelnelix.ventures.devkit.network.TmEncryptInterceptor
import com.pelnelix.ventures.devkit.network.TmHostNameVerifier
import com.pelnelix.ventures.inf.SSLHelper
import io.reactivex.Observable
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

object SaasApi {
    /**
     * Null until initialize builds the client; isInitialize and service both test this value.
     */
    private var mService: ApiService? = null

    private var sSaasDomain = ""

    /**
     * Backing value for accessKey, which SaasTokenInterceptor sends as the access_key header on
     * every request; it stays empty until initialize sets it.
     */
    private var sAccessKey = ""

    val accessKey: String
        get() = sAccessKey

    @JvmField
    var sDebugEnable = false

    /**
     * Builds the client at most once: the guard turns repeat calls into no-ops, so a second call
     * with another domain or key changes nothing. Read and connect timeouts are both 10 seconds.
     */
    @JvmStatic
    fun initialize(domain: String, accessKey: String) {
        if (isInitialize) return
        sSaasDomain = domain
        sAccessKey = accessKey
        val builder = OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)

        // A custom socket factory and TmHostNameVerifier are installed only when SSLHelper asks
        // for SSL and also returns a factory; with a null factory the builder keeps OkHttp's
        // default socket factory and hostname verifier.
        if (SSLHelper.needSSL) {
            val sslSocketFactory =
                SSLHelper.getSSLSocketFactory(TmDevkit.getInstance().applicationContext)
            if (sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory)
                builder.hostnameVerifier(TmHostNameVerifier())
            }
        }
        // OkHttp runs application interceptors in the order they were added, so the token headers
        // are on the request before TmEncryptInterceptor sees it, and the logger, added last, logs
        // the request as the other two left it.
        builder.addInterceptor(SaasTokenInterceptor())
        builder.addInterceptor(TmEncryptInterceptor())
        if (sDebugEnable) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(interceptor)
        }
        val client = builder.build()
        // Retrofit's baseUrl throws IllegalArgumentException when the URL's path does not end in
        // '/'; in that case mService stays null, isInitialize stays false, and a later call to
        // initialize can try again.
        mService = Retrofit.Builder()
            .client(client)
            .addConverterFactory(SGsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(domain)
            .build()
            .create(ApiService::class.java)

    }

    /**
     * True once a client has been built; initialize uses it as its guard against rebuilding.
     */
    val isInitialize get() = mService != null

    /**
     * Paths are relative to the domain given to initialize, and the first path segment differs
     * between calls (live, member, operate).
     */
    interface ApiService {
        @GET("live/api/index/slideList")
        fun querySlideList(
            @Query("plate_id") plateId: Long?,
            @Query("platelive_id") platLiveId: Long?,
            @Query("page") page: Int,
            @Query("limit") limit: Int
        ): Observable<TResp<Page2<SimpleLiveRoom>>>

        //获取用户信息
        @GET("live/api/presents/userInfo/{id}")
        fun getUserInfo(@Path("id") userId: Long?): Observable<TResp<UserInfo>>

        //评论区接口
        @GET("live/api/index/comment")
        fun getComment(
            @Query("live_id") liveId: Long?,
            @Query("scroll_type") scrollType: String,
            @Query("page") page: Int,
            @Query("limit") limit: Int
        ): Observable<TResp<Page<Comment>>>

        //获取充值礼物列表
        @GET("live/api/presents/list")
        fun getGiftList(): Observable<TResp<List<Gift>>>

        //获取房间信息
        @GET("live/api/index/{id}")
        fun getRoomDetails(@Path("id") id: Long?): Observable<TResp<RoomDetails>>

        //获取名额用户
        @GET("live/api/index/getLineUser")
        fun getLineUser(
            @Query("live_id") liveId: Long?,
            @Query("limit") limit: Int,
            @Query("page") page: Int
        ): Observable<TResp<LineUserWrap>>

        /**
         * 图文直播文章列表
         */
        @GET("live/api/index/imgtxt")
        fun getImgTxtList(
            @Query("id") id: Long,
            @Query("page") pageIndex: Int,
            @Query("limit") size: Int
        ): Observable<TResp<Page<TxtImgLive>>>

        /**
         * 添加评论
         */
        @FormUrlEncoded
        @POST("live/api/userlive/comment")
        fun addComment(
            @Field("id") liveId: Long?,
            @Field("content") text: String
        ): Observable<TResp<CommentRes>>

        /**
         * 送礼
         */
        @FormUrlEncoded
        @POST("live/api/presents/spend")
        fun sendGift(
            @Field("presents_id") giftId: Long?,
            @Field("presents_num") giftNum: Int?,
            @Field("live_id") liveId: Long?
        ): Observable<TResp<SendGift>>

        /**
         * 获取直播总状态
         */
        @GET("live/api/index/getLiveStatus")
        fun getLiveStatus(@Query("id") liveId: Long?): Observable<TResp<LiveStatus>>

        /**
         * 直播互动元素
         */
        @GET("live/api/index/getLiveAction2")
        fun getLiveAction2(@Query("id") liveId: Long): Observable<TResp<List<ActiveResp>>>




        /**
         * Saas2 接口汇总
         */

        //获取直播配置信息
        @GET("member/api/presents/config")
        fun getLiveConfig(): Observable<TResp<LiveInfoConfig>>

        //获取个人信息
        @GET("live/api/presents/getMyInfo")
        fun getMyInfo(): Observable<TResp<UserInfo>>

        //获取用户信息
        @GET("live/api/presents/liverInfo")
        fun getLiverInfo(@Query("matrixid") userId: Long?): Observable<TResp<UserInfo>>

        //关注
        @FormUrlEncoded
        @POST("live/api/presents/follow")
        fun follow(
            @Field("matrixid") userId: Long,
            @Field("status") status: Int
        ): Observable<TResp<Any>>

        //点赞
        @POST("live/api/UserLive/like")
        fun addLike(@Body body: RequestBody): Observable<TResp<Any>>

        //打开在线心跳上报 接口  初始化接口
        @FormUrlEncoded
        @POST("live/api/index/addClick/{id}")
        fun getRequestId(
            @Field("uuid") uuid: String,
            @Path("id") liveId: Long?
        ): Observable<TResp<RespHeartId>>

        /**
         * 在线心跳
         */
        @FormUrlEncoded
        @POST("live/api/index/hearts")
        fun onlineHeart(
            @Field("live_id") liveId: Long?,
            @Field("request_id") requestId: String?,
            @Field("uuid") uuid: String,
            @Field("send_gxd") send_gxd: Int
        ): Observable<Any>

        /**
         * 获取 qpaas 房间token
         */
        @GET("live/api/userlive/getQnRoomToken")
        fun getQnRoomToken(@Query("id") liveId: Long?): Observable<TResp<String>>

        /**
         * 商城获取商品链接 信息
         */
        @GET("live/api/index/liveGoods")
        fun getLiveGoods(
            @Query("live_id") liveId: Long?,
            @Query("page") pageIndex: Int,
            @Query("limit") size: Int
        ): Observable<TResp<Page<LiveGoods>>>

        /**
         * 获取推荐直播
         */
        @GET("live/api/index/liveList")
        fun queryRecommendList(
            @Query("ids") plate: String?,
            @Query("page") page: Int,
            @Query("limit") limit: Int
        ): Observable<TResp<Page<LiveRoom>>>

        /**
         * This call is a GET, so both values go in the query string; the response payload is left
         * untyped as Any.
         */
        @GET("operate/api/share/save")
        fun forward(
            @Query("service_code") forwardType: String,
            @Query("id") moduleConfigId: Long
        ): Observable<TResp<Any>>

        /**
         * 送礼贡献值排行榜
         */
        @GET("live/api/presents/spendSort")
        fun getContributionList(
            @Query("live_id") liveId: Long,
            @Query("limit") limit: Int,
            @Query("page") page: Int
        ): Observable<TResp<Page2<UserInfo>>>

        /**
         * A form-encoded POST whose only field is the user id; the payload is left untyped as Any.
         */
        @FormUrlEncoded
        @POST("live/api/presents/report")
        fun report(@Field("user_id") userId: Long): Observable<TResp<Any>>

    }

    /**
     * Created only by initialize; it adds the same three headers to every request the client
     * sends.
     */
    private class SaasTokenInterceptor : Interceptor {

        /**
         * Holds the last token that was read and keeps it between requests, so if reading the user
         * store throws, the token from the previous successful read is sent again.
         */
        private var mToken: String? = null

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // The user store is read for every request, so a logout or another login is sent at once.
            try {
                val user =
                    TMSharedPUtil.getTMUser(TmDevkit.getInstance().applicationContext)
                // If no user is stored, mToken becomes null, and the header below then carries an
                // empty string rather than being left off.
                mToken = user?.token
            } catch (e: Exception) {
                // The failure is only printed; the request still goes out with whatever token was
                // held before.
                e.printStackTrace()
            }
            val builder = request.newBuilder()
            // addHeader appends rather than replaces, so a token header already on the incoming
            // request is kept alongside this one.
            builder.addHeader("token", mToken ?: "")
            builder.addHeader("access_key", accessKey)
            // This header carries TMServerConfig.BASE_URL, not the domain passed to initialize.
            builder.addHeader("domain", TMServerConfig.BASE_URL)
            return chain.proceed(builder.build())
        }
    }

    /**
     * Throws UninitializedPropertyAccessException until initialize has built the client, so
     * callers must run initialize first or check isInitialize.
     */
    val service: ApiService
        get() = mService ?: throw UninitializedPropertyAccessException("mService")

}
