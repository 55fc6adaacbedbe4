/*
 * Base piece that keeps the latest output in last, which subclasses set in next; it is null before
 * the first call.
 */
package cn.syberia.btg.idmanager.formater;

import cn.syberia.btg.idmanager.Formater;

/**
 * ID基础格式化器
 *
 */
public abstract class BasicFormater implements Formater {
	
	protected String last;
	
	@Override
	public String last() {
		return last;
	}

}
