/*
 * Whitespace counts as content, so isEmpty(" ") is false.
 */
package com.bralanor.app.utils;

public class StringUtil {
	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
