/*
 * Callback that a hosting screen implements so embedded content can hide or show its title bar.
 */
package com.pelnelix.ventures.tools.change_activity;

/**
 * 由宿主页面实现：页面内容要求隐藏或显示标题栏
 */
public interface TitleChange {

    void hideTitle();

    void showTitle();
}
