/*
 * Builds one Retrofit client for the news module and exposes its typed ApiService. Requests go
 * through the shared OkHttp engine from TmOkClient. Gson turns JSON responses into the pojo
 * classes. RxJava 2 makes each call a cold Observable that sends its request only when subscribed.
 * A non-2xx response comes out as an HttpException and a malformed body as a Gson
 * JsonParseException; NetDataUtil turns both into user-facing text.
 */
package com.pelnelix.ventures.tm_qing_news.network;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.tm_qing_news.pojo.AddCommentRes;
import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;
import com.pelnelix.ventures.tm_qing_news.pojo.CommentList;
import com.pelnelix.ventures.tm_qing_news.pojo.HotComment;
import com.pelnelix.ventures.tm_qing_news.pojo.HotCommentPage;
import com.pelnelix.ventures.tm_qing_news.pojo.InfoDetailsResult;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationList;
import com.pelnelix.ventures.tm_qing_news.pojo.MatrixIdResult;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResult;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.pojo.PoliticalDetails;
import com.pelnelix.ventures.tm_qing_news.pojo.SearchItems;
import com.pelnelix.ventures.tm_qing_news.pojo.ServiceInfo;
import com.pelnelix.ventures.tm_qing_news.pojo.TMWeather;
import com.pelnelix.ventures.tm_qing_news.pojo.TResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 资讯模块的接口。第一次 getInstance 时按当时的 TMServerConfig.BASE_URL 建立，之后不再变化。
 * 约定：读取为 GET news/方法名，写入为表单 POST news/方法名，参数名为 Java 参数名的下划线形式。
 */
public class Api {

    /**
     * volatile makes the unsynchronized check in getInstance see a fully built Api.
     */
    private static volatile Api sInstance;

    /**
     * Shared by every caller. Each method call only builds an Observable; nothing is sent until
     * subscription.
     */
    public final ApiService service;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private Api() {
        // Retrofit requires the base URL to end with '/'. The relative paths such as
        // news/getCategory are then appended to its path, so a base path ending in /api/ gives
        // /api/news/getCategory. RxJava2CallAdapterFactory.create() runs each request on the
        // subscribing thread, so callers pick the thread with subscribeOn.
        service = new Retrofit.Builder()
                .client(TmOkClient.getInstance().internalEngine())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(TMServerConfig.BASE_URL)
                .build()
                .create(ApiService.class);
    }

    /**
     * Lazily creates the single instance with double-checked locking. Only the first call builds
     * the client, and it reads TMServerConfig.BASE_URL at that moment.
     */
    public static Api getInstance() {
        // Unlocked fast path once the instance exists.
        if (sInstance == null) {
            synchronized (Api.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one instance.
                if (sInstance == null) {
                    sInstance = new Api();
                }
            }
        }
        return sInstance;
    }

    public interface ApiService {

        // ---------------- 首页 / 栏目 ----------------

        /**
         * 频道（栏目）列表
         */
        @GET("news/getCategory")
        Observable<PCategory> getCategory();

        /**
         * 栏目的资讯分页列表，page 从 1 开始
         */
        @GET("news/getInformationList")
        Observable<InformationList> getInformationList(@Query("plate_id") int plateId,
                                                       @Query("page") int page,
                                                       @Query("limit") int limit);

        /**
         * 栏目页的板块（轮播、快讯、服务……）
         */
        @GET("news/getPlateList")
        Observable<Plates> getPlateList(@Query("plate_id") int plateId);

        /**
         * 政库条目的详情与相关资讯
         */
        @GET("news/getPoliticalDetails")
        Observable<TResult<PoliticalDetails>> getPoliticalDetails(@Query("used_id") int usedId);

        /**
         * 热搜
         */
        @GET("news/getHotSearch")
        Observable<TResult<List<Information>>> getHotSearch();

        /**
         * 搜索结果的分类（type：info、info_theme、activity、commodity、serve）
         */
        @GET("news/getSearchItems")
        Observable<TResult<List<SearchItems>>> getSearchItems();

        /**
         * 按关键词搜索一类内容（type 同上），page 从 1 开始
         */
        @GET("news/search")
        Observable<InformationList> search(@Query("type") String type,
                                           @Query("keywords") String keywords,
                                           @Query("page") int page,
                                           @Query("limit") int limit);

        /**
         * 发布菜单（及当前用户的矩阵号状态）
         */
        @GET("news/getPublishMenu")
        Observable<MenuResult> getPublishMenu(@Query("user_id") String userId);

        /**
         * 天气，url 为完整地址
         */
        @GET
        Observable<TMWeather> getWeather(@Url String url, @Query("area") String area);

        /**
         * 服务详情
         */
        @GET("news/serviceInfo")
        Observable<TResult<ServiceInfo>> serviceInfo(@Query("service_id") int serviceId);

        // ---------------- 热评 ----------------

        /**
         * 热评分页；date 为 yyyy-MM-dd，为空时不按日期筛选
         */
        @GET("news/queryHotComment")
        Observable<TResult<HotCommentPage>> queryHotComment(@Query("date") String date,
                                                            @Query("page") int page,
                                                            @Query("page_size") int pageSize);

        /**
         * 回复热评，返回新评论（commentId）
         */
        @FormUrlEncoded
        @POST("news/addHotComment")
        Observable<TResult<HotComment>> addHotComment(@Field("information_id") long informationId,
                                                      @Field("member_id") int memberId,
                                                      @Field("comment_id") int commentId,
                                                      @Field("content") String content);

        /**
         * 点赞热评，返回点赞记录（likeId）
         */
        @FormUrlEncoded
        @POST("news/addHotLike")
        Observable<TResult<HotComment>> addHotLike(@Field("member_id") int memberId,
                                                   @Field("comment_id") int commentId);

        /**
         * 取消点赞热评
         */
        @FormUrlEncoded
        @POST("news/deleteHotLike")
        Observable<BaseResult> deleteHotLike(@Field("member_id") int memberId,
                                             @Field("comment_id") int commentId);

        /**
         * 举报评论，reason 为举报理由
         */
        @FormUrlEncoded
        @POST("news/reportComment")
        Observable<BaseResult> reportComment(@Field("member_id") int memberId,
                                             @Field("comment_id") int commentId,
                                             @Field("reason") String reason);

        // ---------------- 图集详情 ----------------

        /**
         * 会员的矩阵号
         */
        @GET("news/getMatrixId")
        Observable<MatrixIdResult> getMatrixId(@Query("member_id") int memberId);

        /**
         * 资讯图集详情
         */
        @GET("news/getInfoDetails")
        Observable<InfoDetailsResult> getInfoDetails(@Query("information_id") int informationId,
                                                     @Query("member_id") int memberId,
                                                     @Query("matrix_id") int matrixId);

        /**
         * 专题图集详情
         */
        @GET("news/getThemeInfoDetails")
        Observable<InfoDetailsResult> getThemeInfoDetails(@Query("information_id") int informationId,
                                                          @Query("member_id") int memberId);

        /**
         * 评论资讯；parentId 为回复的评论 id，为空时是一级评论
         */
        @FormUrlEncoded
        @POST("news/sendComment")
        Observable<BaseResult> sendComment(@Field("information_id") int informationId,
                                           @Field("member_id") int memberId,
                                           @Field("content") String content,
                                           @Field("parent_id") Integer parentId);

        /**
         * 资讯/专题的评论分页，新的在前；kind 为 info（资讯）或 theme（专题）
         */
        @GET("news/getComments")
        Observable<CommentList> getComments(@Query("information_id") int informationId,
                                            @Query("kind") String kind,
                                            @Query("page") int page,
                                            @Query("limit") int limit);

        /**
         * 评论专题
         */
        @FormUrlEncoded
        @POST("news/sendThemeComment")
        Observable<BaseResult> sendThemeComment(@Field("information_id") int informationId,
                                                @Field("member_id") int memberId,
                                                @Field("content") String content,
                                                @Field("parent_id") Integer parentId);

        /**
         * 收藏资讯；starJson 为 Star 的 JSON，type 2 为图集
         */
        @FormUrlEncoded
        @POST("news/addStar")
        Observable<AddCommentRes> addStar(@Field("information_id") int informationId,
                                          @Field("member_id") int memberId,
                                          @Field("is_star") boolean isStar,
                                          @Field("title") String title,
                                          @Field("star_json") String starJson,
                                          @Field("type") int type);

        /**
         * 收藏专题
         */
        @FormUrlEncoded
        @POST("news/addThemeStar")
        Observable<AddCommentRes> addThemeStar(@Field("information_id") int informationId,
                                               @Field("member_id") int memberId,
                                               @Field("is_star") String isStar,
                                               @Field("title") String title,
                                               @Field("star_json") String starJson,
                                               @Field("type") int type);

        /**
         * 取消收藏资讯
         */
        @FormUrlEncoded
        @POST("news/deleteStar")
        Observable<AddCommentRes> deleteStar(@Field("information_id") int informationId,
                                             @Field("member_id") int memberId);

        /**
         * 取消收藏专题
         */
        @FormUrlEncoded
        @POST("news/deleteThemeinStar")
        Observable<AddCommentRes> deleteThemeinStar(@Field("information_id") int informationId,
                                                    @Field("member_id") int memberId);

        // ---------------- 计数 / 浏览历史 ----------------

        /**
         * 视频计数加一；type 为计数名，例如 scan_num
         */
        @FormUrlEncoded
        @POST("news/incVideoNum")
        Observable<BaseResult> incVideoNum(@Field("member_id") int memberId,
                                           @Field("video_id") int videoId,
                                           @Field("type") String type);

        /**
         * 资讯计数增加 num；key 为计数名（scan_num 浏览、forward_num 转发、like_num 点赞……），
         * type 1 为资讯，其他为专题
         */
        @FormUrlEncoded
        @POST("news/incNum")
        Observable<BaseResult> incNum(@Field("information_id") int informationId,
                                      @Field("key") String key,
                                      @Field("type") int type,
                                      @Field("num") int num);

        /**
         * 浏览历史；appType 为 fcinformation / themeinformation（外链时为应用 id），
         * starJson 为 Star 的 JSON，type 1 内容、2 图集
         */
        @FormUrlEncoded
        @POST("news/addFootprint")
        Observable<BaseResult> addFootprint(@Field("news_id") int newsId,
                                            @Field("member_id") int memberId,
                                            @Field("title") String title,
                                            @Field("intro") String intro,
                                            @Field("thumbnail") String thumbnail,
                                            @Field("app_type") String appType,
                                            @Field("platform") int platform,
                                            @Field("star_json") String starJson,
                                            @Field("type") int type);
    }
}
