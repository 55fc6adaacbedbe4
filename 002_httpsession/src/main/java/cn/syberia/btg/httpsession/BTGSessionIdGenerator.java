/*
 * Supplies new session ID strings to the session context.
 */
package cn.syberia.btg.httpsession;

public interface BTGSessionIdGenerator {
	String genaeratorSessionId();
}
