/*
 * Recovers text the server encrypted with its private key, using the embedded public key. Each
 * call parses the key afresh and handles a single RSA block.
 */
package com.dorsatec.sdk.security.base.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Decrypts what the device-id server encrypted with its private key.
 */
public class RSAUtil {

	/** The server's public key, X.509, Base64. */
	private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3krhiN6qOucirDzTc2VA7u03Lyn29gAW+kmo17KiztlTLoo//jxW"
			+ "IpzSSx9ZPyGymypS01wRapDyFS+vXSrPn/V9AtWfywjkd7qFPOjuDEPcLCO+eJY9SrF0JoHQ8UKaCZxGy+dY7qVkQJqD4ahv"
			+ "GlWTPyv1NZ84nbpFgiKeaxnbC9qs2z5dSt7AfIiPg6L71PJa7jDawHsMQy13s+nilOXlyuipSe0na2mIbjjYf3gfFYK1kCam"
			+ "5aBXROB4WDlDtLPOa4JBDsCtBk3Ad/vV5fMvRAlkios3IlvWm/UOsXpsqCBMLhMGfGKK1IDv7Hg4enHXhK5+PrmwiiA9tMDXOQIDAQAB";

	/**
	 * Base64 text decrypted with the server's public key; throws on text that does not decrypt.
	 */
	public static String decrypt(String text) throws Exception {
		// The key is rebuilt on every call; nothing is cached between calls.
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// doFinal takes one block, so the Base64 text must decode to exactly one ciphertext block.
		// Bad Base64 and padding errors reach the caller as exceptions.
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "utf-8");
	}
}
