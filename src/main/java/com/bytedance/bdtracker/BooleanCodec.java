package com.bytedance.bdtracker;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Reads and writes Boolean values for fastjson. Reading maps integer 1 to true and any other
 * integer to false. It takes the JSON literals true and false as they are, and sends any other
 * token through the general parser and TypeUtils.castToBoolean. Writing emits true or false, and a
 * null either as null or as false when WriteNullBooleanAsFalse is on. The class holds no state, so
 * the shared instance can serve every field.
 */
final public class BooleanCodec implements ObjectSerializer, ObjectDeserializer {
    public final static BooleanCodec instance = new BooleanCodec();

    public BooleanCodec() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialze(DefaultJSONParser parser, Type clazz, Object fieldName) {
        JSONLexer lexer = parser.lexer;

        int token = lexer.token();
        Boolean booleanValue;
        if (token == JSONToken.LITERAL_INT) {
            int val = lexer.intValue();
            // The value has been consumed, so the lexer moves on, expecting a comma next; without
            // this the parser would read the same number again.
            lexer.nextToken(JSONToken.COMMA);

            // Only exactly 1 is true: 0, 2 and -1 all become false.
            booleanValue = val == 1
                    ? Boolean.TRUE
                    : Boolean.FALSE;
        } else if (token == JSONToken.TRUE) {
            booleanValue = Boolean.TRUE;
            lexer.nextToken(JSONToken.COMMA);
        } else if (token == JSONToken.FALSE) {
            booleanValue = Boolean.FALSE;
            lexer.nextToken(JSONToken.COMMA);
        } else {
            // Strings and other tokens are parsed as a general value; a JSON null returns null
            // instead of a Boolean.
            Object value = parser.parse();

            if (value == null) {
                return null;
            }

            booleanValue = TypeUtils.castToBoolean(value);
        }

        return (T) booleanValue;
    }

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        SerializeWriter out = serializer.out;

        Boolean value = (Boolean) object;
        if (value == null) {
            // With WriteNullBooleanAsFalse enabled, a null Boolean is written as false, so readers
            // never see null for this field.
            if (out.isEnabled(SerializerFeature.WriteNullBooleanAsFalse)) {
                out.write("false");
            } else {
                out.writeNull();
            }
            return;
        }

        if (value.booleanValue()) {
            out.write("true");
        } else {
            out.write("false");
        }
    }
}
