/*
 * One piece of an ID: next produces it, and last returns the previous one.
 */
package cn.syberia.btg.idmanager;

/**
 * ID格式化器
 *
 */
public interface Formater {

	String next(Object... params);
	
	String last();
	
}
