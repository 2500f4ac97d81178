/*
 * Gson helpers. Parsing shares one Gson instance, while toJson builds a fresh Gson on each call
 * that writes only @Expose fields and turns null into an empty string.
 */
package com.norbeto.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtil {
	private static Gson gson = new Gson();

	public static <T> T fromJson(Class<T> clazz, String json) {
		return gson.fromJson(json, clazz);
	}
	
	public static <T> T fromJsonWithTypeToken(Class<T> clazz, String json) {
		return gson.fromJson(json, new AnyTypeToken().getType());
	}
	
	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static <T> String toJson(T object) {
		return object == null ? "" : new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(object);
	}
}
