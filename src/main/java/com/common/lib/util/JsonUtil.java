/*
 * Works by reflection over the bean's declared fields only, so inherited fields are left out.
 * Static fields are skipped, and a null bean gives an empty object.
 */
package com.common.lib.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** A bean's own fields as a JSON object, by field name. */
public class JsonUtil {

    public static JSONObject toJson(Object bean) {
        JSONObject json = new JSONObject();
        if (bean == null) {
            return json;
        }
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // setAccessible lets private fields be read.
                field.setAccessible(true);
                // A null field value leaves the key out, because put with null removes the name. A
                // value that put rejects is logged and skipped, and the other fields are still
                // written.
                json.put(field.getName(), field.get(bean));
            } catch (IllegalAccessException e) {
                Logger.log("toJson " + e.getMessage());
            } catch (JSONException e) {
                Logger.log("toJson " + e.getMessage());
            }
        }
        return json;
    }
}
