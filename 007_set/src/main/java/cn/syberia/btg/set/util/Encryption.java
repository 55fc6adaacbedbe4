/*
 * Wraps Triple DES (DESede) in static helpers: key generation, byte-level encrypt and decrypt, and
 * string variants that carry keys and ciphertext as uppercase hex. The string methods encode text
 * with a chosen charset and pass the bytes to encryptTDES or decryptTDES. The results go back
 * through bytesToHexString or hexStringToBytes. Checked failures are printed and returned as null
 * rather than thrown. main runs one generated key through three encrypt paths and three decrypt
 * paths.
 */
package cn.syberia.btg.set.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * <dl>
 * <dt><b>Title:</b></dt>
 * <dd>加密</dd>
 * </dl>
 *
 */
public class Encryption {

	/** 默认编码 */
	public static final String ENCODING_DEFAULT = "UTF-8";

	/** UTF-8 */
	public static final String ENCODING_UTF8 = "UTF-8";

	/** GBK */
	public static final String ENCODING_GBK = "GBK";

	/**
	 * 密钥算法
	 */
    private static final String KEY_ALGORITHM = "DESede";

    /**
     * 加密/解密算法名称
     */
    public static final String TDES_CIPHER_ALGORITHM = "DESede";

    /**
     * 生成随机密钥
     * @return 密钥二进制编码
     * */
    public static byte[] generatorTDESKey() {
        // 实例化支持3DES算法的密钥生成器
        KeyGenerator kg = null;
        try {
            kg = KeyGenerator.getInstance(Encryption.KEY_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // An unseeded SecureRandom is used here, so each call draws a fresh key; the overload
        // below takes a caller-supplied seed instead.
        kg.init(new SecureRandom());
        // 生成密钥
        SecretKey secretKey = kg.generateKey();
        // 返回密钥的二进制编码
        return secretKey.getEncoded();
    }

    /**
     * 用给定的随机数种子初始化密钥产生器并生成密钥
     * @param seed 随机数种子
     * @return 密钥二进制编码
     */
    public static byte[] generatorTDESKey(byte[] seed) {
        // 实例化支持3DES算法的密钥生成器
        KeyGenerator kg = null;
        try {
            kg = KeyGenerator.getInstance(Encryption.KEY_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The seed goes to the SecureRandom constructor; whether the same seed repeats the same
        // key depends on the provider's SecureRandom.
        SecureRandom secureRandom = new SecureRandom(seed);
        kg.init(secureRandom);
        // 生成密钥
        SecretKey secretKey = kg.generateKey();
        // 返回密钥的二进制编码
        return secretKey.getEncoded();
    }

    /**
     * 加密
     * @param data 待加密的数据
     * @param key 密钥
     * @return 加密后的数据
     * */
    public static byte[] encryptTDES(byte[] data, byte[] key) {
    	// Stays null if any of the caught checked exceptions occurs, so callers must treat null as
    	// failure.
    	byte[] result = null;

        // 生成密钥
        SecretKey deskey = new SecretKeySpec(key, Encryption.KEY_ALGORITHM);
        Cipher cipher = null;
        // The transformation names only the algorithm, so mode and padding are the provider's
        // defaults, and decryptTDES depends on using the same name to reverse the result. A key of
        // the wrong length surfaces as InvalidKeyException and yields null.
        try {
            // 实例化DESede加密算法
            cipher = Cipher.getInstance(Encryption.KEY_ALGORITHM);
            // 初始化加密算法，opmod为加密方式
            cipher.init(Cipher.ENCRYPT_MODE, deskey);
            // 执行加密操作，实际上加密过程就在此处完成
            result = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 加密
     * @param data 待加密的数据
     * @param key 密钥（十六进制字符）
     * @param encoding 编码
     * @return 加密后的数据
     * */
    public static String encryptTDESToString(String data, String key, String encoding) {
    	String result = null;

    	try {
    		// Text is encoded with the given charset and the key is read as hex, two characters
    		// per key byte.
    		byte[] encrypted = encryptTDES(data.getBytes(encoding), hexStringToBytes(key));
    		// 加密失败时返回null
    		result = encrypted == null ? null : bytesToHexString(encrypted);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        return result;
    }

    /**
     * 加密
     * @param data 待加密的数据
     * @param key 密钥（十六进制字符）
     * @return 加密后的数据
     * */
    public static String encryptTDESToString(String data, String key) {
        // Delegates with UTF-8, the value of ENCODING_DEFAULT.
        return encryptTDESToString(data, key, Encryption.ENCODING_DEFAULT);
    }

    /**
     * 解密
     * @param data 待解密数据
     * @param key 加密密钥
     * @return 解密后的数据
     * */
    public static byte[] decryptTDES(byte[] data, byte[] key) {
        byte[] result = null;

        // 还原密钥
        Key deskey = new SecretKeySpec(key, Encryption.KEY_ALGORITHM);
        Cipher cipher = null;
        // Uses the same algorithm-only transformation as encryptTDES; a wrong key or damaged
        // ciphertext typically ends in BadPaddingException and a null result.
        try {
            // 实例化DESede加密算法
            cipher = Cipher.getInstance(Encryption.KEY_ALGORITHM);
            // 初始化解密算法，opmod为解密方式
            cipher.init(Cipher.DECRYPT_MODE, deskey);
            // 执行解密操作
            result = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 解密
     * @param data 待解密数据
     * @param key 加密密钥（十六进制字符）
     * @param encoding 编码
     * @return 解密后的数据
     * */
    public static String decryptTDESToString(String data, String key, String encoding) {
    	String result = null;

    	try {
    		// Both ciphertext and key arrive as hex, the form encryptTDESToString produces, so its
    		// output can be passed straight back in.
    		byte[] decrypted = decryptTDES(hexStringToBytes(data), hexStringToBytes(key));
    		// 解密失败时返回null
    		result = decrypted == null ? null : new String(decrypted, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

    	return result;
    }

    /**
     * 解密
     * @param data 待解密数据
     * @param key 加密密钥（十六进制字符）
     * @return 解密后的数据
     * */
    public static String decryptTDESToString(String data, String key) {
        // Delegates with UTF-8, matching the default used by the two-argument encrypt method.
        return decryptTDESToString(data, key, Encryption.ENCODING_DEFAULT);
    }

    // ----------------------------------------------------------------------------------

    /**
     * byte to hex byte
     */
    private static final byte[] HEX_BYTES = "0123456789ABCDEF".getBytes();

    /**
     * bytes to hex string
     */
    public static String bytesToHexString(byte[] bytes) {
        int l = bytes.length;
        byte[] buff = new byte[2 * l];
        for (int i = 0; i < l; i++) {
            // The shift keeps the sign, so the mask is needed: for 0xA7 (-89), -89 >> 4 is -6,
            // masked to 10 giving 'A', and -89 & 0x0f is 7 giving '7'. Output is uppercase and
            // twice the input length.
            buff[2 * i] = HEX_BYTES[(bytes[i] >> 4) & 0x0f];
            buff[2 * i + 1] = HEX_BYTES[bytes[i] & 0x0f];
        }
        return new String(buff);
    }

    /**
     * hex string to bytes
     */
    public static byte[] hexStringToBytes(String hexstr) {
        // Each output byte consumes two characters and the length is halved with integer division,
        // so a trailing odd character is never read.
        byte b[] = new byte[hexstr.length() / 2];
        int k = 0;
        int l = b.length;
        for (int i = 0; i < l; i++) {
            char c0 = hexstr.charAt(k++);
            char c1 = hexstr.charAt(k++);
            // The first character becomes the high nibble: "7f" gives 7 << 4 | 15 = 0x7F.
            b[i] = (byte) ((parse(c0) << 4) | parse(c1));
        }
        return b;
    }

    /**
     * parse
     */
    private static int parse(char c) {
        // Ranges are tested from the top down, so both cases work: 'f' and 'F' both give 15, '9'
        // gives 9. The final mask keeps any character's result inside 0..15 rather than rejecting
        // it.
        if (c >= 'a') {
            return (c - 'a' + 10) & 0x0f;
        }

        if (c >= 'A') {
            return (c - 'A' + 10) & 0x0f;
        }
        return (c - '0') & 0x0f;
    }

    public static void main(String[] args) throws Exception {
        String sourceStr = "20170901160633:.*:.*";

        String mykey = "admin";

        byte[] encodeBytes = null;
        String encodeStr = null;

        byte[] decodeBytes = null;
        String decodeStr = null;

        // The key is generated from the hex reading of mykey and kept as hex, so the byte and
        // string methods below can both take it.
        String key = null;

        System.out.println("原始数据：\t" + sourceStr);
        System.out.println("----------------------------------------");

        // 生产密钥
        key = Encryption.bytesToHexString(Encryption.generatorTDESKey(Encryption.hexStringToBytes(mykey)));
        System.out.println("3DES秘钥：\t" + key);

        // 加密1
        encodeBytes = Encryption.encryptTDES(sourceStr.getBytes(Encryption.ENCODING_UTF8), Encryption.hexStringToBytes(key));
        // Encrypt 1 does by hand what encryptTDESToString does, so the three encrypt lines use the
        // same key and input.
        encodeStr = Encryption.bytesToHexString(encodeBytes);
        System.out.println("3DES加密后1：\t" + encodeStr);

        // 加密2
        encodeStr = Encryption.encryptTDESToString(sourceStr, key);
        System.out.println("3DES加密后2：\t" + encodeStr);

        // 加密3
        encodeStr = Encryption.encryptTDESToString(sourceStr, key, Encryption.ENCODING_DEFAULT);
        System.out.println("3DES加密后3：\t" + encodeStr);

        // 解密1
        decodeBytes = Encryption.decryptTDES(Encryption.hexStringToBytes(encodeStr), Encryption.hexStringToBytes(key));
        // Decrypt 1 reads the hex from the last encrypt path back to bytes; each decrypt path
        // undoes a string encrypt path with the same key.
        decodeStr = new String(decodeBytes, Encryption.ENCODING_UTF8);
        System.out.println("3DES解密后1：\t" + decodeStr);

        // 解密2
        decodeStr = Encryption.decryptTDESToString(encodeStr, key);
        System.out.println("3DES解密后2：\t" + decodeStr);

        // 解密3
        decodeStr = Encryption.decryptTDESToString(encodeStr, key, Encryption.ENCODING_DEFAULT);
        System.out.println("3DES解密后3：\t" + decodeStr);

        System.out.println("----------------------------------------");
    }

}
