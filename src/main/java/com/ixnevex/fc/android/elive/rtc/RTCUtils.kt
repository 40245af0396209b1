/*
 * Builds a real-time communication client and keeps default video presets. QNRTC is initialised
 * first, with hardware codecs off and the default audio scene, and the client is then created with
 * the caller's listener.
 */
package com.ixnevex.fc.android.elive.rtc

import android.content.Context
import com.qiniu.droid.rtc.QNAudioScene
import com.qiniu.droid.rtc.QNClientEventListener
import com.qiniu.droid.rtc.QNRTC
import com.qiniu.droid.rtc.QNRTCClient
import com.qiniu.droid.rtc.QNRTCEventListener
import com.qiniu.droid.rtc.QNRTCSetting
import com.qiniu.droid.rtc.model.QNAudioDevice

object RTCUtils {
    /**
     * 获取 QNRTCEngine 引擎
     */
    fun createQNRTCEngine(context: Context, eventListener: QNClientEventListener): QNRTCClient {
        val setting = QNRTCSetting()
        setting.setHWCodecEnabled(false).setAudioScene(QNAudioScene.DEFAULT)
        // This empty listener ignores audio route changes.
        QNRTC.init(context, setting, object : QNRTCEventListener {
            override fun onAudioRouteChanged(routing: QNAudioDevice) {
            }
        })
        return QNRTC.createClient(eventListener)
    }
    /**
     * 默认配置
     */
    /**
     * 默认视频分辨率 宽 * 高
     */
    val DEFAULT_RESOLUTION = arrayOf(intArrayOf(352, 288), intArrayOf(640, 480), intArrayOf(960, 544), intArrayOf(1280, 720))
    /**
     * 默认视频帧率 fps
     */
    val DEFAULT_FPS = intArrayOf(15, 20, 25, 30)
    /**
     * 默认视频码率 bps
     */
    val DEFAULT_BITRATE = intArrayOf(600 * 1000, 1000 * 1000, 1500 * 1000, 2000 * 1000)
}
