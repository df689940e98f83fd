/*
 * Holds a type number, a custom type number and a text value, with a bit flag recording that the
 * text was set. Builder setters call s() and then write through static helpers into the instance
 * b, and newBuilder obtains a Builder from the shared default instance. The z method answers
 * requests by kind: new instances, builders, the field-name table, the default instance, and a
 * parser that is built once and then reused.
 */
package app.wire;

public final class ValueEnvelope extends
        lf.y_2<ValueEnvelope, ValueEnvelope.Builder> implements
        lf.s0_2 {
    /**
     * Bit 0x1 is set by setValue; no shown code clears it.
     */
    public int bitField0_;
    /**
     * Numeric form of a ValueType; getType maps it back.
     */
    public int type_;
    public int customType_;
    public String value_ = "";

    public ValueType getType() {
        // forNumber yields null for a number with no matching constant, so such a stored number
        // reads back as UNRECOGNIZED rather than null.
        ValueType result = ValueType.forNumber(type_);
        return result == null ? ValueType.UNRECOGNIZED : result;
    }

    public static ValueEnvelope getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /*
     * Type
     */
    public static void builderSetType(ValueEnvelope instance, ValueType value) {
        instance.setType(value);
    }
    public final void setType(ValueType value) {
        // A null value throws NullPointerException here, leaving type_ unchanged.
        type_ = value.getNumber();
    }

    /*
     * Custom Type
     */
    public static void builderSetCustomType(ValueEnvelope instance, CustomValueType value) {
        instance.setCustomType(value);
    }
    public final void setCustomType(CustomValueType value) {
        customType_ = value.getNumber();
    }

    /*
     * Value
     */
    public static void builderSetValue(app.wire.ValueEnvelope instance,
            String value) {
        instance.setValue(value);
    }
    // Rejects null, stores the text and marks the value as present.
    public final void setValue(String value) {
        // This fails before the flag line runs, so a null never leaves bit 0x1 set next to an
        // unchanged value_.
        value.getClass();
        bitField0_ |= 0x00000001;
        value_ = value;
    }

    @Override
    public final Object z(lf.y_2.f_2 method,
            Object arg0, Object arg1) {
        // Kinds not handled below reach the UnsupportedOperationException after the switch.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ValueEnvelope();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                // The names match the declared fields, in declaration order.
                Object[] objects = new Object[] {
                    "bitField0_",
                    "type_",
                    "customType_",
                    "value_",
                };
                String info = "";
                return lf.y_2.O(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                lf.z0_2<ValueEnvelope> parser = PARSER;
                // Double-checked creation: PARSER is volatile and is read again under the class
                // lock, so concurrent first calls create one parser and every caller shares it.
                if (parser == null) {
                    synchronized (ValueEnvelope.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                new lf.y_2.b_2<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                // Always reports 1; no field is checked.
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    public static final ValueEnvelope DEFAULT_INSTANCE;
    static {
        // Creates the default instance once at class load and passes it, with the class, to
        // lf.y_2.Y.
        ValueEnvelope defaultInstance = new ValueEnvelope();
        DEFAULT_INSTANCE = defaultInstance;
        lf.y_2.Y(
            ValueEnvelope.class, defaultInstance);
    }

    public static volatile lf.z0_2<ValueEnvelope> PARSER;

    public static final class Builder extends
            lf.y_2.a_2<ValueEnvelope, Builder>
            implements
            lf.s0_2 {
        public Builder() {
            super(ValueEnvelope.getDefaultInstance());
        }


        public app.wire.ValueType getType() {
            return b.getType();
        }

        /**
         * Each setter calls s() before writing to b and returns this, so calls can be chained.
         */
        public Builder setValue(String value) {
            s();
            ValueEnvelope.builderSetValue(b, value);
            return this;
        }

        public Builder setType(ValueType value) {
            s();
            ValueEnvelope.builderSetType(b, value);
            return this;
        }

        public Builder setCustomType(CustomValueType value) {
            s();
            ValueEnvelope.builderSetCustomType(b, value);
            return this;
        }
    }

    public static app.wire.ValueEnvelope.Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.v();
    }
}
