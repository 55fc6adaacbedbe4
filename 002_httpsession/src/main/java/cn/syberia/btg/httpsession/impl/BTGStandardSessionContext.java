/*
 * Holds all sessions in one eagerly created singleton. With the cache on, sessions sit in an
 * in-memory Hashtable keyed by id; with a DAO set, each add, refresh, remove, activity and cleanup
 * is also passed to it, and lookups fall back to it. Expired sessions are dropped lazily:
 * addSession and getSession run clearTimeout once maxClearTimeoutSeconds have passed since the
 * last run. Sessions call back into this object for every change, so the DAO and cache setters
 * take effect on the next call.
 */
package cn.syberia.btg.httpsession.impl;

import cn.syberia.btg.httpsession.BTGSession;
import cn.syberia.btg.httpsession.BTGSessionContext;
import cn.syberia.btg.httpsession.BTGSessionDao;
import cn.syberia.btg.httpsession.BTGSessionIdGenerator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;

/**
 * 标准session上下文（单例）。开启缓存时session保存在内存中，设置了DAO时各操作同时交给DAO。
 */
public class BTGStandardSessionContext implements BTGSessionContext {

	private static final long serialVersionUID = 1L;

	private static final BTGStandardSessionContext me = new BTGStandardSessionContext();

	private Hashtable<String, BTGSession> sessions = new Hashtable<>();
	private boolean isUseCache = true;
	private String sessionIdKey = "BTGSESSIONID";
	private String sessionCookiePath = "/";
	private boolean disableSimpleSSO = false;
	/**
	 * Read only by getNewSession, so a change affects sessions created afterwards; 30 * 60 is 1800
	 * seconds.
	 */
	private int sessionTimeoutSeconds = 30 * 60;
	private int maxClearTimeoutSeconds = 60;
	private int maxUpdateLastActiveTimeSeconds = 60;
	/**
	 * Starts at class load, so the first automatic cleanup waits a full maxClearTimeoutSeconds.
	 */
	private long lastClearTimeoutMillis = System.currentTimeMillis();
	private BTGSessionIdGenerator sessionIdGenerator = new BTGStandardSessionIdGenerator();
	private BTGSessionDao sessionDao;
	private transient ServletContext servletContext;

	private BTGStandardSessionContext() {
	}

	public static BTGStandardSessionContext getSessionContext() {
		return me;
	}

	public static BTGStandardSessionContext getSessionContext(ServletContext servletContext) {
		me.setServletContext(servletContext);
		return me;
	}

	/**
	 * Sets the DAO, then the servlet context; passing a null DAO detaches any DAO set before.
	 */
	public static BTGStandardSessionContext getSessionContext(ServletContext servletContext, BTGSessionDao sessionDao) {
		me.setSessionDao(sessionDao);
		return getSessionContext(servletContext);
	}

	@Override
	public void enableCache() {
		isUseCache = true;
	}

	@Override
	public void disableCache() {
		isUseCache = false;
	}

	@Override
	public void addSession(BTGSession session) {
		checkClearTimeout();
		if (isUseCache) {
			sessions.put(session.getId(), session);
		}
		if (sessionDao != null) {
			sessionDao.saveSession(session);
		}
	}

	@Override
	public void removeSession(String key) {
		// Removed from the cache even when the cache is off, so entries kept from before it was
		// disabled go too.
		sessions.remove(key);
		if (sessionDao != null) {
			sessionDao.deleteSession(key);
		}
	}

	@Override
	public void refreshSession(BTGSession session) {
		if (isUseCache) {
			sessions.put(session.getId(), session);
		}
		if (sessionDao != null) {
			sessionDao.refreshSession(session);
		}
	}

	/**
	 * 记录最后访问时间；距上次更新超过maxUpdateLastActiveTimeSeconds时才通知DAO
	 */
	@Override
	public void active(BTGSession session) {
		long now = System.currentTimeMillis();
		session.setLastAccessedTime(now);
		// Example with the 60-second default: a last update 30 s ago gives 30 000 < 60 000, so
		// only the local access time changes; 61 s ago reaches the DAO and resets the update time.
		if (now - session.getLastUpdateMillis() >= maxUpdateLastActiveTimeSeconds * 1000L) {
			if (sessionDao != null) {
				sessionDao.active(session);
			}
			// Updated even without a DAO, so the throttle works the same either way.
			session.setLastUpdateMillis(now);
		}
	}

	/**
	 * 未知、已注销或已超时的session返回null
	 */
	@Override
	public BTGSession getSession(String key) {
		checkClearTimeout();
		// With the cache off the table is not read, even if it still holds entries.
		BTGSession session = isUseCache ? sessions.get(key) : null;
		if (session == null && sessionDao != null) {
			session = sessionDao.getSession(key);
		}
		// An expired session is hidden here but stays stored until clearTimeout removes it.
		if (session == null || session.isInvalidate()) {
			return null;
		}
		return session;
	}

	@Override
	public BTGSession getNewSession() {
		BTGSession session = new BTGStandardSession(sessionIdGenerator.genaeratorSessionId(), sessionTimeoutSeconds);
		addSession(session);
		return session;
	}

	@Override
	public Hashtable<String, BTGSession> getSessions() {
		// Returns the live cache table itself when the cache is on or no DAO is set.
		return isUseCache || sessionDao == null ? sessions : sessionDao.getSessions();
	}

	@Override
	public Enumeration<String> getIds() {
		return getSessions().keys();
	}

	/**
	 * 清除超时session
	 */
	@Override
	public void clearTimeout() {
		lastClearTimeoutMillis = System.currentTimeMillis();
		// Iterates a copy because removing from the table while iterating its values view would
		// throw ConcurrentModificationException.
		for (BTGSession session : new ArrayList<>(sessions.values())) {
			if (session.isInvalidate()) {
				sessions.remove(session.getId());
			}
		}
		if (sessionDao != null) {
			sessionDao.clearTimeout();
		}
	}

	/**
	 * 距上次清理超过maxClearTimeoutSeconds时清理一次
	 */
	private void checkClearTimeout() {
		// With a setting of 0, every add and lookup runs a cleanup.
		if (System.currentTimeMillis() - lastClearTimeoutMillis >= maxClearTimeoutSeconds * 1000L) {
			clearTimeout();
		}
	}

	@Override
	public void clear() {
		sessions.clear();
		if (sessionDao != null) {
			sessionDao.clear();
		}
	}

	@Override
	public String getSessionIdKey() {
		return sessionIdKey;
	}

	@Override
	public void setSessionIdKey(String key) {
		this.sessionIdKey = key;
	}

	@Override
	public int getSessionTimeoutSeconds() {
		return sessionTimeoutSeconds;
	}

	@Override
	public void setSessionTimeoutSeconds(int seconds) {
		this.sessionTimeoutSeconds = seconds;
	}

	@Override
	public int getMaxClearTimeoutSeconds() {
		return maxClearTimeoutSeconds;
	}

	@Override
	public void setMaxClearTimeoutSeconds(int seconds) {
		this.maxClearTimeoutSeconds = seconds;
	}

	public int getMaxUpdateLastActiveTimeSeconds() {
		return maxUpdateLastActiveTimeSeconds;
	}

	public void setMaxUpdateLastActiveTimeSeconds(int seconds) {
		this.maxUpdateLastActiveTimeSeconds = seconds;
	}

	public String getSessionCookiePath() {
		return sessionCookiePath;
	}

	public void setSessionCookiePath(String sessionCookiePath) {
		this.sessionCookiePath = sessionCookiePath;
	}

	public boolean isDisableSimpleSSO() {
		return disableSimpleSSO;
	}

	public void setDisableSimpleSSO(boolean disableSimpleSSO) {
		this.disableSimpleSSO = disableSimpleSSO;
	}

	@Override
	public BTGSessionIdGenerator getSessionIdGenerator() {
		return sessionIdGenerator;
	}

	@Override
	public void setSessionIdGenerator(BTGSessionIdGenerator sessionIdGenerator) {
		this.sessionIdGenerator = sessionIdGenerator;
	}

	@Override
	public BTGSessionDao getSessionDao() {
		return sessionDao;
	}

	@Override
	public void setSessionDao(BTGSessionDao sessionDao) {
		this.sessionDao = sessionDao;
	}

	@Override
	public ServletContext getServletContext() {
		return servletContext;
	}

	@Override
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	@Override
	public boolean isUseCache() {
		return isUseCache;
	}

	@Override
	public void setUseCache(boolean isUseCache) {
		this.isUseCache = isUseCache;
	}
}
