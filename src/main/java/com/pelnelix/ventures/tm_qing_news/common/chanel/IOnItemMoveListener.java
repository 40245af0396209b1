package com.pelnelix.ventures.tm_qing_news.common.chanel;

/**
 * 拖动排序：条目从 fromPosition 移到 toPosition（都是适配器位置）
 */
public interface IOnItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);
}
