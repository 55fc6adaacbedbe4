/*
 * Session whose attributes live in a Hashtable and whose timestamps decide expiry only when
 * isInvalidate is asked, with no timer. setAttribute and removeAttribute pass the session to the
 * singleton context's refreshSession, which re-puts it in the cache and forwards it to the DAO;
 * addAttributeNotRefresh skips that step. invalidate marks the session and has the context delete
 * it, and cloneMe returns a copy with its own attribute table.
 */
package cn.syberia.btg.httpsession.impl;

import cn.syberia.btg.httpsession.BTGSession;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;

/**
 * 标准session：属性的修改通过所属上下文刷新，因此会同步到DAO。
 */
@SuppressWarnings("deprecation")
public class BTGStandardSession implements BTGSession {

	private static final long serialVersionUID = 1L;

	private String id;
	private long creationTime;
	private long lastAccessedTime;
	private long lastUpdateMillis;
	private int maxInactiveInterval;
	private boolean invalidated = false;
	/**
	 * Stays true until the first setLastAccessedTime, which the context's active calls on each
	 * access.
	 */
	private boolean isNew = true;
	private Hashtable<String, Object> attributes = new Hashtable<>();

	public BTGStandardSession(String id, int maxInactiveInterval) {
		this.id = id;
		this.maxInactiveInterval = maxInactiveInterval;
		this.creationTime = System.currentTimeMillis();
		this.lastAccessedTime = creationTime;
		this.lastUpdateMillis = creationTime;
	}

	@Override
	public BTGStandardSessionContext getSessionContext() {
		return BTGStandardSessionContext.getSessionContext();
	}

	@Override
	public long getCreationTime() {
		return creationTime;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public long getLastAccessedTime() {
		return lastAccessedTime;
	}

	@Override
	public void setLastAccessedTime(long timeMillis) {
		this.lastAccessedTime = timeMillis;
		this.isNew = false;
	}

	@Override
	public long getLastUpdateMillis() {
		return lastUpdateMillis;
	}

	@Override
	public void setLastUpdateMillis(long timeMillis) {
		this.lastUpdateMillis = timeMillis;
	}

	@Override
	public ServletContext getServletContext() {
		return getSessionContext().getServletContext();
	}

	@Override
	public void setMaxInactiveInterval(int interval) {
		this.maxInactiveInterval = interval;
	}

	@Override
	public int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	/**
	 * 已注销，或空闲超过超时时间
	 */
	@Override
	public boolean isInvalidate() {
		// The interval is in seconds, and zero or less turns idle expiry off. Example: interval 60
		// and last access 61 000 ms ago gives 61 000 > 60 000, so the session is invalid; at
		// exactly 60 000 it is still valid.
		return invalidated || (maxInactiveInterval > 0
				&& System.currentTimeMillis() - lastAccessedTime > maxInactiveInterval * 1000L);
	}

	@Override
	public void active() {
		getSessionContext().active(this);
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public Enumeration<String> getAttributeNames() {
		return attributes.keys();
	}

	@Override
	public void setAttribute(String name, Object value) {
		// Hashtable rejects null values, so a null value is treated as removal instead of being
		// stored.
		if (value == null) {
			removeAttribute(name);
			return;
		}
		attributes.put(name, value);
		getSessionContext().refreshSession(this);
	}

	@Override
	public void addAttributeNotRefresh(String name, Object value) {
		attributes.put(name, value);
	}

	@Override
	public void removeAttribute(String name) {
		attributes.remove(name);
		getSessionContext().refreshSession(this);
	}

	@Override
	public Object getValue(String name) {
		return getAttribute(name);
	}

	@Override
	public String[] getValueNames() {
		// Returns a snapshot array that later attribute changes do not alter.
		return Collections.list(getAttributeNames()).toArray(new String[0]);
	}

	@Override
	public void putValue(String name, Object value) {
		setAttribute(name, value);
	}

	@Override
	public void removeValue(String name) {
		removeAttribute(name);
	}

	@Override
	public void invalidate() {
		// The flag is set before removal, so a reference kept elsewhere still reports invalid.
		invalidated = true;
		getSessionContext().removeSession(id);
	}

	@Override
	public boolean isNew() {
		return isNew;
	}

	@Override
	public BTGSession cloneMe() {
		// The constructor stamps the current time, so the copied timestamps below overwrite it.
		BTGStandardSession session = new BTGStandardSession(id, maxInactiveInterval);
		session.creationTime = creationTime;
		session.lastAccessedTime = lastAccessedTime;
		session.lastUpdateMillis = lastUpdateMillis;
		session.invalidated = invalidated;
		session.isNew = isNew;
		// A new table, so puts or removes on either session do not reach the other; the attribute
		// values themselves are shared.
		session.attributes = new Hashtable<>(attributes);
		return session;
	}
}
