package com.ixnevex.fc.android.elive.pojo

/**
 * 贡献榜的表头行
 */
class ContributionHead
