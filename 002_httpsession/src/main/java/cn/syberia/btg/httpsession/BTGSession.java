/*
 * Extends the servlet HttpSession with serializable state, last-access and last-update timestamps,
 * explicit activation, self-copying, and attribute writes that skip refresh.
 */
package cn.syberia.btg.httpsession;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

public interface BTGSession extends HttpSession, Serializable {
	
	void setLastAccessedTime(long timeMillis);
	
	boolean isInvalidate();
	
	void active();
	
	/**
	 * Narrows the inherited return type to BTGSessionContext.
	 */
	@Override
	BTGSessionContext getSessionContext();
	
	BTGSession cloneMe();
	
	public void addAttributeNotRefresh(String name, Object value);
	
	long getLastUpdateMillis();
	
	void setLastUpdateMillis(long timeMillis);
}
