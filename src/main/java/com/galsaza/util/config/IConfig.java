/*
 * String key-value store whose default methods save a whole object as JSON under its class's full
 * name and restore it. setConfig reads every instance field by reflection, inherited ones
 * included, and getConfig writes the same keys back into a new instance. Both work only through
 * getString and setString.
 */
package com.galsaza.util.config;

import com.galsaza.util.Logger;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 应用本地配置
 */
public interface IConfig {

    boolean isLoadConfig();

    void loadConfig();

    String getString(String key, String defaultValue);

    void setString(String key, String value);

    /**
     * 读取以类名保存的对象，没有保存过时返回各字段为默认值的新对象
     */
    default <T> T getConfig(Class<T> clazz) {
        try {
            // The class needs a no-argument constructor reachable by reflection; if it is missing
            // or throws, the catch below logs and returns null.
            T entity = clazz.getDeclaredConstructor().newInstance();
            String json = getString(clazz.getName(), "");
            if (json.length() == 0) {
                return entity;
            }
            JSONObject object = new JSONObject(json);
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    String name = field.getName();
                    // Static, transient and compiler-generated fields are skipped, as are keys
                    // absent from the JSON; all such fields keep their constructor values, and
                    // superclass fields are walked up to Object.
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                            || field.isSynthetic() || !object.has(name)) {
                        continue;
                    }
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // Only these six field types are filled; a field of any other type keeps its
                    // default even if setConfig stored it.
                    if (type == boolean.class) {
                        field.setBoolean(entity, object.getBoolean(name));
                    } else if (type == int.class) {
                        field.setInt(entity, object.getInt(name));
                    } else if (type == long.class) {
                        field.setLong(entity, object.getLong(name));
                    } else if (type == float.class) {
                        field.setFloat(entity, (float) object.getDouble(name));
                    } else if (type == double.class) {
                        field.setDouble(entity, object.getDouble(name));
                    } else if (type == String.class) {
                        // A JSON null, which setConfig writes for a null String, comes back as
                        // null instead of being read as text.
                        field.set(entity, object.isNull(name) ? null : object.getString(name));
                    }
                }
            }
            return entity;
        } catch (Exception e) {
            Logger.e("IConfig", "读取配置对象出错：" + e);
            // Any failure, such as malformed JSON or a wrong-typed value for a primitive field,
            // yields null rather than a partly filled object.
            return null;
        }
    }

    /**
     * 把对象的字段以JSON保存在其类名下
     */
    default void setConfig(Object entity) {
        try {
            JSONObject object = new JSONObject();
            for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                            || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(entity);
                    // JSONObject.NULL keeps the key present. A class with int count = 3 and String
                    // name = null is saved as {"count":3,"name":null}.
                    object.put(field.getName(), value == null ? JSONObject.NULL : value);
                }
            }
            setString(entity.getClass().getName(), object.toString());
        } catch (Exception e) {
            Logger.e("IConfig", "保存配置对象出错：" + e);
        }
    }
}
