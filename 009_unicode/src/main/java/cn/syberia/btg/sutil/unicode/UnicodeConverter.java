package cn.syberia.btg.sutil.unicode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Unicode转换器：将所有字符转换为Unicode码 */
public class UnicodeConverter {
    public final static UnicodeConverter me = new UnicodeConverter();

    /**
     * 将字符串中的字符转化为Unicode码<br>
     * 由isPass判断是否跳过某个字符
     */
    public String encrypt(String jsonStr) {
        StringBuilder sb = new StringBuilder();
        int size = 4;// Unicode码固定长度
        for (int i = 0; i < jsonStr.length(); i++) {
            char c = jsonStr.charAt(i);
            if (isPass(c)) {
                sb.append(c);
            } else {
                String cStr = Integer.toHexString(c);// 取得字符十六进制码
                switch (size - cStr.length()) {
                    case 0 -> sb.append("\\u").append(cStr);
                    case 1 -> sb.append("\\u0").append(cStr);
                    case 2 -> sb.append("\\u00").append(cStr);
                    case 3 -> sb.append("\\u000").append(cStr);
                    default -> sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    private final Pattern REG_UNICODE = Pattern.compile("[0-9A-Fa-f]{4}");

    /** 将字符串中的Unicode码转为对应字符 */
    public String decrypt(String unicodeJsonStr) {
        StringBuilder sb = new StringBuilder();
        int len = unicodeJsonStr.length();
        for (int i = 0; i < len; i++) {
            char c1 = unicodeJsonStr.charAt(i);// 取第一个字符
            // 非转义字符-原样拼接
            if (c1 != '\\' || i >= len - 1) {
                sb.append(c1);
                continue;
            }

            i++;// 取下一个字符
            char c2 = unicodeJsonStr.charAt(i);
            // 非unicode-原样拼接
            if (c2 != 'u' || i > len - 5) {
                sb.append(c1).append(c2);
                continue;
            }

            String tmp = unicodeJsonStr.substring(i + 1, i + 5);
            Matcher matcher = REG_UNICODE.matcher(tmp);
            if (matcher.find()) {
                sb.append((char) Integer.parseInt(tmp, 16));
                i += 4;
            } else {
                sb.append(c1).append(c2);
            }
        }

        return sb.toString();
    }

    /** 判断是否需要跳过Unicode转换 */
    public boolean isPass(char c) {
        return false;
    }
}
