package cn.syberia.btg.validjsonq;

import cn.syberia.btg.validq.ValidQ;

import com.alibaba.fastjson.JSONObject;

/**
 * 验证队列加载器
 * <br>
 * <ul><li>拥有此接口的子类才可以加入到 Json 验证队列 {@link ValidJsonQ}</li></ul>
 */
public interface ValidQLoader {
	/**
	 * 加载器
	 * @param q 验证队列 {@link ValidQ}
	 * @param root Json根
	 * @param curVal 当前值
	 * @param key 参数名
	 * @param label 显示标签
	 * @param rule 规则
	 * @param message 警告信息
	 * @param skip 跳过
	 * @param count 计数
	 */
	void load(ValidQ q, JSONObject root, Object curVal, String key, String label, String rule, String message, Integer skip, Integer count);
}
