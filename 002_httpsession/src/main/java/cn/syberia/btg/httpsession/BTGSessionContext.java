/*
 * Declares a session registry. It adds, removes, refreshes, activates and looks up BTGSessions by
 * string key, creates new ones and sweeps out timed-out entries. It also holds its configuration:
 * the session ID key, the timeout limits in seconds, the ID generator, the DAO store, the servlet
 * context and a cache switch.
 */
package cn.syberia.btg.httpsession;

import java.io.Serializable;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionContext;

public interface BTGSessionContext extends HttpSessionContext, Serializable {
	
	void enableCache();
	void disableCache();
	
	void addSession(BTGSession session);
	void removeSession(String key);
	
	void refreshSession(BTGSession session);
	void active(BTGSession session);
	
	/**
	 * Narrows the inherited HttpSessionContext lookup so it returns a BTGSession.
	 */
	@Override
	BTGSession getSession(String key);

	/**
	 * 创建一个新的session。
	 */
	BTGSession getNewSession();
	Hashtable<String, BTGSession>  getSessions();
	void clearTimeout();
	void clear();	
	String getSessionIdKey();
	void setSessionIdKey(String key);
	/**
	 * Both timeout settings are whole seconds held as int.
	 */
	int getSessionTimeoutSeconds();
	void setSessionTimeoutSeconds(int seconds);
	int getMaxClearTimeoutSeconds();
	void setMaxClearTimeoutSeconds(int seconds);
	BTGSessionIdGenerator getSessionIdGenerator();
	void setSessionIdGenerator(BTGSessionIdGenerator sessionIdGenerator);
	BTGSessionDao getSessionDao();
	void setSessionDao(BTGSessionDao sessionDao);
	ServletContext getServletContext();
	void setServletContext(ServletContext servletContext);
	
	boolean isUseCache();
	void setUseCache(boolean isUseCache);
}
