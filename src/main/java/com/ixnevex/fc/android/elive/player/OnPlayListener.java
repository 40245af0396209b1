/*
 * Callback that LivePlayer invokes after its UI switches to the playing state.
 */
package com.ixnevex.fc.android.elive.player;

public interface OnPlayListener {
    void onPlaying();
}
