package com.pelnelix.ventures.tm_qing_news.pojo;

import java.io.Serializable;

/**
 * 条目的排版扩展信息
 */
public class InformationExtend implements Serializable {

    /**
     * 宽高比，大于 0 时生效
     */
    public float widthHeight;
    /**
     * 每行条目数
     */
    public int row;
    /**
     * 在所在组中的位置（从 0 开始）
     */
    public int posInGroup;
}
