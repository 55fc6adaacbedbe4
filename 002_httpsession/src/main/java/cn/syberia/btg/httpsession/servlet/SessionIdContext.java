/*
 * Keeps one session ID per thread; a value set stays on that thread until set again.
 */
package cn.syberia.btg.httpsession.servlet;

public class SessionIdContext {
	private static ThreadLocal<String> currentSessionId = new ThreadLocal<>();
	
	/**
	 * Returns null on a thread that never set an ID.
	 */
	public static String getSessionId() {
		return currentSessionId.get();
	}

	public static void setSessionId(String sessionId) {
		currentSessionId.set(sessionId);
	}
	
	
}
