/*
 * Returns a resolver that knows only the codes from DefEmoticonUtils and returns 0 for any other
 * code.
 */
package cn.bravanex.emoticons.def;

import cn.bravanex.emoticons.emoticons.ResolverFactory;

/**
 * 认默认表情的编码
 */
public class DefResolverFactory {

    public static ResolverFactory create() {
        return ResolverFactory.of(DefEmoticonUtils.getEmoticonList());
    }
}
