package com.dd369.doying.utils;

import java.security.MessageDigest;

/** MD5 of bytes as lower-case hex; signs the SMS code requests. */
public class MD5 {
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : md) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
