/*
 * Hands out a new default data session and tip rotation on each call.
 */
package com.zalleren.dict;

public class AdProviderHolder implements DiffClassHolder {

	@Override
	public DataSession getAdRotaion() {
		return new DefaultDataSession();
	}
	
	@Override
	public TipRotation getAdRotationForTip() {
		return new DefaultTipRotation();
	}
}
