/*
 * Tests the triple-DES helpers in Encryption: a round trip with a generated hex key, null results
 * for a short key or cut cipher text, and the text main prints.
 */
package cn.syberia.btg.set.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class EncryptionTest {

    @Test
    public void encryptThenDecryptGivesTheTextBack() {
        // The generated key is hex-encoded because the string methods take it in that form; the
        // mixed Chinese and ASCII text checks that characters survive the round trip.
        String key = Encryption.bytesToHexString(Encryption.generatorTDESKey());
        String encrypted = Encryption.encryptTDESToString("配置 secret", key);

        assertNotEquals("配置 secret", encrypted);
        assertEquals("配置 secret", Encryption.decryptTDESToString(encrypted, key));
    }

    @Test
    public void aKeyOfTheWrongLengthOrACutCipherTextGivesNull() {
        String key = Encryption.bytesToHexString(Encryption.generatorTDESKey());
        String encrypted = Encryption.encryptTDESToString("secret", key);

        // A 10-hex-digit key and a cipher text cut to 10 characters both give null instead of an
        // exception.
        assertNull(Encryption.encryptTDESToString("secret", "0011223344"));
        assertNull(Encryption.decryptTDESToString(encrypted.substring(0, 10), key));
    }

    @Test
    public void mainPrintsTheRoundTrip() throws Exception {
        // Output is captured through a UTF-8 stream, and the original System.out is restored in
        // finally even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Encryption.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // contains matches literally, so ".*" must appear as printed text.
        assertTrue(printed.toString("UTF-8").contains("3DES解密后3：\t20170901160633:.*:.*"));
    }
}
