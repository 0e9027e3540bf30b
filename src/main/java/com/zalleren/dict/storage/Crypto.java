/*
 * Produces lowercase hex digests used as key material. hash feeds "seed:number:salt" to SHA-256,
 * giving 64 digits; derive feeds "salt/seed/number" to SHA-1, giving 40 digits. For seed s, number
 * 3 and salt p, the inputs are "s:3:p" and "p/s/3".
 */
package com.zalleren.dict.storage;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Key derivation for the stored dictionary texts: hex digests of a seed, a number and the
 * package name. hash and derive give different keys for the same input.
 */
public class Crypto {

	public static String hash(String seed, int number, String salt) throws NoSuchAlgorithmException {
		return digest("SHA-256", seed + ":" + number + ":" + salt);
	}

	public static String derive(String seed, int number, String salt) throws NoSuchAlgorithmException {
		return digest("SHA-1", salt + "/" + seed + "/" + number);
	}

	private static String digest(String algorithm, String text) throws NoSuchAlgorithmException {
		byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking gives a value from 0 to 255, so each byte prints as exactly two digits; -1
			// prints as ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
