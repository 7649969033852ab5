/*
 * Declares protocol-buffer nano message classes nested inside the interface a_2. Class a_3 holds
 * message fields, and its nested classes v and m each hold a small tree of sub-messages with
 * optional int, float and boolean leaves. Each class with methods follows one cycle: clear() nulls
 * every field and marks the size as uncomputed, mergeFrom reads tags until end of input and routes
 * each to its field, writeTo emits the present fields in field-number order followed by unknown
 * fields, and computeSerializedSize adds up the same bytes. copy() and clone() give deep copies of
 * nested messages, and several int fields keep only a fixed set of values when read.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import java.io.IOException;

/**
 * Holds no members of its own. It only groups the message classes below under one name.
 */
public interface a_2 {
    /**
     * Holds references to other message types. Each field is null until set, and the nested
     * classes v and m below are separate message types that are used through their own methods.
     */
    final class a_3 extends ExtendableMessageNano<a_3> implements Cloneable {
        public g a;
        public a_4 b;
        /**
         * d is an array of the same type that b holds a single reference to, so it can carry many
         * such values where b carries at most one.
         */
        public a_4[] d;
        public n f;
        public u m;
        public p v;

        /**
         * Wraps one optional sub-message of its own nested type a_4 under field number 1. The
         * entire decoded tree hangs from this single reference.
         */
        public static final class v extends ExtendableMessageNano<v> implements Cloneable {
            public a_4 a;

            /**
             * Calling clear() here is what gives a new instance null fields and cachedSize -1. No
             * other initialisation is done.
             */
            public v() {
                clear();
            }

            public final v clear() {
                a = null;
                unknownFieldData = null;
                // cachedSize -1 marks the size as not yet computed, so the library's getCachedSize
                // recomputes it instead of returning a stale value after the fields change.
                cachedSize = -1;
                return this;
            }

            public final v mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    // readTag returns 0 at the end of the input, or at the end of the length limit
                    // set by an enclosing readMessage, which ends this message.
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // A tag packs the field number and wire type as (number << 3) | type, so 10 is
                    // field 1 with wire type 2, a length-delimited sub-message.
                    if (tag != 10) {
                        // storeUnknownField skips the field and keeps its raw bytes in
                        // unknownFieldData, so super.writeTo re-emits them later. It returns false
                        // on an end-group tag, which ends this message.
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                    // An existing object is reused so that a second occurrence of field 1 merges
                    // into it rather than replacing it, as protobuf merge rules require.
                    if (a == null) {
                        a = new a_4();
                    }
                    // readMessage reads the length prefix, limits the input to that many bytes,
                    // runs a.mergeFrom, and then restores the limit.
                    input.readMessage(a);
                }
            }

            @Override
            public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The field is read into a local once, so the null check and the write use the
                // same reference.
                a_4 aValue = a;
                if (aValue != null) {
                    output.writeMessage(1, aValue);
                }
                // Unknown fields and extensions are written after the known field, so the output
                // order is field 1 followed by anything kept from parsing.
                super.writeTo(output);
            }

            public final v copy() {
                v copy;
                try {
                    // super.clone() copies the declared fields shallowly, so the nested message
                    // reference still points at this object's child until it is replaced below.
                    copy = (v) super.clone();
                } catch (CloneNotSupportedException e) {
                    // This class implements Cloneable, so the exception cannot occur. The
                    // AssertionError only turns a checked exception into an unchecked one.
                    throw new AssertionError(e);
                }
                a_4 aValue = a;
                if (aValue != null) {
                    copy.a = aValue.copy();
                }
                return copy;
            }

            @Override
            protected final int computeSerializedSize() {
                int size = super.computeSerializedSize();
                a_4 aValue = a;
                // computeMessageSize counts the tag, the length varint and the payload size of the
                // nested message. A null field adds nothing.
                return aValue != null ? size + CodedOutputByteBufferNano.computeMessageSize(1, aValue) : size;
            }

            @Override
            public final v clone() {
                // clone goes through copy(), so it gets the same deep copy.
                return copy();
            }

            /**
             * Holds two optional sub-messages: a (b_2) under field 1 and b (a_5) under field 2.
             */
            public static final class a_4 extends ExtendableMessageNano<a_4> implements Cloneable {
                public b_2 a;
                public a_5 b;

                public a_4() {
                    clear();
                }

                public final a_4 clear() {
                    a = null;
                    b = null;
                    unknownFieldData = null;
                    cachedSize = -1;
                    return this;
                }

                public final a_4 mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        // message holds whichever sub-message the tag selected, so a single
                        // readMessage call serves both fields.
                        com.google.protobuf.nano.MessageNano message;
                        // Tag 10 is field 1 (a) and tag 18 is field 2 (b), both length-delimited.
                        // Any other tag goes to the unknown-field path.
                        if (tag != 10) {
                            if (tag != 18) {
                                if (!super.storeUnknownField(input, tag)) {
                                    return this;
                                }
                                continue;
                            }
                            // As in v, an existing b is reused so that repeated occurrences merge
                            // into one object.
                            if (b == null) {
                                b = new a_5();
                            }
                            message = b;
                        } else {
                            if (a == null) {
                                a = new b_2();
                            }
                            message = a;
                        }
                        input.readMessage(message);
                    }
                }

                @Override
                public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    // Fields are written in ascending number, 1 then 2, which keeps the output in
                    // canonical order.
                    b_2 aValue = a;
                    if (aValue != null) {
                        output.writeMessage(1, aValue);
                    }
                    a_5 bValue = b;
                    if (bValue != null) {
                        output.writeMessage(2, bValue);
                    }
                    super.writeTo(output);
                }

                /**
                 * Each nested message that is present is copied with its own copy(), so the copy
                 * shares no nested objects with this one.
                 */
                public final a_4 copy() {
                    // Nested message references still point at this object's children after
                    // super.clone() until the two copies below replace them.
                    a_4 copy;
                    try {
                        copy = (a_4) super.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                    b_2 aValue = a;
                    if (aValue != null) {
                        copy.a = aValue.copy();
                    }
                    a_5 bValue = b;
                    if (bValue != null) {
                        copy.b = bValue.copy();
                    }
                    return copy;
                }

                @Override
                protected final int computeSerializedSize() {
                    // The total has to match the bytes writeTo produces, so it counts the same
                    // fields under the same null checks.
                    int size = super.computeSerializedSize();
                    b_2 aValue = a;
                    if (aValue != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, aValue);
                    }
                    a_5 bValue = b;
                    return bValue != null ? size + CodedOutputByteBufferNano.computeMessageSize(2, bValue) : size;
                }

                @Override
                public final a_4 clone() {
                    return copy();
                }

                /**
                 * Carries three optional ints under fields 1, 2 and 3. mergeFrom keeps only values
                 * from a fixed set: 0–8 for a, and 0–4 for b and c.
                 */
                public static final class a_5 extends ExtendableMessageNano<a_5> implements Cloneable {
                    public Integer a;
                    public Integer b;
                    public Integer c;

                    public a_5() {
                        clear();
                    }

                    /**
                     * After clear() all three fields are null, and writeTo then emits nothing but
                     * unknown fields.
                     */
                    public final a_5 clear() {
                        a = null;
                        b = null;
                        c = null;
                        unknownFieldData = null;
                        cachedSize = -1;
                        return this;
                    }

                    public final a_5 mergeFrom(CodedInputByteBufferNano input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return this;
                            }
                            // Tags 8, 16 and 24 are fields 1, 2 and 3 with wire type 0 (varint).
                            // The nesting tests them in the order a, b, c.
                            if (tag != 8) {
                                if (tag != 16) {
                                    if (tag != 24) {
                                        if (!super.storeUnknownField(input, tag)) {
                                            return this;
                                        }
                                        continue;
                                    }
                                    // Values outside the known range are ignored.
                                    int value = input.readInt32();
                                    // For example, reading 7 under tag 24 hits default, so c keeps
                                    // its previous value or stays null. The varint has already
                                    // been consumed, so it is not kept in unknownFieldData either
                                    // and writeTo will not re-emit it.
                                    switch (value) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                            c = value;
                                            continue;
                                        default:
                                            continue;
                                    }
                                }
                                // Tag 16 reaches this point and fills b. Only 0–4 are stored, so 5
                                // leaves b unchanged.
                                int value = input.readInt32();
                                switch (value) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        b = value;
                                        continue;
                                    default:
                                        continue;
                                }
                            }
                            // Tag 8 reaches this point and fills a, which has the widest range,
                            // 0–8. A value such as 9 is dropped.
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                    a = value;
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    }

                    @Override
                    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
                        // The range check applies only when reading. A caller may set these public
                        // fields to any int, and writeTo sends it unchanged.
                        Integer aValue = a;
                        if (aValue != null) {
                            output.writeInt32(1, aValue.intValue());
                        }
                        Integer bValue = b;
                        if (bValue != null) {
                            output.writeInt32(2, bValue.intValue());
                        }
                        Integer cValue = c;
                        if (cValue != null) {
                            output.writeInt32(3, cValue.intValue());
                        }
                        super.writeTo(output);
                    }

                    public final a_5 copy() {
                        try {
                            // The fields are boxed Integers, which are immutable, so the shallow
                            // super.clone() already gives an independent copy.
                            return (a_5) super.clone();
                        } catch (CloneNotSupportedException e) {
                            throw new AssertionError(e);
                        }
                    }

                    @Override
                    protected final int computeSerializedSize() {
                        int size = super.computeSerializedSize();
                        Integer aValue = a;
                        if (aValue != null) {
                            // For example, field 1 with value 3 costs 1 tag byte plus 1 value
                            // byte, 2 bytes. A negative int32 is encoded as a 10-byte varint.
                            size += CodedOutputByteBufferNano.computeInt32Size(1, aValue.intValue());
                        }
                        Integer bValue = b;
                        if (bValue != null) {
                            size += CodedOutputByteBufferNano.computeInt32Size(2, bValue.intValue());
                        }
                        Integer cValue = c;
                        return cValue != null ? size + CodedOutputByteBufferNano.computeInt32Size(3, cValue.intValue()) : size;
                    }

                    @Override
                    public final a_5 clone() {
                        return copy();
                    }
                }

                /**
                 * Carries two optional ints. a (field 1) is limited to 0–8 when read, and b (field
                 * 2) accepts any int32.
                 */
                public static final class b_2 extends ExtendableMessageNano<b_2> implements Cloneable {
                    public Integer a;
                    public Integer b;

                    public b_2() {
                        clear();
                    }

                    public final b_2 clear() {
                        // The order of the resets does not matter. Each only nulls a field.
                        b = null;
                        a = null;
                        unknownFieldData = null;
                        cachedSize = -1;
                        return this;
                    }

                    public final b_2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return this;
                            }
                            // Tag 8 is field 1 and tag 16 is field 2, both varints. Any other tag
                            // goes to storeUnknownField.
                            if (tag != 8) {
                                if (tag != 16) {
                                    if (!super.storeUnknownField(input, tag)) {
                                        return this;
                                    }
                                    continue;
                                }
                                // Unlike a, b is stored without any range check, so every decoded
                                // int32, including negative values, is kept.
                                b = input.readInt32();
                                continue;
                            }
                            // Values outside the known range are ignored.
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                    a = value;
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    }

                    @Override
                    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
                        Integer aValue = a;
                        if (aValue != null) {
                            output.writeInt32(1, aValue.intValue());
                        }
                        Integer bValue = b;
                        if (bValue != null) {
                            output.writeInt32(2, bValue.intValue());
                        }
                        super.writeTo(output);
                    }

                    public final b_2 copy() {
                        try {
                            // Both fields are immutable Integers, so the shallow clone needs no
                            // further copying.
                            return (b_2) super.clone();
                        } catch (CloneNotSupportedException e) {
                            throw new AssertionError(e);
                        }
                    }

                    @Override
                    protected final int computeSerializedSize() {
                        int size = super.computeSerializedSize();
                        Integer aValue = a;
                        if (aValue != null) {
                            size += CodedOutputByteBufferNano.computeInt32Size(1, aValue.intValue());
                        }
                        Integer bValue = b;
                        // Field 2 with value 300 costs 1 tag byte plus a 2-byte varint, 3 bytes in
                        // total.
                        return bValue != null ? size + CodedOutputByteBufferNano.computeInt32Size(2, bValue.intValue()) : size;
                    }

                    @Override
                    public final b_2 clone() {
                        return copy();
                    }
                }
            }
        }

        /**
         * Holds an optional int under field 1 and two sub-messages of its own nested types, a_4
         * under field 2 and b_2 under field 3.
         */
        public static final class m extends ExtendableMessageNano<m> implements Cloneable {
            public Integer a;
            public a_4 b;
            public b_2 c;

            public m() {
                clear();
            }

            public final m clear() {
                a = null;
                b = null;
                c = null;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            public final m mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 8 (field 1, varint) is tested first. Any other tag enters the message
                    // branch, where 18 selects b and 26 selects c.
                    if (tag != 8) {
                        com.google.protobuf.nano.MessageNano message;
                        if (tag != 18) {
                            if (tag != 26) {
                                if (!super.storeUnknownField(input, tag)) {
                                    return this;
                                }
                                continue;
                            }
                            // Tag 26 is field 3 with wire type 2. An existing c is reused so that
                            // repeated occurrences merge.
                            if (c == null) {
                                c = new b_2();
                            }
                            message = c;
                        } else {
                            if (b == null) {
                                b = new a_4();
                            }
                            message = b;
                        }
                        input.readMessage(message);
                        // Without this continue, a message tag would fall through to the int read
                        // below and misread the following bytes as field 1.
                        continue;
                    }
                    // a is stored without any range check, so any int32 value is kept.
                    a = input.readInt32();
                }
            }

            @Override
            public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Output order is field 1 (int), then 2 and 3 (messages), then unknown fields.
                Integer aValue = a;
                if (aValue != null) {
                    output.writeInt32(1, aValue.intValue());
                }
                a_4 bValue = b;
                if (bValue != null) {
                    output.writeMessage(2, bValue);
                }
                b_2 cValue = c;
                if (cValue != null) {
                    output.writeMessage(3, cValue);
                }
                super.writeTo(output);
            }

            public final m copy() {
                m copy;
                try {
                    copy = (m) super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
                // a is an immutable Integer and keeps the reference shared by the shallow clone.
                // Only the two message fields need their own copies.
                a_4 bValue = b;
                if (bValue != null) {
                    copy.b = bValue.copy();
                }
                b_2 cValue = c;
                if (cValue != null) {
                    copy.c = cValue.copy();
                }
                return copy;
            }

            @Override
            protected final int computeSerializedSize() {
                // The total covers the same three fields as writeTo, so getSerializedSize matches
                // the bytes actually written.
                int size = super.computeSerializedSize();
                Integer aValue = a;
                if (aValue != null) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, aValue.intValue());
                }
                a_4 bValue = b;
                if (bValue != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, bValue);
                }
                b_2 cValue = c;
                return cValue != null ? size + CodedOutputByteBufferNano.computeMessageSize(3, cValue) : size;
            }

            @Override
            public final m clone() {
                return copy();
            }

            /**
             * Carries one optional float under field 1.
             */
            public static final class b_2 extends ExtendableMessageNano<b_2> implements Cloneable {
                public Float a;

                public b_2() {
                    clear();
                }

                public final b_2 clear() {
                    a = null;
                    unknownFieldData = null;
                    cachedSize = -1;
                    return this;
                }

                public final b_2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        // Tag 13 is field 1 with wire type 5, a fixed 32-bit value, which is how a
                        // float is encoded.
                        if (tag != 13) {
                            if (!super.storeUnknownField(input, tag)) {
                                return this;
                            }
                            continue;
                        }
                        // readFloat reads four little-endian bytes. A later occurrence overwrites
                        // an earlier one.
                        a = input.readFloat();
                    }
                }

                @Override
                public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    Float aValue = a;
                    if (aValue != null) {
                        output.writeFloat(1, aValue.floatValue());
                    }
                    super.writeTo(output);
                }

                public final b_2 copy() {
                    try {
                        return (b_2) super.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                }

                @Override
                protected final int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    Float aValue = a;
                    // A float always costs 1 tag byte plus 4 data bytes, so a present field adds 5
                    // bytes whatever its value.
                    return aValue != null ? size + CodedOutputByteBufferNano.computeFloatSize(1, aValue.floatValue()) : size;
                }

                @Override
                public final b_2 clone() {
                    return copy();
                }
            }

            /**
             * Carries two range-checked ints, a (0–4, field 1) and b (0–3, field 2), and an
             * optional boolean c (field 3).
             */
            public static final class a_4 extends ExtendableMessageNano<a_4> implements Cloneable {
                public Integer a;
                public Integer b;
                public Boolean c;

                public a_4() {
                    clear();
                }

                /**
                 * c is reset first, but the order has no effect because each line only nulls a
                 * field.
                 */
                public final a_4 clear() {
                    c = null;
                    a = null;
                    b = null;
                    unknownFieldData = null;
                    cachedSize = -1;
                    return this;
                }

                public final a_4 mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        // Tags 8, 16 and 24 are fields 1, 2 and 3, all varints. The boolean also
                        // travels as a varint.
                        if (tag != 8) {
                            if (tag != 16) {
                                if (tag != 24) {
                                    if (!super.storeUnknownField(input, tag)) {
                                        return this;
                                    }
                                    continue;
                                }
                                // readBool reads a varint and treats any nonzero value as true.
                                c = input.readBool();
                                continue;
                            }
                            // Values outside the known range are ignored.
                            int value = input.readInt32();
                            // b accepts 0–3, one value fewer than a. Reading 4 under tag 16 is
                            // dropped and b stays as it was.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    b = value;
                                    continue;
                                default:
                                    continue;
                            }
                        }
                        int value = input.readInt32();
                        // Tag 8 reaches this point. a accepts 0–4, and anything else, such as 5 or
                        // -1, is consumed and discarded.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                a = value;
                                continue;
                            default:
                                continue;
                        }
                    }
                }

                @Override
                public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    Integer aValue = a;
                    if (aValue != null) {
                        output.writeInt32(1, aValue.intValue());
                    }
                    Integer bValue = b;
                    if (bValue != null) {
                        output.writeInt32(2, bValue.intValue());
                    }
                    Boolean cValue = c;
                    if (cValue != null) {
                        // writeBool writes 1 for true and 0 for false as a single varint byte.
                        output.writeBool(3, cValue.booleanValue());
                    }
                    super.writeTo(output);
                }

                public final a_4 copy() {
                    try {
                        // Integer and Boolean fields are immutable, so the shallow clone is a
                        // complete copy.
                        return (a_4) super.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                }

                @Override
                protected final int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    Integer aValue = a;
                    if (aValue != null) {
                        size += CodedOutputByteBufferNano.computeInt32Size(1, aValue.intValue());
                    }
                    Integer bValue = b;
                    if (bValue != null) {
                        size += CodedOutputByteBufferNano.computeInt32Size(2, bValue.intValue());
                    }
                    Boolean cValue = c;
                    // A boolean costs 1 tag byte plus 1 value byte, so field 3 adds 2 bytes when
                    // it is set.
                    return cValue != null ? size + CodedOutputByteBufferNano.computeBoolSize(3, cValue.booleanValue()) : size;
                }

                @Override
                public final a_4 clone() {
                    return copy();
                }
            }
        }
    }
}
