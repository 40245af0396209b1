/*
 * Gson model of a live room's details, with nested types for navigation entries, activities and
 * the auth_config flags. List fields stay null when their key is missing from the JSON, so readers
 * must handle null as well as empty.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.JsonPrimitive
import com.google.gson.annotations.SerializedName

/**
 * 类的功能: 房间详情实体
 */
class RoomDetails {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("subtitle")
    var subtitle: String? = null

    @SerializedName("live_cover")
    var liveCover: String? = null

    @SerializedName("welcome_intro")
    var welcomeIntro: String? = null

    @SerializedName("start_time")
    var startTime: String? = null

    @SerializedName("end_time")
    var endTime: String? = null

    @SerializedName("share_url")
    var shareUrl: String? = null

    @SerializedName("playback_url")
    var playbackUrl: String? = null

    @SerializedName("view_count")
    var viewCount: Int = 0

    @SerializedName("favour_count")
    var favourCount: Int = 0

    @SerializedName("liver_name")
    var liverName: String? = ""

    @SerializedName("liver_img")
    var liverImg: String? = ""

    @SerializedName("matrixid")
    var matrixId: Long? = 0

    @SerializedName("preview_url")
    var perviewUrl: String? = ""

    @SerializedName("active")
    var actives: List<Active>? = null

    @SerializedName("auth_config")
    var config: Config? = null

    @SerializedName("liveStream")
    var liveStreamList: List<LiveStream>? = null

    @SerializedName("status")
    var status: Int? = 0

    /**
     * The show_* flags are nullable Ints with a default of 0, not Booleans.
     */
    @SerializedName("show_view")
    var isShowView: Int? = 0

    @SerializedName("show_online")
    var isShowOnline: Int? = 0

    @SerializedName("show_goods")
    var isShowGoods: Int? = 0

    @SerializedName("show_active")
    var isShowActive: Int? = 0

    @SerializedName("liveNav")
    var navList: List<Nav>? = null

    /**
     * Kotlin nested classes hold no reference to an outer instance, so Gson can build Nav, Active
     * and Config on their own.
     */
    class Nav {

        @SerializedName("nav_type")
        var navType: Int = 0

        @SerializedName("nav_desc")
        var navDesc: String? = ""

        @SerializedName("nav_recomm")
        var navRecomm: String? = ""

        @SerializedName("status")
        var status: Int? = 0

    }

    class Active {
        @SerializedName("active_img")
        var activeImg: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("status")
        var status: Int? = 0
    }

    /**
     * JsonPrimitive keeps the raw JSON value, so a boolean, number or string is accepted. Each
     * reader must choose the accessor, such as asBoolean or asInt, that fits the value actually
     * sent.
     */
    class Config {
        @SerializedName("show_liver_connect")
        var showLiverConnect: JsonPrimitive? = null

        @SerializedName("show_presents")
        var showPresents: JsonPrimitive? = null
    }
}
