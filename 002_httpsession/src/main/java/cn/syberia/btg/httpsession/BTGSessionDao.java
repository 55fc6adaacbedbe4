/*
 * Storage contract behind a session context: save, delete, fetch, refresh and activate sessions by
 * key, list them all, and purge expired or all entries.
 */
package cn.syberia.btg.httpsession;

import java.io.Serializable;
import java.util.Hashtable;

public interface BTGSessionDao extends Serializable {
	void saveSession(BTGSession session);
	/**
	 * 删除session
	 */
	void deleteSession(String key);
	/**
	 * 获取session
	 */
	BTGSession getSession(String key);
	
	void refreshSession(BTGSession session);
	
	void active(BTGSession session);
	
	/**
	 * 获取所有session。
	 */
	Hashtable<String, BTGSession> getSessions();
	
	/**
	 * 用于清除过期session。
	 */
	void clearTimeout();
	
	void clear();
	
}
