package com.ixnevex.fc.android.elive.view;

/**
 * Glide 变换：居中裁成圆形（头像），与资讯模块的同名变换相同
 */
public class CropCircleTransformation extends com.pelnelix.ventures.tm_qing_news.common.CropCircleTransformation {
}
