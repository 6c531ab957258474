package com.ta.utdid2.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.security.Security;

import org.apache.harmony.security.provider.crypto.CryptoProvider;
import org.junit.BeforeClass;
import org.junit.Test;

public class AesUtilTest {

    @BeforeClass
    public static void registerPlatformProvider() {
        if (Security.getProvider("Crypto") == null) {
            Security.addProvider(new CryptoProvider());
        }
    }

    @Test
    public void encryptedTextComesBackOnlyWithItsSeed() {
        String hex = AesUtil.encrypt("utdid-seed", "设备 id 12345");
        assertTrue(hex.matches("[0-9A-F]+"));
        assertEquals(hex, AesUtil.encrypt("utdid-seed", "设备 id 12345"));
        assertEquals("设备 id 12345", AesUtil.decrypt("utdid-seed", hex));
        assertNotEquals("设备 id 12345", AesUtil.decrypt("other-seed", hex));
    }
}
