package cn.syberia.btg.validjsonq.cache;

/**
 * 验证队列缓存加载器
 * <br>
 * <ul><li>拥有此接口的子类才可以加入到 {@link ValidJsonQCache}</li></ul>
 */
public interface CacheLoader {
	/**
	 * 加载器
	 * @param cache 验证队列缓存类 {@link ValidJsonQCache}
	 */
	void load(ValidJsonQCache cache);
}
