// Stand-in for the ad rotation's tips, which are not rebuilt.
package com.zalleren.dict;

public interface TipRotation {
}
