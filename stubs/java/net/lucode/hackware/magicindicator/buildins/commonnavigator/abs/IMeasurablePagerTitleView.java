// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which Maven does not serve.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * 能给出内容（文字）边界的标题，指示器可以只跟内容一样宽。坐标与标题自身的 getLeft() 等同一坐标系。
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
