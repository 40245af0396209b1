/*
 * Builds a new list on each call, pairing four bracketed codes with their mipmap images. The list
 * order is the order of the cells in the panel, and the list also feeds XlhResolverFactory.
 */
package cn.bravanex.emoticions.xlh;

import com.pelnelix.ventures.tm_qing_news.R;

import cn.bravanex.emoticons.emoticons.Emoticon;

import java.util.ArrayList;

/**
 * 浪小花表情
 */
public class XlhEmoticonUtils {

    public static ArrayList<Emoticon> getEmoticonList() {
        ArrayList<Emoticon> list = new ArrayList<>();
        list.add(new Emoticon("[笑哈哈]", R.mipmap.lxh_xiaohaha));
        list.add(new Emoticon("[好喜欢]", R.mipmap.lxh_haoxihuan));
        list.add(new Emoticon("[好棒]", R.mipmap.lxh_haobang));
        list.add(new Emoticon("[求关注]", R.mipmap.lxh_qiuguanzhu));
        return list;
    }
}
