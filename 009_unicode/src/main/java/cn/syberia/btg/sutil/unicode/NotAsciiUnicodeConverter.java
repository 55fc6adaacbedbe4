package cn.syberia.btg.sutil.unicode;

/** Unicode转换器：可见ASCII字符(33-126)原样保留，其余字符转换为Unicode码 */
public class NotAsciiUnicodeConverter extends UnicodeConverter {
    public final static NotAsciiUnicodeConverter me = new NotAsciiUnicodeConverter();

    /** 判断是否需要跳过Unicode转换 */
    @Override
    public boolean isPass(char c) {
        // The range excludes space (32), so spaces are escaped too.
        return c >= 33 && c <= 126;
    }
}
