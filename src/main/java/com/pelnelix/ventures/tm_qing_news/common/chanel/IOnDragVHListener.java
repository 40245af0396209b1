/*
 * Two hooks a draggable row receives: one when lifted, one when released.
 */
package com.pelnelix.ventures.tm_qing_news.common.chanel;

/**
 * 可拖动的 ViewHolder：拖起与放下时改变样式
 */
public interface IOnDragVHListener {

    void onItemSelected();

    void onItemFinish();
}
