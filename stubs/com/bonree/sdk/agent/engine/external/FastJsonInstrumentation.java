/*
 * Stand-in for the Bonree APM SDK (outside code, not served): each wrapper calls fastjson and
 * records nothing.
 */
package com.bonree.sdk.agent.engine.external;

import com.alibaba.fastjson.JSON;

public final class FastJsonInstrumentation {
    private FastJsonInstrumentation() {
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }
}
