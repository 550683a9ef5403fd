// Stand-in for the config centre's generated configs: reads @BssConfig/@BssValue of a data class by reflection.
package com.example.configcenter;

import com.example.configcenterannotation.BssConfig;
import com.example.configcenterannotation.BssValue;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;

final class AnnotatedConfig<T> extends BaseConfig<T> {
    private final Class<T> mDataClass;
    private final BssConfig mBss;

    private AnnotatedConfig(Class<T> dataClass, BssConfig bss) {
        mDataClass = dataClass;
        mBss = bss;
    }

    /** Null when the class carries no @BssConfig. */
    static <T> AnnotatedConfig<T> of(Class<T> dataClass) {
        BssConfig bss = dataClass.getAnnotation(BssConfig.class);
        return bss == null ? null : new AnnotatedConfig<>(dataClass, bss);
    }

    @Override
    protected T defaultValue() {
        try {
            return mDataClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no default constructor in " + mDataClass.getName(), e);
        }
    }

    @Override
    public String getBssCode() {
        return mBss.bssCode();
    }

    @Override
    public String getName() {
        return mBss.name();
    }

    @Override
    public DataParser<T> dataParser() {
        return this::parse;
    }

    /** Each annotated field gets item "property" (or its JSON key "key"). */
    private T parse(Map<String, String> items) {
        T data = defaultValue();
        for (Field f : mDataClass.getDeclaredFields()) {
            BssValue v = f.getAnnotation(BssValue.class);
            String raw = v == null ? null : read(items, v);
            if (raw != null) {
                try {
                    f.setAccessible(true);
                    f.set(data, convert(raw, f.getType()));
                } catch (Exception e) {
                    Publess.logger().e(e);
                }
            }
        }
        return data;
    }

    private static String read(Map<String, String> items, BssValue v) {
        String item = items.get(v.property());
        if (item == null || v.key().isEmpty()) {
            return item;
        }
        try {
            JSONObject json = new JSONObject(item);
            return json.has(v.key()) ? json.get(v.key()).toString() : null;
        } catch (Exception e) {
            Publess.logger().e(e);
            return null;
        }
    }

    private static Object convert(String raw, Class<?> type) {
        String s = raw.trim();
        if (type == int.class || type == Integer.class) {
            return (int) Double.parseDouble(s);
        } else if (type == long.class || type == Long.class) {
            return (long) Double.parseDouble(s);
        } else if (type == boolean.class || type == Boolean.class) {
            return "1".equals(s) || Boolean.parseBoolean(s);
        }
        return raw;
    }
}
