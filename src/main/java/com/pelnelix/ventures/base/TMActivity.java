/*
 * Gives every subclass a no-op click handler, so subclasses override onClick only where they need
 * it.
 */
package com.pelnelix.ventures.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有页面的基类：子类把自己设为控件的点击监听
 */
public class TMActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
