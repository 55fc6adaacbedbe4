package cn.syberia.btg.idmanager;

import java.util.List;

/**
 * A named, ordered list of formatters whose fragments are joined into one ID, with an optional
 * review that can force regeneration.
 */
public interface IdGenerater {
	
	/**
	 * 获取最后一次生成的ID
	 * 
	 * @return
	 */
	String last();
	
	/**
	 * 生成下一个ID
	 * 
	 * @return
	 */
	String next(Object... params);
	
	/**
	 * 生成下一个ID
	 * 
	 * @return
	 */
	String next(AfterGeneraterReview afterGeneraterReview, Object... params);
	
	/**
	 * 加入一个格式化器
	 * 
	 * @param formater
	 */
	void addFormater(Formater formater);
	
	/**
	 * 获取生成器名称
	 * 
	 * @return
	 */
	String getName();
	
	/**
	 * 设置生成器名称
	 * 
	 * @param name
	 */
	void setName(String name);
	
	/**
	 * 获取格式化器列表
	 * 
	 * @return
	 */
	List<Formater> getFormaters();
	
	/**
	 * 设置格式化器列表
	 * 
	 * @param formaters
	 */
	void setFormaters(List<Formater> formaters);

	/**
	 * 获取后处理
	 * 
	 * @return
	 */
	AfterGeneraterReview getAfterGeneraterReview();

	/**
	 * 设置后处理
	 * 
	 * @param afterGeneraterReview
	 */
	void setAfterGeneraterReview(AfterGeneraterReview afterGeneraterReview);
	
}
