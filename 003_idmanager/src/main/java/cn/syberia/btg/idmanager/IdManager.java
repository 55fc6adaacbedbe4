package cn.syberia.btg.idmanager;

/**
 * Registry of named generators; last and next act on the default generator.
 */
public interface IdManager {
	
	/**
	 * 创建一个ID生成器
	 * 
	 * @param name  ID生成器名称
	 * 
	 * @return
	 */
	IdGenerater createGenerater(String name);
	
	/**
	 * 使用一个存在的ID生成器
	 * @param name  ID生成器名称
	 * 
	 * @return
	 */
	IdGenerater use(String name);
	
	/**
	 * 获取默认ID生成器最后一次生成的ID
	 * 
	 * @return
	 */
	String last();
	
	/**
	 * 使用默认ID生成器生成一个ID
	 * 
	 * @return
	 */
	String next(Object... params);
}
