/*
 * Holds two integer margins; both are pixel values, not dp.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 页签标题的左右间距（像素）
 */
public class IndicatorMarginResp {

    public int leftMargin;
    public int rightMargin;
}
