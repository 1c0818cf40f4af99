package com.bytedance.bdtracker;

import com.alibaba.fastjson.JSON;

/**
 * Turns a stored value into another form; ConverterFactory makes the JSON readers and writers
 * that AppPreferences uses for objects.
 */
public interface Converter<F, T> {

    T convert(F value);

    class ConverterFactory {

        public Converter<String, Object> readerFor(final Class<?> type) {
            return new Converter<String, Object>() {
                @Override
                public Object convert(String value) {
                    return value == null ? null : JSON.parseObject(value, type);
                }
            };
        }

        public Converter<Object, String> writerFor(Class<?> type) {
            return new Converter<Object, String>() {
                @Override
                public String convert(Object value) {
                    return value == null ? null : JSON.toJSONString(value);
                }
            };
        }
    }
}
