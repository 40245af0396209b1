package com.ixnevex.fc.android.elive.pojo

/**
 * 图文页里图文直播列表的标题行
 */
class LivePicHead : LiveInfoInterface
