/* Server replacement: the session key and DES scheme of the app's native library "yyjk". */
package server;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	/** First 8 bytes of MD5(name|pwd|rand), as DesUtil.makeskey. */
	public static byte[] key(String name, String pwd, String rand) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest((name + "|" + pwd + "|" + rand).getBytes("UTF-8"));
		return Arrays.copyOf(md5, 8);
	}

	/** Decrypts the Base64 text (line breaks allowed) that DesUtil.encryptStr made; null if it can't. */
	public static String decrypt(String base64, byte[] key) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
			return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
