/*
 * A single shared registry, reached through me(), that holds named generators. createGenerater
 * stores a new generator under its name and replaces any earlier one with that name. The first
 * generator ever created becomes the default behind last and next.
 */
package cn.syberia.btg.idmanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基础ID管理器
 *
 */
public class BtgIdManager implements IdManager {
	
	private volatile IdGenerater defaultIdGenerater;
	
	/**
	 * Static, so every instance shares one registry.
	 */
	private static Map<String, IdGenerater> generaters = new ConcurrentHashMap<>();
	
	private static final BtgIdManager me = new BtgIdManager();
	
	public static BtgIdManager me() {
		return me;
	}
	
	@Override
	public IdGenerater createGenerater(String name) {
		IdGenerater generater = new BtgIdGenerater(name);
		generaters.put(name, generater);
		
		// Double-checked locking on the volatile field lets only the first creation set the
		// default. Re-creating that name later leaves the default on the old generator.
		if (defaultIdGenerater == null) {
			synchronized (BtgIdManager.class) {
				if (defaultIdGenerater == null) {
					defaultIdGenerater = generater;
				}
			}
		}
		
		return generater;
	}

	@Override
	public IdGenerater use(String name) {
		
		IdGenerater idGenerater = generaters.get(name);
		
		if (idGenerater == null) {
			throw new IllegalStateException("id generater does not exist, name:" + name);
		}
		
		return idGenerater;
	}

	@Override
	public String last() {
		if (defaultIdGenerater == null) {
			throw new IllegalStateException("default id generater does not exist");
		}
		return defaultIdGenerater.last();
	}

	@Override
	public String next(Object... params) {
		if (defaultIdGenerater == null) {
			throw new IllegalStateException("default id generater does not exist");
		}
		return defaultIdGenerater.next(params);
	}

}
