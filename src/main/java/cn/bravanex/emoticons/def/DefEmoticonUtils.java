/*
 * Builds a new list on each call, pairing four bracketed codes with their mipmap images. The list
 * order is the cell order, and the same list feeds DefResolverFactory.
 */
package cn.bravanex.emoticons.def;

import com.pelnelix.ventures.tm_qing_news.R;

import cn.bravanex.emoticons.emoticons.Emoticon;

import java.util.ArrayList;

/**
 * 默认表情
 */
public class DefEmoticonUtils {

    public static ArrayList<Emoticon> getEmoticonList() {
        ArrayList<Emoticon> list = new ArrayList<>();
        list.add(new Emoticon("[微笑]", R.mipmap.d_weixiao));
        list.add(new Emoticon("[哈哈]", R.mipmap.d_haha));
        list.add(new Emoticon("[赞]", R.mipmap.d_zan));
        list.add(new Emoticon("[爱心]", R.mipmap.d_aixin));
        return list;
    }
}
