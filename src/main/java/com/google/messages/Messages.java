/*
 * Defines nano-protobuf message classes nested under one interface, with Envelope as the top-level
 * message whose 22 fields reach most of the other types. Every class runs the same cycle: the
 * constructor calls clear() (reset() in two classes), mergeFrom reads tags until 0 and passes
 * unrecognised ones to storeUnknownField, and writeTo and computeSerializedSize walk the same
 * non-null fields in field-number order. copy() starts from super.clone() and replaces nested
 * messages and arrays with fresh copies, and clone() delegates to it. Int fields with a fixed
 * value set keep only listed values on read, and each merge appends to repeated fields.
 */
package com.google.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import java.io.IOException;

/**
 * Nano protobuf message definitions.
 **/
public interface Messages {
  /**
   * Top-level message with 22 fields numbered 1 to 22 in declaration order. parseFrom turns raw
   * bytes into an instance. Every nested message field stays null until its tag is read or a
   * caller sets it, and items starts as a shared zero-length array. Parsing into an existing
   * Envelope merges: nested messages absorb new data, scalars are overwritten and items grows.
   */
  public static final class Envelope extends
      ExtendableMessageNano<Envelope> implements Cloneable {

    /**
     * clear() sets the starting state, so a new Envelope has no declared field set and writeTo
     * emits none of the 22 fields.
     */
    public Envelope() {
      clear();
    }

    /**
     * Parses one complete serialized Envelope from a byte array into a fresh instance. Malformed
     * input is reported as InvalidProtocolBufferNanoException, the only checked exception this
     * method declares.
     */
    public static Envelope parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      // MessageNano.mergeFrom runs this class's mergeFrom over the whole array and returns the
      // same instance it was given, so the new Envelope is the result.
      return MessageNano.mergeFrom(new Envelope(), data);
    }

    /**
     * Wrapper holding one optional Counters under field 1. It is Envelope field 19 and adds no
     * logic beyond passing that single nested message through reading, writing, sizing and
     * copying.
     */
    public static final class Region extends
        ExtendableMessageNano<Region> implements Cloneable {

      public Region() {
        clear();
      }

      /**
       * Null until tag 10 is read or a caller assigns it. While null, writeTo and
       * computeSerializedSize both skip field 1, so the two stay in step.
       */
      public Counters entry;

      /**
       * Restores the freshly constructed state and returns this. Setting cachedSize to -1 makes
       * the next size query recompute instead of reusing a size measured before the reset, and
       * nulling unknownFieldData drops anything storeUnknownField had kept.
       */
      public final Region clear() {
        entry = null;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      /**
       * Reads fields until readTag returns 0 at the end of input, or until the base class declines
       * a tag. Tag 10 is field 1 with wire type 2, that is 1 * 8 + 2, the length-delimited form
       * writeMessage produces.
       */
      public final Region mergeFrom(
          final CodedInputByteBufferNano input) throws IOException {
        for (;;) {
          final int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            case 10: {
              // A second occurrence of field 1 merges into the Counters already present rather
              // than replacing it, so counters set by the first occurrence survive unless the
              // second one carries them again.
              if (entry == null) {
                entry = new Counters();
              }
              input.readMessage(entry);
              break;
            }
            default: {
              // Every other tag is handed to the base class, which keeps it as unknown data. A
              // false result ends the message early and the fields read so far are returned as
              // they stand.
              if (!super.storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
          }
        }
      }

      @Override
      public final void writeTo(
          final CodedOutputByteBufferNano output)
          throws IOException {
        // Field 1 goes out with its tag and length prefix only when set. super.writeTo then
        // appends the unknown fields kept during parsing, so they always follow the known field.
        if (entry != null) {
          output.writeMessage(1, entry);
        }
        super.writeTo(output);
      }

      /**
       * super.clone() copies field references, so the clone would still point at the same
       * Counters. Replacing entry with entry.copy() gives the copy its own instance, and later
       * changes to one do not show in the other.
       */
      public final Region copy() {
        Region c;
        try {
          c = ((Region) super.clone());
        } catch (CloneNotSupportedException e) {
          // Cannot occur because the class implements Cloneable; turning the checked exception
          // into an error lets copy() declare no throws clause.
          throw new AssertionError(e);
        }
        if (entry != null) {
          c.entry = entry.copy();
        }
        return c;
      }

      @Override
      protected final int computeSerializedSize() {
        // Starts from the base size so the unknown fields that super.writeTo emits are counted
        // along with the declared one.
        int size = super.computeSerializedSize();
        if (entry != null) {
          // computeMessageSize counts the tag, the varint length prefix and the nested body. For a
          // Counters whose body is 4 bytes this is 1 tag byte + 1 length byte + 4 = 6.
          size += CodedOutputByteBufferNano.computeMessageSize(1, entry);
        }
        return size;
      }

      @Override
      public final Region clone() {
        // Narrows the return type to Region and routes through copy(), so callers get the deep
        // copy without a checked exception.
        return copy();
      }

      /**
       * Eight optional int32 values numbered 1 to 8. Only code is restricted on read, to 0 to 4;
       * the other seven accept any int32. Each field is written only when non-null, so a counter
       * left null and a counter set to 0 produce different output.
       */
      public static final class Counters extends
          ExtendableMessageNano<Counters> implements Cloneable {

        public Counters() {
          clear();
        }

        /**
         * Field 1. Declared first but cleared last in clear(); the order of those assignments has
         * no effect because none depends on another.
         */
        public Integer code;
        public Integer tier;
        public Integer weight;
        public Integer hits;
        public Integer misses;
        public Integer latency;
        public Integer retries;
        public Integer errors;

        /**
         * Nulls all eight counters, drops kept unknown fields and invalidates the cached size,
         * returning this.
         */
        public final Counters clear() {
          tier = null;
          weight = null;
          hits = null;
          misses = null;
          latency = null;
          retries = null;
          errors = null;
          code = null;
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }

        /**
         * Tags 8, 16, 24 up to 64 are fields 1 to 8 with wire type 0, so each case label is the
         * field number times 8. Anything else falls to the unknown-field path.
         */
        public final Counters mergeFrom(
            final CodedInputByteBufferNano input) throws IOException {
          for (;;) {
            final int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              case 8: {
                // Only known enum values are kept.
                final int value = input.readInt32();
                // For example a stream value of 3 is stored, while 7 or -1 falls to default and
                // leaves code as it was, including a value set by an earlier occurrence of field
                // 1.
                switch (value) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                    code = value;
                    break;
                  default:
                    break;
                }
                break;
              }
              case 16: {
                // Scalar fields are overwritten on each occurrence, so when a field appears twice
                // in the stream the last value wins.
                tier = input.readInt32();
                break;
              }
              case 24: {
                weight = input.readInt32();
                break;
              }
              case 32: {
                hits = input.readInt32();
                break;
              }
              case 40: {
                misses = input.readInt32();
                break;
              }
              case 48: {
                latency = input.readInt32();
                break;
              }
              case 56: {
                retries = input.readInt32();
                break;
              }
              case 64: {
                errors = input.readInt32();
                break;
              }
              default: {
                // A false result from storeUnknownField stops reading and returns the counters
                // read so far.
                if (!super.storeUnknownField(input, tag)) {
                  return this;
                }
                break;
              }
            }
          }
        }

        /**
         * Fields are written in field-number order, only when non-null. computeSerializedSize() below mirrors these
         * exact checks.
         */
        @Override
        public final void writeTo(
            final CodedOutputByteBufferNano output)
            throws IOException {
          if (code != null) {
            // writeInt32 encodes a negative value as a ten-byte varint, and computeInt32Size
            // counts it the same way, so negative counters cost more space than small positive
            // ones.
            output.writeInt32(1, code);
          }
          if (tier != null) {
            output.writeInt32(2, tier);
          }
          if (weight != null) {
            output.writeInt32(3, weight);
          }
          if (hits != null) {
            output.writeInt32(4, hits);
          }
          if (misses != null) {
            output.writeInt32(5, misses);
          }
          if (latency != null) {
            output.writeInt32(6, latency);
          }
          if (retries != null) {
            output.writeInt32(7, retries);
          }
          if (errors != null) {
            output.writeInt32(8, errors);
          }
          super.writeTo(output);
        }

        /**
         * All eight fields are Integer, which is immutable, so the field-by-field copy from
         * super.clone() is already independent and no field needs replacing.
         */
        public final Counters copy() {
          try {
            final Counters c = (Counters)super.clone();
            return c;
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
        }

        @Override
        protected final int computeSerializedSize() {
          // Each term matches one conditional write in writeTo. For code = 3 the term is 2 bytes:
          // one tag byte and one value byte.
          int size = super.computeSerializedSize();
          if (code != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, code);
          }
          if (tier != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, tier);
          }
          if (weight != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, weight);
          }
          if (hits != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, hits);
          }
          if (misses != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, misses);
          }
          if (latency != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, latency);
          }
          if (retries != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(7, retries);
          }
          if (errors != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(8, errors);
          }
          return size;
        }

        @Override
        public final Counters clone() {
          // Routes through copy(), so clone() and copy() give the same result.
          return copy();
        }
      }
    }

    /**
     * The fields below carry field numbers 1 to 22 in declaration order. mergeFrom matches them by
     * tag (number * 8 + wire type), and writeTo and computeSerializedSize use the same numbers.
     */
    public Header2 header;
    public Entry entry;
    public Long timestamp;
    /**
     * Repeated field 4. clear() points it at a shared zero-length array, so it is non-null after
     * construction; each run of tag 34 read by mergeFrom is appended to what is already here.
     */
    public Entry[] items;
    public Payload attribute;
    public Material.Label settings;
    public String label;
    /**
     * Field 8. mergeFrom keeps only 0 to 6, 11 and 21; other values leave it unchanged.
     */
    public Integer count;
    public Detail2 detail;
    public Outline status;
    public Settings2 bounds;
    public Header label2;
    public Paging meta;
    public Color2 extra;
    public Rotation rotation;
    public Batch angle;
    /**
     * Field 17. computeSerializedSize declares a local total with the same name, so there this
     * field has to be written as this.size.
     */
    public Details size;
    public Metadata flags;
    public Region region;
    public Material extra2;
    public PageList info;
    public Settings3 details;

    /**
     * Restores the state of a new Envelope: scalars and nested messages null, items the shared
     * empty array, unknown fields dropped and the cached size invalidated. Returns this.
     */
    public final Envelope clear() {
      header = null;
      entry = null;
      timestamp = null;
      // A zero-length array has no slots to change, so one instance can serve every cleared
      // Envelope; mergeFrom builds a new array rather than filling this one.
      items = Entry.getCache();
      attribute = null;
      settings = null;
      label = null;
      detail = null;
      status = null;
      bounds = null;
      label2 = null;
      meta = null;
      extra = null;
      rotation = null;
      angle = null;
      size = null;
      flags = null;
      region = null;
      extra2 = null;
      info = null;
      details = null;
      count = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Reads tags until 0 or until the base class declines one. Nested message fields merge into an
     * existing instance, scalars are overwritten and items grows. Tags from 130 on belong to
     * fields 16 and up and take two varint bytes on the wire, but readTag returns the decoded
     * number, so the labels are plain ints.
     */
    public final Envelope mergeFrom(
        final CodedInputByteBufferNano input) throws IOException {
      for (;;) {
        final int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            // Creating the Header2 only when absent means a repeated field 1 merges into the
            // earlier one instead of discarding it.
            if (header == null) {
              header = new Header2();
            }
            input.readMessage(header);
            break;
          }
          case 18: {
            if (entry == null) {
              entry = new Entry();
            }
            input.readMessage(entry);
            break;
          }
          case 24: {
            // Field 3 as a varint (3 * 8 + 0 = 24), read as int64 and boxed into the Long.
            timestamp = input.readInt64();
            break;
          }
          case 34: {
            // Repeated field: append the consecutive entries to the existing array.
            final int arrayLength =
                WireFormatNano.getRepeatedFieldArrayLength(input, 34);
            // i is the number of entries already held. For the shared empty array it is 0 and the
            // copy is skipped.
            final int i = items == null ? 0 : items.length;
            final Entry[] newBuffer = new Entry[arrayLength + i];
            if (i != 0) {
              System.arraycopy(items, 0, newBuffer, 0, i);
            }
            // Every entry except the last is followed by reading the next tag, which belongs to
            // the next entry of the run. The last entry is read without it, so the outer loop's
            // input.readTag() picks up whatever tag follows the run. Example: with 2 existing items and
            // a run of 3, the array grows to 5 and slots 2 to 4 are filled.
            for (int k = i; k < newBuffer.length - 1; ++k) {
              newBuffer[k] = new Entry();
              input.readMessage(newBuffer[k]);
              input.readTag();
            }
            // The run's last element is read without consuming another tag, leaving that tag for
            // the outer readTag.
            newBuffer[newBuffer.length - 1] = new Entry();
            input.readMessage(newBuffer[newBuffer.length - 1]);
            // The field is swapped to the new array only after every element of the run has been
            // read.
            items = newBuffer;
            break;
          }
          case 42: {
            if (attribute == null) {
              attribute = new Payload();
            }
            input.readMessage(attribute);
            break;
          }
          case 50: {
            if (settings == null) {
              settings = new Material.Label();
            }
            input.readMessage(settings);
            break;
          }
          case 58: {
            // Field 7 (7 * 8 + 2 = 58) as a length-delimited string; a later occurrence replaces
            // the earlier string.
            label = input.readString();
            break;
          }
          case 64: {
            // Only known enum values are kept.
            final int value = input.readInt32();
            // For example 5 and 21 are stored, while 7 and -1 fall to default and leave count as
            // it was.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 11:
              case 21:
                count = value;
                break;
              default:
                break;
            }
            break;
          }
          case 74: {
            if (detail == null) {
              detail = new Detail2();
            }
            input.readMessage(detail);
            break;
          }
          case 82: {
            // Each message-typed case follows the same rule: create the instance only if absent,
            // then merge into it, so repeated occurrences accumulate.
            if (status == null) {
              status = new Outline();
            }
            input.readMessage(status);
            break;
          }
          case 90: {
            if (bounds == null) {
              bounds = new Settings2();
            }
            input.readMessage(bounds);
            break;
          }
          case 98: {
            if (label2 == null) {
              label2 = new Header();
            }
            input.readMessage(label2);
            break;
          }
          case 106: {
            if (meta == null) {
              meta = new Paging();
            }
            input.readMessage(meta);
            break;
          }
          case 114: {
            if (extra == null) {
              extra = new Color2();
            }
            input.readMessage(extra);
            break;
          }
          case 122: {
            if (rotation == null) {
              rotation = new Rotation();
            }
            input.readMessage(rotation);
            break;
          }
          // Tag 130 is field 16 with wire type 2 (16 * 8 + 2). Like all tags from 128 on, it
          // occupies two varint bytes in the stream.
          case 130: {
            if (angle == null) {
              angle = new Batch();
            }
            input.readMessage(angle);
            break;
          }
          case 138: {
            if (size == null) {
              size = new Details();
            }
            input.readMessage(size);
            break;
          }
          case 146: {
            if (flags == null) {
              flags = new Metadata();
            }
            input.readMessage(flags);
            break;
          }
          case 154: {
            // Field 19 (19 * 8 + 2 = 154), the Region wrapper around Counters.
            if (region == null) {
              region = new Region();
            }
            input.readMessage(region);
            break;
          }
          case 162: {
            if (extra2 == null) {
              extra2 = new Material();
            }
            input.readMessage(extra2);
            break;
          }
          case 170: {
            if (info == null) {
              info = new PageList();
            }
            input.readMessage(info);
            break;
          }
          case 178: {
            if (details == null) {
              details = new Settings3();
            }
            input.readMessage(details);
            break;
          }
          default: {
            // Tags without a case, including ones from newer schemas, are kept as unknown data; a
            // false result ends parsing with the fields read so far.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Writes the non-null fields in order 1 to 22, each nested message with its tag and length
     * prefix, then the unknown fields kept by parsing.
     */
    @Override
    public final void writeTo(
        final CodedOutputByteBufferNano output)
        throws IOException {
      if (header != null) {
        output.writeMessage(1, header);
      }
      if (entry != null) {
        output.writeMessage(2, entry);
      }
      if (timestamp != null) {
        // timestamp is written as int64, so a negative value takes ten bytes.
        output.writeInt64(3, timestamp);
      }
      // Null slots in items are skipped, so they produce no output and, in computeSerializedSize(), no size.
      if (items != null && items.length > 0) {
        for (int i = 0; i < items.length; ++i) {
          if (items[i] != null) {
            output.writeMessage(4, items[i]);
          }
        }
      }
      if (attribute != null) {
        output.writeMessage(5, attribute);
      }
      if (settings != null) {
        output.writeMessage(6, settings);
      }
      if (label != null) {
        // writeString encodes the label as UTF-8 after a length prefix; computeStringSize counts
        // the same bytes.
        output.writeString(7, label);
      }
      if (count != null) {
        output.writeInt32(8, count);
      }
      if (detail != null) {
        output.writeMessage(9, detail);
      }
      if (status != null) {
        output.writeMessage(10, status);
      }
      if (bounds != null) {
        output.writeMessage(11, bounds);
      }
      if (label2 != null) {
        output.writeMessage(12, label2);
      }
      if (meta != null) {
        output.writeMessage(13, meta);
      }
      if (extra != null) {
        output.writeMessage(14, extra);
      }
      if (rotation != null) {
        output.writeMessage(15, rotation);
      }
      if (angle != null) {
        output.writeMessage(16, angle);
      }
      if (size != null) {
        output.writeMessage(17, size);
      }
      if (flags != null) {
        output.writeMessage(18, flags);
      }
      if (region != null) {
        output.writeMessage(19, region);
      }
      if (extra2 != null) {
        output.writeMessage(20, extra2);
      }
      if (info != null) {
        output.writeMessage(21, info);
      }
      if (details != null) {
        output.writeMessage(22, details);
      }
      // Kept last so unknown fields always follow field 22 in the output.
      super.writeTo(output);
    }

    /**
     * Deep copy: each nested message is copied with its own copy() or clone(), and items gets a
     * new array of copied elements. timestamp, label and count are immutable Long, String and
     * Integer, so sharing them through super.clone() is enough.
     */
    public final Envelope copy() {
      Envelope c;
      try {
        c = ((Envelope)super.clone());
      } catch (CloneNotSupportedException e) {
        throw new AssertionError(e);
      }
      if (header != null) {
        c.header = header.copy();
      }
      if (entry != null) {
        // Entry declares only clone(), which gives a field-by-field copy of its three strings.
        c.entry = entry.clone();
      }
      // An empty items array stays as the same zero-length array super.clone() carried over. A
      // null slot in a non-empty array stays null in the copy.
      if (items != null && items.length > 0) {
        c.items = new Entry[items.length];
        for (int i = 0; i < items.length; ++i) {
          if (items[i] != null) {
            c.items[i] = items[i].clone();
          }
        }
      }
      if (attribute != null) {
        c.attribute = attribute.copy();
      }
      if (settings != null) {
        c.settings = settings.copy();
      }
      if (detail != null) {
        c.detail = detail.copy();
      }
      if (status != null) {
        c.status = status.copy();
      }
      if (bounds != null) {
        c.bounds = bounds.copy();
      }
      if (label2 != null) {
        c.label2 = label2.copy();
      }
      if (meta != null) {
        c.meta = meta.copy();
      }
      if (extra != null) {
        c.extra = extra.copy();
      }
      if (rotation != null) {
        c.rotation = rotation.copy();
      }
      if (angle != null) {
        c.angle = angle.copy();
      }
      if (size != null) {
        // Details also declares only clone(), a field-by-field copy of three strings.
        c.size = size.clone();
      }
      if (flags != null) {
        c.flags = flags.copy();
      }
      if (region != null) {
        c.region = region.copy();
      }
      if (extra2 != null) {
        c.extra2 = extra2.copy();
      }
      if (info != null) {
        c.info = info.copy();
      }
      if (details != null) {
        c.details = details.copy();
      }
      return c;
    }

    /**
     * This must count exactly the fields that writeTo(output) writes, with the same null checks and
     * field numbers. Otherwise the computed size and the written bytes disagree.
     */
    @Override
    protected final int computeSerializedSize() {
      // Starting from the base size covers the unknown fields written after field 22. The running
      // total is named size, which hides the field of that name for the rest of this method.
      int size = super.computeSerializedSize();
      if (header != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, header);
      }
      if (entry != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, entry);
      }
      if (timestamp != null) {
        // int64 values are sized as varints: one tag byte plus one to ten value bytes depending on
        // magnitude and sign.
        size += CodedOutputByteBufferNano.computeInt64Size(3, timestamp);
      }
      if (items != null && items.length > 0) {
        for (int i = 0; i < items.length; ++i) {
          if (items[i] != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, items[i]);
          }
        }
      }
      if (attribute != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, attribute);
      }
      if (settings != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, settings);
      }
      if (label != null) {
        size += CodedOutputByteBufferNano.computeStringSize(7, label);
      }
      if (count != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(8, count);
      }
      if (detail != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, detail);
      }
      if (status != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(10, status);
      }
      if (bounds != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(11, bounds);
      }
      if (label2 != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(12, label2);
      }
      if (meta != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(13, meta);
      }
      if (extra != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(14, extra);
      }
      if (rotation != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(15, rotation);
      }
      if (angle != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(16, angle);
      }
      // this.size is the Details field 17; the bare size on the next line is the running total.
      if (this.size != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(17, this.size);
      }
      if (flags != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(18, flags);
      }
      if (region != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(19, region);
      }
      if (extra2 != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(20, extra2);
      }
      if (info != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(21, info);
      }
      if (details != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(22, details);
      }
      return size;
    }

    @Override
    public final Envelope clone() {
      // Routes through copy(), so clone() also returns a deep copy, typed as Envelope.
      return copy();
    }

    /**
     * One field, code, under field 1, kept on read only for 0 to 3 and 6 to 8. It is both Envelope
     * field 15 and Color2 field 5.
     */
    public static final class Rotation extends ExtendableMessageNano<Rotation>
        implements Cloneable {
      public Integer code;

      public Rotation() {
        clear();
      }

      /**
       * Returns this after nulling code, dropping unknown fields and invalidating the cached size.
       */
      public final Rotation clear() {
        code = null;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public final void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        if (code != null) {
          output.writeInt32(1, code);
        }
        super.writeTo(output);
      }

      /**
       * Counts the same fields as writeTo(output) under the same null checks. Change the two together so
       * the size matches what is written.
       */
      @Override
      protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (code != null) {
          size += CodedOutputByteBufferNano
            .computeInt32Size(1, code);
        }
        return size;
      }

      /**
       * default is listed before case 8, which Java allows: a switch jumps to the matching label
       * wherever it appears and uses default only when none matches.
       */
      public final Rotation mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            // Tags not handled below go to super.storeUnknownField. A false result also ends the merge.
            default: {
              if (!super.storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              // Values outside the known set are skipped.
              int value = input.readInt32();
              // Each accepted value has its own identical assignment. 4 and 5, 9 and above, and
              // negative values fall to default and leave code unchanged.
              switch (value) {
                case 0:
                  code = value;
                  break;
                case 1:
                  code = value;
                  break;
                case 2:
                  code = value;
                  break;
                case 3:
                  code = value;
                  break;
                case 6:
                  code = value;
                  break;
                case 7:
                  code = value;
                  break;
                case 8:
                  code = value;
                  break;
                default:
                  break;
              }
              break;
            }
          }
        }
      }

      /**
       * code is an immutable Integer, so the field copy from super.clone() shares nothing mutable.
       */
      public final Rotation copy() {
        try {
          return (Rotation) super.clone();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
      }

      @Override
      public final Rotation clone() {
        return copy();
      }
    }

    /**
     * Twelve fields numbered 1 to 12, two of them repeated: flag of Rule under field 3 and info of
     * Payload.Options under field 10. It is Envelope field 14. Inside Color2, the names Rule,
     * Timing and Header refer to its own nested classes.
     */
    public static final class Color2 extends ExtendableMessageNano<Color2>
        implements Cloneable {
      /**
       * Element of Color2.flag: kind, kept only for 0 to 2, under field 1, and an optional
       * FloatValues detail under field 2.
       */
      public static final class Rule extends ExtendableMessageNano<Rule>
          implements Cloneable {
        public Integer kind;
        public FloatValues detail;

        // Shared empty array, created on first use.
        public static Rule[] defaults() {
          // The check outside the lock skips locking once the array exists; the second check
          // inside the lock stops two threads from each creating one. The field is volatile, so a
          // thread that sees it non-null also sees a fully built array.
          if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                _emptyArray = new Rule[0];
              }
            }
          }
          return _emptyArray;
        }
        private static volatile Rule[] _emptyArray;

        public Rule() {
          clear();
        }

        /**
         * Returns this with both fields null, unknown fields dropped and the cached size
         * invalidated.
         */
        public final Rule clear() {
          detail = null;
          kind = null;
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
          // kind is written as any int32 it holds; the 0 to 2 filter applies only when reading.
          if (kind != null) {
            output.writeInt32(1, kind);
          }
          if (detail != null) {
            output.writeMessage(2, detail);
          }
          super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
          int size = super.computeSerializedSize();
          if (kind != null) {
            size += CodedOutputByteBufferNano
              .computeInt32Size(1, kind);
          }
          if (detail != null) {
            size += CodedOutputByteBufferNano
              .computeMessageSize(2, detail);
          }
          return size;
        }

        /**
         * Tag 8 is field 1 as a varint and tag 18 is field 2, length-delimited. A second tag 18
         * merges into the existing detail.
         */
        public final Rule mergeFrom(CodedInputByteBufferNano input) throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.storeUnknownField(input, tag)) {
                  return this;
                }
                break;
              }
              case 8: {
                // Values outside the known set are skipped.
                int value = input.readInt32();
                // For example 2 is stored, while 3 leaves kind as it was.
                switch (value) {
                  case 0:
                    kind = value;
                    break;
                  case 1:
                    kind = value;
                    break;
                  case 2:
                    kind = value;
                    break;
                  default:
                    break;
                }
                break;
              }
              case 18: {
                if (detail == null) {
                  detail = new FloatValues();
                }
                input.readMessage(detail);
                break;
              }
            }
          }
        }

        /**
         * detail is replaced with its clone so the copy has its own FloatValues; kind is an
         * immutable Integer and needs nothing more.
         */
        public final Rule copy() {
          Rule cloned;
          try {
            cloned = (Rule) super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          if (detail != null) {
            cloned.detail = detail.clone();
          }
          return cloned;
        }

        @Override
        public final Rule clone() {
          return copy();
        }
      }

      /**
       * Color2 field 12: mode kept for 0 and 1 (field 1) and three int64 values start, end and
       * elapsed (fields 2 to 4). Nothing in this class relates the three values to one another.
       */
      public static final class Timing extends ExtendableMessageNano<Timing>
          implements Cloneable {
        public Integer mode;
        public Long start;
        public Long end;
        public Long elapsed;

        public Timing() {
          clear();
        }

        /**
         * Returns this with all four fields null, unknown fields dropped and the cached size
         * invalidated.
         */
        public final Timing clear() {
          start = null;
          end = null;
          elapsed = null;
          mode = null;
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
          if (mode != null) {
            output.writeInt32(1, mode);
          }
          if (start != null) {
            // Each of the three int64 fields is written as a varint only when set;
            // computeSerializedSize counts each the same way.
            output.writeInt64(2, start);
          }
          if (end != null) {
            output.writeInt64(3, end);
          }
          if (elapsed != null) {
            output.writeInt64(4, elapsed);
          }
          super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
          int size = super.computeSerializedSize();
          if (mode != null) {
            size += CodedOutputByteBufferNano
              .computeInt32Size(1, mode);
          }
          if (start != null) {
            size += CodedOutputByteBufferNano
              .computeInt64Size(2, start);
          }
          if (end != null) {
            size += CodedOutputByteBufferNano
              .computeInt64Size(3, end);
          }
          if (elapsed != null) {
            size += CodedOutputByteBufferNano
              .computeInt64Size(4, elapsed);
          }
          return size;
        }

        public final Timing mergeFrom(CodedInputByteBufferNano input) throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.storeUnknownField(input, tag)) {
                  return this;
                }
                break;
              }
              case 8: {
                // Values outside the known set are skipped.
                int value = input.readInt32();
                // Only 0 and 1 are stored; 2 or -1 leaves mode unchanged.
                switch (value) {
                  case 0:
                    mode = value;
                    break;
                  case 1:
                    mode = value;
                    break;
                  default:
                    break;
                }
                break;
              }
              case 16: {
                // Tags 16, 24 and 32 are fields 2 to 4 as varints, and readInt64 takes the full
                // 64-bit value each time.
                start = input.readInt64();
                break;
              }
              case 24: {
                end = input.readInt64();
                break;
              }
              case 32: {
                elapsed = input.readInt64();
                break;
              }
            }
          }
        }

        /**
         * All four fields are immutable wrappers, so super.clone() alone gives an independent
         * copy.
         */
        public final Timing copy() {
          Timing cloned;
          try {
            cloned = (Timing) super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          return cloned;
        }

        @Override
        public final Timing clone() {
          return copy();
        }
      }

      /**
       * Color2 field 11: one FloatValues under field 1. Inside Color2 the name Header means this
       * class, not Envelope.Header.
       */
      public static final class Header extends ExtendableMessageNano<Header>
          implements Cloneable {
        public FloatValues value;

        public Header() {
          clear();
        }

        public final Header clear() {
          value = null;
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
          if (value != null) {
            output.writeMessage(1, value);
          }
          super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
          int size = super.computeSerializedSize();
          if (value != null) {
            size += CodedOutputByteBufferNano
              .computeMessageSize(1, value);
          }
          return size;
        }

        public final Header mergeFrom(CodedInputByteBufferNano input) throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.storeUnknownField(input, tag)) {
                  return this;
                }
                break;
              }
              case 10: {
                // A repeated tag 10 merges into the existing value instead of replacing it.
                if (value == null) {
                  value = new FloatValues();
                }
                input.readMessage(value);
                break;
              }
            }
          }
        }

        public final Header copy() {
          Header cloned;
          try {
            cloned = (Header) super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          if (value != null) {
            // FloatValues declares only clone(), which copies its seven immutable Float fields.
            cloned.value = value.clone();
          }
          return cloned;
        }

        @Override
        public final Header clone() {
          return copy();
        }
      }

      /**
       * Field 1. Color2 declares no Detail, so the name resolves to Envelope.Detail, the message
       * of seven doubles.
       */
      public Detail ext;
      public FloatValues data;
      /**
       * Repeated field 3. clear() points it at Rule.defaults(), and mergeFrom appends each run of
       * tag 26.
       */
      public Rule[] flag;
      /**
       * Field 4. mergeFrom's local int named tag hides it, which is why the parser reaches it as
       * this.tag.
       */
      public Material.Timestamp tag;
      public Rotation text;
      public Section message;
      public Payload.Flags hint;
      public Material.Tag config;
      public Material.Label item;
      /**
       * Repeated field 10, cleared to Payload.Options.defaults() and appended to by each run of
       * tag 82.
       */
      public Payload.Options[] info;
      public Header cfg;
      public Timing sproc;

      public Color2() {
        clear();
      }

      /**
       * Resets all twelve fields: the ten single fields to null and both repeated fields to their
       * shared empty arrays. Returns this.
       */
      public final Color2 clear() {
        ext = null;
        data = null;
        flag = Rule.defaults();
        tag = null;
        text = null;
        message = null;
        hint = null;
        config = null;
        item = null;
        info = Payload.Options.defaults();
        cfg = null;
        sproc = null;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public final void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        // Writes fields 1 to 12 in order, each element of flag and info as its own field 3 or
        // field 10 entry, skipping null elements, then the kept unknown fields.
        if (ext != null) {
          output.writeMessage(1, ext);
        }
        if (data != null) {
          output.writeMessage(2, data);
        }
        // A null flag and an empty flag both write nothing; each non-null element costs its own
        // tag and length prefix.
        if (flag != null && flag.length > 0) {
          for (int i = 0; i < flag.length; i++) {
            Rule element = flag[i];
            if (element != null) {
              output.writeMessage(3, element);
            }
          }
        }
        if (tag != null) {
          output.writeMessage(4, tag);
        }
        if (text != null) {
          output.writeMessage(5, text);
        }
        if (message != null) {
          output.writeMessage(6, message);
        }
        if (hint != null) {
          output.writeMessage(7, hint);
        }
        if (config != null) {
          output.writeMessage(8, config);
        }
        if (item != null) {
          output.writeMessage(9, item);
        }
        if (info != null && info.length > 0) {
          for (int i = 0; i < info.length; i++) {
            Payload.Options element = info[i];
            if (element != null) {
              output.writeMessage(10, element);
            }
          }
        }
        if (cfg != null) {
          output.writeMessage(11, cfg);
        }
        if (sproc != null) {
          output.writeMessage(12, sproc);
        }
        super.writeTo(output);
      }

      /**
       * Mirrors writeTo(output) field by field, including the skipped null slots in flag and info.
       */
      @Override
      protected final int computeSerializedSize() {
        // Null slots in flag and info add nothing here, just as writeTo writes nothing for them.
        int size = super.computeSerializedSize();
        if (ext != null) {
          size += CodedOutputByteBufferNano
            .computeMessageSize(1, ext);
        }
        if (data != null) {
          size += CodedOutputByteBufferNano
            .computeMessageSize(2, data);
        }
        if (flag != null && flag.length > 0) {
          for (int i = 0; i < flag.length; i++) {
            Rule element = flag[i];
            if (element != null) {
              size += CodedOutputByteBufferNano
                .computeMessageSize(3, element);
            }
          }
        }
        if (tag != null) {
          size += CodedOutputByteBufferNano
            .computeMessageSize(4, tag);
        }
        if (text != null) {
          size += CodedOutputByteBufferNano
            .computeMessageSize(5, text);
        }
        if (message != null) {
          size += CodedOutputByteBufferNano
            .computeMessageSize(6, message);
        }
        if (hint != null) {
          size += CodedOutputByteBufferNano
            .computeMessageSize(7, hint);
        }
        if (config != null) {
          size += CodedOutputByteBufferNano
            .computeMessageSize(8, config);
        }
        if (item != null) {
          size += CodedOutputByteBufferNano
            .computeMessageSize(9, item);
        }
        if (info != null && info.length > 0) {
          for (int i = 0; i < info.length; i++) {
            Payload.Options element = info[i];
            if (element != null) {
              size += CodedOutputByteBufferNano
                .computeMessageSize(10, element);
            }
          }
        }
        if (cfg != null) {
          size += CodedOutputByteBufferNano
            .computeMessageSize(11, cfg);
        }
        if (sproc != null) {
          size += CodedOutputByteBufferNano
            .computeMessageSize(12, sproc);
        }
        return size;
      }

      /**
       * The local int tag hides the field tag (field 4), so case 34 has to name the field as
       * this.tag.
       */
      public final Color2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!super.storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 10: {
              if (ext == null) {
                ext = new Detail();
              }
              input.readMessage(ext);
              break;
            }
            case 18: {
              if (data == null) {
                data = new FloatValues();
              }
              input.readMessage(data);
              break;
            }
            case 26: {
              // Append the run of repeated entries to the existing ones.
              int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
              // i starts as the number of Rules already held and then serves as the write index
              // for the new ones.
              int i = flag == null ? 0 : flag.length;
              Rule[] newArray = new Rule[arrayLength + i];
              if (i != 0) {
                System.arraycopy(flag, 0, newArray, 0, i);
              }
              // Between entries the repeated tag is consumed with input.readTag(). The last entry is
              // read after the loop without that call, so the tag that follows is left for the
              // outer loop.
              for (; i < newArray.length - 1; i++) {
                newArray[i] = new Rule();
                input.readMessage(newArray[i]);
                input.readTag();
              }
              // After the loop i equals newArray.length - 1. For an empty flag and a run of 1 the
              // loop does not run and this read fills slot 0.
              newArray[i] = new Rule();
              input.readMessage(newArray[i]);
              flag = newArray;
              break;
            }
            case 34: {
              // this.tag is the Material.Timestamp field; the bare tag is the int just read.
              if (this.tag == null) {
                this.tag = new Material.Timestamp();
              }
              input.readMessage(this.tag);
              break;
            }
            case 42: {
              if (text == null) {
                text = new Rotation();
              }
              input.readMessage(text);
              break;
            }
            case 50: {
              if (message == null) {
                message = new Section();
              }
              input.readMessage(message);
              break;
            }
            case 58: {
              if (hint == null) {
                hint = new Payload.Flags();
              }
              input.readMessage(hint);
              break;
            }
            case 66: {
              if (config == null) {
                config = new Material.Tag();
              }
              input.readMessage(config);
              break;
            }
            case 74: {
              if (item == null) {
                item = new Material.Label();
              }
              input.readMessage(item);
              break;
            }
            case 82: {
              // Append the run of repeated entries to the existing ones.
              int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
              // Same append pattern as flag. With 1 existing Options and a run of 2, the array
              // grows to 3; slot 1 is read in the loop followed by consuming the next tag 82, and
              // slot 2 after it.
              int i = info == null ? 0 : info.length;
              Payload.Options[] newArray = new Payload.Options[arrayLength + i];
              if (i != 0) {
                System.arraycopy(info, 0, newArray, 0, i);
              }
              for (; i < newArray.length - 1; i++) {
                newArray[i] = new Payload.Options();
                input.readMessage(newArray[i]);
                input.readTag();
              }
              newArray[i] = new Payload.Options();
              input.readMessage(newArray[i]);
              info = newArray;
              break;
            }
            case 90: {
              if (cfg == null) {
                cfg = new Header();
              }
              input.readMessage(cfg);
              break;
            }
            case 98: {
              if (sproc == null) {
                sproc = new Timing();
              }
              input.readMessage(sproc);
              break;
            }
          }
        }
      }

      /**
       * Replaces each nested message and both arrays with copies. Null slots in an array stay
       * null, and the two FloatValues fields use clone() because that class has no copy().
       */
      public final Color2 copy() {
        Color2 cloned;
        try {
          cloned = (Color2) super.clone();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
        if (ext != null) {
          cloned.ext = ext.copy();
        }
        if (data != null) {
          cloned.data = data.clone();
        }
        // A zero-length flag keeps the shared empty array that super.clone() carried over.
        if (flag != null && flag.length > 0) {
          cloned.flag = new Rule[flag.length];
          for (int i = 0; i < flag.length; i++) {
            if (flag[i] != null) {
              cloned.flag[i] = flag[i].copy();
            }
          }
        }
        if (tag != null) {
          cloned.tag = tag.copy();
        }
        if (text != null) {
          cloned.text = text.copy();
        }
        if (message != null) {
          cloned.message = message.copy();
        }
        if (hint != null) {
          cloned.hint = hint.copy();
        }
        if (config != null) {
          cloned.config = config.copy();
        }
        if (item != null) {
          cloned.item = item.copy();
        }
        // Each non-null Options is copied with copy(); its four fields are immutable, so that copy
        // is shallow and complete.
        if (info != null && info.length > 0) {
          cloned.info = new Payload.Options[info.length];
          for (int i = 0; i < info.length; i++) {
            if (info[i] != null) {
              cloned.info[i] = info[i].copy();
            }
          }
        }
        if (cfg != null) {
          cloned.cfg = cfg.copy();
        }
        if (sproc != null) {
          cloned.sproc = sproc.copy();
        }
        return cloned;
      }

      @Override
      public final Color2 clone() {
        return copy();
      }
    }

    /**
     * Seven fields (numbering in the constructor's doc) plus nested types Page, Label, Tag, Flags,
     * Header2, Sample and Timestamp. It is Envelope field 20. Its Label also serves as Envelope
     * field 6 and Color2 field 9, its Tag as Color2 field 8 and its Timestamp as Color2 field 4.
     */
    public static final class Material extends ExtendableMessageNano<Material>
        implements Cloneable {
      public Tag ext;
      /**
       * Field 2. Inside Material, Header2 means Material.Header2 (title, size, note), not
       * Envelope.Header2.
       */
      public Header2 header;
      public FloatValues body;
      /**
       * Repeated field 4, cleared to Page.defaultArray() and appended to by each run of tag 34.
       */
      public Page[] entries;
      public Label extra2;
      public Timestamp footer;
      /**
       * Field 7, the Envelope.Detail of seven doubles, named with its outer class.
       */
      public Envelope.Detail details;

      /**
       * Its seven fields are numbered 1 to 7 in declaration order; entries is repeated.
       */
      public Material() {
        clear();
      }

      /**
       * Returns this with the six single fields null, entries the shared empty Page array, unknown
       * fields dropped and the cached size invalidated.
       */
      public final Material clear() {
        ext = null;
        header = null;
        body = null;
        entries = Page.defaultArray();
        extra2 = null;
        footer = null;
        details = null;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public final Material mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // This switch uses labels without braces and puts default last; break returns to readTag
        // as in the other classes.
        for (;;) {
          final int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            case 10:
              if (ext == null) {
                ext = new Tag();
              }
              input.readMessage(ext);
              break;
            case 18:
              if (header == null) {
                header = new Header2();
              }
              input.readMessage(header);
              break;
            case 26:
              if (body == null) {
                body = new FloatValues();
              }
              input.readMessage(body);
              break;
            case 34: {
              // The loop reads one Page per pass and consumes the following tag only while more of
              // the run remains, so it reads the same bytes as the loop-plus-tail form used
              // elsewhere. With 0 existing pages and a run of 2, k = 0 reads a Page and a tag, and
              // k = 1 reads a Page and stops.
              final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
              final int i = entries == null ? 0 : entries.length;
              final Page[] newArray = new Page[i + arrayLength];
              if (i != 0) {
                System.arraycopy(entries, 0, newArray, 0, i);
              }
              for (int k = i; k < newArray.length; k++) {
                newArray[k] = new Page();
                input.readMessage(newArray[k]);
                if (k < newArray.length - 1) {
                  input.readTag();
                }
              }
              entries = newArray;
              break;
            }
            case 42:
              if (extra2 == null) {
                extra2 = new Label();
              }
              input.readMessage(extra2);
              break;
            case 50:
              if (footer == null) {
                footer = new Timestamp();
              }
              input.readMessage(footer);
              break;
            case 58:
              if (details == null) {
                details = new Envelope.Detail();
              }
              input.readMessage(details);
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
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (ext != null) {
          output.writeMessage(1, ext);
        }
        if (header != null) {
          output.writeMessage(2, header);
        }
        if (body != null) {
          output.writeMessage(3, body);
        }
        // No length check is needed: a zero-length entries runs no iterations and writes nothing.
        if (entries != null) {
          for (Page element : entries) {
            if (element != null) {
              output.writeMessage(4, element);
            }
          }
        }
        if (extra2 != null) {
          output.writeMessage(5, extra2);
        }
        if (footer != null) {
          output.writeMessage(6, footer);
        }
        if (details != null) {
          output.writeMessage(7, details);
        }
        super.writeTo(output);
      }

      @Override
      protected final int computeSerializedSize() {
        // Mirrors writeTo field by field; the entries loop skips null slots just as writeTo does.
        int size = super.computeSerializedSize();
        if (ext != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(1, ext);
        }
        if (header != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(2, header);
        }
        if (body != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(3, body);
        }
        if (entries != null) {
          for (Page element : entries) {
            if (element != null) {
              size += CodedOutputByteBufferNano.computeMessageSize(4, element);
            }
          }
        }
        if (extra2 != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(5, extra2);
        }
        if (footer != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(6, footer);
        }
        if (details != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(7, details);
        }
        return size;
      }

      public final Material copy() {
        final Material cloned;
        try {
          // The generic base declares clone() to return Material, so no cast is needed here.
          cloned = super.clone();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
        if (ext != null) {
          cloned.ext = ext.copy();
        }
        if (header != null) {
          cloned.header = header.copy();
        }
        if (body != null) {
          cloned.body = body.clone();
        }
        // A zero-length entries keeps the shared empty array carried over by the clone; a
        // non-empty one gets a new array of copied Pages.
        if (entries != null && entries.length > 0) {
          cloned.entries = new Page[entries.length];
          for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null) {
              cloned.entries[i] = entries[i].copy();
            }
          }
        }
        if (extra2 != null) {
          cloned.extra2 = extra2.copy();
        }
        if (footer != null) {
          cloned.footer = footer.copy();
        }
        if (details != null) {
          cloned.details = details.copy();
        }
        return cloned;
      }

      @Override
      public final Material clone() {
        return copy();
      }

      /**
       * Element of Material.entries: an optional FloatValues token under field 2 and repeated
       * Page.Entry elements under field 3. No field 1 is read or written.
       */
      public static final class Page extends ExtendableMessageNano<Page>
          implements Cloneable {
        private static volatile Page[] _emptyArray;
        public FloatValues token;
        /**
         * Inside Page, Entry means Page.Entry below, not Envelope.Entry. clear() sets it to
         * Entry.defaultArray().
         */
        public Entry[] entries;

        public Page() {
          this.clear();
        }

        /**
         * Same lazy creation as Rule.defaults(): a check outside the lock, a second one inside it,
         * and a volatile field so the built array is visible to other threads.
         */
        public static Page[] defaultArray() {
          if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                _emptyArray = new Page[0];
              }
            }
          }
          return _emptyArray;
        }

        /**
         * Reads fields until tag 0, or until super.storeUnknownField rejects a tag, then returns this. Fields
         * already set stay unless the stream carries them again, so calling this on a filled Page
         * merges into it.
         */
        public final Page mergeFrom(CodedInputByteBufferNano input) throws IOException
            {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              // When super.storeUnknownField returns false, parsing stops and the fields read so far are kept.
              default: {
                if (!super.storeUnknownField(input, tag)) return this;
                break; }
              // 18 = 2 * 8 + 2: field 2 in length-delimited form, the number writeTo() writes token
              // under.
              case 18: {
                if (token == null) {
                  token = new FloatValues();
                }
                input.readMessage(token);
                break;
              }
              // 26 = 3 * 8 + 2: field 3, the number writeTo() writes each entry under.
              case 26: {
                // Appends the newly read entries to those already present.
                int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                // i holds the current array; len is the count already present and then serves as
                // the write index.
                Entry[] i = entries;
                int len = i == null ? 0 : i.length;
                Entry[] newArray = new Entry[len + arrayLength];
                if (len != 0) {
                  System.arraycopy(entries, 0, newArray, 0, len);
                }
                for (; len < newArray.length - 1; ++len) {
                  newArray[len] = new Entry();
                  input.readMessage(newArray[len]);
                  input.readTag();
                }
                // After the loop len is the last index. With 0 existing entries and a run of 1 it
                // is 0, and this single read is the whole run.
                newArray[len] = new Entry();
                input.readMessage(newArray[len]);
                entries = newArray;
                break;
              }
            }
          }
        }

        /**
         * Writes token as field 2, then each entry as field 3, then whatever super.writeTo writes. Null
         * fields and null elements are left out.
         */
        @Override
        public final void writeTo(CodedOutputByteBufferNano output)
                            throws IOException {
          FloatValues val = token;
          if (val != null) {
            output.writeMessage(2, val);
          }
          // Null entries are skipped here and in computeSerializedSize() alike, so the computed size matches the bytes
          // written.
          if (entries != null && entries.length > 0) {
            for (int i = 0; i < entries.length; ++i) {
              Entry e = entries[i];
              if (e != null) {
                output.writeMessage(3, e);
              }
            }
          }
          super.writeTo(output);
        }

        /**
         * Matches a new Page: token null, entries the shared empty array, unknown fields dropped
         * and the cached size invalidated.
         */
        public final Page clear() {
          token = null;
          entries = Entry.defaultArray();
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }

        /**
         * Must count exactly the fields and elements that writeTo() writes. A change to either method
         * needs the same change in the other.
         */
        @Override
        protected final int computeSerializedSize() {
          int size = super.computeSerializedSize();
          {
            FloatValues val = token;
            if (val != null) {
              size += CodedOutputByteBufferNano.computeMessageSize(2, val);
            }
            if (entries!= null && entries.length > 0) {
              for (int i = 0; i < entries.length; ++i) {
                Entry e = entries[i];
                if (e != null) {
                  size += CodedOutputByteBufferNano.computeMessageSize(3, e);
                }
              }
            }
          }
          return size;
        }

        @Override
        public final Page clone() {
          return copy();
        }

        /**
         * clone() routes here, so it gives an independent deep copy.
         */
        public final Page copy() {
          Page cloned = null;
          try {
            cloned = (Page) super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          if (token != null)
            cloned.token = token.clone();
          // Each non-null Entry is copied with Page.Entry.copy(); null slots stay null, and an
          // empty entries keeps the shared array.
          if (entries != null && entries.length > 0) {
            cloned.entries = new Entry[entries.length];
            for (int i = 0; i < entries.length; ++i) {
              if (entries[i] != null) {
                cloned.entries[i] = entries[i].copy();
              }
            }
          }
          return cloned;
        }

        /**
         * Element of Page.entries: kind, kept only for 0 to 2, under field 1, and an optional
         * FloatValues under field 2.
         */
        public static final class Entry extends ExtendableMessageNano<Entry>
          implements Cloneable {
          private static volatile Entry[] _emptyArray;
          public Integer kind;
          public FloatValues value;

          public Entry() {
            this.clear();
          }

          /**
           * Same lazy double-checked creation of a shared zero-length array as
           * Page.defaultArray().
           */
          public static Entry[] defaultArray() {
            if (_emptyArray == null) {
              synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                  _emptyArray = new Entry[0];
                }
              }
            }
            return _emptyArray;
          }

          /**
           * Tag 8 is field 1 as a varint and tag 18 field 2, length-delimited. default is used
           * only when neither matches, despite being written first.
           */
          public final Entry mergeFrom(CodedInputByteBufferNano input) throws IOException
              {
            while (true) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  return this;
                default: {
                  if (!super.storeUnknownField(input, tag)) return this;
                  break; }
                case 8: {
                  // Values outside the known range are skipped.
                  int value = input.readInt32();
                  switch (value) {
                    case 0:
                    case 1:
                    case 2:
                      this.kind = value;
                      break;
                    default:
                      break;
                  }
                  break;
                }
                case 18: {
                  // this.value names the FloatValues field. A repeated tag 18 merges into the
                  // instance already there.
                  if (this.value == null) {
                    this.value = new FloatValues();
                  }
                  input.readMessage(this.value);
                  break;
                }
              }
            }
          }

          @Override
          public final void writeTo(CodedOutputByteBufferNano output)
                              throws IOException {
            // Each field is copied to a local before the null test, and the local is what gets
            // written.
            Integer val2 = kind;
            if (val2 != null) {
              output.writeInt32(1, val2);
            }
            FloatValues val = value;
            if (val != null) {
              output.writeMessage(2, val);
            }
            super.writeTo(output);
          }

          /**
           * Returns this with both fields null, unknown fields dropped and the cached size
           * invalidated.
           */
          public final Entry clear() {
            value = null;
            kind = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
          }

          @Override
          protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            {
              Integer val2 = kind;
              if (val2 != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, val2);
              }
              FloatValues val = value;
              if (val != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, val);
              }
            }
            return size;
          }

          @Override
          public final Entry clone() {
            return copy();
          }

          /**
           * value is replaced with its clone so the copy has its own FloatValues; kind is an
           * immutable Integer.
           */
          public final Entry copy() {
            Entry cloned = null;
            try {
              cloned = (Entry) super.clone();
            } catch (CloneNotSupportedException e) {
              throw new AssertionError(e);
            }
            if (value != null)
              cloned.value = value.clone();
            return cloned;
          }
        }
      }

      /**
       * An int32 code (field 1) and a string name (field 2). Unlike most int fields in this file,
       * code is not filtered on read, so any int32 is kept.
       */
      public static final class Label extends ExtendableMessageNano<Label>
          implements Cloneable {
        public Integer code;
        public String name;

        public Label() {
          this.clear();
        }
        public final Label clear() {
          code = null;
          name = null;
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }
        /**
         * Tag 8 is field 1 as a varint and tag 18 field 2 as a length-delimited string. A repeated
         * field overwrites the earlier value.
         */
        public final Label mergeFrom(CodedInputByteBufferNano input) throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.storeUnknownField(input, tag)) return this;
                break; }
              case 8: {
                code = Integer.valueOf(input.readInt32());
                break;
              }
              case 18: {
                name = input.readString();
                break;
              }
            }
          }
        }
        @Override
        public final void writeTo(CodedOutputByteBufferNano output)
                            throws IOException {
          // Copies each field to a local before testing and writing it; computeSerializedSize
          // follows the same pattern so the two count the same fields.
          Integer val = code;
          if (val != null) {
            output.writeInt32(1, val);
          }
          String string = name;
          if (string != null) {
            output.writeString(2, string);
          }
          super.writeTo(output);
        }
        /**
         * Both fields are immutable (Integer and String), so the field-by-field copy from
         * super.clone() gives an independent object.
         */
        public final Label copy() {
          Label cloned = null;
          try {
            cloned = (Label) super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          return cloned;
        }
        @Override
        protected final int computeSerializedSize() {
          int size = super.computeSerializedSize();
          {
            Integer val = code;
            if (val != null) {
              size += CodedOutputByteBufferNano.computeInt32Size(1, val);
            }
            String string = name;
            if (string != null) {
            size += CodedOutputByteBufferNano.computeStringSize(2, string);
            }
          }
          return size;
        }

        @Override
        public final Label clone() {
          return copy();
        }
      }

      /**
       * A string key (field 1) and an int64 count (field 2), both unfiltered.
       */
      public static final class Tag extends ExtendableMessageNano<Tag>
          implements Cloneable {
        public String key;
        public Long count;

        public Tag() {
          this.clear();
        }
        /**
         * Returns this with both fields null, unknown fields dropped and the cached size
         * invalidated.
         */
        public final Tag clear() {
          key = null;
          count = null;
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }
        public final Tag mergeFrom(CodedInputByteBufferNano input) throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.storeUnknownField(input, tag)) return this;
                break; }
              // Tag 10 is field 1 (key, length-delimited) and tag 16 is field 2 (count, varint).
              // These match the numbers writeTo() writes.
              case 10: {
                key = input.readString();
                break;
              }
              case 16: {
                count = Long.valueOf(input.readInt64());
                break;
              }
            }
          }
        }
        @Override
        public final void writeTo(CodedOutputByteBufferNano output)
                            throws IOException {
          String val = key;
          if (val != null) {
            output.writeString(1, val);
          }
          Long val2 = count;
          if (val2 != null) {
            output.writeInt64(2, val2);
          }
          super.writeTo(output);
        }
        /**
         * Both fields are immutable, so the field copy from super.clone() is complete.
         */
        public final Tag copy() {
          Tag cloned = null;
          try {
            cloned = (Tag) super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          return cloned;
        }
        @Override
        protected final int computeSerializedSize() {
          // A set key adds its tag, length prefix and UTF-8 bytes; a set count adds its tag and
          // varint.
          int size = super.computeSerializedSize();
          {
            String val = key;
            if (val != null) {
              size += CodedOutputByteBufferNano.computeStringSize(1, val);
            }
            Long val2 = count;
            if (val2 != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, val2);
            }
          }
          return size;
        }

        @Override
        public final Tag clone() {
          return copy();
        }
      }

      /**
       * Five int fields numbered 1 to 5 in declaration order, each kept on read only for 0 to 2.
       * Writing does not apply the filter.
       */
      public static final class Flags extends ExtendableMessageNano<Flags>
          implements Cloneable {
        public Integer mode;
        public Integer level;
        public Integer scale;
        public Integer limit;
        public Integer weight;

        public Flags() {
          this.clear();
        }
        public final Flags clear() {
          mode = null;
          level = null;
          scale = null;
          limit = null;
          weight = null;
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }
        // Each field keeps only the known values 0 to 2.
        public final Flags mergeFrom(CodedInputByteBufferNano input) throws IOException {
          // Every field has the same accepted range, so a stream value of 2 for level is stored
          // and 3 leaves level unchanged.
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.storeUnknownField(input, tag)) return this;
                break; }
              // Tags 8, 16, 24, 32 and 40 are fields 1 to 5 as varints (field * 8). They match the
              // numbers writeTo() writes mode, level, scale, limit and weight under. An out-of-range
              // value leaves the field as it was.
              case 8: {
                int value = input.readInt32();
                switch (value) {
                  case 0:
                  case 1:
                  case 2:
                    mode = value;
                    break;
                  default:
                    break;
                }
                break;
              }
              case 16: {
                int value = input.readInt32();
                switch (value) {
                  case 0:
                  case 1:
                  case 2:
                    level = value;
                    break;
                  default:
                    break;
                }
                break;
              }
              case 24: {
                int value = input.readInt32();
                switch (value) {
                  case 0:
                  case 1:
                  case 2:
                    scale = value;
                    break;
                  default:
                    break;
                }
                break;
              }
              case 32: {
                int value = input.readInt32();
                switch (value) {
                  case 0:
                  case 1:
                  case 2:
                    limit = value;
                    break;
                  default:
                    break;
                }
                break;
              }
              case 40: {
                int value = input.readInt32();
                switch (value) {
                  case 0:
                  case 1:
                  case 2:
                    weight = value;
                    break;
                  default:
                    break;
                }
                break;
              }
            }
          }
        }
        @Override
        public final void writeTo(CodedOutputByteBufferNano output)
                            throws IOException {
          // One local is reused for all five fields; each is read and tested just before its
          // write.
          Integer val2 = mode;
          if (val2 != null) {
            output.writeInt32(1, val2);
          }
          val2 = level;
          if (val2 != null) {
            output.writeInt32(2, val2);
          }
          val2 = scale;
          if (val2 != null) {
            output.writeInt32(3, val2);
          }
          val2 = limit;
          if (val2 != null) {
            output.writeInt32(4, val2);
          }
          val2 = weight;
          if (val2 != null) {
            output.writeInt32(5, val2);
          }
          super.writeTo(output);
        }
        /**
         * All five fields are immutable Integers, so the shallow clone is a full copy.
         */
        public final Flags copy() {
          Flags cloned = null;
          try {
            cloned = (Flags) super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          return cloned;
        }
        @Override
        protected final int computeSerializedSize() {
          int size = super.computeSerializedSize();
          {
            // Reads this.mode even though no local hides it; each field in turn is loaded into the
            // one local and added when non-null.
            Integer val2 = this.mode;
            if (val2 != null) {
              size += CodedOutputByteBufferNano.computeInt32Size(1, val2);
            }
            val2 = level;
            if (val2 != null) {
              size += CodedOutputByteBufferNano.computeInt32Size(2, val2);
            }
            val2 = scale;
            if (val2 != null) {
              size += CodedOutputByteBufferNano.computeInt32Size(3, val2);
            }
            val2 = limit;
            if (val2 != null) {
              size += CodedOutputByteBufferNano.computeInt32Size(4, val2);
            }
            val2 = weight;
            if (val2 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, val2);
            }
          }
          return size;
        }

        @Override
        public final Flags clone() {
          return copy();
        }
      }

      /**
       * A string title (field 1), an int32 size (field 2) and a string note (field 3).
       * computeSerializedSize declares a local total named size, so it reads this field as
       * this.size.
       */
      public static final class Header2 extends ExtendableMessageNano<Header2>
          implements Cloneable {
        public String title;
        public Integer size;
        public String note;

        public Header2() {
          this.clear();
        }
        public final Header2 clear() {
          title = null;
          size = null;
          note = null;
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }
        /**
         * Tags 10 and 26 are the string fields 1 and 3 (wire type 2); tag 16 is field 2 as a
         * varint. Nothing is filtered.
         */
        public final Header2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.storeUnknownField(input, tag)) return this;
                break; }
              case 10: {
                this.title = input.readString();
                break;
              }
              case 16: {
                this.size = Integer.valueOf(input.readInt32());
                break;
              }
              case 26: {
                this.note = input.readString();
                break;
              }
            }
          }
        }
        @Override
        public final void writeTo(CodedOutputByteBufferNano output)
                            throws IOException {
          String val = title;
          if (val != null) {
            output.writeString(1, val);
          }
          Integer val2 = size;
          if (val2 != null) {
            output.writeInt32(2, val2);
          }
          val = note;
          if (val != null) {
            output.writeString(3, val);
          }
          super.writeTo(output);
        }
        /**
         * All three fields are immutable, so super.clone() gives an independent copy.
         */
        public final Header2 copy() {
          Header2 cloned = null;
          try {
            cloned = (Header2) super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          return cloned;
        }
        @Override
        protected final int computeSerializedSize() {
          int size = super.computeSerializedSize();
          {
            String val = title;
            if (val != null) {
              size += CodedOutputByteBufferNano.computeStringSize(1, val);
            }
            // this.size is the field; the bare size is the running total started above.
            Integer val2 = this.size;
            if (val2 != null) {
              size += CodedOutputByteBufferNano.computeInt32Size(2, val2);
            }
            val = note;
            if (val != null) {
              size += CodedOutputByteBufferNano.computeStringSize(3, val);
            }
          }
          return size;
        }

        @Override
        public final Header2 clone() {
          return copy();
        }
      }

      /**
       * shape kept for 0 to 3 (field 1), an Envelope.Detail (field 2) and an int64 elapsed (field
       * 3). Its fields are declared after the methods.
       */
      public static final class Sample extends ExtendableMessageNano<Sample>
          implements Cloneable {
         public Sample() {
          this.clear();
        }
        /**
         * Returns this with all three fields null, unknown fields dropped and the cached size
         * invalidated.
         */
        public final Sample clear() {
          detail = null;
          elapsed = null;
          shape = null;
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }
        public final Sample mergeFrom(CodedInputByteBufferNano input) throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.storeUnknownField(input, tag)) return this;
                break; }
              case 8: {
                // Values outside the known range are skipped.
                int value = input.readInt32();
                // For example 3 is stored and 4 leaves shape unchanged.
                switch (value) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                    shape = value;
                    break;
                  default:
                    break;
                }
                break;
              }
              case 18: {
                // A repeated tag 18 merges into the existing detail instead of replacing it.
                if (detail == null) {
                  detail = new Envelope.Detail();
                }
                input.readMessage(detail);
                break;
              }
              case 24: {
                elapsed = Long.valueOf(input.readInt64());
                break;
              }
            }
          }
        }
        @Override
        public final void writeTo(CodedOutputByteBufferNano output)
                            throws IOException {
          Integer val = shape;
          if (val != null) {
            output.writeInt32(1, val);
          }
          Envelope.Detail tms = detail;
          if (tms != null) {
            output.writeMessage(2, tms);
          }
          Long elapse = elapsed;
          if (elapse != null) {
            output.writeInt64(3, elapse);
          }
          super.writeTo(output);
        }
        public final Sample copy() {
          Sample cloned = null;
          try {
            cloned = (Sample) super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          if (detail != null)
            cloned.detail = detail.copy();
          return cloned;
        }
        @Override
        protected final int computeSerializedSize() {
          int size = super.computeSerializedSize();
          {
            Integer val = shape;
            if (val != null) {
              size += CodedOutputByteBufferNano.computeInt32Size(1, val);
            }
            Envelope.Detail tms = detail;
            if (tms != null) {
              size += CodedOutputByteBufferNano.computeMessageSize(2, tms);
            }
            Long elapse = elapsed;
            if (elapse != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, elapse);
            }
          }
          return size;
        }

        @Override
        public final Sample clone() {
          return copy();
        }

        /**
         * Declaring these after the methods has no effect on output order. writeTo() fixes that order as
         * shape, detail, elapsed.
         */
        public Integer shape;
        public Envelope.Detail detail;
        public Long elapsed;
      }

      /**
       * One int64 stamp under field 1, used as Color2 field 4 and Material field 6.
       */
      public static final class Timestamp extends ExtendableMessageNano<Timestamp>
          implements Cloneable {
        public Long stamp;

        public Timestamp() {
          this.clear();
        }
        public final Timestamp clear() {
          stamp = null;
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }
        public final Timestamp mergeFrom(CodedInputByteBufferNano input) throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.storeUnknownField(input, tag)) return this;
                break; }
              // 8 = field 1 as a varint, the number writeTo() writes stamp under.
              case 8: {
                stamp = Long.valueOf(input.readInt64());
                break;
              }
            }
          }
        }
        @Override
        public final void writeTo(CodedOutputByteBufferNano output)
                            throws IOException {
          Long val2 = stamp;
          if (val2 != null) {
            output.writeInt64(1, val2);
          }
          super.writeTo(output);
        }
        /**
         * stamp is an immutable Long, so the shallow clone is independent.
         */
        public final Timestamp copy() {
          Timestamp cloned = null;
          try {
            cloned = (Timestamp) super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          return cloned;
        }
        @Override
        protected final int computeSerializedSize() {
          int size = super.computeSerializedSize();
          {
            Long val2 = stamp;
            if (val2 != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, val2);
            }
          }
          return size;
        }

        @Override
        public final Timestamp clone() {
          return copy();
        }
      }
    }

    /**
     * Envelope field 13. start (field 1) and kind (field 2) are filtered on read, from and until
     * are Envelope.Entry messages (fields 3 and 5), limit is an unfiltered int32 (field 4) and
     * extra is a Paging.Detail (field 6).
     */
    public static final class Paging extends ExtendableMessageNano<Paging> implements Cloneable {
      public Integer start;
      public Integer kind;
      public Entry from;
      public Integer limit;
      public Entry until;
      /**
       * Inside Paging, Detail means the nested Paging.Detail with thirteen fields, not
       * Envelope.Detail.
       */
      public Detail extra;
      
      public Paging() {
        clear();
      }
      
      /**
       * Returns this with all six fields null, unknown fields dropped and the cached size
       * invalidated.
       */
      public final Paging clear() {
        this.from = null;
        this.limit = null;
        this.until = null;
        this.extra = null;
        this.start = null;
        this.kind = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
      }
      
      /**
       * Matched cases end with continue, which restarts the while loop at once. Only a tag with no
       * case leaves the switch and reaches the unknown-field handling below it.
       */
      public final Paging mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
            return this;
            case 8:
            // Values outside the known set are skipped.
            int value = input.readInt32();
            // Accepted: 0, 1, 101 to 127, 151 to 153, 176 to 191, 201 to 203, 301, 401 and 402,
            // each group assigning the same way. For example 120 is stored, while 150 leaves start
            // unchanged.
            switch (value) {
              case 0:
              case 1:
              this.start = Integer.valueOf(value); break;
              
              case 101:
              case 102:
              case 103:
              case 104:
              case 105:
              case 106:
              case 107:
              case 108:
              case 109:
              case 110:
              case 111:
              case 112:
              case 113:
              case 114:
              case 115:
              case 116:
              case 117:
              case 118:
              case 119:
              case 120:
              case 121:
              case 122:
              case 123:
              case 124:
              case 125:
              case 126:
              case 127:
              this.start = Integer.valueOf(value); break;
              
              case 176:
              case 177:
              case 178:
              case 179:
              case 180:
              case 181:
              case 182:
              case 183:
              case 184:
              case 185:
              case 186:
              case 187:
              case 188:
              case 189:
              case 190:
              case 191:
              this.start = Integer.valueOf(value); break;
              
              case 301:
              this.start = Integer.valueOf(value); break;
              
              case 151:
              case 152:
              case 153:
              this.start = Integer.valueOf(value); break;
              
              case 201:
              case 202:
              case 203:
              this.start = Integer.valueOf(value); break;
              
              case 401:
              case 402:
              // The last group needs no break, since control leaves the inner switch right after
              // it.
              this.start = Integer.valueOf(value);
            }
            
            // Without this continue the outer switch would fall through into case 16 and read a
            // second value as kind.
            continue;
            case 16:
            // value is the variable declared under case 8. The whole switch body is one scope, so
            // it is visible here and is assigned before use.
            value = input.readInt32();
            switch (value) {
              // kind keeps only 0 to 8; 9 leaves it unchanged.
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 7:
              case 8:
              this.kind = Integer.valueOf(value);
            }
            
            continue;
            case 26:
            // A repeated tag 26 merges into the existing from; tag 42 does the same for until.
            if (this.from == null) {
              this.from = new Entry();
            }
            input.readMessage(this.from);
            continue;
            case 32:
            // limit takes any int32, including negative values.
            this.limit = Integer.valueOf(input.readInt32());
            continue;
            case 42:
            if (this.until == null) {
              this.until = new Entry();
            }
            input.readMessage(this.until);
            continue;
            case 50:
            if (this.extra == null) {
              this.extra = new Detail();
            }
            input.readMessage(this.extra);
            continue;
          }
          // When super.storeUnknownField returns false, reading stops early and the fields read so far are kept.
          if (!super.storeUnknownField(input, tag)) {
            return this;
          }
          
        }

      }
      
      /**
       * Writes only non-null fields, in ascending field number 1–6. computeSerializedSize() must count exactly the
       * same fields with the same numbers, or the computed size will not match the bytes written.
       */
      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.start != null) {
          output.writeInt32(1, this.start.intValue());
        }
        if (this.kind != null) {
          output.writeInt32(2, this.kind.intValue());
        }
        if (this.from != null) {
          output.writeMessage(3, this.from);
        }
        if (this.limit != null) {
          output.writeInt32(4, this.limit.intValue());
        }
        if (this.until != null) {
          output.writeMessage(5, this.until);
        }
        if (this.extra != null) {
          output.writeMessage(6, this.extra);
        }
        // Runs after the known fields, so whatever super.writeTo adds always follows field 6.
        super.writeTo(output);
      }
      
      /**
       * from and until are Envelope.Entry, which has only clone(); extra uses
       * Paging.Detail.copy(). start, kind and limit are immutable and need nothing.
       */
      public final Paging copy() {
        Paging copy;
        try {
          copy = (Paging)super.clone();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        } 
        if (this.from != null) {
          copy.from = this.from.clone();
        }
        if (this.until != null) {
          copy.until = this.until.clone();
        }
        if (this.extra != null) {
          copy.extra = this.extra.copy();
        }
        return copy;
      }
      
      /**
       * Starts from super.computeSerializedSize() and adds each non-null field's encoded size. It mirrors writeTo(output)
       * field for field.
       */
      @Override
      protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.start != null) {
          size += CodedOutputByteBufferNano.computeInt32Size(1, this.start.intValue());
        }
        if (this.kind != null) {
          size += CodedOutputByteBufferNano.computeInt32Size(2, this.kind.intValue());
        }
        if (this.from != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(3, this.from);
        }
        if (this.limit != null) {
          size += CodedOutputByteBufferNano.computeInt32Size(4, this.limit.intValue());
        }
        if (this.until != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(5, this.until);
        }
        if (this.extra != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(6, this.extra);
        }
        return size;
      }
      
      /**
       * clone() goes through copy(), so it yields the same deep
       * copy.
       */
      @Override
      public Paging clone() {
        return copy();
      }
      
      /**
       * Thirteen fields numbered 1 to 13 in declaration order: six strings and seven int32 values.
       * Only codec (kept for 0 to 2) and format (kept for 0 to 3) are filtered on read.
       */
      public static final class Detail extends ExtendableMessageNano<Detail> implements Cloneable {
        public String name;
        public String label;
        public String url;
        public String description;
        public String author;
        public Integer year;
        public String language;
        public Integer width;
        public Integer height;
        public Integer size;
        public Integer duration;
        public Integer codec;
        public Integer format;
        
        public Detail() {
          clear();
        }
        
        /**
         * Returns this with all thirteen fields null, unknown fields dropped and the cached size
         * invalidated.
         */
        public final Detail clear() {
          this.name = null;
          this.label = null;
          this.url = null;
          this.description = null;
          this.author = null;
          this.year = null;
          this.language = null;
          this.width = null;
          this.height = null;
          this.size = null;
          this.duration = null;
          this.codec = null;
          this.format = null;
          this.unknownFieldData = null;
          this.cachedSize = -1;
          return this;
        }
        
        /**
         * Strings use wire type 2 (tags 10 to 42 and 58) and ints wire type 0 (48 and 64 to 104).
         * For example author is field 5, 5 * 8 + 2 = 42, and duration is field 11, 11 * 8 = 88.
         */
        public final Detail mergeFrom(CodedInputByteBufferNano input) throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
              return this;
              case 10:
              this.name = input.readString();
              continue;
              case 18:
              this.label = input.readString();
              continue;
              case 26:
              this.url = input.readString();
              continue;
              case 34:
              this.description = input.readString();
              continue;
              case 42:
              this.author = input.readString();
              continue;
              case 48:
              this.year = Integer.valueOf(input.readInt32());
              continue;
              case 58:
              this.language = input.readString();
              continue;
              case 64:
              this.width = Integer.valueOf(input.readInt32());
              continue;
              case 72:
              this.height = Integer.valueOf(input.readInt32());
              continue;
              case 80:
              this.size = Integer.valueOf(input.readInt32());
              continue;
              case 88:
              this.duration = Integer.valueOf(input.readInt32());
              continue;
              case 96:
              // Declared in the switch body's scope, so case 104 reuses it. codec keeps 0 to 2; 3
              // leaves it unchanged.
              int value = input.readInt32();
              switch (value) {
                case 0:
                case 1:
                case 2:
                this.codec = Integer.valueOf(value);
              }
              
              continue;
              case 104:
              // Reuses value from case 96; format keeps 0 to 3.
              value = input.readInt32();
              switch (value) {
                case 0:
                case 1:
                case 2:
                case 3:
                this.format = Integer.valueOf(value);
              }
              
              continue;
            }
            // Reached only by tags with no case, since every matched case ends with continue.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            
          }

        }
        
        /**
         * Field numbers 1–13 here must stay in step with mergeFrom's tags and with computeSerializedSize().
         */
        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
          if (this.name != null) {
            output.writeString(1, this.name);
          }
          if (this.label != null) {
            output.writeString(2, this.label);
          }
          if (this.url != null) {
            output.writeString(3, this.url);
          }
          if (this.description != null) {
            output.writeString(4, this.description);
          }
          if (this.author != null) {
            output.writeString(5, this.author);
          }
          if (this.year != null) {
            output.writeInt32(6, this.year.intValue());
          }
          if (this.language != null) {
            output.writeString(7, this.language);
          }
          if (this.width != null) {
            output.writeInt32(8, this.width.intValue());
          }
          if (this.height != null) {
            output.writeInt32(9, this.height.intValue());
          }
          if (this.size != null) {
            output.writeInt32(10, this.size.intValue());
          }
          if (this.duration != null) {
            output.writeInt32(11, this.duration.intValue());
          }
          if (this.codec != null) {
            output.writeInt32(12, this.codec.intValue());
          }
          if (this.format != null) {
            output.writeInt32(13, this.format.intValue());
          }
          super.writeTo(output);
        }
        
        /**
         * All thirteen fields are String or Integer, so the shallow clone shares nothing mutable.
         */
        public final Detail copy() {
          try {
            return (Detail)super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
        }
        
        @Override
        protected final int computeSerializedSize() {
          int size = super.computeSerializedSize();
          if (this.name != null) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
          }
          if (this.label != null) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.label);
          }
          if (this.url != null) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.url);
          }
          if (this.description != null) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.description);
          }
          if (this.author != null) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.author);
          }
          if (this.year != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.year.intValue());
          }
          if (this.language != null) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.language);
          }
          if (this.width != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(8, this.width.intValue());
          }
          if (this.height != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(9, this.height.intValue());
          }
          // this.size is the field; the bare size is the running total.
          if (this.size != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(10, this.size.intValue());
          }
          if (this.duration != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(11, this.duration.intValue());
          }
          if (this.codec != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(12, this.codec.intValue());
          }
          if (this.format != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(13, this.format.intValue());
          }
          return size;
        }
        
        @Override
        public Detail clone() {
          return copy();
        }
      }
    }

    /**
     * Envelope field 22: six optional booleans, an int32 priority kept only for 0 to 3, and an
     * Interval, numbered 1 to 8 in the order writeTo uses. A Boolean holding false is written;
     * only null is left out.
     */
    public static final class Settings3 extends ExtendableMessageNano<Settings3> implements Cloneable {
      public Boolean enabled;
      public Boolean visible;
      public Boolean locked;
      public Boolean hidden;
      public Boolean required;
      public Integer priority;
      public Interval interval;
      public Boolean selected;
      
      public Settings3() {
        clear();
      }
      
      /**
       * Returns this with all eight fields null, unknown fields dropped and the cached size
       * invalidated.
       */
      public final Settings3 clear() {
        this.enabled = null;
        this.visible = null;
        this.locked = null;
        this.hidden = null;
        this.required = null;
        this.interval = null;
        this.selected = null;
        this.priority = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
      }
      
      /**
       * Booleans arrive as varints (tags 8 to 40 and 64), priority as varint field 6 (tag 48) and
       * interval as length-delimited field 7 (tag 58).
       */
      public final Settings3 mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
            return this;
            case 8:
            this.enabled = Boolean.valueOf(input.readBool());
            continue;
            case 16:
            this.visible = Boolean.valueOf(input.readBool());
            continue;
            case 24:
            this.locked = Boolean.valueOf(input.readBool());
            continue;
            case 32:
            this.hidden = Boolean.valueOf(input.readBool());
            continue;
            case 40:
            this.required = Boolean.valueOf(input.readBool());
            continue;
            case 48:
            // Values outside the known set are skipped.
            int value = input.readInt32();
            // For example 3 is stored and 4 leaves priority unchanged.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              this.priority = Integer.valueOf(value);
            }
            
            continue;
            case 58:
            // A repeated tag 58 merges into the existing interval.
            if (this.interval == null) {
              this.interval = new Interval();
            }
            input.readMessage(this.interval);
            continue;
            case 64:
            this.selected = Boolean.valueOf(input.readBool());
            continue;
          }
          if (!super.storeUnknownField(input, tag)) {
            return this;
          }
          
        }

      }
      
      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A false value still costs two bytes, a tag and a 0; only null writes nothing.
        if (this.enabled != null) {
          output.writeBool(1, this.enabled.booleanValue());
        }
        if (this.visible != null) {
          output.writeBool(2, this.visible.booleanValue());
        }
        if (this.locked != null) {
          output.writeBool(3, this.locked.booleanValue());
        }
        if (this.hidden != null) {
          output.writeBool(4, this.hidden.booleanValue());
        }
        if (this.required != null) {
          output.writeBool(5, this.required.booleanValue());
        }
        if (this.priority != null) {
          output.writeInt32(6, this.priority.intValue());
        }
        if (this.interval != null) {
          output.writeMessage(7, this.interval);
        }
        if (this.selected != null) {
          output.writeBool(8, this.selected.booleanValue());
        }
        super.writeTo(output);
      }
      
      public final Settings3 copy() {
        Settings3 copy;
        try {
          copy = (Settings3)super.clone();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
        // interval is the only mutable field, so it alone is replaced with a copy; the Booleans
        // and Integer are immutable and can be shared.
        if (this.interval != null) {
          copy.interval = this.interval.copy();
        }
        return copy;
      }
      
      /**
       * Must count the same non-null fields as writeTo(output). Booleans and priority are counted as
       * scalars, and interval as a nested message.
       */
      @Override
      protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.enabled != null) {
          // computeBoolSize is one tag byte plus one value byte, so all six booleans set add 12.
          size += CodedOutputByteBufferNano.computeBoolSize(1, this.enabled.booleanValue());
        }
        if (this.visible != null) {
          size += CodedOutputByteBufferNano.computeBoolSize(2, this.visible.booleanValue());
        }
        if (this.locked != null) {
          size += CodedOutputByteBufferNano.computeBoolSize(3, this.locked.booleanValue());
        }
        if (this.hidden != null) {
          size += CodedOutputByteBufferNano.computeBoolSize(4, this.hidden.booleanValue());
        }
        if (this.required != null) {
          size += CodedOutputByteBufferNano.computeBoolSize(5, this.required.booleanValue());
        }
        if (this.priority != null) {
          size += CodedOutputByteBufferNano.computeInt32Size(6, this.priority.intValue());
        }
        if (this.interval != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(7, this.interval);
        }
        if (this.selected != null) {
          size += CodedOutputByteBufferNano.computeBoolSize(8, this.selected.booleanValue());
        }
        return size;
      }
      
      @Override
      public Settings3 clone() {
        return copy();
      }
      
      /**
       * Two int64 values, startMillis (field 1) and endMillis (field 2), both unfiltered.
       */
      public static final class Interval extends ExtendableMessageNano<Interval> implements Cloneable {
        public Long startMillis;
        public Long endMillis;
        
        public Interval() {
          clear();
        }
        
        public final Interval clear() {
          this.startMillis = null;
          this.endMillis = null;
          this.unknownFieldData = null;
          this.cachedSize = -1;
          return this;
        }
        
        /**
         * Tags 8 and 16 are fields 1 and 2 as varints; a repeated field overwrites the earlier
         * value.
         */
        public final Interval mergeFrom(CodedInputByteBufferNano input) throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
              return this;
              case 8:
              this.startMillis = Long.valueOf(input.readInt64());
              continue;
              case 16:
              this.endMillis = Long.valueOf(input.readInt64());
              continue;
            }
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            
          }

        }
        
        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
          if (this.startMillis != null) {
            output.writeInt64(1, this.startMillis.longValue());
          }
          if (this.endMillis != null) {
            output.writeInt64(2, this.endMillis.longValue());
          }
          super.writeTo(output);
        }
        
        /**
         * Both fields are immutable Longs, so super.clone() is a full copy.
         */
        public final Interval copy() {
          try {
            return (Interval)super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
        }
        
        @Override
        protected final int computeSerializedSize() {
          int size = super.computeSerializedSize();
          if (this.startMillis != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.startMillis.longValue());
          }
          if (this.endMillis != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.endMillis.longValue());
          }
          return size;
        }
        
        @Override
        public Interval clone() {
          return copy();
        }
      }
    }

    /**
     * Envelope field 1: level kept for 0 to 3 (field 1), int32 width and depth (fields 2 and 3),
     * and four repeated Segment lists rows, columns, tiles and cells (fields 4 to 7), each
     * appended to on merge.
     */
    public static final class Header2 extends ExtendableMessageNano<Header2>
        implements Cloneable {
      public Integer level;
      public Integer width;
      public Integer depth;
      public Segment[] rows;
      public Segment[] columns;
      public Segment[] tiles;
      public Segment[] cells;

      public Header2()
      {
        clear();
      }

      public final Header2 clear() {
        this.width = null;
        this.depth = null;
        // All four lists share Segment's zero-length array until a merge replaces them.
        this.rows = Segment.emptyArray();
        this.columns = Segment.emptyArray();
        this.tiles = Segment.emptyArray();
        this.cells = Segment.emptyArray();
        this.level = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
      }

      public final Header2 mergeFrom(CodedInputByteBufferNano input) throws IOException
      {
        while (true)
        {
          int tag = input.readTag();
          switch (tag) {
          case 0:
            return this;
          default:
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          case 8:
        	// The local level hides the field of the same name, which is why the assignment below
        	// writes this.level.
        	int level = input.readInt32();
            // Values outside the known range are skipped.
            switch (level) {
              case 0:
              case 1:
              case 2:
              case 3:
                this.level = Integer.valueOf(level);
              }
            // This break ends the outer switch; the inner switch needs none because its last case
            // sits at its end.
            break;

          case 16:
            this.width = Integer.valueOf(input.readInt32());
            break;

          case 24:
            this.depth = Integer.valueOf(input.readInt32());
            break;

          // Repeated fields: consecutive entries with the same tag are appended in one pass.
          case 34: {
            // Tag 34 is field 4 with wire type 2 (4 << 3 | 2), the length-delimited form that writeTo()
            // writes each Segment in. The new array keeps the existing rows and grows by the
            // counted run. With 2 rows and a run of 3, it has length 5: slots 2 and 3 are filled
            // in the loop and slot 4 after it.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
            Segment[] array = this.rows;
            int i = array == null ? 0 : array.length;
            Segment[] newArray = new Segment[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.rows, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Segment();
              input.readMessage(newArray[i]);
              input.readTag();
            }

            newArray[i] = new Segment();
            input.readMessage(newArray[i]);
            this.rows = newArray;
            break;
          }

          case 42: {
            // Same append as rows for columns, field 5: tag 42 = 5 * 8 + 2.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
            Segment[] array = this.columns;
            int i = array == null ? 0 : array.length;
            Segment[] newArray = new Segment[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.columns, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Segment();
              input.readMessage(newArray[i]);
              input.readTag();
            }

            newArray[i] = new Segment();
            input.readMessage(newArray[i]);
            this.columns = newArray;
            break;
          }

          case 50: {
            // Same append for tiles, field 6: tag 50 = 6 * 8 + 2.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
            Segment[] array = this.tiles;
            int i = array == null ? 0 : array.length;
            Segment[] newArray = new Segment[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.tiles, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Segment();
              input.readMessage(newArray[i]);
              input.readTag();
            }

            newArray[i] = new Segment();
            input.readMessage(newArray[i]);
            this.tiles = newArray;
            break;
          }

          case 58: {
            // Same append for cells, field 7: tag 58. As the last case it needs no break.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
            Segment[] array = this.cells;
            int i = array == null ? 0 : array.length;
            Segment[] newArray = new Segment[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.cells, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Segment();
              input.readMessage(newArray[i]);
              input.readTag();
            }

            newArray[i] = new Segment();
            input.readMessage(newArray[i]);
            this.cells = newArray;
          }
          }

        }

      }

      @Override
      public final void writeTo(CodedOutputByteBufferNano output)
          throws IOException
      {
        // Fields are written in field-number order and only when set. computeSerializedSize() must count exactly the
        // same fields, or the computed size disagrees with the bytes written.
        if (this.level != null) {
          output.writeInt32(1, this.level.intValue());
        }
        if (this.width != null) {
          output.writeInt32(2, this.width.intValue());
        }
        if (this.depth != null) {
          output.writeInt32(3, this.depth.intValue());
        }
        if ((this.rows != null) && (this.rows.length > 0)) {
          for (int i = 0; i < this.rows.length; i++) {
            Segment element = this.rows[i];
            if (element != null) {
              output.writeMessage(4, element);
            }
          }
        }
        if ((this.columns != null) && (this.columns.length > 0)) {
          for (int i = 0; i < this.columns.length; i++) {
            Segment element = this.columns[i];
            if (element != null) {
              output.writeMessage(5, element);
            }
          }
        }
        if ((this.tiles != null) && (this.tiles.length > 0)) {
          for (int i = 0; i < this.tiles.length; i++) {
            Segment element = this.tiles[i];
            if (element != null) {
              output.writeMessage(6, element);
            }
          }
        }
        if ((this.cells != null) && (this.cells.length > 0)) {
          for (int i = 0; i < this.cells.length; i++) {
            Segment element = this.cells[i];
            if (element != null) {
              output.writeMessage(7, element);
            }
          }
        }
        super.writeTo(output);
      }

      @Override
      protected final int computeSerializedSize()
      {
        // Starting from the base size matches super.writeTo(output), which writeTo() writes after the declared
        // fields.
        int size = super.computeSerializedSize();
        // Each set int costs one tag byte plus its varint; each non-null Segment costs a tag, a
        // length prefix and its body.
        if (this.level != null) {
          size += CodedOutputByteBufferNano.computeInt32Size(1, this.level.intValue());
        }
        if (this.width != null) {
          size += CodedOutputByteBufferNano.computeInt32Size(2, this.width.intValue());
        }
        if (this.depth != null) {
          size += CodedOutputByteBufferNano.computeInt32Size(3, this.depth.intValue());
        }
        if ((this.rows != null) && (this.rows.length > 0)) {
          for (int i = 0; i < this.rows.length; i++) {
            Segment element = this.rows[i];
            if (element != null) {
              // computeMessageSize sizes a nested message together with its tag, mirroring output.writeMessage(4,
              // element).
              size += CodedOutputByteBufferNano.computeMessageSize(4, element);
            }

          }

        }

        if ((this.columns != null) && (this.columns.length > 0)) {
          for (int i = 0; i < this.columns.length; i++) {
            Segment element = this.columns[i];
            if (element != null) {
              size += CodedOutputByteBufferNano.computeMessageSize(5, element);
            }

          }

        }

        if ((this.tiles != null) && (this.tiles.length > 0)) {
          for (int i = 0; i < this.tiles.length; i++) {
            Segment element = this.tiles[i];
            if (element != null) {
              size += CodedOutputByteBufferNano.computeMessageSize(6, element);
            }

          }

        }

        if ((this.cells != null) && (this.cells.length > 0)) {
          for (int i = 0; i < this.cells.length; i++) {
            Segment element = this.cells[i];
            if (element != null) {
              size += CodedOutputByteBufferNano.computeMessageSize(7, element);
            }

          }

        }

        return size;
      }

      /**
       * width, depth and level are immutable. Each non-empty list gets a new array of copied
       * Segments; an empty list keeps the shared array.
       */
      public final Header2 copy() {
        Header2 clone;
        try
        {
          clone = (Header2)super.clone();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }

        if ((this.rows != null) && (this.rows.length > 0)) {
          clone.rows = new Segment[this.rows.length];
          for (int i = 0; i < this.rows.length; i++) {
            if (this.rows[i] != null) {
              clone.rows[i] = this.rows[i].copy();
            }

          }

        }

        if ((this.columns != null) && (this.columns.length > 0)) {
          clone.columns = new Segment[this.columns.length];
          for (int i = 0; i < this.columns.length; i++) {
            if (this.columns[i] != null) {
              clone.columns[i] = this.columns[i].copy();
            }

          }

        }

        if ((this.tiles != null) && (this.tiles.length > 0)) {
          clone.tiles = new Segment[this.tiles.length];
          for (int i = 0; i < this.tiles.length; i++) {
            if (this.tiles[i] != null) {
              clone.tiles[i] = this.tiles[i].copy();
            }

          }

        }

        if ((this.cells != null) && (this.cells.length > 0)) {
          clone.cells = new Segment[this.cells.length];
          for (int i = 0; i < this.cells.length; i++) {
            if (this.cells[i] != null) {
              clone.cells[i] = this.cells[i].copy();
            }

          }

        }

        return clone;
      }

      @Override
      public final Header2 clone() {
        return copy();
      }
    }

    /**
     * Envelope field 12: kind kept for 0 to 3, a Range, a Stamp and a string label, numbered 1 to
     * 4. Inside this class, Range and Stamp mean the nested classes below, not Envelope.Range.
     */
    public static final class Header extends ExtendableMessageNano<Header>
        implements Cloneable {
      public Integer kind;
      public Range range;
      public Stamp stamp;
      public String label;

      /**
       * low and high as unfiltered int32 values (fields 1 and 2) and mode kept for 0 to 2 (field
       * 3).
       */
      public static final class Range extends ExtendableMessageNano<Range>
          implements Cloneable {
        public Integer low;
        public Integer high;
        public Integer mode;

        public Range() {
          clear();
        }

        /**
         * Returns this with all three fields null, unknown fields dropped and the cached size
         * invalidated.
         */
        public final Range clear() {
          this.low = null;
          this.high = null;
          this.mode = null;
          this.unknownFieldData = null;
          this.cachedSize = -1;
          return this;
        }

        public final Range mergeFrom(CodedInputByteBufferNano input) throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default:
                if (!super.storeUnknownField(input, tag)) {
                  return this;
                }
                break;
              case 8:
                this.low = Integer.valueOf(input.readInt32());
                break;
              case 16:
                this.high = Integer.valueOf(input.readInt32());
                break;
              case 24:
            	  // The local mode hides the field; the assignment goes to this.mode. A value of 3
            	  // leaves mode unchanged.
            	  int mode = input.readInt32();
                switch (mode) {
                  case 0:
                  case 1:
                  case 2:
                    this.mode = Integer.valueOf(mode);
                }
                break;
            }

          }

        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
          if (this.low != null) {
            output.writeInt32(1, this.low.intValue());
          }
          if (this.high != null) {
            output.writeInt32(2, this.high.intValue());
          }
          if (this.mode != null) {
            output.writeInt32(3, this.mode.intValue());
          }
          super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize()
        {
          int size = super.computeSerializedSize();
          if (this.low != null) {
            size += 
              CodedOutputByteBufferNano.computeInt32Size(1, this.low.intValue());
          }
          if (this.high != null) {
            size += 
              CodedOutputByteBufferNano.computeInt32Size(2, this.high.intValue());
          }
          if (this.mode != null) {
            size += 
              CodedOutputByteBufferNano.computeInt32Size(3, this.mode.intValue());
          }
          return size;
        }

        /**
         * All three fields are immutable, so the shallow clone is a full copy.
         */
        public final Range copy()
        {
          Range clone;
          try
          {
            clone = (Range)super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }

          return clone;
        }

        @Override
        public final Range clone() {
          return copy();
        }
      }

      /**
       * Four int32 fields numbered 1 to 4; only patch (field 3) is filtered, to 0 to 2.
       */
      public static final class Stamp extends ExtendableMessageNano<Stamp>
          implements Cloneable {
        public Integer major;
        public Integer minor;
        public Integer patch;
        public Integer build;

        public Stamp() {
          clear();
        }

        public final Stamp clear() {
          this.major = null;
          this.minor = null;
          this.build = null;
          this.patch = null;
          this.unknownFieldData = null;
          this.cachedSize = -1;
          return this;
        }

        public final Stamp mergeFrom(CodedInputByteBufferNano input) throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default:
                if (!super.storeUnknownField(input, tag)) {
                  return this;
                }
                break;
              case 8:
                this.major = Integer.valueOf(input.readInt32());
                break;
              case 16:
                this.minor = Integer.valueOf(input.readInt32());
                break;
              case 24:
            	  // The local patch hides the field; the assignment goes to this.patch.
            	  int patch = input.readInt32();
                switch (patch) {
                  case 0:
                  case 1:
                  case 2:
                    this.patch = Integer.valueOf(patch);
                }
                break;
              case 32:
                // Tag 32 is field 4 as a varint, matching output.writeInt32(4, build).
                this.build = Integer.valueOf(input.readInt32());
            }

          }

        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
          if (this.major != null) {
            output.writeInt32(1, this.major.intValue());
          }
          if (this.minor != null) {
            output.writeInt32(2, this.minor.intValue());
          }
          if (this.patch != null) {
            output.writeInt32(3, this.patch.intValue());
          }
          if (this.build != null) {
            output.writeInt32(4, this.build.intValue());
          }
          super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize()
        {
          int size = super.computeSerializedSize();
          if (this.major != null) {
            size += 
              CodedOutputByteBufferNano.computeInt32Size(1, this.major.intValue());
          }
          if (this.minor != null) {
            size += 
              CodedOutputByteBufferNano.computeInt32Size(2, this.minor.intValue());
          }
          if (this.patch != null) {
            size += 
              CodedOutputByteBufferNano.computeInt32Size(3, this.patch.intValue());
          }
          if (this.build != null) {
            size += 
              CodedOutputByteBufferNano.computeInt32Size(4, this.build.intValue());
          }
          return size;
        }

        /**
         * All four fields are immutable Integers, so the shallow clone is complete.
         */
        public final Stamp copy()
        {
          Stamp clone;
          try
          {
            clone = (Stamp)super.clone();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }

          return clone;
        }

        @Override
        public final Stamp clone() {
          return copy();
        }
      }

      public Header()
      {
        clear();
      }

      /**
       * Returns this with all four fields null, unknown fields dropped and the cached size
       * invalidated.
       */
      public final Header clear() {
        this.range = null;
        this.stamp = null;
        this.label = null;
        this.kind = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
      }

      public final Header mergeFrom(CodedInputByteBufferNano input) throws IOException
      {
        while (true)
        {
          int tag = input.readTag();
          switch (tag) {
          case 0:
            return this;
          default:
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          case 8:
        	// The local kind hides the field; the assignment below goes to this.kind, and 4 leaves
        	// it unchanged.
        	int kind = input.readInt32();
            // Values outside the known range are skipped.
            switch (kind) {
              case 0:
              case 1:
              case 2:
              case 3:
                this.kind = Integer.valueOf(kind);
              }
            break;

          case 18:
            // A repeated tag 18 merges into the existing range; tag 26 does the same for stamp.
            if (this.range == null) {
              this.range = new Range();
            }
            input.readMessage(this.range);
            break;

          case 26:
            if (this.stamp == null) {
              this.stamp = new Stamp();
            }
            input.readMessage(this.stamp);
            break;

          // Field 4 (4 * 8 + 2 = 34) as a string. As the last case it needs no break.
          case 34:
            this.label = input.readString();
          }

        }

      }

      @Override
      public final void writeTo(CodedOutputByteBufferNano output)
          throws IOException
      {
        if (this.kind != null) {
          output.writeInt32(1, this.kind.intValue());
        }
        if (this.range != null) {
          output.writeMessage(2, this.range);
        }
        if (this.stamp != null) {
          output.writeMessage(3, this.stamp);
        }
        if (this.label != null) {
          output.writeString(4, this.label);
        }
        super.writeTo(output);
      }

      @Override
      protected final int computeSerializedSize()
      {
        // Nested messages are sized with computeMessageSize and ints and strings with computeInt32Size and computeStringSize, mirroring the
        // writes in writeTo().
        int size = super.computeSerializedSize();
        if (this.kind != null) {
          size += 
            CodedOutputByteBufferNano.computeInt32Size(1, this.kind.intValue());
        }
        if (this.range != null) {
          size += 
            CodedOutputByteBufferNano.computeMessageSize(2, this.range);
        }
        if (this.stamp != null) {
          size += 
            CodedOutputByteBufferNano.computeMessageSize(3, this.stamp);
        }
        if (this.label != null) {
          size += 
            CodedOutputByteBufferNano.computeStringSize(4, this.label);
        }
        return size;
      }

      /**
       * range and stamp are replaced with copies; kind and label are immutable and shared.
       */
      public final Header copy()
      {
        Header clone;
        try
        {
          clone = (Header)super.clone();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }

        if (this.range != null) {
          clone.range = this.range.copy();
        }
        if (this.stamp != null) {
          clone.stamp = this.stamp.copy();
        }
        return clone;
      }

      @Override
      public final Header clone() {
        return copy();
      }
    }

        /**
         * Envelope field 9, with twenty fields: int32 count, count2 and index, optional floats
         * confidence, offsetX and height, a Batch2 extent, seven repeated Range lists and six
         * repeated float lists (weights to ratios, fields 15 to 20). The float lists accept packed
         * and unpacked input and are written unpacked.
         */
        public static final class Detail2 extends ExtendableMessageNano<Detail2> implements Cloneable {
            public Integer count, count2;
            public Range[] points;
            public Float confidence, offsetX, height;
            public Batch2 extent;
            public Integer index;
            /**
             * Range here resolves to Envelope.Range, the min and max message, since Detail2
             * declares none of its own.
             */
            public Range[] eyes, edges, faces, ears, brows, colors;
            /**
             * Primitive float arrays. clear() sets them to WireFormatNano.EMPTY_FLOAT_ARRAY, the
             * parser appends to them, and writeTo emits one tagged float per element.
             */
            public float[] weights, offsets, scales, gains, biases, ratios;

            public Detail2() {
                clear();
            }

            /**
             * Resets the six scalars and extent to null and all thirteen lists to shared empty
             * arrays, drops unknown fields and invalidates the cached size.
             */
            public final Detail2 clear() {
                count = null;
                points = Range.emptyArray();
                count2 = null;
                confidence = null;
                offsetX = null;
                height = null;
                extent = null;
                eyes = Range.emptyArray();
                edges = Range.emptyArray();
                faces = Range.emptyArray();
                ears = Range.emptyArray();
                brows = Range.emptyArray();
                colors = Range.emptyArray();
                index = null;
                weights = WireFormatNano.EMPTY_FLOAT_ARRAY;
                offsets = WireFormatNano.EMPTY_FLOAT_ARRAY;
                scales = WireFormatNano.EMPTY_FLOAT_ARRAY;
                gains = WireFormatNano.EMPTY_FLOAT_ARRAY;
                biases = WireFormatNano.EMPTY_FLOAT_ARRAY;
                ratios = WireFormatNano.EMPTY_FLOAT_ARRAY;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Fields 4 to 6 are fixed 32-bit floats (tags 37, 45, 53: field * 8 + 5). Each float
             * list has two cases: field * 8 + 2 for a packed run and field * 8 + 5 for one
             * unpacked element, both appending to the same array.
             */
            public final Detail2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            // count and count2 are unfiltered varints; a later occurrence
                            // overwrites.
                            count = input.readInt32();
                            break;
                        case 18: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            Range[] array = points;
                            int i = array == null ? 0 : array.length;
                            Range[] newArray = new Range[i + arrayLength];
                            if (i != 0) System.arraycopy(array, 0, newArray, 0, i);
                            // Tag 18 is field 2 with wire type 2 (2 << 3 | 2). The library counts
                            // how many tag-18 entries follow back to back. Each pass reads one
                            // Range and then consumes the next tag 18, so the stream sits at the
                            // following element. The last element is read outside the loop without
                            // consuming a tag, because the outer loop reads the next tag itself.
                            // With 2 existing points and 3 incoming, the array grows to 5 and
                            // indices 2 to 4 are filled.
                            while (i < newArray.length - 1) {
                                newArray[i] = new Range();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Range();
                            input.readMessage(newArray[i]);
                            points = newArray;
                            break;
                        }
                        case 24:
                            count2 = input.readInt32();
                            break;
                        case 37:
                            // confidence is field 4 as a fixed 32-bit value (4 * 8 + 5 = 37),
                            // always four bytes.
                            confidence = input.readFloat();
                            break;
                        case 45:
                            offsetX = input.readFloat();
                            break;
                        case 53:
                            height = input.readFloat();
                            break;
                        case 58: {
                            // A repeated tag 58 merges into the existing extent.
                            if (extent == null) extent = new Batch2();
                            input.readMessage(extent);
                            break;
                        }
                        case 66: {
                            // eyes, field 8 (8 * 8 + 2 = 66), read with the same run pattern as
                            // points.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                            Range[] array = this.eyes;
                            int i = array == null ? 0 : array.length;
                            Range[] newArray = new Range[i + arrayLength];
                            if (i != 0) System.arraycopy(this.eyes, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = new Range();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Range();
                            input.readMessage(newArray[i]);
                            this.eyes = newArray;
                            break;
                        }
                        case 74: {
                            // edges, field 9 (tag 74), same run pattern.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                            Range[] array = edges;
                            int i = array == null ? 0 : array.length;
                            Range[] newArray = new Range[i + arrayLength];
                            if (i != 0) System.arraycopy(edges, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = new Range();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Range();
                            input.readMessage(newArray[i]);
                            edges = newArray;
                            break;
                        }
                        case 82: {
                            // faces, field 10 (tag 82), same run pattern.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                            Range[] array = faces;
                            int i = array == null ? 0 : array.length;
                            Range[] newArray = new Range[i + arrayLength];
                            if (i != 0) System.arraycopy(faces, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = new Range();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Range();
                            input.readMessage(newArray[i]);
                            faces = newArray;
                            break;
                        }
                        case 90: {
                            // ears, field 11 (tag 90), same run pattern.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                            Range[] array = ears;
                            int i = array == null ? 0 : array.length;
                            Range[] newArray = new Range[i + arrayLength];
                            if (i != 0) System.arraycopy(ears, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = new Range();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Range();
                            input.readMessage(newArray[i]);
                            ears = newArray;
                            break;
                        }
                        case 98: {
                            // brows, field 12 (tag 98), same run pattern.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                            Range[] array = this.brows;
                            int i = array == null ? 0 : array.length;
                            Range[] newArray = new Range[i + arrayLength];
                            if (i != 0) System.arraycopy(this.brows, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = new Range();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Range();
                            input.readMessage(newArray[i]);
                            this.brows = newArray;
                            break;
                        }
                        case 106: {
                            // colors, field 13 (tag 106), same run pattern.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 106);
                            Range[] array = colors;
                            int i = array == null ? 0 : array.length;
                            Range[] newArray = new Range[i + arrayLength];
                            if (i != 0) System.arraycopy(colors, 0, newArray, 0, i);
                            while (i < newArray.length - 1) {
                                newArray[i] = new Range();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Range();
                            input.readMessage(newArray[i]);
                            colors = newArray;
                            break;
                        }
                        case 112:
                            // index is field 14 as a varint (14 * 8 = 112), unfiltered.
                            index = input.readInt32();
                            break;
                        case 122: {
                            // packed floats, 4 bytes each
                            int byteLimit = input.readRawVarint32();
                            // pushLimit confines reads to this field's bytes and returns the
                            // previous limit, which popLimit restores after the loop. With a
                            // 12-byte length, arrayLength is 3 and three floats are appended after
                            // the existing ones.
                            int limit = input.pushLimit(byteLimit);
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
                        // is read with the same count-ahead pattern as the Range lists.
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
                        case 130: {
                            // offsets, packed form: 16 * 8 + 2 = 130, a tag that takes two varint
                            // bytes on the wire.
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
                            // offsets, unpacked form: 16 * 8 + 5 = 133, one float per tag.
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
                            // scales, packed form: 17 * 8 + 2 = 138.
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
                            // scales, unpacked form: 17 * 8 + 5 = 141.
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
                            // gains, packed form: 18 * 8 + 2 = 146.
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
                            // gains, unpacked form: 18 * 8 + 5 = 149.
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
                            // biases, packed form: 19 * 8 + 2 = 154.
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
                            // biases, unpacked form: 19 * 8 + 5 = 157.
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
                            // ratios, packed form: 20 * 8 + 2 = 162.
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
                            // ratios, unpacked form: 20 * 8 + 5 = 165.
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
                        default:
                            // Tags with no case are kept as unknown data; a false result ends
                            // parsing with the fields read so far.
                            if (!super.storeUnknownField(input, tag))
                                return this;
                            break;
                    }
                }
            }

            @Override
            public final void writeTo(final CodedOutputByteBufferNano output)
                    throws IOException {
                // Field numbers here must match those in computeSerializedSize(). Otherwise the size reported to the
                // writer differs from the bytes actually written.
                if (this.count != null) {
                    output.writeInt32(1, this.count.intValue());
                }
                // Null entries are skipped, so an array of length 5 with one null hole writes 4
                // elements. computeSerializedSize() skips the same entries, which keeps size and output equal.
                if (this.points != null && this.points.length > 0) {
                    for (int i = 0; i < this.points.length; i++) {
                        final Range element = this.points[i];
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                if (this.count2 != null) {
                    output.writeInt32(3, this.count2.intValue());
                }
                if (this.confidence != null) {
                    output.writeFloat(4, this.confidence.floatValue());
                }
                if (this.offsetX != null) {
                    output.writeFloat(5, this.offsetX.floatValue());
                }
                if (this.height != null) {
                    output.writeFloat(6, this.height.floatValue());
                }
                if (this.extent != null) {
                    // extent is a Batch2, written with its tag and length prefix.
                    output.writeMessage(7, this.extent);
                }
                if (this.eyes != null && this.eyes.length > 0) {
                    for (int i = 0; i < this.eyes.length; i++) {
                        final Range element = this.eyes[i];
                        if (element != null) {
                            output.writeMessage(8, element);
                        }
                    }
                }
                if (this.edges != null && this.edges.length > 0) {
                    for (int i = 0; i < this.edges.length; i++) {
                        final Range element = this.edges[i];
                        if (element != null) {
                            output.writeMessage(9, element);
                        }
                    }
                }
                if (this.faces != null && this.faces.length > 0) {
                    for (int i = 0; i < this.faces.length; i++) {
                        final Range element = this.faces[i];
                        if (element != null) {
                            output.writeMessage(10, element);
                        }
                    }
                }
                if (this.ears != null && this.ears.length > 0) {
                    for (int i = 0; i < this.ears.length; i++) {
                        final Range element = this.ears[i];
                        if (element != null) {
                            output.writeMessage(11, element);
                        }
                    }
                }
                if (this.brows != null && this.brows.length > 0) {
                    for (int i = 0; i < this.brows.length; i++) {
                        final Range element = this.brows[i];
                        if (element != null) {
                            output.writeMessage(12, element);
                        }
                    }
                }
                if (this.colors != null && this.colors.length > 0) {
                    for (int i = 0; i < this.colors.length; i++) {
                        final Range element = this.colors[i];
                        if (element != null) {
                            output.writeMessage(13, element);
                        }
                    }
                }
                if (this.index != null) {
                    output.writeInt32(14, this.index.intValue());
                }
                // Float lists go out one element per tag, the unpacked form that mergeFrom reads
                // through tags 125, 133 and so on.
                if (this.weights != null && this.weights.length > 0) {
                    for (int i = 0; i < this.weights.length; i++) {
                        output.writeFloat(15, this.weights[i]);
                    }
                }
                if (this.offsets != null && this.offsets.length > 0) {
                    for (int i = 0; i < this.offsets.length; i++) {
                        output.writeFloat(16, this.offsets[i]);
                    }
                }
                if (this.scales != null && this.scales.length > 0) {
                    for (int i = 0; i < this.scales.length; i++) {
                        output.writeFloat(17, this.scales[i]);
                    }
                }
                if (this.gains != null && this.gains.length > 0) {
                    for (int i = 0; i < this.gains.length; i++) {
                        output.writeFloat(18, this.gains[i]);
                    }
                }
                if (this.biases != null && this.biases.length > 0) {
                    for (int i = 0; i < this.biases.length; i++) {
                        output.writeFloat(19, this.biases[i]);
                    }
                }
                if (this.ratios != null && this.ratios.length > 0) {
                    for (int i = 0; i < this.ratios.length; i++) {
                        output.writeFloat(20, this.ratios[i]);
                    }
                }
                // Runs after field 20, so whatever the base class writes comes after all declared
                // fields. computeSerializedSize() adds super.computeSerializedSize() to match it.
                super.writeTo(output);
            }

            public final Detail2 copy() {
                Detail2 copy;
                try {
                    copy = (Detail2) super.clone();
                } catch (final CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
                // Only non-empty arrays are replaced. A null or zero-length array keeps whatever
                // super.clone() left in the copy.
                if (this.points != null && this.points.length > 0) {
                    copy.points = new Range[this.points.length];
                    for (int i = 0; i < this.points.length; i++) {
                        if (this.points[i] != null) {
                            copy.points[i] = this.points[i].copy();
                        }
                    }
                }
                if (this.extent != null) {
                    // extent is replaced with Batch2.copy(), which in turn copies its Samples.
                    copy.extent = this.extent.copy();
                }
                if (this.eyes != null && this.eyes.length > 0) {
                    copy.eyes = new Range[this.eyes.length];
                    for (int i = 0; i < this.eyes.length; i++) {
                        if (this.eyes[i] != null) {
                            copy.eyes[i] = this.eyes[i].copy();
                        }
                    }
                }
                if (this.edges != null && this.edges.length > 0) {
                    copy.edges = new Range[this.edges.length];
                    for (int i = 0; i < this.edges.length; i++) {
                        if (this.edges[i] != null) {
                            copy.edges[i] = this.edges[i].copy();
                        }
                    }
                }
                if (this.faces != null && this.faces.length > 0) {
                    copy.faces = new Range[this.faces.length];
                    for (int i = 0; i < this.faces.length; i++) {
                        if (this.faces[i] != null) {
                            copy.faces[i] = this.faces[i].copy();
                        }
                    }
                }
                if (this.ears != null && this.ears.length > 0) {
                    copy.ears = new Range[this.ears.length];
                    for (int i = 0; i < this.ears.length; i++) {
                        if (this.ears[i] != null) {
                            copy.ears[i] = this.ears[i].copy();
                        }
                    }
                }
                if (this.brows != null && this.brows.length > 0) {
                    copy.brows = new Range[this.brows.length];
                    for (int i = 0; i < this.brows.length; i++) {
                        if (this.brows[i] != null) {
                            copy.brows[i] = this.brows[i].copy();
                        }
                    }
                }
                if (this.colors != null && this.colors.length > 0) {
                    copy.colors = new Range[this.colors.length];
                    for (int i = 0; i < this.colors.length; i++) {
                        if (this.colors[i] != null) {
                            copy.colors[i] = this.colors[i].copy();
                        }
                    }
                }
                if (this.weights != null && this.weights.length > 0) {
                    // clone() on a float[] copies the values, so the copy's list is independent.
                    copy.weights = (float[]) this.weights.clone();
                }
                if (this.offsets != null && this.offsets.length > 0) {
                    copy.offsets = (float[]) this.offsets.clone();
                }
                if (this.scales != null && this.scales.length > 0) {
                    copy.scales = (float[]) this.scales.clone();
                }
                if (this.gains != null && this.gains.length > 0) {
                    copy.gains = (float[]) this.gains.clone();
                }
                if (this.biases != null && this.biases.length > 0) {
                    copy.biases = (float[]) this.biases.clone();
                }
                if (this.ratios != null && this.ratios.length > 0) {
                    copy.ratios = (float[]) this.ratios.clone();
                }
                return copy;
            }

            @Override
            protected final int computeSerializedSize() {
                // Begins with the base class size so the total covers what super.writeTo(output) writes
                // after the fields.
                int size = super.computeSerializedSize();
                if (this.count != null) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.count.intValue());
                }
                // Null elements add nothing, matching writeTo(), which does not write them.
                if (this.points != null && this.points.length > 0) {
                    for (int i = 0; i < this.points.length; i++) {
                        final Range element = this.points[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                if (this.count2 != null) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.count2.intValue());
                }
                if (this.confidence != null) {
                    size += CodedOutputByteBufferNano.computeFloatSize(4, this.confidence
                            .floatValue());
                }
                if (this.offsetX != null) {
                    size += CodedOutputByteBufferNano.computeFloatSize(5, this.offsetX.floatValue());
                }
                if (this.height != null) {
                    size += CodedOutputByteBufferNano.computeFloatSize(6, this.height.floatValue());
                }
                if (this.extent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(7, this.extent);
                }
                if (this.eyes != null && this.eyes.length > 0) {
                    for (int i = 0; i < this.eyes.length; i++) {
                        final Range element = this.eyes[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                        }
                    }
                }
                if (this.edges != null && this.edges.length > 0) {
                    for (int i = 0; i < this.edges.length; i++) {
                        final Range element = this.edges[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(9, element);
                        }
                    }
                }
                if (this.faces != null && this.faces.length > 0) {
                    for (int i = 0; i < this.faces.length; i++) {
                        final Range element = this.faces[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(10, element);
                        }
                    }
                }
                if (this.ears != null && this.ears.length > 0) {
                    for (int i = 0; i < this.ears.length; i++) {
                        final Range element = this.ears[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(11, element);
                        }
                    }
                }
                if (this.brows != null && this.brows.length > 0) {
                    for (int i = 0; i < this.brows.length; i++) {
                        final Range element = this.brows[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(12, element);
                        }
                    }
                }
                if (this.colors != null && this.colors.length > 0) {
                    for (int i = 0; i < this.colors.length; i++) {
                        final Range element = this.colors[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(13, element);
                        }
                    }
                }
                if (this.index != null) {
                    size += CodedOutputByteBufferNano.computeInt32Size(14, this.index.intValue());
                }
                // Each float takes four bytes plus its tag: one byte for field 15, two for fields 16 to 20.
                if (this.weights != null && this.weights.length > 0) {
                    // With three weights this adds 3 * 4 + 3 * 1 = 15 bytes; tag 125 for field 15
                    // fits in one varint byte.
                    size += (this.weights.length * 4)
                            + (this.weights.length * 1);
                }
                if (this.offsets != null && this.offsets.length > 0) {
                    // Tags for fields 16 to 20 need two varint bytes, so three offsets add 3 * 4 +
                    // 3 * 2 = 18.
                    size += (this.offsets.length * 4)
                            + (this.offsets.length * 2);
                }
                if (this.scales != null && this.scales.length > 0) {
                    size += (this.scales.length * 4)
                            + (this.scales.length * 2);
                }
                if (this.gains != null && this.gains.length > 0) {
                    size += (this.gains.length * 4) + (this.gains.length * 2);
                }
                if (this.biases != null && this.biases.length > 0) {
                    size += (this.biases.length * 4)
                            + (this.biases.length * 2);
                }
                if (this.ratios != null && this.ratios.length > 0) {
                    size += (this.ratios.length * 4)
                            + (this.ratios.length * 2);
                }
                return size;
            }

            @Override
            public final Detail2 clone() {
                // clone() returns copy(), so there is a single copy path. A field
                // added to the class needs handling only in copy().
                return copy();
            }
        }

        /**
         * Envelope field 10: one optional Quad under field 1.
         */
        public static final class Outline extends ExtendableMessageNano<Outline> implements Cloneable {
            public Quad quad;

            public Outline() {
                clear();
            }

            /**
             * Returns this with quad null, unknown fields dropped and the cached size invalidated.
             */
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
                        case 10:
                            // A repeated tag 10 merges into the existing Quad.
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
                super.writeTo(output);
            }

            @Override
            protected final int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (quad != null)
                    size += CodedOutputByteBufferNano.computeMessageSize(1, quad);
                return size;
            }

            public final Outline copy() {
                Outline copy;
                try {
                    copy = super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
                // quad is replaced with a copy so the Outline copy owns its own points.
                if (quad != null)
                    copy.quad = quad.copy();
                return copy;
            }

            @Override
            public final Outline clone() {
                return copy();
            }

            /**
             * Four Vec3 points, start, control1, control2 and end, under fields 1 to 4 (tags 10 to
             * 34); all four are read, written, sized and copied the same way.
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
                                // Each point is created only when absent, so a repeated tag merges
                                // into it.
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

                public final Quad copy() {
                    Quad copy;
                    try {
                        copy = super.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                    // Each non-null point is replaced with its own copy.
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
             * Three optional floats posX, posY and posZ under fields 1 to 3, read from tags 13, 21
             * and 29 (field * 8 + 5).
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
                    // writeFloat takes a primitive float, so the Float is unboxed here; the null
                    // test keeps that from failing.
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
                    // Each set coordinate adds 5 bytes, a one-byte tag and four data bytes, so a
                    // full Vec3 is 15.
                    int size = super.computeSerializedSize();
                    if (posX != null)
                        size += CodedOutputByteBufferNano.computeFloatSize(1, posX);
                    if (posY != null)
                        size += CodedOutputByteBufferNano.computeFloatSize(2, posY);
                    if (posZ != null)
                        size += CodedOutputByteBufferNano.computeFloatSize(3, posZ);
                    return size;
                }

                /**
                 * The three Floats are immutable, so super.clone() is a full copy.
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

        /**
         * Envelope-level Range with unfiltered int32 min and max under fields 1 and 2. It extends
         * the raw ExtendableMessageNano type, so super.clone() returns the base type and copy()
         * casts it.
         */
        public static final class Range extends ExtendableMessageNano implements Cloneable
        {
            private static volatile Range[] cache;
            public Integer min;
            public Integer max;

            /**
             * Same lazy double-checked creation of a shared zero-length array as the other array
             * helpers.
             */
            public static Range[] emptyArray() {
                if (Range.cache == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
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

            public Range clear() {
                this.min = null;
                this.max = null;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
                if (this.min != null) {
                    output.writeInt32(1, this.min);
                }
                if (this.max != null) {
                    output.writeInt32(2, this.max);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.min != null) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.min);
                }
                if (this.max != null) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.max);
                }
                return size;
            }

            /**
             * Each case ends with continue back to readTag; the base class decides for unknown
             * tags whether to go on.
             */
            public Range mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    final int n = input.readTag();
                    switch (n) {
                        case 0: {
                            return this;
                        }
                        case 8: {
                            // Assigning an int to the Integer field boxes it; a later tag 8
                            // overwrites it.
                            this.min = input.readInt32();
                            continue;
                        }
                        case 16: {
                            this.max = input.readInt32();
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

            public Range copy() {
                try {
                    // The cast is needed because the raw base type's clone() is not typed as
                    // Range.
                    return (Range)super.clone();
                }
                catch (CloneNotSupportedException cnse) {
                    throw new AssertionError((Object)cnse);
                }
            }

            @Override
            public Range clone() {
                return copy();
            }
        }

        /**
         * int32 kind kept for 0 to 3 (field 1) and a string text (field 2). Its reset() does what
         * clear() does in the other classes, and the constructor calls it.
         */
        public static final class Labeled extends ExtendableMessageNano implements Cloneable
        {
            public Integer kind;
            public String text;

            public Labeled() {
                super();
                this.reset();
            }

            /**
             * Returns this with both fields null, unknown fields dropped and the cached size
             * invalidated.
             */
            public Labeled reset() {
                this.text = null;
                this.kind = null;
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
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3: {
                                    this.kind = value;
                                    // continue inside the inner switch restarts the outer while
                                    // loop, skipping the continue below.
                                    continue;
                                }
                            }
                            // Reached for a value outside 0 to 3, leaving kind as it was.
                            continue;
                        }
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

            /**
             * Both fields are immutable, so the cast shallow clone is complete.
             */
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
         * Detail2's extent: an int32 id (field 1) and a repeated list of Batch2.Sample (field 2).
         * reset() prepares the empty state.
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
                // Inside Batch2, Sample means Batch2.Sample; its shared empty array is used until
                // a merge replaces it.
                this.items = Sample.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
                if (this.id != null) {
                    output.writeInt32(1, this.id);
                }
                // Each non-null Sample is written as its own field 2 entry; null slots add nothing
                // here or in computeSerializedSize.
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; ++i) {
                        final Sample element = this.items[i];
                        if (element != null) {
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
                            // Counts the tag-18 run, then reads all but the last element with a
                            // trailing readTag each. With 1 existing item and a run of 2, the
                            // array has length 3; j = 1 is read in the loop and j = 2 after it.
                            final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            final int i = (this.items == null) ? 0 : this.items.length;
                            final Sample[] newArray = new Sample[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.items, 0, newArray, 0, i);
                            }
                            int j;
                            for (j = i; j < newArray.length - 1; ++j) {
                                // The assignment inside the call stores the new Sample in the
                                // array and passes it to readMessage in one step.
                                input.readMessage(newArray[j] = new Sample());
                                input.readTag();
                            }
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
                // Returns early when items is null or empty, leaving the reference super.clone()
                // copied.
                if (this.items == null || this.items.length <= 0) {
                    return cloned;
                }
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
             * Six scalars (bucket, gain, lo, hi, mode, level as fields 1 to 6, gain a float) and
             * three float lists xs, ys and zs (fields 7 to 9). Each list accepts packed and
             * unpacked input and is written unpacked. None of the int fields is filtered.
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

                /**
                 * Same lazy double-checked creation of a shared zero-length array as elsewhere in
                 * the file.
                 */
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

                /**
                 * Resets the six scalars to null and the three lists to the shared empty float
                 * array, drops unknown fields and invalidates the cached size.
                 */
                public Sample clear() {
                    this.bucket = null;
                    this.gain = null;
                    this.lo = null;
                    this.hi = null;
                    this.mode = null;
                    this.level = null;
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
                    // Each element is written with its own tag 61, 69 or 77, the unpacked form
                    // mergeFrom reads.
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
                        // For four xs values this adds 4 * 4 + 4 * 1 = 20 bytes, tag 61 being one
                        // byte.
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

                /**
                 * Tag 21 is gain as a fixed 32-bit float (2 * 8 + 5); the other scalars are
                 * varints at tags 8, 24, 32, 40 and 48.
                 */
                public Sample mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        final int n = input.readTag();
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
                            case 61: {
                                // Unpacked xs: tag 61 = 7 * 8 + 5, one float per tag, read with
                                // the count-ahead run pattern.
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
                                // With a length of 8, arrayLength2 is 2 and two floats are
                                // appended after the k existing ones; popLimit then restores the
                                // outer limit.
                                final int limit = input.pushLimit(length);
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
                                // Unpacked ys: tag 69 = 8 * 8 + 5.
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
                                // Packed ys: tag 66 = 8 * 8 + 2, same length-limited read as xs.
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
                                // Unpacked zs: tag 77 = 9 * 8 + 5.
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
                                // Packed zs: tag 74 = 9 * 8 + 2.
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
                 * Scalars are immutable; each non-empty float list is cloned so the arrays are not
                 * shared.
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

        /**
         * Envelope field 5: four optional nested messages Sample, Options, Flags and Range under
         * fields 1 to 4, each defined inside Payload. Color2 also uses Payload.Flags and a
         * repeated list of Payload.Options.
         */
        public static final class Payload extends ExtendableMessageNano<Payload> implements Cloneable {
            /**
             * kind kept for 0 to 4, a float ratio, booleans hidden and locked, and int64 values
             * created, updated and expires, numbered 1 to 7.
             */
            public static final class Sample extends ExtendableMessageNano<Sample> implements Cloneable {
                public Integer kind;
                public Float ratio;
                public Boolean hidden;
                public Boolean locked;
                public Long created;
                public Long updated;
                public Long expires;

                public Sample() {
                    clear();
                }

                /**
                 * Returns this with all seven fields null, unknown fields dropped and the cached
                 * size invalidated.
                 */
                public final Sample clear() {
                    ratio = null;
                    hidden = null;
                    locked = null;
                    created = null;
                    updated = null;
                    expires = null;
                    kind = null;
                    unknownFieldData = null;
                    cachedSize = -1;
                    return this;
                }

                /**
                 * Writes only non-null fields, in ascending field number, then calls super.writeTo; a
                 * null field produces no bytes, unlike 0 or false, which are written.
                 */
                @Override
                public final void writeTo(CodedOutputByteBufferNano output)
                        throws IOException {
                    if (this.kind != null) {
                        output.writeInt32(1, this.kind.intValue());
                    }
                    if (this.ratio != null) {
                        output.writeFloat(2, this.ratio.floatValue());
                    }
                    if (this.hidden != null) {
                        output.writeBool(3, this.hidden.booleanValue());
                    }
                    if (this.locked != null) {
                        output.writeBool(4, this.locked.booleanValue());
                    }
                    if (this.created != null) {
                        output.writeInt64(5, this.created.longValue());
                    }
                    if (this.updated != null) {
                        output.writeInt64(6, this.updated.longValue());
                    }
                    if (this.expires != null) {
                        output.writeInt64(7, this.expires.longValue());
                    }
                    super.writeTo(output);
                }

                /**
                 * Must add a term for every field writeTo() writes, under the same null check and with
                 * the same field number; a field added to one method and not the other makes the
                 * two disagree.
                 */
                @Override
                protected final int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.kind != null) {
                        size += CodedOutputByteBufferNano
                                .computeInt32Size(1, this.kind.intValue());
                    }
                    if (this.ratio != null) {
                        size += CodedOutputByteBufferNano
                                .computeFloatSize(2, this.ratio.floatValue());
                    }
                    if (this.hidden != null) {
                        size += CodedOutputByteBufferNano
                                .computeBoolSize(3, this.hidden.booleanValue());
                    }
                    if (this.locked != null) {
                        size += CodedOutputByteBufferNano
                                .computeBoolSize(4, this.locked.booleanValue());
                    }
                    if (this.created != null) {
                        size += CodedOutputByteBufferNano
                                .computeInt64Size(5, this.created.longValue());
                    }
                    if (this.updated != null) {
                        size += CodedOutputByteBufferNano
                                .computeInt64Size(6, this.updated.longValue());
                    }
                    if (this.expires != null) {
                        size += CodedOutputByteBufferNano
                                .computeInt64Size(7, this.expires.longValue());
                    }
                    return size;
                }

                public final Sample mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        // Each case label is the field number times 8 plus the wire type, so 8 is
                        // field 1 as a varint (1*8+0) and 21 is field 2 as a 32-bit value (2*8+5);
                        // renumbering a field in writeTo() and computeSerializedSize() means changing its label here too.
                        switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            int value = input.readInt32();
                            // values outside the known range are dropped
                            switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                // For example 4 is stored and 5 leaves kind unchanged.
                                this.kind = Integer.valueOf(value);
                                break;
                            }
                            break;
                        case 21:
                            this.ratio = Float.valueOf(input.readFloat());
                            break;
                        case 24:
                            this.hidden = Boolean.valueOf(input.readBool());
                            break;
                        case 32:
                            this.locked = Boolean.valueOf(input.readBool());
                            break;
                        case 40:
                            this.created = Long.valueOf(input.readInt64());
                            break;
                        case 48:
                            this.updated = Long.valueOf(input.readInt64());
                            break;
                        case 56:
                            this.expires = Long.valueOf(input.readInt64());
                            break;
                        // Tags not listed here go to super.storeUnknownField; once it returns false the loop stops
                        // and the fields read so far stay set.
                        default:
                            if (!super.storeUnknownField(input, tag))
                                return this;
                            break;
                        }
                    }
                }

                /**
                 * All seven fields are immutable wrappers, so the shallow clone is complete.
                 */
                public final Sample copy() {
                    try {
                        return (Sample) super.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                }

                /**
                 * clone() returns copy(), so it gives the same
                 * result.
                 */
                @Override
                public final Sample clone() {
                    return copy();
                }

            }

            /**
             * level kept for 0 to 7 (field 1), a boolean enabled (field 2) and an unfiltered int32
             * weight (field 3). Used as Payload field 3 and Color2 field 7.
             */
            public static final class Flags extends ExtendableMessageNano<Flags> implements Cloneable {
                public Integer level;
                public Boolean enabled;
                public Integer weight;

                public Flags() {
                    clear();
                }

                /**
                 * Returns this with all three fields null, unknown fields dropped and the cached
                 * size invalidated.
                 */
                public final Flags clear() {
                    enabled = null;
                    weight = null;
                    level = null;
                    unknownFieldData = null;
                    cachedSize = -1;
                    return this;
                }

                @Override
                public final void writeTo(CodedOutputByteBufferNano output)
                        throws IOException {
                    if (this.level != null) {
                        output.writeInt32(1, this.level.intValue());
                    }
                    if (this.enabled != null) {
                        output.writeBool(2, this.enabled.booleanValue());
                    }
                    if (this.weight != null) {
                        output.writeInt32(3, this.weight.intValue());
                    }
                    super.writeTo(output);
                }

                @Override
                protected final int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.level != null) {
                        size += CodedOutputByteBufferNano
                                .computeInt32Size(1, this.level.intValue());
                    }
                    if (this.enabled != null) {
                        size += CodedOutputByteBufferNano
                                .computeBoolSize(2, this.enabled.booleanValue());
                    }
                    if (this.weight != null) {
                        size += CodedOutputByteBufferNano
                                .computeInt32Size(3, this.weight.intValue());
                    }
                    return size;
                }

                public final Flags mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            int value = input.readInt32();
                            // values outside the known range are dropped
                            switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                // For example 7 is stored and 8 leaves level unchanged.
                                this.level = Integer.valueOf(value);
                                break;
                            }
                            break;
                        case 16:
                            this.enabled = Boolean.valueOf(input.readBool());
                            break;
                        case 24:
                            this.weight = Integer.valueOf(input.readInt32());
                            break;
                        default:
                            if (!super.storeUnknownField(input, tag))
                                return this;
                            break;
                        }
                    }
                }

                /**
                 * All three fields are immutable, so the shallow clone is complete.
                 */
                public final Flags copy() {
                    try {
                        return (Flags) super.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                }

                @Override
                public final Flags clone() {
                    return copy();
                }

            }

            /**
             * policy kept for 0 to 2, booleans active and verbose, and an int32 retries, numbered
             * 1 to 4. Used singly by Payload and as Color2's repeated field 10.
             */
            public static final class Options extends ExtendableMessageNano<Options> implements Cloneable {
                public Integer policy;
                public Boolean active;
                public Boolean verbose;
                public Integer retries;

                /**
                 * The shared empty array that a cleared repeated Options field holds.
                 */
                public static Options[] defaults() {
                    // Double-checked lazy creation under the shared lock; the volatile field makes
                    // the built array visible to other threads.
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new Options[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                private static volatile Options[] _emptyArray;

                public Options() {
                    clear();
                }

                /**
                 * Returns this with all four fields null, unknown fields dropped and the cached
                 * size invalidated.
                 */
                public final Options clear() {
                    active = null;
                    verbose = null;
                    retries = null;
                    policy = null;
                    unknownFieldData = null;
                    cachedSize = -1;
                    return this;
                }

                @Override
                public final void writeTo(CodedOutputByteBufferNano output)
                        throws IOException {
                    if (this.policy != null) {
                        output.writeInt32(1, this.policy.intValue());
                    }
                    if (this.active != null) {
                        output.writeBool(2, this.active.booleanValue());
                    }
                    if (this.verbose != null) {
                        output.writeBool(3, this.verbose.booleanValue());
                    }
                    if (this.retries != null) {
                        output.writeInt32(4, this.retries.intValue());
                    }
                    super.writeTo(output);
                }

                @Override
                protected final int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.policy != null) {
                        size += CodedOutputByteBufferNano
                                .computeInt32Size(1, this.policy.intValue());
                    }
                    if (this.active != null) {
                        size += CodedOutputByteBufferNano
                                .computeBoolSize(2, this.active.booleanValue());
                    }
                    if (this.verbose != null) {
                        size += CodedOutputByteBufferNano
                                .computeBoolSize(3, this.verbose.booleanValue());
                    }
                    if (this.retries != null) {
                        size += CodedOutputByteBufferNano
                                .computeInt32Size(4, this.retries.intValue());
                    }
                    return size;
                }

                public final Options mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            int value = input.readInt32();
                            // values outside the known range are dropped
                            switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                // For example 2 is stored and 3 leaves policy unchanged.
                                this.policy = Integer.valueOf(value);
                                break;
                            }
                            break;
                        case 16:
                            this.active = Boolean.valueOf(input.readBool());
                            break;
                        case 24:
                            this.verbose = Boolean.valueOf(input.readBool());
                            break;
                        case 32:
                            this.retries = Integer.valueOf(input.readInt32());
                            break;
                        default:
                            if (!super.storeUnknownField(input, tag))
                                return this;
                            break;
                        }
                    }
                }

                /**
                 * All four fields are immutable, so the shallow clone is complete.
                 */
                public final Options copy() {
                    try {
                        return (Options) super.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                }

                @Override
                public final Options clone() {
                    return copy();
                }

            }

            /**
             * mode kept for 0 to 2 (field 1) and an int32 limit (field 2). Inside Payload the name
             * Range means this class.
             */
            public static final class Range extends ExtendableMessageNano<Range> implements Cloneable {
                public Integer mode;
                public Integer limit;

                public Range() {
                    clear();
                }

                public final Range clear() {
                    limit = null;
                    mode = null;
                    unknownFieldData = null;
                    cachedSize = -1;
                    return this;
                }

                @Override
                public final void writeTo(CodedOutputByteBufferNano output)
                        throws IOException {
                    if (this.mode != null) {
                        output.writeInt32(1, this.mode.intValue());
                    }
                    if (this.limit != null) {
                        output.writeInt32(2, this.limit.intValue());
                    }
                    super.writeTo(output);
                }

                @Override
                protected final int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.mode != null) {
                        size += CodedOutputByteBufferNano
                                .computeInt32Size(1, this.mode.intValue());
                    }
                    if (this.limit != null) {
                        size += CodedOutputByteBufferNano
                                .computeInt32Size(2, this.limit.intValue());
                    }
                    return size;
                }

                public final Range mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            int value = input.readInt32();
                            // values outside the known range are dropped
                            switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                // For example 1 is stored and 3 leaves mode unchanged.
                                this.mode = Integer.valueOf(value);
                                break;
                            }
                            break;
                        case 16:
                            this.limit = Integer.valueOf(input.readInt32());
                            break;
                        default:
                            if (!super.storeUnknownField(input, tag))
                                return this;
                            break;
                        }
                    }
                }

                /**
                 * Both fields are immutable Integers, so the shallow clone is a full copy.
                 */
                public final Range copy() {
                    try {
                        return (Range) super.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                }

                @Override
                public final Range clone() {
                    return copy();
                }

            }

            public Sample sample;
            public Options options;
            public Flags flags;
            public Range range;

            public Payload() {
                clear();
            }

            /**
             * Returns this with all four nested messages null, unknown fields dropped and the
             * cached size invalidated.
             */
            public final Payload clear() {
                sample = null;
                options = null;
                flags = null;
                range = null;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public final void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (this.sample != null) {
                    output.writeMessage(1, this.sample);
                }
                if (this.options != null) {
                    output.writeMessage(2, this.options);
                }
                if (this.flags != null) {
                    output.writeMessage(3, this.flags);
                }
                if (this.range != null) {
                    output.writeMessage(4, this.range);
                }
                super.writeTo(output);
            }

            @Override
            protected final int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Nested sizes use computeSerializedSize(), the message form, matching the output.writeMessage(n, message) calls
                // in writeTo().
                if (this.sample != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(1, this.sample);
                }
                if (this.options != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, this.options);
                }
                if (this.flags != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(3, this.flags);
                }
                if (this.range != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(4, this.range);
                }
                return size;
            }

            /**
             * Tags 10, 18, 26 and 34 are fields 1 to 4, length-delimited. A repeated tag merges
             * into the nested message already present.
             */
            public final Payload mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.sample == null) {
                            this.sample = new Sample();
                        }
                        input.readMessage(this.sample);
                        break;
                    case 18:
                        if (this.options == null) {
                            this.options = new Options();
                        }
                        input.readMessage(this.options);
                        break;
                    case 26:
                        if (this.flags == null) {
                            this.flags = new Flags();
                        }
                        input.readMessage(this.flags);
                        break;
                    case 34:
                        if (this.range == null) {
                            this.range = new Range();
                        }
                        input.readMessage(this.range);
                        break;
                    default:
                        if (!super.storeUnknownField(input, tag))
                            return this;
                        break;
                    }
                }
            }

            /**
             * The copy is built inside the try, so the catch covers only super.clone(). Each
             * nested message is replaced with its own copy().
             */
            public final Payload copy() {
                try {
                    Payload copy = (Payload) super.clone();
                    if (this.sample != null) {
                        copy.sample = this.sample.copy();
                    }
                    if (this.options != null) {
                        copy.options = this.options.copy();
                    }
                    if (this.flags != null) {
                        copy.flags = this.flags.copy();
                    }
                    if (this.range != null) {
                        copy.range = this.range.copy();
                    }
                    return copy;
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public final Payload clone() {
                return copy();
            }

        }

        /**
         * Seven optional doubles numbered 1 to 7, read from tags 9 to 57 (field * 8 + 1, the
         * 64-bit wire type). Used as Color2 field 1, Material field 7 and Material.Sample field 2.
         */
        public static final class Detail extends ExtendableMessageNano<Detail> implements Cloneable {
            public Double minimum;
            public Double maximum;
            public Double average;
            public Double median;
            public Double variance;
            public Double total;
            public Double peak;

            public Detail() {
                clear();
            }

            /**
             * Returns this with all seven fields null, unknown fields dropped and the cached size
             * invalidated.
             */
            public final Detail clear() {
                minimum = null;
                maximum = null;
                average = null;
                median = null;
                variance = null;
                total = null;
                peak = null;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public final void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (this.minimum != null) {
                    output.writeDouble(1, this.minimum.doubleValue());
                }
                if (this.maximum != null) {
                    output.writeDouble(2, this.maximum.doubleValue());
                }
                if (this.average != null) {
                    output.writeDouble(3, this.average.doubleValue());
                }
                if (this.median != null) {
                    output.writeDouble(4, this.median.doubleValue());
                }
                if (this.variance != null) {
                    output.writeDouble(5, this.variance.doubleValue());
                }
                if (this.total != null) {
                    output.writeDouble(6, this.total.doubleValue());
                }
                if (this.peak != null) {
                    output.writeDouble(7, this.peak.doubleValue());
                }
                super.writeTo(output);
            }

            @Override
            protected final int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Each double is 8 bytes plus a one-byte tag, so computeDoubleSize gives 9 per set
                // field and all seven add 63.
                if (this.minimum != null) {
                    size += CodedOutputByteBufferNano
                            .computeDoubleSize(1, this.minimum.doubleValue());
                }
                if (this.maximum != null) {
                    size += CodedOutputByteBufferNano
                            .computeDoubleSize(2, this.maximum.doubleValue());
                }
                if (this.average != null) {
                    size += CodedOutputByteBufferNano
                            .computeDoubleSize(3, this.average.doubleValue());
                }
                if (this.median != null) {
                    size += CodedOutputByteBufferNano
                            .computeDoubleSize(4, this.median.doubleValue());
                }
                if (this.variance != null) {
                    size += CodedOutputByteBufferNano
                            .computeDoubleSize(5, this.variance.doubleValue());
                }
                if (this.total != null) {
                    size += CodedOutputByteBufferNano
                            .computeDoubleSize(6, this.total.doubleValue());
                }
                if (this.peak != null) {
                    size += CodedOutputByteBufferNano
                            .computeDoubleSize(7, this.peak.doubleValue());
                }
                return size;
            }

            public final Detail mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    case 9:
                        // A repeated field overwrites; tags 17 to 57 follow the same field * 8 + 1
                        // pattern.
                        this.minimum = Double.valueOf(input.readDouble());
                        break;
                    case 17:
                        this.maximum = Double.valueOf(input.readDouble());
                        break;
                    case 25:
                        this.average = Double.valueOf(input.readDouble());
                        break;
                    case 33:
                        this.median = Double.valueOf(input.readDouble());
                        break;
                    case 41:
                        this.variance = Double.valueOf(input.readDouble());
                        break;
                    case 49:
                        this.total = Double.valueOf(input.readDouble());
                        break;
                    case 57:
                        this.peak = Double.valueOf(input.readDouble());
                        break;
                    default:
                        if (!super.storeUnknownField(input, tag))
                            return this;
                        break;
                    }
                }
            }

            /**
             * All seven fields are immutable Doubles, so the shallow clone is complete.
             */
            public final Detail copy() {
                try {
                    return (Detail) super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public final Detail clone() {
                return copy();
            }

        }

        /**
         * Envelope field 17: three optional strings title, summary and link under fields 1 to 3.
         * It has no copy(), and clone() alone makes the copy.
         */
        public static final class Details extends ExtendableMessageNano<Details> implements Cloneable {

            public String title;
            public String summary;
            public String link;

            public Details() {
                clear();
            }

            /**
             * Returns this with the three strings null, unknown fields dropped and the cached size
             * invalidated.
             */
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
                        // Tags 10, 18 and 26 are fields 1 to 3 as length-delimited strings; a
                        // later occurrence replaces the earlier value.
                        case 10:
                            this.title = input.readString();
                            break;
                        case 18:
                            this.summary = input.readString();
                            break;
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
                // Strings are immutable, so super.clone()'s field copy is complete.
                try {
                    return super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }
        }

        /**
         * Three optional strings name, label and url under fields 1 to 3. Envelope field 2,
         * Envelope's repeated items, and Paging's from and until all use this type.
         */
        public static final class Entry extends ExtendableMessageNano<Entry> implements Cloneable {

            private static volatile Entry[] cache; // For lazy loading

            public String name;
            public String label;
            public String url;

            public Entry() {
                clear();
            }

            /**
             * Returns this with the three strings null, unknown fields dropped and the cached size
             * invalidated.
             */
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
                        // Tags 10, 18 and 26 are fields 1 to 3 as length-delimited strings.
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
                // Double-checked lazy creation: the outer test avoids locking after the first
                // call, the inner test stops a second array from being built, and the volatile
                // field makes the result visible to every thread.
                if (cache == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (cache == null) {
                            cache = new Entry[0];
                        }
                    }
                }
                return cache;
            }

            @Override
            public Entry clone() {
                // The three strings are immutable, so super.clone() yields an independent copy.
                try {
                    return super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }
        }

        /**
         * Seven optional floats under fields 1 to 7. Used by Rule, Color2, Color2.Header,
         * Material, Page and Page.Entry.
         */
        public static final class FloatValues extends ExtendableMessageNano<FloatValues> implements Cloneable {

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

            /**
             * Returns this with all seven values null, unknown fields dropped and the cached size
             * invalidated.
             */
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
                // Each set value adds 5 bytes, a one-byte tag and four data bytes, so all seven
                // set add 35.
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
                        case 21:
                            // Tags 21 to 61 continue the field * 8 + 5 pattern, so 61 is value7.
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
                // writeFloat takes a primitive float, so each Float is unboxed after its null
                // test.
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
                // All seven fields are immutable Floats, so the shallow clone is complete.
                try {
                    return super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }
        }

    /**
     * No file declares the fields of Settings2: it keeps what it reads as unknown fields and writes them
     * back as they were.
     */
    public static final class Settings2 extends ExtendableMessageNano<Settings2> implements Cloneable {
      public Settings2() {
        clear();
      }

      /**
       * With no declared fields, dropping unknownFieldData empties the message completely.
       */
      public final Settings2 clear() {
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public final Settings2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
        for (;;) {
          final int tag = input.readTag();
          // Tag 0 marks the end of input; every other tag goes to storeUnknownField, and a false
          // result also ends the loop.
          if (tag == 0 || !super.storeUnknownField(input, tag)) {
            return this;
          }
        }
      }

      public final Settings2 copy() {
        try {
          // There are no declared fields to replace after super.clone().
          return super.clone();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
      }

      @Override
      public final Settings2 clone() {
        return copy();
      }
    }

    /**
     * No file declares the fields of Batch: it keeps what it reads as unknown fields and writes them
     * back as they were.
     */
    public static final class Batch extends ExtendableMessageNano<Batch> implements Cloneable {
      /**
       * Envelope field 16; like Settings2 it carries only what the base class keeps.
       */
      public Batch() {
        clear();
      }

      public final Batch clear() {
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public final Batch mergeFrom(CodedInputByteBufferNano input) throws IOException {
        for (;;) {
          final int tag = input.readTag();
          // Ends at tag 0 or when storeUnknownField returns false; each other tag is kept as
          // unknown data.
          if (tag == 0 || !super.storeUnknownField(input, tag)) {
            return this;
          }
        }
      }

      public final Batch copy() {
        try {
          // No declared fields, so the clone needs no further replacement.
          return super.clone();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
      }

      @Override
      public final Batch clone() {
        return copy();
      }
    }

    /**
     * No file declares the fields of Metadata: it keeps what it reads as unknown fields and writes them
     * back as they were.
     */
    public static final class Metadata extends ExtendableMessageNano<Metadata> implements Cloneable {
      /**
       * Envelope field 18, holding only unknown fields.
       */
      public Metadata() {
        clear();
      }

      public final Metadata clear() {
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public final Metadata mergeFrom(CodedInputByteBufferNano input) throws IOException {
        for (;;) {
          final int tag = input.readTag();
          // Ends at tag 0 or when storeUnknownField returns false; everything else is kept.
          if (tag == 0 || !super.storeUnknownField(input, tag)) {
            return this;
          }
        }
      }

      public final Metadata copy() {
        try {
          // No declared fields to copy beyond what super.clone() does.
          return super.clone();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
      }

      @Override
      public final Metadata clone() {
        return copy();
      }
    }

    /**
     * No file declares the fields of PageList: it keeps what it reads as unknown fields and writes them
     * back as they were.
     */
    public static final class PageList extends ExtendableMessageNano<PageList> implements Cloneable {
      /**
       * Envelope field 21, holding only unknown fields.
       */
      public PageList() {
        clear();
      }

      public final PageList clear() {
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public final PageList mergeFrom(CodedInputByteBufferNano input) throws IOException {
        for (;;) {
          final int tag = input.readTag();
          // Ends at tag 0 or when storeUnknownField returns false; everything else is kept.
          if (tag == 0 || !super.storeUnknownField(input, tag)) {
            return this;
          }
        }
      }

      public final PageList copy() {
        try {
          // No declared fields to copy beyond what super.clone() does.
          return super.clone();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
      }

      @Override
      public final PageList clone() {
        return copy();
      }
    }

    /**
     * No file declares the fields of Section: it keeps what it reads as unknown fields and writes them
     * back as they were.
     */
    public static final class Section extends ExtendableMessageNano<Section> implements Cloneable {
      /**
       * Color2 field 6, holding only unknown fields.
       */
      public Section() {
        clear();
      }

      public final Section clear() {
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public final Section mergeFrom(CodedInputByteBufferNano input) throws IOException {
        for (;;) {
          final int tag = input.readTag();
          // Ends at tag 0 or when storeUnknownField returns false; everything else is kept.
          if (tag == 0 || !super.storeUnknownField(input, tag)) {
            return this;
          }
        }
      }

      public final Section copy() {
        try {
          // No declared fields to copy beyond what super.clone() does.
          return super.clone();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
      }

      @Override
      public final Section clone() {
        return copy();
      }
    }

    /**
     * No file declares the fields of Segment: it keeps what it reads as unknown fields and writes them
     * back as they were.
     */
    public static final class Segment extends ExtendableMessageNano<Segment> implements Cloneable {
      /**
       * The static field and the static method share the name emptyArray; Java keeps field and
       * method names apart, so both can exist.
       */
      private static volatile Segment[] emptyArray;

      /**
       * Double-checked lazy creation of the zero-length array that Envelope.Header2 uses for its
       * four cleared lists.
       */
      public static Segment[] emptyArray() {
        if (emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (emptyArray == null) {
              emptyArray = new Segment[0];
            }
          }
        }
        return emptyArray;
      }

      public Segment() {
        clear();
      }

      /**
       * Returns this with unknown fields dropped and the cached size invalidated; there is nothing
       * else to reset.
       */
      public final Segment clear() {
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public final Segment mergeFrom(CodedInputByteBufferNano input) throws IOException {
        for (;;) {
          final int tag = input.readTag();
          // Ends at tag 0 or when storeUnknownField returns false; each Segment in Header2's lists
          // keeps everything it reads as unknown data.
          if (tag == 0 || !super.storeUnknownField(input, tag)) {
            return this;
          }
        }
      }

      public final Segment copy() {
        try {
          // No declared fields, so super.clone() is the whole copy that Header2.copy() relies on
          // for each element.
          return super.clone();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
      }

      @Override
      public final Segment clone() {
        return copy();
      }
    }
  }

}
