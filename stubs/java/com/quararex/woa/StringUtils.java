/* Stand-in for the sign-in SDK's string helpers. */
package com.quararex.woa;

import java.util.Arrays;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean hasText(String s) {
		return !isBlank(s);
	}

	public static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	public static String join(String[] values) {
		return values == null ? "" : CollectionJoiner.join(Arrays.asList(values), ",");
	}
}
