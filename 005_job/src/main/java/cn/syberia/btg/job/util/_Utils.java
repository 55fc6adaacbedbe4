/*
 * Returns the MD5 of a string's UTF-8 bytes as lowercase hex.
 */
package cn.syberia.btg.job.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 工具方法
 */
public class _Utils {

	/**
	 * 字符串的MD5（32位小写十六进制）
	 */
	public static String calcMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each of the 16 bytes gives two digits, 32 in all; %x on a Byte adds 256 to
				// negatives, so -1 becomes ff.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
