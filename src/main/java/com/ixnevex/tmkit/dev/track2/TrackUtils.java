/*
 * Builds 32-character random ids by stripping the hyphens from UUID.randomUUID.
 */
package com.ixnevex.tmkit.dev.track2;

import java.util.UUID;

public class TrackUtils {

    /**
     * 32 位无连字符的随机 id，用于把一次进入详情（showDetail）与离开（disDetail）配对
     */
    public static String createUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
