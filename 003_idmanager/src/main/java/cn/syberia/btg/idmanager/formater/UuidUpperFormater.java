/*
 * Upper-cases the parent's UUID; super.next first stores the lower-case form in last, and this
 * method overwrites it.
 */
package cn.syberia.btg.idmanager.formater;

/**
 * 大写UUID格式化器
 *
 */
public class UuidUpperFormater extends UuidFormater {
	
	@Override
	public String next(Object... params) {
		last = super.next(params).toUpperCase();
		return last;
	}

}
