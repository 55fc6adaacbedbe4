/*
 * Static facade over BTGStandardSessionContext. Every operation fetches the context through the
 * zero-argument static getSessionContext(), forwards its arguments unchanged and returns whatever
 * the context returns. Callers can then manage sessions and tune settings without holding a
 * context reference. The overloads taking a ServletContext, and optionally a BTGSessionDao, hand
 * those to the matching static factory on the context class. The kit itself keeps no state, so
 * which instance later calls reach depends wholly on that factory.
 */
package cn.syberia.btg.httpsession.kit;

import cn.syberia.btg.httpsession.BTGSession;
import cn.syberia.btg.httpsession.BTGSessionDao;
import cn.syberia.btg.httpsession.BTGSessionIdGenerator;
import cn.syberia.btg.httpsession.impl.BTGStandardSessionContext;

import java.util.Hashtable;

import javax.servlet.ServletContext;

/**
 * Session工具类。
 * 该类可以生成session、获取session、添加session、刷新Session、删除session、清理session。
 *
 */
public class SessionKit {
	
	/**
	 * Every other method here goes through this getter; the kit caches nothing, so each call asks
	 * the factory again.
	 */
	public static BTGStandardSessionContext  getSessionContext() {
		return BTGStandardSessionContext.getSessionContext();
	}
	
	/**
	 * Forwards the servlet context to the one-argument factory and hands back the returned object
	 * as is.
	 */
	public static BTGStandardSessionContext  getSessionContext(ServletContext servletContext) {
		return BTGStandardSessionContext.getSessionContext(servletContext);
	}
	
	/**
	 * Passes both the servlet context and the DAO to the two-argument factory.
	 */
	public static BTGStandardSessionContext getSessionContext(ServletContext servletContext, BTGSessionDao sessionDao) {
		return BTGStandardSessionContext.getSessionContext(servletContext, sessionDao);
	}
	
	
	/**
	 * The cache toggles act on the context from the zero-argument getter; the kit itself records
	 * no switch.
	 */
	public static  void enableCache() {
		getSessionContext().enableCache();
	}
	public static void disableCache() {
		getSessionContext().disableCache();
	}
	/**
	 * 添加session。
	 */
	public static void addSession(BTGSession session){ getSessionContext().addSession(session); }
	/**
	 * 移除指定id的session。
	 */
	public static void removeSession( String key ){ getSessionContext().removeSession(key); }
	/**
	 * 刷新session。
	 */
	public static void refreshSession(BTGSession session) { getSessionContext().refreshSession(session); }
	/**
	 * 获取指定id的session。
	 */
	public static BTGSession getSession(String key) { return getSessionContext().getSession(key); }
	/**
	 * 创建一个新的session。
	 */
	public static BTGSession getNewSession() { return getSessionContext().getNewSession(); }
	/**
	 * 激活session。
	 */
	public static void active(BTGSession session) { getSessionContext().active(session); }
	/**
	 * Returns the context's string-keyed table as given; whether it is a live view or a copy is up
	 * to the context.
	 */
	public static Hashtable<String, BTGSession> getSessions() { return getSessionContext().getSessions(); }

	/**
	 * 清除缓存中的过期session。
	 */
	public static void clearTimeout() { getSessionContext().clearTimeout(); }
	/**
	 * 清除缓存中所有数据。
	 */
	public static void clear() { getSessionContext().clear(); }	
	/**
	 * Getters and setters from here down each pass straight through to the same-named context
	 * member, with no checks in the kit.
	 */
	public static String getSessionIdKey() { return getSessionContext().getSessionIdKey(); }
	public static void setSessionIdKey(String sessionIdKey) { getSessionContext().setSessionIdKey(sessionIdKey); }
	public static int getSessionTimeoutSeconds() { return getSessionContext().getSessionTimeoutSeconds(); }
	public static void setSessionTimeoutSeconds(int seconds) { getSessionContext().setSessionTimeoutSeconds(seconds); }
	/**
	 * Cookie path, the simple-SSO switch and the last-active update interval belong to the
	 * concrete BTGStandardSessionContext, not to the BTGSessionContext interface. These calls
	 * therefore rely on getSessionContext returning that class.
	 */
	public static String getSessionCookiePath() { return getSessionContext().getSessionCookiePath(); }
	public static void setSessionCookiePath(String path) { getSessionContext().setSessionCookiePath(path); }
	public static boolean isDisableSimpleSSO() { return getSessionContext().isDisableSimpleSSO(); }
	public static void setDisableSimpleSSO(boolean disableSimpleSSO) { getSessionContext().setDisableSimpleSSO(disableSimpleSSO); }	
	/**
	 * Timeout values are whole seconds passed as given; the kit checks no range, so zero or
	 * negative values reach the context unchanged.
	 */
	public static int getMaxClearTimeoutSeconds() { return getSessionContext().getMaxClearTimeoutSeconds(); }
	public static void setMaxClearTimeoutSeconds(int maxClearTimeoutSeconds) { getSessionContext().setMaxClearTimeoutSeconds(maxClearTimeoutSeconds); }
	public static int getMaxUpdateLastActiveTimeSeconds() { return getSessionContext().getMaxUpdateLastActiveTimeSeconds(); }
	public static void setMaxUpdateLastActiveTimeSeconds(int seconds) { getSessionContext().setMaxUpdateLastActiveTimeSeconds(seconds); }
	public static BTGSessionIdGenerator getSessionIdGenerator() { return getSessionContext().getSessionIdGenerator(); }
	public static void setSessionIdGenerator(BTGSessionIdGenerator sessionIdGenerator) { getSessionContext().setSessionIdGenerator(sessionIdGenerator); }
	/**
	 * Setting the DAO or ID generator here changes it on whatever instance the zero-argument
	 * getter returns.
	 */
	public static BTGSessionDao getSessionDao() { return getSessionContext().getSessionDao(); }
	public static void setSessionDao(BTGSessionDao sessionDao) { getSessionContext().setSessionDao(sessionDao); }
	public static ServletContext getServletContext() { return getSessionContext().getServletContext(); }
	public static void setServletContext(ServletContext servletContext) { getSessionContext().setServletContext(servletContext); }
	public static boolean isUseCache() { return getSessionContext().isUseCache(); }
	public static void setUseCache(boolean isUseCache) { getSessionContext().setUseCache(isUseCache); }
	
}
