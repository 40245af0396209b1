// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which Maven does not serve.
package net.lucode.hackware.magicindicator.abs;

/**
 * MagicIndicator 的导航器：MagicIndicator 把页面事件原样转给它。
 * 导航器通常是一个 View，setNavigator 时被加入 MagicIndicator 并铺满。
 */
public interface IPagerNavigator {

    /** 被 MagicIndicator.setNavigator 装上时调用 */
    void onAttachToMagicIndicator();

    /** 被另一个导航器替换时调用 */
    void onDetachFromMagicIndicator();

    /** 数据（页数等）变了，重新生成 */
    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
