// Stand-in for the maker's base library (com.albetia.hhbaseutils): maps JSON onto models by field name.
package com.albetia.hhbaseutils;

import com.albetia.hhbaseutils.imp.Ignore;
import com.albetia.hhbaseutils.imp.InstanceModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Each JSON key is written into the model's declared field of the same name: Strings, numbers and
 * booleans, {@code @InstanceModel} objects and List fields (from arrays); {@code @Ignore} fields,
 * and keys without a field, are left as they are. The boolean argument of each method is taken
 * from the callers and changes nothing here: the backend's values come plain.
 */
public class HHModelUtils {

	private static final String SUCCESS_CODE = "100";

	/** The model in json[resultKey] when json[codeKey] is 100; else null. */
	public static <T> T getModel(String codeKey, String resultKey, Class<T> cls, String json, boolean flag) {
		return getModel(codeKey, SUCCESS_CODE, resultKey, cls, json, flag);
	}

	/** The model in json[resultKey] when json[codeKey] is successCode; else null. */
	public static <T> T getModel(String codeKey, String successCode, String resultKey, Class<T> cls, String json,
			boolean flag) {
		try {
			JSONObject object = new JSONObject(json);
			if (!successCode.equals(object.optString(codeKey))) {
				return null;
			}
			JSONObject result = object.optJSONObject(resultKey);
			return toModel(cls, result == null ? new JSONObject() : result);
		} catch (Exception e) {
			HHLog.i("HHModelUtils", "getModel " + cls.getSimpleName() + " failed: " + e);
			return null;
		}
	}

	/**
	 * The models in the array json[resultKey] when json[codeKey] is 100, an empty list for another
	 * code or no array, and null when json is no answer at all.
	 */
	public static <T> List<T> getModelList(String codeKey, String resultKey, Class<T> cls, String json, boolean flag) {
		try {
			JSONObject object = new JSONObject(json);
			if (!object.has(codeKey)) {
				return null;
			}
			List<T> list = new ArrayList<T>();
			JSONArray array = object.optJSONArray(resultKey);
			if (SUCCESS_CODE.equals(object.optString(codeKey)) && array != null) {
				for (int i = 0; i < array.length(); i++) {
					list.add(toModel(cls, array.getJSONObject(i)));
				}
			}
			return list;
		} catch (Exception e) {
			HHLog.i("HHModelUtils", "getModelList " + cls.getSimpleName() + " failed: " + e);
			return null;
		}
	}

	/** The model of a plain JSON object, or null when json isn't one. */
	public static <T> T setModelValues(Class<T> cls, String json, boolean flag) {
		try {
			return toModel(cls, new JSONObject(json));
		} catch (Exception e) {
			HHLog.i("HHModelUtils", "setModelValues " + cls.getSimpleName() + " failed: " + e);
			return null;
		}
	}

	private static <T> T toModel(Class<T> cls, JSONObject object) throws Exception {
		Constructor<T> constructor = cls.getDeclaredConstructor();
		constructor.setAccessible(true);
		T model = constructor.newInstance();
		for (Field field : cls.getDeclaredFields()) {
			String key = field.getName();
			if (!object.has(key) || object.isNull(key) || field.isAnnotationPresent(Ignore.class)
					|| Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			Class<?> type = field.getType();
			if (type == String.class) {
				field.set(model, object.get(key).toString());
			} else if (type == int.class || type == Integer.class) {
				field.set(model, object.getInt(key));
			} else if (type == long.class || type == Long.class) {
				field.set(model, object.getLong(key));
			} else if (type == double.class || type == Double.class) {
				field.set(model, object.getDouble(key));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(model, object.getBoolean(key));
			} else if (field.isAnnotationPresent(InstanceModel.class) && object.optJSONObject(key) != null) {
				field.set(model, toModel(type, object.getJSONObject(key)));
			} else if (List.class.isAssignableFrom(type) && object.optJSONArray(key) != null) {
				field.set(model, toList(field, object.getJSONArray(key)));
			}
		}
		return model;
	}

	/** An ArrayList of the field's element type: models from objects, Strings from the rest. */
	private static List<Object> toList(Field field, JSONArray array) throws Exception {
		Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			Object item = array.get(i);
			list.add(item instanceof JSONObject ? toModel(itemType, (JSONObject) item) : item.toString());
		}
		return list;
	}
}
