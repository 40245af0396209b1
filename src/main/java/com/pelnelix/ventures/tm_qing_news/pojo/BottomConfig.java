/*
 * Plain holder for text line spacing, letter spacing and a title colour string.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

public class BottomConfig {

    public float textLineSpace;
    public float textViewLetterSpace;
    public String itemTitleTextColor;
}
