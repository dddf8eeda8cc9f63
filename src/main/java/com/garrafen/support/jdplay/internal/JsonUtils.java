/*
 * JSON conversion of the speaker's requests and replies, done with Gson.
 */
package com.garrafen.support.jdplay.internal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
	/**
	 * One Gson instance serves every call. Gson instances are thread-safe.
	 */
	private static final Gson GSON = new Gson();

	public static String objectToJson(Object object) {
		return GSON.toJson(object);
	}

	public static <T> T jsonToObject(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	public static <T> List<T> jsonToArrayList(String json, Class<T> cls) {
		// TypeToken.getParameterized builds the type ArrayList<cls> at runtime. With plain
		// ArrayList.class, Gson would produce generic maps instead of cls objects.
		return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
	}
}
