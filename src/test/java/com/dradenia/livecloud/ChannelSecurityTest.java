/*
 * Starts MainActivity before each test and checks the channel's password, AES and RSA encoding,
 * app configuration, cookie, contact-card and platform calls. Encrypted answers are verified by
 * reversing them with the JDK's Cipher and Mac under the same salt or key. The private helpers
 * rebuild the expected values, so these tests pin the exact algorithms, padding and hex format.
 */
package com.dradenia.livecloud;

import static com.dradenia.livecloud.NativeChannelExample.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channel's configuration, crypto, cookie and contact calls, as MainActivity registers them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSecurityTest {
    /**
     * 16 characters give a 16-byte AES-128 key, and the same string serves as the HMAC key.
     */
    private static final String SALT = "0123456789abcdef";
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Object encryptPassword(String config) throws Exception {
        return call(activity, "encryptPassword", new JSONObject().put("pwd", "secret").put("config", config));
    }

    @Test
    public void encryptPasswordFollowsTheConfig() throws Exception {
        // Types 2 and 3 both answer "{aes}" plus Base64 of the password's hex MD5, encrypted with
        // AES/ECB/PKCS5 under the salt.
        for (int type : new int[]{2, 3}) {
            String aes = (String) encryptPassword("{\"pwdSalt\":\"" + SALT + "\",\"encryptType\":" + type + "}");
            assertTrue(aes.startsWith("{aes}"));
            assertEquals(md5("secret"), decryptAes(aes.substring(5), SALT));
        }
        // Type 1 applies HMAC-MD5 with the salt twice, each time to the previous hex text.
        assertEquals(hmac(SALT, hmac(SALT, "secret")), encryptPassword("{\"pwdSalt\":\"" + SALT + "\",\"encryptType\":1}"));
        // With no salt and encryptLevel 0, the password is returned unchanged.
        assertEquals("secret", encryptPassword("{\"encryptType\":1,\"encryptLevel\":0}"));
        // A config that is not JSON answers an empty string.
        assertEquals("", encryptPassword("not json"));
    }

    @Test
    public void aesEncodeNeedsAKeyOfAesLength() throws Exception {
        String aes = (String) call(activity, "ASEEncode", new JSONObject().put("text", "hello").put("pubKey", SALT));
        assertEquals("hello", decryptAes(aes.substring("{aes}".length()), SALT));
        // "short" is 5 bytes, which is not a valid AES key length, so the answer is an empty
        // string.
        assertEquals("", call(activity, "ASEEncode", new JSONObject().put("text", "hello").put("pubKey", "short")));
    }

    @Test
    public void verifyTextIsEncryptedForTheServerKey() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The certificate is the Base64 X.509 encoding of a freshly generated RSA public key.
        JSONObject args = new JSONObject().put("ticket", "t1").put("ticketCode", "c2").put("deviceId", "1700000000")
                .put("certificate", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Decrypting with the matching private key must give ticket, ticketCode and deviceId
        // joined by "|".
        byte[] text = cipher.doFinal(Base64.decode((String) call(activity, "getLiveBOSVerifyText", args), Base64.DEFAULT));
        assertEquals("t1|c2|1700000000", new String(text, StandardCharsets.UTF_8));
        // A certificate that is not a usable public key answers an empty string.
        assertEquals("", call(activity, "getLiveBOSVerifyText", args.put("certificate", "bm90IGEga2V5")));
    }

    @Test
    public void appConfigDescribesAppAndDevice() throws Exception {
        // clientId and deviceTitle come from these two settings.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Settings.Global.putString(activity.getContentResolver(), "device_name", "Office phone");
        JSONObject config = new JSONObject((String) call(activity, "getAppConfig", new JSONObject().put("getClickId", false)));
        assertEquals(BuildConfig.APPLICATION_ID, config.getString("applicationId"));
        assertEquals("a1b2c3", config.getString("clientId"));
        assertEquals(BuildConfig.VERSION_NAME, config.getString("clientVersion"));
        assertEquals(BuildConfig.SERVER_URL, config.getString("serverUrl"));
        assertEquals("Office phone", config.getString("deviceTitle"));
        // The config has exactly 11 keys, so adding or dropping a field fails this test.
        assertEquals(11, config.length());
    }

    @Test
    public void cookiesAreSetForTheUrl() throws Exception {
        JSONObject args = new JSONObject().put("url", "https://app.example/").put("cookie", "sid=42;lang=en");
        // The answer joins the pairs with "; ", and an empty cookie answers an empty string.
        assertEquals("sid=42; lang=en", call(activity, "setCookie", args));
        assertEquals("", call(activity, "setCookie", args.put("cookie", "")));
    }

    @Test
    public void saveCardsOpensTheNewContact() throws Exception {
        shadowOf(activity).clearNextStartedActivities();
        // X_OfficeTel becomes the secondary phone, and the other card keys map to the name,
        // company, title, email and phone extras.
        String card = new JSONObject().put("FN", "Li Lei").put("ORG", "Dradenia").put("TITLE", "Engineer")
                .put("EMAIL", "li@example.com").put("TEL", "10086").put("X_OfficeTel", "10010").toString();
        assertEquals(true, call(activity, "saveCards", new JSONObject().put("cardsJson", card).put("mainAddress", "")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals("Li Lei", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Dradenia", intent.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        assertEquals("Engineer", intent.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));
        assertEquals("li@example.com", intent.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("10086", intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("10010", intent.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
    }

    @Test
    public void platformChecksAnswerFromTheDevice() throws Exception {
        assertEquals(false, call(activity, "isHarmonyOs", null));
        // checkInstallPermission follows canRequestPackageInstalls.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, call(activity, "checkInstallPermission", null));
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals(false, call(activity, "checkInstallPermission", null));
    }

    private static String decryptAes(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used directly as the AES key, as the encoding side does.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hmac(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        // Zero-padding to two digits per byte keeps leading zero bytes; a 16-byte digest formats
        // as "%032x".
        return String.format("%0" + bytes.length * 2 + "x", new java.math.BigInteger(1, bytes));
    }
}
