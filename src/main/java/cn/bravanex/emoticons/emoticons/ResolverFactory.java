/*
 * Maps an emoticon code to a drawable resource id, with 0 meaning unknown. of() builds a resolver
 * from a snapshot of a list.
 */
package cn.bravanex.emoticons.emoticons;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把文字中的表情编码认成图片：返回编码的图片资源，不认识的返回 0
 */
public interface ResolverFactory {

    int resolve(String code);

    /** 按一组表情认编码 */
    static ResolverFactory of(List<Emoticon> emoticons) {
        // The map is filled once, so later changes to the list do not reach the returned resolver.
        Map<String, Integer> icons = new HashMap<>();
        for (Emoticon emoticon : emoticons) {
            // If two emoticons share a code, the later one overwrites the earlier.
            icons.put(emoticon.getCode(), emoticon.getIcon());
        }
        return code -> {
            Integer icon = icons.get(code);
            return icon == null ? 0 : icon;
        };
    }
}
