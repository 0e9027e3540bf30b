/*
 * Keeps the Context it is constructed with; it has no other members.
 */
package com.zalleren.dict.storage;

import android.content.Context;

public class AssetLoader {
	private Context context;

	public AssetLoader(Context context) {
		this.context = context;
	}
}
