package com.dradenia.livecloud.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class LoginTicketUtils {
    /**
     * The verification text for the server: "ticket|ticketCode|verifyTime" encrypted with
     * RSA/ECB/PKCS1Padding under the server's public key (Base64 X.509), as Base64.
     */
    public static String getLiveBOSVerifyText(String ticket, String ticketCode, String serverPublicKey,
                                              String verifyTime) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(serverPublicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        String text = ticket + "|" + ticketCode + "|" + verifyTime;
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
