// Stand-in for the ad rotation, which is not rebuilt.
package com.zalleren.dict;

/**
 * Hands out a DataSession and a TipRotation; both interfaces have Default implementations.
 */
public interface DiffClassHolder {
	public DataSession getAdRotaion();

	public TipRotation getAdRotationForTip();
}
