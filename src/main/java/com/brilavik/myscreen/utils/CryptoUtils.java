/*
 * Turns UTF-8 text into Base64 cipher text and back. The two helpers share only the constant key
 * and IV, and hold no other state between calls.
 */
package com.brilavik.myscreen.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with the app's fixed 128-bit key and IV; the cipher text travels as Base64 text.
 * The log server decodes with aesDecode.
 */
public class CryptoUtils {

	private static final byte[] KEY = "brilavikmyscreen".getBytes(StandardCharsets.UTF_8);
	private static final byte[] IV = "myscreenbrilavik".getBytes(StandardCharsets.UTF_8);

	/**
	 * Each call builds a new Cipher, because a Cipher instance carries state between init and
	 * doFinal and must not be shared across threads.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}

	public static String aesEncode(String plain) throws Exception {
		// Any string is accepted. An empty string still yields one 16-byte padding block, which is
		// 24 Base64 characters.
		byte[] enc = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(enc);
	}

	public static String aesDecode(String encoded) throws Exception {
		// Throws if the input is not valid Base64, if its decoded length is not a multiple of 16
		// bytes, or if the padding does not check out, as with text encrypted under a different
		// key.
		byte[] dec = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encoded));
		return new String(dec, StandardCharsets.UTF_8);
	}
}
