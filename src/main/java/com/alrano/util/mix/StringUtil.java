/*
 * Static string helpers: null-or-empty checks, joining, cutting text at a separator, rendering a
 * stack trace as text, and whole-string character checks built on three precompiled patterns,
 * which are the only shared state.
 */
package com.alrano.util.mix;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Pattern;

public class StringUtil {
	static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]+$");
	// Printable ASCII without the space.
	static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]+$");

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrWhiteSpace(String s) {
		// trim removes every char up to the space, so tabs and newlines alone count as blank.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Joins the items' toString with the separator, e.g. join("=", "a", 1) gives "a=1".
	 */
	public static String join(String separator, Object... items) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(items[i]);
		}
		return sb.toString();
	}

	/**
	 * The text before the first separator, e.g. "10.1" and "." give "10"; the whole text when the
	 * separator is absent.
	 */
	public static String getFirstName(String text, String separator) {
		int index = text.indexOf(separator);
		// An empty separator is found at index 0, so the result is then empty.
		return index < 0 ? text : text.substring(0, index);
	}

	public static String exceptionStackTraceToString(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	// The following check characters only; callers check the length.
	public static boolean checkEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	public static boolean checkUserName(String userName) {
		return USER_NAME.matcher(userName).matches();
	}

	public static boolean checkPassword(String password) {
		return PASSWORD.matcher(password).matches();
	}
}
