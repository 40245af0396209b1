/*
 * Holds one emoticon group for Kb: the grid column count, the emoticon list and the resource id of
 * the tab icon. Values are fixed once build() copies them from the Builder, which defaults to 7
 * columns and an empty list.
 */
package cn.bravanex.chatkeyboard.lib.data;

import cn.bravanex.emoticons.emoticons.Emoticon;

import java.util.ArrayList;

/**
 * 表情面板的一组表情：每行列数、表情、底部切换栏上的图标
 */
public class PageSet {

    private final int column;
    /**
     * This is the same list object passed to setEmoticons, so later changes the caller makes to
     * that list show up in the panel.
     */
    private final ArrayList<Emoticon> emoticons;
    private final int icon;

    private PageSet(Builder builder) {
        column = builder.column;
        emoticons = builder.emoticons;
        icon = builder.icon;
    }

    public int getColumn() {
        return column;
    }

    public ArrayList<Emoticon> getEmoticons() {
        return emoticons;
    }

    public int getIcon() {
        return icon;
    }

    public static class Builder {
        /**
         * The default of seven columns is used when setColumn is never called.
         */
        private int column = 7;
        private ArrayList<Emoticon> emoticons = new ArrayList<>();
        private int icon;

        public Builder setColumn(int column) {
            this.column = column;
            return this;
        }

        public Builder setEmoticons(ArrayList<Emoticon> emoticons) {
            // A null list becomes an empty one, so getEmoticons never returns null.
            this.emoticons = emoticons == null ? new ArrayList<>() : emoticons;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public PageSet build() {
            return new PageSet(this);
        }
    }
}
