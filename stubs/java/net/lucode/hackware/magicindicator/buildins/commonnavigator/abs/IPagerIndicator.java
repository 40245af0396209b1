// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which Maven does not serve.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * 导航器里画在标题下方（或背后）的指示器。
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** 布局完成后导航器把各标题的位置交给指示器 */
    void onPositionDataProvide(List<PositionData> dataList);
}
