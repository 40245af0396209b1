package com.ixnevex.fc.android.elive.pojo

/**
 * 简介/图文页列表里的条目
 */
interface LiveInfoInterface
