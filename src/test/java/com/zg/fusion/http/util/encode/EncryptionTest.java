package com.zg.fusion.http.util.encode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncryptionTest {

    @Test
    public void aesMatchesTheWireVectorBothWays() {
        String key = "24920decf83f6960";
        String plain = "{\"tf_planid\":\"0\",\"package_id\":\"100\",\"pay_url\":\"\"}";
        String cipher = "0D93D5C89D5D10E3CF249926BE8D9B1118A5073F2FB30820110AA105BA7449A6"
                + "C3B27CEDDA7CAA8079793EB95536BD051302C75C9FD363442E585F8B505F0DCE";
        assertEquals(cipher, Encryption.encrypt(plain, key));
        assertEquals(plain, Encryption.decrypt(cipher, key).replace("\0", ""));
    }
}
