package com.dd369.doying.utils;

import java.util.Random;

/** A random string of digits and upper- and lower-case letters, appended to request signs. */
public class RandomStr {
	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final Random RANDOM = new Random();

	public static String randomstr(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		return sb.toString();
	}
}
