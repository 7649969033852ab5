package com.google.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;

public interface Messages {
    public final class Envelope extends ExtendableMessageNano<Envelope> implements Cloneable {
        public Header2 header;

        public static final class Header2 extends ExtendableMessageNano<Messages.Envelope.Header2> implements Cloneable {

            public String key;
            public String value;

            // Default constructor
            public Header2() {
                // Every field starts out null, which means absent on the wire.
                clear();
            }

            public Header2 clear() {
                key = null;
                value = null;
                unknownFieldData = null;
                // -1 marks the size as not yet computed, so a size cached before the reset is
                // never reused.
                cachedSize = -1;
                return this;
            }

            @Override
            protected int computeSerializedSize() {
                // Starts from the size of extension and unknown data, so the total covers
                // everything writeTo emits.
                int size = super.computeSerializedSize();
                // Null means absent and adds nothing. An empty string still costs one tag byte and
                // one zero length byte, so 2 bytes in all.
                if (this.key != null)
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
                if (this.value != null)
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
                return size;
            }

            @Override
            public Messages.Envelope.Header2 mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
                // Reads into this object as it stands. Fields absent from the input keep their
                // current values, and a field that appears twice ends with the last value read.
                while (true) {
                    int tag = input.readTag();
                    // Each tag is (field number << 3) | wire type. Wire type 2 marks a
                    // length-delimited string, so field 1 reads as 8 + 2 = 10 and field 2 as 16 +
                    // 2 = 18.
                    switch (tag) {
                        // readTag returns 0 once the input is exhausted, which ends the parse
                        // normally.
                        case 0:
                            return this; // Reached end of stream
                        case 10:
                            this.key = input.readString();
                            break;
                        case 18:
                            this.value = input.readString();
                            break;
                        default:
                            // Unrecognized tags are kept so that writeTo can emit them again. A
                            // false result ends the parse with whatever has been read so far.
                            if (!super.storeUnknownField(input, tag)) {
                                return this; // Stop parsing on unknown field
                            }
                            break;
                    }
                }
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Must use the same null checks and field numbers as computeSerializedSize, or the
                // size computed up front will not match the bytes written.
                if (this.key != null)
                    output.writeString(1, this.key);
                if (this.value != null)
                    output.writeString(2, this.value);
                // Extension and unknown data go last, after the known fields in ascending field
                // order.
                super.writeTo(output);
            }

            @Override
            public Messages.Envelope.Header2 clone() {
                try {
                    // CloneNotSupportedException cannot arise because the class implements
                    // Cloneable. The AssertionError only guards that rule.
                    return super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }
        }

        public static final class Details extends ExtendableMessageNano<Details> implements Cloneable {

            public String title;
            public String summary;
            public String link;

            public Details() {
                clear();
            }

            public Details clear() {
                title = null;
                summary = null;
                link = null;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.title != null) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.title);
                }
                if (this.summary != null) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.summary);
                }
                if (this.link != null) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.link);
                }
                return size;
            }

            @Override
            public Details mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            this.title = input.readString();
                            break;
                        case 18:
                            this.summary = input.readString();
                            break;
                        // Same tag rule as the other cases: field 3 is 24 + 2 = 26.
                        case 26:
                            this.link = input.readString();
                            break;
                        default:
                            if (!super.storeUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (this.title != null) {
                    output.writeString(1, this.title);
                }
                if (this.summary != null) {
                    output.writeString(2, this.summary);
                }
                if (this.link != null) {
                    output.writeString(3, this.link);
                }
                super.writeTo(output);
            }

            @Override
            public Details clone() {
                try {
                    return super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }
        }

        public static final class Entry extends ExtendableMessageNano<Entry> implements Cloneable {

            /**
             * Volatile so that a thread seeing a non-null array also sees it fully built under the
             * double-checked locking below.
             */
            private static volatile Entry[] cache; // For lazy loading

            public String name;
            public String label;
            public String url;

            public Entry() {
                clear();
            }

            public Entry clear() {
                name = null;
                label = null;
                url = null;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (name != null) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, name);
                }
                if (label != null) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, label);
                }
                if (url != null) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, url);
                }
                return size;
            }

            @Override
            public Entry mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            name = input.readString();
                            break;
                        case 18:
                            label = input.readString();
                            break;
                        case 26:
                            url = input.readString();
                            break;
                        default:
                            if (!super.storeUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (name != null) {
                    output.writeString(1, name);
                }
                if (label != null) {
                    output.writeString(2, label);
                }
                if (url != null) {
                    output.writeString(3, url);
                }
                super.writeTo(output);
            }

            // Lazy loading utility method
            public static Entry[] getCache() {
                // The outer check skips the lock once the array is set. The inner check stops two
                // threads that both saw null from each creating an array.
                if (cache == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (cache == null) {
                            // The array has length zero and cannot be changed, so one shared
                            // instance can go to every caller.
                            cache = new Entry[0];
                        }
                    }
                }
                return cache;
            }

            @Override
            public Entry clone() {
                try {
                    return super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }
        }

        public static final class FloatValues extends ExtendableMessageNano<FloatValues> implements Cloneable {

            /**
             * Boxed so that null can mean absent. A present value costs 5 bytes on the wire: 1 tag
             * byte plus 4 fixed bytes for field numbers 1 to 7.
             */
            public Float value1;
            public Float value2;
            public Float value3;
            public Float value4;
            public Float value5;
            public Float value6;
            public Float value7;

            public FloatValues() {
                clear();
            }

            public FloatValues clear() {
                value1 = null;
                value2 = null;
                value3 = null;
                value4 = null;
                value5 = null;
                value6 = null;
                value7 = null;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // The value is unboxed only after the null check. Without the check, an absent
                // field would throw NullPointerException here.
                if (value1 != null) {
                    size += CodedOutputByteBufferNano.computeFloatSize(1, value1);
                }
                if (value2 != null) {
                    size += CodedOutputByteBufferNano.computeFloatSize(2, value2);
                }
                if (value3 != null) {
                    size += CodedOutputByteBufferNano.computeFloatSize(3, value3);
                }
                if (value4 != null) {
                    size += CodedOutputByteBufferNano.computeFloatSize(4, value4);
                }
                if (value5 != null) {
                    size += CodedOutputByteBufferNano.computeFloatSize(5, value5);
                }
                if (value6 != null) {
                    size += CodedOutputByteBufferNano.computeFloatSize(6, value6);
                }
                if (value7 != null) {
                    size += CodedOutputByteBufferNano.computeFloatSize(7, value7);
                }
                return size;
            }

            @Override
            public FloatValues mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 13:  // Wire Type 5 (32-bit float)
                            value1 = input.readFloat();
                            break;
                        // Float tags step by 8 per field number with wire type 5, so field 2 is 16
                        // + 5 = 21 and field 7 is 56 + 5 = 61.
                        case 21:
                            value2 = input.readFloat();
                            break;
                        case 29:
                            value3 = input.readFloat();
                            break;
                        case 37:
                            value4 = input.readFloat();
                            break;
                        case 45:
                            value5 = input.readFloat();
                            break;
                        case 53:
                            value6 = input.readFloat();
                            break;
                        case 61:
                            value7 = input.readFloat();
                            break;
                        default:
                            if (!super.storeUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Same null guard as in computeSerializedSize, which keeps the written bytes equal
                // to the computed size.
                if (value1 != null) {
                    output.writeFloat(1, value1);
                }
                if (value2 != null) {
                    output.writeFloat(2, value2);
                }
                if (value3 != null) {
                    output.writeFloat(3, value3);
                }
                if (value4 != null) {
                    output.writeFloat(4, value4);
                }
                if (value5 != null) {
                    output.writeFloat(5, value5);
                }
                if (value6 != null) {
                    output.writeFloat(6, value6);
                }
                if (value7 != null) {
                    output.writeFloat(7, value7);
                }
                super.writeTo(output);
            }

            @Override
            public FloatValues clone() {
                try {
                    return super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }
        }

        public Entry entry;
        public Entry[] items;

        public Info settings;

        public Flags rotation;

        public Options extra2;
    }
}
