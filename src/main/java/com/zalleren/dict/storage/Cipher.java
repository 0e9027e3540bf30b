/*
 * Turns Base64 text into UTF-8 text by AES-CBC decryption with PKCS5 padding. One javax.crypto
 * cipher object is created in the constructor and initialised again for every call, and the IV and
 * key are parsed from hex once, at construction.
 */
package com.zalleren.dict.storage;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes stored dictionary text: Base64 of AES/CBC/PKCS5 ciphertext of UTF-8 text. The IV and the
 * 128-bit key are the first 16 bytes of the two hex strings from Crypto.
 */
public class Cipher {
	private javax.crypto.Cipher cipher;
	private IvParameterSpec iv;
	private SecretKeySpec key;

	public Cipher(String ivHex, String keyHex) throws NoSuchAlgorithmException, NoSuchPaddingException {
		iv = new IvParameterSpec(bytes(ivHex));
		key = new SecretKeySpec(bytes(keyHex), "AES");
		cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
	}

	/**
	 * Reads only the first 32 hex digits. A shorter string throws StringIndexOutOfBoundsException
	 * and a non-hex pair throws NumberFormatException. Example: "0aff" gives 0x0a, then (byte)
	 * 255, which is -1. Digests from Crypto have 40 or 64 digits, so both are long enough.
	 */
	private static byte[] bytes(String hex) {
		byte[] b = new byte[16];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	public synchronized String decrypt(String data) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		// Initialising on each call resets the CBC state. The method is synchronized because the
		// one cipher object is shared, and interleaved init and doFinal calls from two threads
		// would spoil each other's results.
		cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, iv);
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}

	public String crypt(String data) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		// Delegates to decrypt, so it takes the same lock and throws the same exceptions.
		return decrypt(data);
	}
}
