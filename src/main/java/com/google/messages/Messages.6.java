package com.google.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.WireFormatNano;
import java.io.IOException;

/**
 * Holder for nano protobuf message types; the interface declares nothing but nested classes.
 */
public interface Messages {


    final class Envelope extends ExtendableMessageNano<Envelope> implements Cloneable {
        public Extra extra;
        public Header entry;
        public Header[] items;
        public Extension angle;
        public Integer count;
        public Outline outline;
        public Stats size;
        public Version meta;
        public Info settings;
        public Flags rotation;
        public Header2 header;
        public Options extra2;
        public Label label2;
        public Config bounds;
        public Flags2 flags;

        /**
         * Message with seven repeated Point lists and six repeated float lists; every repeated
         * field appends when merged.
         */
        public static final class Detail2 extends ExtendableMessageNano<Detail2> implements Cloneable {
            public Integer count, count2;
            public Point[] points;
            public Float confidence, offsetX, height;
            public Rect2 extent;
            public Integer index;
            public Point[] eyes, edges, faces, ears, brows, colors;
            public float[] weights, offsets, scales, gains, biases, ratios;

            /**
             * Starts from the cleared state, so after construction the repeated fields are empty
             * arrays, never null.
             */
            public Detail2() {
                clear();
            }

            /**
             * Resets every field to its default: scalars to null (unset), repeated fields to
             * shared empty arrays, and unknown fields dropped. Returns this for chaining.
             */
            public final Detail2 clear() {
                count = null;
                points = Point.emptyArray();
                count2 = null;
                confidence = null;
                offsetX = null;
                height = null;
                extent = null;
                eyes = Point.emptyArray();
                edges = Point.emptyArray();
                faces = Point.emptyArray();
                ears = Point.emptyArray();
                brows = Point.emptyArray();
                colors = Point.emptyArray();
                index = null;
                weights = WireFormatNano.EMPTY_FLOAT_ARRAY;
                offsets = WireFormatNano.EMPTY_FLOAT_ARRAY;
                scales = WireFormatNano.EMPTY_FLOAT_ARRAY;
                gains = WireFormatNano.EMPTY_FLOAT_ARRAY;
                biases = WireFormatNano.EMPTY_FLOAT_ARRAY;
                ratios = WireFormatNano.EMPTY_FLOAT_ARRAY;
                unknownFieldData = null;
                // -1 marks the serialized size as not yet computed, so it is recomputed on the
                // next request.
                cachedSize = -1;
                return this;
            }

            /**
             * Reads fields until the end of input and appends repeated data to whatever the fields
             * already hold. Call clear() first to parse into a fresh state.
             */
            public final Detail2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag returns 0 at the end of the buffer or the current limit, which
                        // ends the merge.
                        case 0:
                            return this;
                        // Tags 8, 24 and 112 are fields 1, 3 and 14 with wire type 0 (varint).
                        case 8:
                            count = input.f();
                            break;
                        case 18: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            Point[] array = points;
                            // Null is tolerated here even though clear() installs empty arrays,
                            // because callers can assign null to the public field.
                            int i = array == null ? 0 : array.length;
                            Point[] newArray = new Point[i + arrayLength];
                            // Existing elements are kept, so a field split across separate runs in
                            // the stream, or merged from several buffers, appends rather than
                            // replaces.
                            if (i != 0) System.arraycopy(array, 0, newArray, 0, i);
                            // Tag 18 is field 2 with wire type 2 (2 << 3 | 2). The library counts
                            // how many tag-18 entries follow back to back. Each pass reads one
                            // Point and then consumes the next tag 18, so the stream sits at the
                            // following element. The last element is read outside the loop without
                            // consuming a tag, because the outer loop reads the next tag itself.
                            // With 2 existing points and 3 incoming, the array grows to 5 and
                            // indices 2 to 4 are filled.
                            while (i < newArray.length - 1) {
                                newArray[i] = new Point();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Point();
                            input.readMessage(newArray[i]);
                            points = newArray;
                            break;
                        }
                        case 24:
                            count2 = input.f();
                            break;
                        // Tags 37, 45 and 53 are fields 4 to 6 with wire type 5 (fixed32), which
                        // matches readFloat. A later occurrence overwrites the earlier value.
                        case 37:
                            confidence = input.readFloat();
                            break;
                        case 45:
                            offsetX = input.readFloat();
                            break;
                        case 53:
                            height = input.readFloat();
                            break;
                        // Tag 58 is field 7 as a message. An existing extent is merged into rather
                        // than replaced, so its already-set subfields stay unless the new data
                        // overrides them.
                        case 58: {
                            if (extent == null) extent = new Rect2();
                            input.readMessage(extent);
                            break;
                        }
                        case 66: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                            Point[] array = this.eyes;
                            int i = array == null ? 0 : array.length;
                            Point[] newArray = new Point[i + arrayLength];
                            if (i != 0) System.arraycopy(this.eyes, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = new Point();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Point();
                            input.readMessage(newArray[i]);
                            this.eyes = newArray;
                            break;
                        }
                        case 74: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                            Point[] array = edges;
                            int i = array == null ? 0 : array.length;
                            Point[] newArray = new Point[i + arrayLength];
                            if (i != 0) System.arraycopy(edges, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = new Point();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Point();
                            input.readMessage(newArray[i]);
                            edges = newArray;
                            break;
                        }
                        case 82: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                            Point[] array = faces;
                            int i = array == null ? 0 : array.length;
                            Point[] newArray = new Point[i + arrayLength];
                            if (i != 0) System.arraycopy(faces, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = new Point();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Point();
                            input.readMessage(newArray[i]);
                            faces = newArray;
                            break;
                        }
                        case 90: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                            Point[] array = ears;
                            int i = array == null ? 0 : array.length;
                            Point[] newArray = new Point[i + arrayLength];
                            if (i != 0) System.arraycopy(ears, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = new Point();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Point();
                            input.readMessage(newArray[i]);
                            ears = newArray;
                            break;
                        }
                        case 98: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                            Point[] array = this.brows;
                            int i = array == null ? 0 : array.length;
                            Point[] newArray = new Point[i + arrayLength];
                            if (i != 0) System.arraycopy(this.brows, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = new Point();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Point();
                            input.readMessage(newArray[i]);
                            this.brows = newArray;
                            break;
                        }
                        case 106: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 106);
                            Point[] array = colors;
                            int i = array == null ? 0 : array.length;
                            Point[] newArray = new Point[i + arrayLength];
                            if (i != 0) System.arraycopy(colors, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = new Point();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Point();
                            input.readMessage(newArray[i]);
                            colors = newArray;
                            break;
                        }
                        case 112:
                            index = input.f();
                            break;
                        // Tag 122 is field 15 packed (15 << 3 | 2), and tag 125 below is the same
                        // field unpacked (15 << 3 | 5). Both append to weights, so either encoding
                        // of the field is accepted.
                        case 122: {
                            // packed floats, 4 bytes each
                            int byteLimit = input.readRawVarint32();
                            // pushLimit confines reads to the packed run and returns the previous
                            // limit. popLimit must run after the loop to restore the enclosing
                            // message's limit.
                            int limit = input.pushLimit(byteLimit);
                            // Packed floats are fixed32, so the element count is the byte length
                            // divided by 4; a 12-byte run yields 3 floats.
                            int arrayLength = byteLimit / 4;
                            float[] array = weights;
                            int i = array == null ? 0 : array.length;
                            float[] newArray = new float[i + arrayLength];
                            if (i != 0) System.arraycopy(weights, 0, newArray, 0, i);
                            while (i < newArray.length) newArray[i++] = input.readFloat();
                            weights = newArray;
                            input.popLimit(limit);
                            break;
                        }
                        // Unpacked form of field 15: each float arrives with its own tag 125 and
                        // is read with the same count-ahead pattern as the Point lists.
                        case 125: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 125);
                            float[] array = weights;
                            int i = array == null ? 0 : array.length;
                            float[] newArray = new float[i + arrayLength];
                            if (i != 0) System.arraycopy(weights, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = input.readFloat();
                                input.readTag();
                                i++;
                            }
                            newArray[i] = input.readFloat();
                            weights = newArray;
                            break;
                        }
                        // Fields 16 to 20 repeat the packed/unpacked pair: 130/133 for offsets,
                        // 138/141 scales, 146/149 gains, 154/157 biases and 162/165 ratios. These
                        // tags take two bytes as varints, but the switch compares the decoded
                        // value.
                        case 130: {
                            int byteLimit = input.readRawVarint32();
                            int limit = input.pushLimit(byteLimit);
                            int arrayLength = byteLimit / 4;
                            float[] array = offsets;
                            int i = array == null ? 0 : array.length;
                            float[] newArray = new float[i + arrayLength];
                            if (i != 0) System.arraycopy(offsets, 0, newArray, 0, i);
                            while (i < newArray.length) newArray[i++] = input.readFloat();
                            offsets = newArray;
                            input.popLimit(limit);
                            break;
                        }
                        case 133: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 133);
                            float[] array = offsets;
                            int i = array == null ? 0 : array.length;
                            float[] newArray = new float[i + arrayLength];
                            if (i != 0) System.arraycopy(offsets, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = input.readFloat();
                                input.readTag();
                                i++;
                            }
                            newArray[i] = input.readFloat();
                            offsets = newArray;
                            break;
                        }
                        case 138: {
                            int byteLimit = input.readRawVarint32();
                            int limit = input.pushLimit(byteLimit);
                            int arrayLength = byteLimit / 4;
                            float[] array = scales;
                            int i = array == null ? 0 : array.length;
                            float[] newArray = new float[i + arrayLength];
                            if (i != 0) System.arraycopy(scales, 0, newArray, 0, i);
                            while (i < newArray.length) newArray[i++] = input.readFloat();
                            scales = newArray;
                            input.popLimit(limit);
                            break;
                        }
                        case 141: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 141);
                            float[] array = scales;
                            int i = array == null ? 0 : array.length;
                            float[] newArray = new float[i + arrayLength];
                            if (i != 0) System.arraycopy(scales, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = input.readFloat();
                                input.readTag();
                                i++;
                            }
                            newArray[i] = input.readFloat();
                            scales = newArray;
                            break;
                        }
                        case 146: {
                            int byteLimit = input.readRawVarint32();
                            int limit = input.pushLimit(byteLimit);
                            int arrayLength = byteLimit / 4;
                            float[] array = gains;
                            int i = array == null ? 0 : array.length;
                            float[] newArray = new float[i + arrayLength];
                            if (i != 0) System.arraycopy(gains, 0, newArray, 0, i);
                            while (i < newArray.length) newArray[i++] = input.readFloat();
                            gains = newArray;
                            input.popLimit(limit);
                            break;
                        }
                        case 149: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 149);
                            float[] array = gains;
                            int i = array == null ? 0 : array.length;
                            float[] newArray = new float[i + arrayLength];
                            if (i != 0) System.arraycopy(gains, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = input.readFloat();
                                input.readTag();
                                i++;
                            }
                            newArray[i] = input.readFloat();
                            gains = newArray;
                            break;
                        }
                        case 154: {
                            int byteLimit = input.readRawVarint32();
                            int limit = input.pushLimit(byteLimit);
                            int arrayLength = byteLimit / 4;
                            float[] array = biases;
                            int i = array == null ? 0 : array.length;
                            float[] newArray = new float[i + arrayLength];
                            if (i != 0) System.arraycopy(biases, 0, newArray, 0, i);
                            while (i < newArray.length) newArray[i++] = input.readFloat();
                            biases = newArray;
                            input.popLimit(limit);
                            break;
                        }
                        case 157: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 157);
                            float[] array = biases;
                            int i = array == null ? 0 : array.length;
                            float[] newArray = new float[i + arrayLength];
                            if (i != 0) System.arraycopy(biases, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = input.readFloat();
                                input.readTag();
                                i++;
                            }
                            newArray[i] = input.readFloat();
                            biases = newArray;
                            break;
                        }
                        case 162: {
                            int byteLimit = input.readRawVarint32();
                            int limit = input.pushLimit(byteLimit);
                            int arrayLength = byteLimit / 4;
                            float[] array = ratios;
                            int i = array == null ? 0 : array.length;
                            float[] newArray = new float[i + arrayLength];
                            if (i != 0) System.arraycopy(ratios, 0, newArray, 0, i);
                            while (i < newArray.length) newArray[i++] = input.readFloat();
                            ratios = newArray;
                            input.popLimit(limit);
                            break;
                        }
                        case 165: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 165);
                            float[] array = ratios;
                            int i = array == null ? 0 : array.length;
                            float[] newArray = new float[i + arrayLength];
                            if (i != 0) System.arraycopy(ratios, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = input.readFloat();
                                input.readTag();
                                i++;
                            }
                            newArray[i] = input.readFloat();
                            ratios = newArray;
                            break;
                        }
                        // storeUnknownField records a tag this class does not handle in
                        // unknownFieldData. A false return ends the merge, as for an end-group
                        // tag.
                        default:
                            if (!super.storeUnknownField(input, tag))
                                return this;
                            break;
                    }
                }
            }
        }

        /**
         * Message wrapping one optional Quad in field 1.
         */
        public static final class Outline extends ExtendableMessageNano<Outline> implements Cloneable {
            public Quad quad;

            public Outline() {
                clear();
            }

            public final Outline clear() {
                this.quad = null;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public final Outline mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 10 is field 1, length-delimited; an existing quad is merged into
                        // rather than replaced.
                        case 10:
                            if (quad == null) quad = new Quad();
                            input.readMessage(quad);
                            break;
                        default:
                            if (!super.storeUnknownField(input, tag))
                                return this;
                            break;
                    }
                }
            }

            @Override
            public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (quad != null)
                    output.writeMessage(1, quad);
                // Unknown fields and extensions are written after the known field.
                super.writeTo(output);
            }

            /**
             * Must count exactly what writeTo emits; fields left null add nothing.
             */
            @Override
            protected final int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // computeMessageSize covers the tag, the length prefix and the body.
                if (quad != null)
                    size += CodedOutputByteBufferNano.computeMessageSize(1, quad);
                return size;
            }

            /**
             * super.clone() copies fields shallowly, so the nested quad is copied as well and the
             * result shares no mutable message with this one.
             */
            public final Outline copy() {
                Outline copy;
                try {
                    copy = super.clone();
                } catch (CloneNotSupportedException e) {
                    // Cannot happen, because the class implements Cloneable.
                    throw new AssertionError(e);
                }
                if (quad != null)
                    copy.quad = quad.copy();
                return copy;
            }

            /**
             * clone() delegates to copy(), so both give the same deep copy with the narrower
             * return type.
             */
            @Override
            public final Outline clone() {
                return copy();
            }

            /**
             * Four optional Vec3 messages in fields 1 to 4 (tags 10, 18, 26 and 34).
             */
            public static final class Quad extends ExtendableMessageNano<Quad> implements Cloneable {
                public Vec3 start, control1, control2, end;

                public Quad() {
                    clear();
                }

                public final Quad clear() {
                    this.start = null;
                    this.control1 = null;
                    this.control2 = null;
                    this.end = null;
                    this.unknownFieldData = null;
                    this.cachedSize = -1;
                    return this;
                }

                @Override
                public final Quad mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10:
                                if (start == null) start = new Vec3();
                                input.readMessage(start);
                                break;
                            case 18:
                                if (control1 == null) control1 = new Vec3();
                                input.readMessage(control1);
                                break;
                            case 26:
                                if (control2 == null) control2 = new Vec3();
                                input.readMessage(control2);
                                break;
                            case 34:
                                if (end == null) end = new Vec3();
                                input.readMessage(end);
                                break;
                            default:
                                if (!super.storeUnknownField(input, tag))
                                    return this;
                                break;
                        }
                    }
                }

                /**
                 * Field numbers here must match the tags in mergeFrom: field n, length-delimited,
                 * reads back as tag n << 3 | 2.
                 */
                @Override
                public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    if (start != null)
                        output.writeMessage(1, start);
                    if (control1 != null)
                        output.writeMessage(2, control1);
                    if (control2 != null)
                        output.writeMessage(3, control2);
                    if (end != null)
                        output.writeMessage(4, end);
                    super.writeTo(output);
                }

                @Override
                protected final int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (start != null)
                        size += CodedOutputByteBufferNano.computeMessageSize(1, start);
                    if (control1 != null)
                        size += CodedOutputByteBufferNano.computeMessageSize(2, control1);
                    if (control2 != null)
                        size += CodedOutputByteBufferNano.computeMessageSize(3, control2);
                    if (end != null)
                        size += CodedOutputByteBufferNano.computeMessageSize(4, end);
                    return size;
                }

                /**
                 * Each non-null Vec3 is copied, so the result can be changed without touching this
                 * one.
                 */
                public final Quad copy() {
                    Quad copy;
                    try {
                        copy = super.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                    if (this.start != null)
                        copy.start = this.start.copy();
                    if (this.control1 != null)
                        copy.control1 = this.control1.copy();
                    if (this.control2 != null)
                        copy.control2 = this.control2.copy();
                    if (this.end != null)
                        copy.end = this.end.copy();
                    return copy;
                }

                @Override
                public final Quad clone() {
                    return copy();
                }
            }

            /**
             * Three optional floats in fields 1 to 3, tags 13, 21 and 29 (n << 3 | 5, fixed32).
             */
            public static final class Vec3 extends ExtendableMessageNano<Vec3> implements Cloneable {
                public Float posX, posY, posZ;

                public Vec3() {
                    clear();
                }

                public final Vec3 clear() {
                    this.posX = null;
                    this.posY = null;
                    this.posZ = null;
                    this.unknownFieldData = null;
                    this.cachedSize = -1;
                    return this;
                }

                @Override
                public final Vec3 mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 13:
                                posX = input.readFloat();
                                break;
                            case 21:
                                posY = input.readFloat();
                                break;
                            case 29:
                                posZ = input.readFloat();
                                break;
                            default:
                                if (!super.storeUnknownField(input, tag))
                                    return this;
                                break;
                        }
                    }
                }

                @Override
                public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    if (posX != null)
                        output.writeFloat(1, posX);
                    if (posY != null)
                        output.writeFloat(2, posY);
                    if (posZ != null)
                        output.writeFloat(3, posZ);
                    super.writeTo(output);
                }

                @Override
                protected final int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    // Each set float costs 1 tag byte plus 4 data bytes, so a fully set Vec3 adds
                    // 15 bytes before unknown fields.
                    if (posX != null)
                        size += CodedOutputByteBufferNano.computeFloatSize(1, posX);
                    if (posY != null)
                        size += CodedOutputByteBufferNano.computeFloatSize(2, posY);
                    if (posZ != null)
                        size += CodedOutputByteBufferNano.computeFloatSize(3, posZ);
                    return size;
                }

                /**
                 * A shallow clone is enough for the known fields: they are boxed Floats, which are
                 * immutable.
                 */
                public final Vec3 copy() {
                    try {
                        return super.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                }

                @Override
                public final Vec3 clone() {
                    return copy();
                }
            }
        }
    }
}
