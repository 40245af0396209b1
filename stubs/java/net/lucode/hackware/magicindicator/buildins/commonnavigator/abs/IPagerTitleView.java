// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which Maven does not serve.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * 导航器里的一个标题。
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * 离开当前页的进度。
     *
     * @param leavePercent 0 仍在本页，1 已完全离开
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * 进入本页的进度。
     *
     * @param enterPercent 0 尚未进入，1 已完全进入
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
