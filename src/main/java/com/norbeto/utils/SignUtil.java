package com.norbeto.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request signature sent as the sign header: the lower-case hex MD5 of the UTF-8 bytes of the
 * parameters sorted by key and joined as k1=v1&k2=v2, and "" for no parameters.
 */
public class SignUtil {

	public static String signParams(Map<String, String> params) throws UnsupportedEncodingException {
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder joined = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (joined.length() > 0) {
				joined.append('&');
			}
			joined.append(entry.getKey()).append('=').append(entry.getValue());
		}
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
