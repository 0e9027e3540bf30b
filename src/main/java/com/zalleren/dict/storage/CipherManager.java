/*
 * Decrypts stored text with a per-app Cipher whose key and salt Crypto.derive builds from fixed
 * inputs and the package name. decrypt reuses one lazily built cipher. decryptWithKey builds a new
 * cipher per call from a caller secret. Both return null or blank input unchanged and remove every
 * #digits# marker from the plaintext.
 */
package com.zalleren.dict.storage;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CipherManager {
	private String packageName = null;
	private Cipher cipher = null;
	private static CipherManager instance = null;

	private CipherManager(Context context) {
		// Only the package name is kept from the context; getInstance ignores the context after
		// the first call.
		this.packageName = context.getPackageName();
	}

	private Cipher getCipher() throws NoSuchAlgorithmException,	NoSuchPaddingException {
		if (cipher == null) {
			String key = Crypto.derive("exampledict", 201209, packageName);
			String salt = Crypto.derive("hanzi", 201209, packageName);
			// Salt goes first and key second in the Cipher constructor.
			cipher = new Cipher(salt, key);
		}
		return cipher;
	}

	public static CipherManager getInstance(Context context) {
		if (CipherManager.instance == null) {
			CipherManager.instance = new CipherManager(context);
		}
		return CipherManager.instance;
	}

	private Cipher createCipher(String secret) throws NoSuchAlgorithmException,
			NoSuchPaddingException {
		// Built anew on every call, so each secret gets its own cipher and nothing is cached.
		String key = Crypto.derive("exampledict" + secret, 201314, packageName);
		String salt = Crypto.derive("hanzi", 201314, packageName);
		return new Cipher(salt, key);
	}

	public String decrypt(String data) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		if (data == null || data.trim().length() == 0) {
			return data;
		}
		// Removes markers such as "#3#" anywhere in the output, so "a#3#b" becomes "ab".
		String ret = getCipher().decrypt(data).replaceAll("#[0-9]+#", "");
		return ret;
	}

	public String decryptWithKey(String key, String data)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		if (data == null || data.trim().length() == 0) {
			return data;
		}

		String ret = createCipher(key).decrypt(data).replaceAll("#[0-9]+#", "");

		return ret;
	}
}
