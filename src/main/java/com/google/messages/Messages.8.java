package com.google.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;
import java.io.IOException;

public interface Messages
{
    /**
     * Only the field declarations of Envelope appear here. Each nested message class follows one
     * pattern: clear or reset, writeTo, computeSerializedSize, mergeFrom, and copy with clone
     * delegating to it.
     */
    final class Envelope extends ExtendableMessageNano implements Cloneable
    {
        public Metadata header;
        public Header request;
        public Header[] entries;
        public Labeled label;
        public String text;
        public Outline status;
        public Color2 waveform;

        /**
         * A message with two optional int32 fields, numbered 1 and 2. A null field is absent and
         * is never written.
         */
        public static final class Range extends ExtendableMessageNano implements Cloneable
        {
            /**
             * Volatile so the double-checked lazy initialisation in emptyArray publishes the array
             * to other threads.
             */
            private static volatile Range[] cache;
            public Integer min;
            public Integer max;

            /**
             * Returns one shared zero-length array. It has no elements to change, so every caller
             * can hold the same instance.
             */
            public static Range[] emptyArray() {
                if (Range.cache == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        // Checked again under the lock so that two racing threads do not both
                        // allocate.
                        if (Range.cache == null) {
                            Range.cache = new Range[0];
                        }
                    }
                }
                return Range.cache;
            }

            public Range() {
                super();
                this.clear();
            }

            /**
             * Returns this so calls can be chained. A cachedSize of -1 marks the serialized size
             * as not yet computed.
             */
            public Range clear() {
                this.min = null;
                this.max = null;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * The fields and the null checks here must match computeSerializedSize. Otherwise the
             * length prefix written for an enclosing message disagrees with the bytes actually
             * written.
             */
            public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
                if (this.min != null) {
                    output.writeInt32(1, this.min);
                }
                if (this.max != null) {
                    output.writeInt32(2, this.max);
                }
                // Unknown fields kept from parsing are written after the known fields.
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.min != null) {
                    // A negative int32 costs 10 bytes of varint plus the 1-byte tag, so min = -1
                    // adds 11.
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.min);
                }
                if (this.max != null) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.max);
                }
                return size;
            }

            public Range mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    final int n = input.readTag();
                    switch (n) {
                        // readTag returns 0 at the end of input, which ends the merge.
                        case 0: {
                            return this;
                        }
                        case 8: {
                            this.min = input.readInt32();
                            continue;
                        }
                        case 16: {
                            this.max = input.readInt32();
                            continue;
                        }
                        default: {
                            // storeUnknownField returns false on an end-group tag, which ends this
                            // message.
                            if (!super.storeUnknownField(input, n)) {
                                return this;
                            }
                            continue;
                        }
                    }
                }
            }

            /**
             * The shallow clone is enough here, because Integer fields are immutable and the two
             * objects can share them.
             */
            public Range copy() {
                try {
                    return (Range)super.clone();
                }
                catch (CloneNotSupportedException cnse) {
                    // This class implements Cloneable, so super.clone() does not throw. The catch
                    // only satisfies the checked exception.
                    throw new AssertionError((Object)cnse);
                }
            }

            @Override
            public Range clone() {
                return copy();
            }
        }

        /**
         * Field 1 is an int32 that mergeFrom limits to 0..3. Field 2 is a string.
         */
        public static final class Labeled extends ExtendableMessageNano implements Cloneable
        {
            public Integer kind;
            public String text;

            public Labeled() {
                super();
                this.reset();
            }

            public Labeled reset() {
                this.text = null;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
                if (this.kind != null) {
                    output.writeInt32(1, this.kind);
                }
                if (this.text != null) {
                    output.writeString(2, this.text);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.kind != null) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
                }
                if (this.text != null) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.text);
                }
                return size;
            }

            public Labeled mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    final int n = input.readTag();
                    switch (n) {
                        case 0: {
                            return this;
                        }
                        case 8: {
                            // only the known values 0..3 are accepted
                            final int value = input.readInt32();
                            // A value outside 0..3 is dropped. The previous kind stays, and the
                            // value is not stored as an unknown field, so it is absent when the
                            // message is written again.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3: {
                                    this.kind = value;
                                    continue;
                                }
                            }
                            continue;
                        }
                        // 18 is field 2 with wire type 2, a length-delimited string.
                        case 18: {
                            this.text = input.readString();
                            continue;
                        }
                        default: {
                            if (!super.storeUnknownField(input, n)) {
                                return this;
                            }
                            continue;
                        }
                    }
                }
            }

            public Labeled copy() {
                try {
                    return (Labeled)super.clone();
                }
                catch (CloneNotSupportedException cnse) {
                    throw new AssertionError((Object)cnse);
                }
            }

            @Override
            public Labeled clone() {
                return copy();
            }
        }

        /**
         * An optional int32 id (field 1) and a repeated nested Sample message (field 2).
         */
        public static final class Batch2 extends ExtendableMessageNano implements Cloneable
        {
            public Integer id;
            public Sample[] items;

            public Batch2() {
                super();
                this.reset();
            }

            public Batch2 reset() {
                this.id = null;
                // The shared empty array is used instead of null, though writeTo and
                // computeSerializedSize still accept null.
                this.items = Sample.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
                if (this.id != null) {
                    output.writeInt32(1, this.id);
                }
                // Null elements are skipped. computeSerializedSize applies the same rule, so the
                // two stay in step.
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; ++i) {
                        final Sample element = this.items[i];
                        if (element != null) {
                            // Each element is written with a length prefix taken from its computed
                            // size.
                            output.writeMessage(2, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.id != null) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.id);
                }
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; ++i) {
                        final Sample element = this.items[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                return size;
            }

            public Batch2 mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    final int n = input.readTag();
                    switch (n) {
                        case 0: {
                            return this;
                        }
                        case 8: {
                            this.id = input.readInt32();
                            continue;
                        }
                        case 18: {
                            // Counts how many consecutive field-2 tags follow, then rewinds the
                            // input, so the whole run can be read into one new array.
                            final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            final int i = (this.items == null) ? 0 : this.items.length;
                            // The run is appended to existing items. With 2 items already held and
                            // a run of 3, the new array has 5 slots and the first 2 are copied
                            // over.
                            final Sample[] newArray = new Sample[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.items, 0, newArray, 0, i);
                            }
                            int j;
                            // Every element but the last is followed by readTag, which consumes
                            // the next identical tag of the run.
                            for (j = i; j < newArray.length - 1; ++j) {
                                input.readMessage(newArray[j] = new Sample());
                                input.readTag();
                            }
                            // The last element is read without consuming a tag, so the main loop
                            // reads whatever tag comes next.
                            input.readMessage(newArray[j] = new Sample());
                            this.items = newArray;
                            continue;
                        }
                        default: {
                            if (!super.storeUnknownField(input, n)) {
                                return this;
                            }
                            continue;
                        }
                    }
                }
            }

            public Batch2 copy() {
                Batch2 cloned;
                try {
                    cloned = (Batch2)super.clone();
                }
                catch (CloneNotSupportedException cnse) {
                    throw new AssertionError((Object)cnse);
                }
                // A null or empty items array is left shared with the source.
                if (this.items == null || this.items.length <= 0) {
                    return cloned;
                }
                // Each Sample is copied, so changing one copy's elements does not affect the
                // other.
                cloned.items = new Sample[this.items.length];
                for (int i = 0; i < this.items.length; ++i) {
                    if (this.items[i] != null) {
                        cloned.items[i] = this.items[i].copy();
                    }
                }
                return cloned;
            }

            @Override
            public Batch2 clone() {
                return copy();
            }

            /**
             * Six optional scalars (fields 1 to 6) and three repeated float fields xs, ys and zs
             * (fields 7, 8 and 9).
             */
            public static final class Sample extends ExtendableMessageNano implements Cloneable
            {
                private static volatile Sample[] cache;
                public Integer bucket;
                public Float gain;
                public Integer lo;
                public Integer hi;
                public Integer mode;
                public Integer level;
                public float[] xs;
                public float[] ys;
                public float[] zs;

                public static Sample[] emptyArray() {
                    if (Sample.cache == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (Sample.cache == null) {
                                Sample.cache = new Sample[0];
                            }
                        }
                    }
                    return Sample.cache;
                }

                public Sample() {
                    super();
                    this.clear();
                }

                public Sample clear() {
                    this.bucket = null;
                    this.gain = null;
                    this.lo = null;
                    this.hi = null;
                    this.mode = null;
                    this.level = null;
                    // Shared empty arrays stand for "no values". copy leaves them shared.
                    this.xs = WireFormatNano.EMPTY_FLOAT_ARRAY;
                    this.ys = WireFormatNano.EMPTY_FLOAT_ARRAY;
                    this.zs = WireFormatNano.EMPTY_FLOAT_ARRAY;
                    this.unknownFieldData = null;
                    this.cachedSize = -1;
                    return this;
                }

                public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
                    if (this.bucket != null) {
                        output.writeInt32(1, this.bucket);
                    }
                    // A float is fixed32 on the wire: 4 bytes plus a 1-byte tag.
                    if (this.gain != null) {
                        output.writeFloat(2, this.gain);
                    }
                    if (this.lo != null) {
                        output.writeInt32(3, this.lo);
                    }
                    if (this.hi != null) {
                        output.writeInt32(4, this.hi);
                    }
                    if (this.mode != null) {
                        output.writeInt32(5, this.mode);
                    }
                    if (this.level != null) {
                        output.writeInt32(6, this.level);
                    }
                    // Each value is written unpacked, with its own tag, even though mergeFrom also
                    // accepts the packed form.
                    if (this.xs != null && this.xs.length > 0) {
                        for (int i = 0; i < this.xs.length; ++i) {
                            output.writeFloat(7, this.xs[i]);
                        }
                    }
                    if (this.ys != null && this.ys.length > 0) {
                        for (int i = 0; i < this.ys.length; ++i) {
                            output.writeFloat(8, this.ys[i]);
                        }
                    }
                    if (this.zs != null && this.zs.length > 0) {
                        for (int i = 0; i < this.zs.length; ++i) {
                            output.writeFloat(9, this.zs[i]);
                        }
                    }
                    super.writeTo(output);
                }

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.bucket != null) {
                        size += CodedOutputByteBufferNano.computeInt32Size(1, this.bucket);
                    }
                    if (this.gain != null) {
                        size += CodedOutputByteBufferNano.computeFloatSize(2, this.gain);
                    }
                    if (this.lo != null) {
                        size += CodedOutputByteBufferNano.computeInt32Size(3, this.lo);
                    }
                    if (this.hi != null) {
                        size += CodedOutputByteBufferNano.computeInt32Size(4, this.hi);
                    }
                    if (this.mode != null) {
                        size += CodedOutputByteBufferNano.computeInt32Size(5, this.mode);
                    }
                    if (this.level != null) {
                        size += CodedOutputByteBufferNano.computeInt32Size(6, this.level);
                    }
                    // each float is written unpacked: 4 bytes of data plus a 1-byte tag
                    if (this.xs != null && this.xs.length > 0) {
                        // With 3 values in xs this adds 15 bytes. The tag stays at 1 byte because
                        // field numbers 7 to 9 are below 16.
                        size += 4 * this.xs.length + 1 * this.xs.length;
                    }
                    if (this.ys != null && this.ys.length > 0) {
                        size += 4 * this.ys.length + 1 * this.ys.length;
                    }
                    if (this.zs != null && this.zs.length > 0) {
                        size += 4 * this.zs.length + 1 * this.zs.length;
                    }
                    return size;
                }

                public Sample mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        final int n = input.readTag();
                        // 21 is field 2 with wire type 5 (fixed32). 61, 69 and 77 are fields 7, 8
                        // and 9 unpacked. 58, 66 and 74 are the same fields packed (wire type 2).
                        // Both forms append to the same array.
                        switch (n) {
                            case 0: {
                                return this;
                            }
                            case 8: {
                                this.bucket = input.readInt32();
                                continue;
                            }
                            case 21: {
                                this.gain = input.readFloat();
                                continue;
                            }
                            case 24: {
                                this.lo = input.readInt32();
                                continue;
                            }
                            case 32: {
                                this.hi = input.readInt32();
                                continue;
                            }
                            case 40: {
                                this.mode = input.readInt32();
                                continue;
                            }
                            case 48: {
                                this.level = input.readInt32();
                                continue;
                            }
                            // Same appending scheme as Batch2.items: count the run, copy the
                            // existing values, and leave the last tag for the main loop.
                            case 61: {
                                final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 61);
                                final int i = (this.xs == null) ? 0 : this.xs.length;
                                final float[] newArray = new float[i + arrayLength];
                                if (i != 0) {
                                    System.arraycopy(this.xs, 0, newArray, 0, i);
                                }
                                int j;
                                for (j = i; j < newArray.length - 1; ++j) {
                                    newArray[j] = input.readFloat();
                                    input.readTag();
                                }
                                newArray[j] = input.readFloat();
                                this.xs = newArray;
                                continue;
                            }
                            case 58: {
                                // packed encoding: a length prefix followed by raw floats
                                final int length = input.readRawVarint32();
                                // The limit keeps reads inside the packed block. The returned
                                // previous limit is restored after the block.
                                final int limit = input.pushLimit(length);
                                // Each packed float takes 4 bytes, so a 12-byte block yields 3
                                // values.
                                final int arrayLength2 = length / 4;
                                final int k = (this.xs == null) ? 0 : this.xs.length;
                                final float[] newArray2 = new float[k + arrayLength2];
                                if (k != 0) {
                                    System.arraycopy(this.xs, 0, newArray2, 0, k);
                                }
                                for (int j = k; j < newArray2.length; ++j) {
                                    newArray2[j] = input.readFloat();
                                }
                                this.xs = newArray2;
                                input.popLimit(limit);
                                continue;
                            }
                            case 69: {
                                final int arrayLength3 = WireFormatNano.getRepeatedFieldArrayLength(input, 69);
                                final int i2 = (this.ys == null) ? 0 : this.ys.length;
                                final float[] newArray3 = new float[i2 + arrayLength3];
                                if (i2 != 0) {
                                    System.arraycopy(this.ys, 0, newArray3, 0, i2);
                                }
                                int j;
                                for (j = i2; j < newArray3.length - 1; ++j) {
                                    newArray3[j] = input.readFloat();
                                    input.readTag();
                                }
                                newArray3[j] = input.readFloat();
                                this.ys = newArray3;
                                continue;
                            }
                            case 66: {
                                // packed encoding
                                final int length = input.readRawVarint32();
                                final int limit = input.pushLimit(length);
                                final int arrayLength2 = length / 4;
                                final int k = (this.ys == null) ? 0 : this.ys.length;
                                final float[] newArray4 = new float[k + arrayLength2];
                                if (k != 0) {
                                    System.arraycopy(this.ys, 0, newArray4, 0, k);
                                }
                                for (int j = k; j < newArray4.length; ++j) {
                                    newArray4[j] = input.readFloat();
                                }
                                this.ys = newArray4;
                                input.popLimit(limit);
                                continue;
                            }
                            case 77: {
                                final int arrayLength4 = WireFormatNano.getRepeatedFieldArrayLength(input, 77);
                                final int i3 = (this.zs == null) ? 0 : this.zs.length;
                                final float[] newArray5 = new float[i3 + arrayLength4];
                                if (i3 != 0) {
                                    System.arraycopy(this.zs, 0, newArray5, 0, i3);
                                }
                                int j;
                                for (j = i3; j < newArray5.length - 1; ++j) {
                                    newArray5[j] = input.readFloat();
                                    input.readTag();
                                }
                                newArray5[j] = input.readFloat();
                                this.zs = newArray5;
                                continue;
                            }
                            case 74: {
                                // packed encoding
                                final int length = input.readRawVarint32();
                                final int limit = input.pushLimit(length);
                                final int arrayLength2 = length / 4;
                                final int k = (this.zs == null) ? 0 : this.zs.length;
                                final float[] newArray6 = new float[k + arrayLength2];
                                if (k != 0) {
                                    System.arraycopy(this.zs, 0, newArray6, 0, k);
                                }
                                for (int j = k; j < newArray6.length; ++j) {
                                    newArray6[j] = input.readFloat();
                                }
                                this.zs = newArray6;
                                input.popLimit(limit);
                                continue;
                            }
                            default: {
                                if (!super.storeUnknownField(input, n)) {
                                    return this;
                                }
                                continue;
                            }
                        }
                    }
                }

                /**
                 * The boxed scalars are immutable and stay shared. The non-empty float arrays are
                 * duplicated below.
                 */
                public Sample copy() {
                    Sample cloned;
                    try {
                        cloned = (Sample)super.clone();
                    }
                    catch (CloneNotSupportedException cnse) {
                        throw new AssertionError((Object)cnse);
                    }
                    if (this.xs != null && this.xs.length > 0) {
                        // The copy gets its own array, so writing into one object's xs leaves the
                        // other unchanged.
                        cloned.xs = this.xs.clone();
                    }
                    if (this.ys != null && this.ys.length > 0) {
                        cloned.ys = this.ys.clone();
                    }
                    if (this.zs != null && this.zs.length > 0) {
                        cloned.zs = this.zs.clone();
                    }
                    return cloned;
                }

                @Override
                public Sample clone() {
                    return copy();
                }
            }
        }
    }
}
