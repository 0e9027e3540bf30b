/*
 * Declares an empty type with no fields or methods.
 */
package com.zalleren.dict.storage;

public class DictInfo {
}
