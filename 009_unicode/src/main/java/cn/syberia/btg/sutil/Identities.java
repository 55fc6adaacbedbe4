/*
 * Produces random UUID strings in the standard 36-character hyphenated form.
 */
package cn.syberia.btg.sutil;

import java.util.UUID;

/**
 * 唯一标识生成
 */
public class Identities {

    /**
     * 随机UUID
     */
    public static String uuid() {
        return UUID.randomUUID().toString();
    }
}
