/*
 * Holds a fixed pair of a text code and a drawable resource id. Kb shows the icon, and XEmoticon
 * inserts the code.
 */
package cn.bravanex.emoticons.emoticons;

/**
 * 一个表情：插入文字中的编码（如 "[微笑]"）和它的图片
 */
public class Emoticon {

    private final String code;
    private final int icon;

    public Emoticon(String code, int icon) {
        this.code = code;
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    public int getIcon() {
        return icon;
    }
}
