package com.bytedance.bdtracker;

import java.io.IOException;
import java.lang.reflect.Type;

final public class BooleanCodec implements ObjectSerializer, ObjectDeserializer {
    public final static BooleanCodec instance = new BooleanCodec();

    public BooleanCodec() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialize(DefaultJsonParser parser, Type clazz, Object fieldName) {
        JsonLexer lexer = parser.lexer;

        int token = lexer.token();
        Boolean booleanValue;
        if (token == 2) {
            int val = lexer.intValue();
            lexer.nextToken(16);

            booleanValue = val == 1
                    ? Boolean.TRUE
                    : Boolean.FALSE;
        } else if (token == 6) {
            booleanValue = Boolean.TRUE;
            lexer.nextToken(16);
        } else if (token == 7) {
            booleanValue = Boolean.FALSE;
            lexer.nextToken(16);
        } else {
            Object value = parser.parse();

            if (value == null) {
                return null;
            }

            booleanValue = TypeConverter.castToBoolean(value);
        }

        return (T) booleanValue;
    }

    @Override
    public void write(SerializeContext serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        SerializeWriter out = serializer.out;

        Boolean value = (Boolean) object;
        if (value == null) {
            if ((out.features & SerializerFeature.WriteNullBooleanAsFalse.mask) != 0) {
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
