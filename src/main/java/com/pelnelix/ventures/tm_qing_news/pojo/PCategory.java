/*
 * Channel list result whose Category items are Serializable and compared by id.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 频道（栏目）列表：{"code":200,"message":"","data":[Category...]}
 */
public class PCategory extends BaseResult {

    public List<Category> data;

    public static class Category implements Serializable {

        public int plateId;
        public String plateName;
        /**
         * 是否选中（本地状态）
         */
        public boolean isSelect;

        /**
         * plateId alone decides equality, ignoring plateName and isSelect, which lets
         * TMNewsMainFragment find the current channel with indexOf after the channels are
         * reloaded.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            return plateId == ((Category) o).plateId;
        }

        @Override
        public int hashCode() {
            return plateId;
        }
    }
}
