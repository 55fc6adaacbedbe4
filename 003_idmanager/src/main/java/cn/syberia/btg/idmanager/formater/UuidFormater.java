/*
 * Piece yielding a random UUID as 32 hex characters with the hyphens removed.
 */
package cn.syberia.btg.idmanager.formater;

import java.util.UUID;

/**
 * UUID格式化器
 *
 */
public class UuidFormater extends BasicFormater {

	@Override
	public String next(Object... params) {
		last = UUID.randomUUID().toString().replace("-", "");
		return last;
	}

}
