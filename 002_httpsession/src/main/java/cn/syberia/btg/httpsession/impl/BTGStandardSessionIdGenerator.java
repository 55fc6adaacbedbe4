/*
 * Generates session ids as the 32 hex digits of a random UUID, with its four hyphens removed.
 */
package cn.syberia.btg.httpsession.impl;

import cn.syberia.btg.httpsession.BTGSessionIdGenerator;

import java.util.UUID;

/**
 * 默认session id生成器：去掉连字符的随机UUID
 */
public class BTGStandardSessionIdGenerator implements BTGSessionIdGenerator {

	@Override
	public String genaeratorSessionId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
