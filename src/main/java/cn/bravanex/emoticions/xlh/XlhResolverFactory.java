/*
 * Returns a resolver that knows only the codes from XlhEmoticonUtils and returns 0 for any other
 * code.
 */
package cn.bravanex.emoticions.xlh;

import cn.bravanex.emoticons.emoticons.ResolverFactory;

/**
 * 认浪小花表情的编码
 */
public class XlhResolverFactory {

    public static ResolverFactory create() {
        return ResolverFactory.of(XlhEmoticonUtils.getEmoticonList());
    }
}
