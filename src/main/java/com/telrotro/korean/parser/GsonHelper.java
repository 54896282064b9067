/*
 * Null-tolerant JsonObject readers that return fallbacks instead of throwing: "" for strings, -1
 * for ints and a new empty JsonObject for objects. Callers cannot tell a fallback from a stored ""
 * or -1. isValidString rejects null, empty and the literal "false".
 */
package com.telrotro.korean.parser;

import com.google.gson.JsonObject;

public class GsonHelper {

	public static String getAsString(JsonObject element, String mem) {
		if (element != null) {
			if (element.get(mem) != null
					&& !element.get(mem).isJsonNull())
				return element.get(mem).getAsString();
		}
		return "";
	}

	public static int getAsInt(JsonObject element, String mem) {
		if (element != null) {
			if (element.get(mem) != null
					&& !element.get(mem).isJsonNull())
				return element.get(mem).getAsInt();
		}
		return -1;
	}

	public static JsonObject getAsJsonObject(JsonObject element, String mem) {
		if (element != null) {
			if (element.get(mem) != null && element.get(mem).isJsonObject()
					&& !element.get(mem).isJsonNull())
				return element.get(mem).getAsJsonObject();
		}
		return new JsonObject();
	}

	public static boolean isValidString(String value) {
		return value == null || value.length() <= 0 || value.equals("false") ? false : true;
	}
}
