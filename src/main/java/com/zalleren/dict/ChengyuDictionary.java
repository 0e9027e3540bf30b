/*
 * Dictionary for chengyu entries: rows come encrypted from ChengyuQuery, and each text field is
 * passed through StringCrypto.crypt with the row's cipher value before it is returned. Name,
 * pinyin and meaning are always decoded. Example, example meaning and source are decoded only when
 * fullDetail is set and are otherwise cleared to null. queryEntry() maps to a retried random
 * lookup and queryEntry(word) to a word search, both using the base class's database access.
 */
package com.zalleren.dict;

import android.content.Context;

import com.zalleren.dict.query.ChengyuQuery;
import com.zalleren.dict.storage.ChengyuEntry;
import com.zalleren.dict.storage.DictEntry;
import com.zalleren.dict.storage.StringCrypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ChengyuDictionary  extends BaseDictionary {
	/**
	 * Set only when connections are shared; each createQuery call replaces it with a new query.
	 */
	private  ChengyuQuery cachedQuery = null;
	public ChengyuDictionary(Context context, boolean singleConnection, boolean fullDetail) {
		this.context = context;
		this.fullDetail = fullDetail;
		this.singleConnection = singleConnection;
		dictName = "chengyu";
	}
	
	/**
	 * Decodes with getCipher alone; the cipher override that queryWord checks is not consulted
	 * here. Returns null when the query yields no row.
	 */
	private ChengyuEntry fetchRandom()
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		ChengyuQuery query = createQuery();
	
		ChengyuEntry ret =  query.queryRandom();
		if (ret != null) {
			int cipher = ret.getCipher();
			String enc = ret.getName();
			ret.setName(StringCrypto.getInstance(context).crypt(cipher, enc));
			enc = ret.getPinyin();
			ret.setPinyin(StringCrypto.getInstance(context).crypt(cipher, enc));
			enc = ret.getMeaning();
			ret.setMeaning(StringCrypto.getInstance(context).crypt(cipher, enc));
			
			if (fullDetail) {
				enc = ret.getExample();
				ret.setExample(StringCrypto.getInstance(context).crypt(cipher, enc));
				enc = ret.getExampleMeaning();
				ret.setExampleMeaning(StringCrypto.getInstance(context).crypt(cipher, enc));
				enc = ret.getSource();
				ret.setSource(StringCrypto.getInstance(context).crypt(cipher, enc));
			} else {
				ret.setExample(null);
				ret.setExampleMeaning(null);
				ret.setSource(null);
			}
		}
		return ret;
	}
	/**
	 * Builds a new ChengyuQuery on every call over the handle from getDatabase, which may be null
	 * if opening failed.
	 */
	private ChengyuQuery createQuery() {
		if (singleConnection) {
			return new ChengyuQuery(getDatabase(), singleConnection);
		} else {
			cachedQuery = new ChengyuQuery(getDatabase(), singleConnection);
			return cachedQuery;
		}
		
	}

	public ChengyuEntry queryRandom()
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		ChengyuEntry ret = null;
		// Since i runs from 0 through 5, fetchRandom is called up to six times; if all six return
		// null, null is returned.
		int max = 5;  // if no result is returned, retry at most 5 times
		int i = 0;
		while (ret == null && i <=max) {
			ret = fetchRandom();
			i ++;
		}
		return ret;
		
	}

	public  ChengyuEntry queryWord(String word)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		
		ChengyuQuery query = createQuery();
		
		
		ChengyuEntry ret =  query.search(word);
		// A missing word returns null before any decoding.
		if (ret == null) return ret;
		int cipher = ret.getCipher();
		// The override wins only when positive: cipher 3 with override 0 stays 3, while override 7
		// makes it 7.
		if (ret.getCipherOverride() > 0) {
			cipher = ret.getCipherOverride();
		}
		String enc = ret.getName();
		ret.setName(StringCrypto.getInstance(context).crypt(cipher, enc));
		
		enc = ret.getPinyin();
		ret.setPinyin(StringCrypto.getInstance(context).crypt(cipher, enc));
		
		enc = ret.getMeaning();
		ret.setMeaning(StringCrypto.getInstance(context).crypt(cipher, enc));
		
		// Without full detail the three extra fields are nulled, so callers never see them in
		// encoded form.
		if (fullDetail) {
			enc = ret.getExample();
			ret.setExample(StringCrypto.getInstance(context).crypt(cipher, enc));
			enc = ret.getExampleMeaning();
			ret.setExampleMeaning(StringCrypto.getInstance(context).crypt(cipher, enc));
			enc = ret.getSource();
			ret.setSource(StringCrypto.getInstance(context).crypt(cipher, enc));
		} else {
			ret.setExample(null);
			ret.setExampleMeaning(null);
			ret.setSource(null);
		}
		
		
		return ret;
	}
	@Override
	public DictEntry queryEntry() throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		
		return queryRandom();
	}

	@Override
	public DictEntry queryEntry(String word)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return queryWord(word);
	}
}
