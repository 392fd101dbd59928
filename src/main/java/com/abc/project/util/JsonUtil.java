package com.abc.project.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class JsonUtil {
    /**
     * Gson instances are thread-safe, so one is shared.
     */
    private static final Gson gson = new Gson();

    /**
     * The bean's fields as a JSON object; null fields are left out.
     */
    public static JsonObject JavaBean2JsonObject(Object bean) {
        // A null bean, or one that does not serialise to a JSON object, makes getAsJsonObject
        // throw IllegalStateException.
        return gson.toJsonTree(bean).getAsJsonObject();
    }
}
