/*
 * Gives one shared instance that passes non-blank strings through a Cipher built once from two
 * hashes. Each hash is made from a fixed seed, a fixed number and the app's package name. Only the
 * Context from the first getInstance call is used, and the cached cipher is returned whatever
 * start value is passed.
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

public class StringCrypto {

	private String packageName = "";
	private Cipher cipher = null;
	
	private StringCrypto(Context context){
		packageName = context.getPackageName();
	}

	private static StringCrypto instance;

	// the cipher is built once and reused for every later call
	private Cipher getCipher(int start) throws NoSuchAlgorithmException, NoSuchPaddingException {
		if (cipher == null) {
			String deviceHash = Crypto.hash("DEVICE_SEED_PLACEHOLDER", 201205, packageName);
			String keyHash = Crypto.hash("KEY_SEED_PLACEHOLDER", 201205, packageName);
			cipher = new Cipher(keyHash, deviceHash);
		}
		return cipher;
	}

	public static StringCrypto getInstance(Context context) {
		if (instance == null)
			instance = new StringCrypto(context);
		return instance;
	}

	public String crypt(int start, String str)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// blank strings and values from 70000 on are returned unchanged
		if (str == null || str.trim().length() == 0 || start >= 70000) {
			return str;
		}
		return getCipher(start).crypt(str);
	}

}
