package com.pelnelix.ventures.tm_qing_news.web;

import com.pelnelix.ventures.base.TMFragment;

/**
 * 网页页面的基类：宿主（H5Activity、TMNewsNavigateActivity、ShareH5Utils）只通过这些方法与页面打交道
 */
public abstract class BaseH5Fragment extends TMFragment implements OnFragmentBack {

    /**
     * 分享出去的链接
     */
    public abstract String getShareLoadUrl();

    /**
     * 返回键：网页能后退时后退一页并返回 true
     */
    @Override
    public abstract boolean onKeyBack();

    /**
     * 分享成功后的处理
     */
    public abstract void handleShareCallback();

    /**
     * 分享统计
     *
     * @param channelId 渠道：0 微信/朋友圈，1 微博，2 QQ/QQ空间，3 其他
     */
    public abstract void trackShareStatistics(int channelId, String infoId, String title);

    /**
     * 宿主按返回键时先问页面：网页能后退则后退一页并返回 true，宿主不关闭
     */
    public abstract boolean webCanBack();

    /**
     * 宿主页面重新回到前台（onRestart）
     */
    public abstract void onReStart();

    /**
     * 是否允许分享（转载）
     */
    public abstract boolean canReprint();

    /**
     * 阅读进度 0~1（滑到过的最远位置）
     */
    public abstract float getPercent();

    /**
     * 收藏 / 取消收藏
     */
    public abstract void handleStar();
}
