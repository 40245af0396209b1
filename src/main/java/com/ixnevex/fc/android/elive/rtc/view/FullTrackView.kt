package com.ixnevex.fc.android.elive.rtc.view

import android.content.Context
import android.util.AttributeSet

/**
 * 连麦全屏窗口
 */
class FullTrackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TrackView(context, attrs)
