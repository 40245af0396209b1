/*
 * A single no-argument callback that the player invokes when its picture is tapped.
 */
package com.ixnevex.fc.android.elive.player;

/**
 * 点击播放器画面（切换控件显示）时回调
 */
public interface OnClickUiToggleListener {
    void onClickUiToggle();
}
