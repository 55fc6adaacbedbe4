package cn.syberia.btg.validjsonq;

import cn.syberia.btg.validq.ValidQ;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Json 验证队列加载器
 * <ul>
 * 	<li>拥有此接口的子类才可以加入到 Json 验证队列 {@link ValidJsonQ}</li> 
 * <ul>
 * 
 */
public interface ValidJsonQLoader {
	/**
	 * 对象迭代加载器
	 * @param q 验证队列 {@link ValidQ}
	 * @param mode 执行模式
	 * <ul>
	 * 	<li>多个模式同时使用采用“OR”运算关系，见 {@link ValidJsonQ} 中 $$MODE 起始的常量</li> 
	 * <ul>
	 * @param root Json根
	 * @param node Json参数节点
	 * @param subNode Json参数子节点
	 * @param key Json参数值节点名称
	 * @param skip 设置跳过元素起始位置（仅在 mode: <br>{@link ValidJsonQ#$$MODE_IN}<br> 时生效）
	 */
	void loadObject(ValidQ q, String mode, JSONObject root, JSONObject node, String subNode, String key, Integer skip);
	
	/**
	 * 列表迭代加载器
	 * @param q 验证队列 {@link ValidQ}
	 * @param mode 执行模式
	 * <ul>
	 * 	<li>多个模式同时使用采用“OR”运算关系，见 {@link ValidJsonQ} 中 $$MODE 起始的常量</li> 
	 * <ul>
	 * @param root Json根
	 * @param node Json参数节点
	 * @param subNode Json参数子节点
	 * @param key Json参数值节点名称
	 * @param skip 设置跳过元素起始位置（仅在 mode: <br>{@link ValidJsonQ#$$MODE_IN}<br> 时生效）
	 */
	void loadList(ValidQ q, String mode, JSONObject root, JSONArray node, String subNode, String key, Integer skip);
	
	/**
	 * 数组迭代加载器
	 * @param q 验证队列 {@link ValidQ}
	 * @param mode 执行模式
	 * <ul>
	 * 	<li>多个模式同时使用采用“OR”运算关系，见 {@link ValidJsonQ} 中 $$MODE 起始的常量</li> 
	 * <ul>
	 * @param root Json根
	 * @param node Json参数节点
	 * @param subNode Json参数子节点
	 * @param key Json参数值节点名称
	 * @param skip 设置跳过元素起始位置（仅在 mode: <br>{@link ValidJsonQ#$$MODE_IN}<br> 时生效）
	 */
	void loadArray(ValidQ q, String mode, JSONObject root, JSONArray node, String subNode, String key, Integer skip);
}
