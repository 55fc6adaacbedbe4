package cn.syberia.btg.sutil.unicode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnicodeConverterTest {

    @Test
    public void encryptThenDecryptGivesTheTextBack() {
        String text = "{\"name\":\"张三\", \"id\":7}";
        String encrypted = UnicodeConverter.me.encrypt(text);

        // ASCII letters and digits are escaped too, not only the Chinese character.
        assertEquals("\\u005a\\u0031\\u4e2d", UnicodeConverter.me.encrypt("Z1中"));
        assertEquals(text, UnicodeConverter.me.decrypt(encrypted));
    }

    @Test
    public void notAsciiConverterKeepsVisibleAscii() {
        String encrypted = NotAsciiUnicodeConverter.me.encrypt("a b~中");

        // Space is escaped while "~" is kept, so only ASCII characters other than space stay as
        // they are.
        assertEquals("a\\u0020b~\\u4e2d", encrypted);
        assertEquals("a b~中", NotAsciiUnicodeConverter.me.decrypt(encrypted));
    }
}
