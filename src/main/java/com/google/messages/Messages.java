package com.google.messages;

/**
 * Nano protobuf message definitions.
 **/
public interface Messages {
  public static final class Envelope extends
      com.google.b.a.c implements Cloneable {

    public Envelope() {
      clear();
    }

    /**
     * Parses into a newly constructed, cleared Envelope.
     */
    public static Envelope parseFrom(byte[] data) {
      return com.google.b.a.i.a(new Envelope(), data);
    }

    /**
     * Carries a single optional Counters submessage as field 1.
     */
    public static final class Region extends
        com.google.b.a.c implements Cloneable {

      public Region() {
        clear();
      }

      public Counters entry;

      public final Region clear() {
        entry = null;
        w = null;
        x = -1;
        return this;
      }

      /**
       * Tag 10 is field 1 length-delimited. A repeated occurrence merges into the existing
       * Counters instance.
       */
      public final Region mergeFrom(
          final com.google.b.a.a_2 input) {
        for (;;) {
          final int tag = input.a();
          switch (tag) {
            case 0:
              return this;
            case 10: {
              if (entry == null) {
                entry = new Counters();
              }
              input.a(entry);
              break;
            }
            default: {
              if (!super.a(input, tag)) {
                return this;
              }
              break;
            }
          }
        }
      }

      @Override
      public final void a(
          final com.google.b.a.b_2 output)
          throws com.google.b.a.b_2.a_2 {
        if (entry != null) {
          output.a(1, entry);
        }
        super.a(output);
      }

      /**
       * entry is copied so the clone does not share a mutable Counters with the original.
       */
      public final Region copy() {
        Region c;
        try {
          c = ((Region) super.d());
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
        if (entry != null) {
          c.entry = entry.copy();
        }
        return c;
      }

      /**
       * Delegates to mergeFrom, so parsing through the base type merges into this instance rather
       * than replacing it.
       */
      @Override
      public final com.google.b.a.i b(
          final com.google.b.a.a_2 input) {
        return mergeFrom(input);
      }

      @Override
      protected final int c() {
        int size = super.c();
        if (entry != null) {
          size += com.google.b.a.b_2.c(1, entry);
        }
        return size;
      }

      @Override
      public final Object clone() {
        return copy();
      }

      @Override
      public final com.google.b.a.c d() {
        return copy();
      }

      @Override
      public final com.google.b.a.i e() {
        return copy();
      }

      /**
       * Eight varint fields numbered 1 to 8. They are boxed so that null can stand for not set.
       */
      public static final class Counters extends
          com.google.b.a.c implements Cloneable {

        public Counters() {
          clear();
        }

        public Integer code;
        public Integer tier;
        public Integer weight;
        public Integer hits;
        public Integer misses;
        public Integer latency;
        public Integer retries;
        public Integer errors;

        public final Counters clear() {
          tier = null;
          weight = null;
          hits = null;
          misses = null;
          latency = null;
          retries = null;
          errors = null;
          w = null;
          x = -1;
          return this;
        }

        public final Counters mergeFrom(
            final com.google.b.a.a_2 input) {
          for (;;) {
            final int tag = input.a();
            // Tags 8 through 64 are fields 1 to 8 in varint form. For example, 40 = 5 << 3 | 0 is
            // misses.
            switch (tag) {
              case 0:
                return this;
              case 8: {
                // Only known enum values are kept.
                final int value = input.f();
                // A value outside 0 to 4 is read and dropped. code keeps its previous value, and
                // the number is not kept as an unknown field.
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
                tier = input.f();
                break;
              }
              case 24: {
                weight = input.f();
                break;
              }
              case 32: {
                hits = input.f();
                break;
              }
              case 40: {
                misses = input.f();
                break;
              }
              case 48: {
                latency = input.f();
                break;
              }
              case 56: {
                retries = input.f();
                break;
              }
              case 64: {
                errors = input.f();
                break;
              }
              default: {
                if (!super.a(input, tag)) {
                  return this;
                }
                break;
              }
            }
          }
        }

        /**
         * Fields are written in field-number order, only when non-null. c() below mirrors these
         * exact checks.
         */
        @Override
        public final void a(
            final com.google.b.a.b_2 output)
            throws com.google.b.a.b_2.a_2 {
          if (code != null) {
            output.a(1, code);
          }
          if (tier != null) {
            output.a(2, tier);
          }
          if (weight != null) {
            output.a(3, weight);
          }
          if (hits != null) {
            output.a(4, hits);
          }
          if (misses != null) {
            output.a(5, misses);
          }
          if (latency != null) {
            output.a(6, latency);
          }
          if (retries != null) {
            output.a(7, retries);
          }
          if (errors != null) {
            output.a(8, errors);
          }
          super.a(output);
        }

        /**
         * All fields are immutable Integers, so no per-field copy follows the clone.
         */
        public final Counters copy() {
          try {
            final Counters c = (Counters)super.d();
            return c;
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
        }

        @Override
        public final com.google.b.a.i b(
            final com.google.b.a.a_2 input) {
          return mergeFrom(input);
        }

        @Override
        protected final int c() {
          int size = super.c();
          if (code != null) {
            size += com.google.b.a.b_2.b(1, code);
          }
          if (tier != null) {
            size += com.google.b.a.b_2.b(2, tier);
          }
          if (weight != null) {
            size += com.google.b.a.b_2.b(3, weight);
          }
          if (hits != null) {
            size += com.google.b.a.b_2.b(4, hits);
          }
          if (misses != null) {
            size += com.google.b.a.b_2.b(5, misses);
          }
          if (latency != null) {
            size += com.google.b.a.b_2.b(6, latency);
          }
          if (retries != null) {
            size += com.google.b.a.b_2.b(7, retries);
          }
          if (errors != null) {
            size += com.google.b.a.b_2.b(8, errors);
          }
          return size;
        }

        @Override
        public final Object clone() {
          return copy();
        }

        @Override
        public final com.google.b.a.c d() {
          return copy();
        }

        @Override
        public final com.google.b.a.i e() {
          return copy();
        }
      }
    }

    public Header2 header;
    public Entry entry;
    public Long timestamp;
    public Entry[] items;
    public Payload attribute;
    public Label settings;
    public String label;
    public Integer count;
    public Detail2 detail;
    public Outline status;
    public Settings2 bounds;
    public Header label2;
    public Paging meta;
    public Color2 extra;
    public Rotation rotation;
    public Batch angle;
    public Details size;
    public Metadata flags;
    public Region region;
    public Material extra2;
    public PageList info;
    public Settings3 details;

    /**
     * A null field means absent: it is neither written nor counted in the size.
     */
    public final Envelope clear() {
      header = null;
      entry = null;
      timestamp = null;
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
      w = null;
      x = -1;
      return this;
    }

    public final Envelope mergeFrom(
        final com.google.b.a.a_2 input) {
      for (;;) {
        final int tag = input.a();
        // Tags are (field number << 3) | wire type. 10 is field 1 length-delimited, 24 is field 3
        // varint, 64 is field 8 varint, and 178 is field 22 length-delimited (22 * 8 + 2).
        switch (tag) {
          // A tag of 0 ends the loop and returns the message as filled so far.
          case 0:
            return this;
          case 10: {
            // An existing submessage is reused, so a field that appears more than once is merged
            // into one instance rather than replaced. Scalar fields such as timestamp and label
            // keep the last value read.
            if (header == null) {
              header = new Header2();
            }
            input.a(header);
            break;
          }
          case 18: {
            if (entry == null) {
              entry = new Entry();
            }
            input.a(entry);
            break;
          }
          case 24: {
            timestamp = input.e();
            break;
          }
          case 34: {
            // Repeated field: append the consecutive entries to the existing array.
            final int arrayLength =
                com.google.b.a.l.b(input, 34);
            // Existing entries are kept at the front, so entries from several separate runs in one
            // input accumulate in arrival order.
            final int i = items == null ? 0 : items.length;
            final Entry[] newBuffer = new Entry[arrayLength + i];
            if (i != 0) {
              System.arraycopy(items, 0, newBuffer, 0, i);
            }
            // Every entry except the last is followed by reading the next tag, which belongs to
            // the next entry of the run. The last entry is read without it, so the outer loop's
            // input.a() picks up whatever tag follows the run. Example: with 2 existing items and
            // a run of 3, the array grows to 5 and slots 2 to 4 are filled.
            for (int k = i; k < newBuffer.length - 1; ++k) {
              newBuffer[k] = new Entry();
              input.a(newBuffer[k]);
              input.a();
            }
            newBuffer[newBuffer.length - 1] = new Entry();
            input.a(newBuffer[newBuffer.length - 1]);
            items = newBuffer;
            break;
          }
          case 42: {
            if (attribute == null) {
              attribute = new Payload();
            }
            input.a(attribute);
            break;
          }
          case 50: {
            if (settings == null) {
              settings = new Label();
            }
            input.a(settings);
            break;
          }
          case 58: {
            label = input.h();
            break;
          }
          case 64: {
            // Only known enum values are kept.
            final int value = input.f();
            // A value outside this list is read and dropped. count keeps whatever it held before,
            // and the value is not handed to the superclass as an unknown field, so it is lost on
            // re-serialization.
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
            input.a(detail);
            break;
          }
          case 82: {
            if (status == null) {
              status = new Outline();
            }
            input.a(status);
            break;
          }
          case 90: {
            if (bounds == null) {
              bounds = new Settings2();
            }
            input.a(bounds);
            break;
          }
          case 98: {
            if (label2 == null) {
              label2 = new Header();
            }
            input.a(label2);
            break;
          }
          case 106: {
            if (meta == null) {
              meta = new Paging();
            }
            input.a(meta);
            break;
          }
          case 114: {
            if (extra == null) {
              extra = new Color2();
            }
            input.a(extra);
            break;
          }
          case 122: {
            if (rotation == null) {
              rotation = new Rotation();
            }
            input.a(rotation);
            break;
          }
          case 130: {
            if (angle == null) {
              angle = new Batch();
            }
            input.a(angle);
            break;
          }
          case 138: {
            if (size == null) {
              size = new Details();
            }
            input.a(size);
            break;
          }
          case 146: {
            if (flags == null) {
              flags = new Metadata();
            }
            input.a(flags);
            break;
          }
          case 154: {
            if (region == null) {
              region = new Region();
            }
            input.a(region);
            break;
          }
          case 162: {
            if (extra2 == null) {
              extra2 = new Material();
            }
            input.a(extra2);
            break;
          }
          case 170: {
            if (info == null) {
              info = new PageList();
            }
            input.a(info);
            break;
          }
          case 178: {
            if (details == null) {
              details = new Settings3();
            }
            input.a(details);
            break;
          }
          // Tags not listed are passed to the superclass. When it returns false, parsing stops and
          // the partially filled message is returned.
          default: {
            if (!super.a(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    @Override
    public final void a(
        final com.google.b.a.b_2 output)
        throws com.google.b.a.b_2.a_2 {
      // Fields are written in ascending field-number order, each only when non-null, followed by
      // whatever the superclass writes.
      if (header != null) {
        output.a(1, header);
      }
      if (entry != null) {
        output.a(2, entry);
      }
      if (timestamp != null) {
        output.a(3, timestamp);
      }
      // Null slots in items are skipped, so they produce no output and, in c(), no size.
      if (items != null && items.length > 0) {
        for (int i = 0; i < items.length; ++i) {
          if (items[i] != null) {
            output.a(4, items[i]);
          }
        }
      }
      if (attribute != null) {
        output.a(5, attribute);
      }
      if (settings != null) {
        output.a(6, settings);
      }
      if (label != null) {
        output.a(7, label);
      }
      if (count != null) {
        output.a(8, count);
      }
      if (detail != null) {
        output.a(9, detail);
      }
      if (status != null) {
        output.a(10, status);
      }
      if (bounds != null) {
        output.a(11, bounds);
      }
      if (label2 != null) {
        output.a(12, label2);
      }
      if (meta != null) {
        output.a(13, meta);
      }
      if (extra != null) {
        output.a(14, extra);
      }
      if (rotation != null) {
        output.a(15, rotation);
      }
      if (angle != null) {
        output.a(16, angle);
      }
      if (size != null) {
        output.a(17, size);
      }
      if (flags != null) {
        output.a(18, flags);
      }
      if (region != null) {
        output.a(19, region);
      }
      if (extra2 != null) {
        output.a(20, extra2);
      }
      if (info != null) {
        output.a(21, info);
      }
      if (details != null) {
        output.a(22, details);
      }
      super.a(output);
    }

    /**
     * Nested messages are copied one by one, so the copy shares no mutable submessage with the
     * original. String, Long and Integer fields are immutable and need no copy here.
     */
    public final Envelope copy() {
      Envelope c;
      try {
        c = ((Envelope)super.d());
      } catch (CloneNotSupportedException e) {
        // The class implements Cloneable, so this exception is not expected. Treating it as an
        // assertion keeps copy() free of a checked exception.
        throw new AssertionError(e);
      }
      if (header != null) {
        c.header = header.copy();
      }
      if (entry != null) {
        c.entry = entry.copy();
      }
      if (items != null && items.length > 0) {
        // The copy gets its own array of the same length. Null slots stay null in it.
        c.items = new Entry[items.length];
        for (int i = 0; i < items.length; ++i) {
          if (items[i] != null) {
            c.items[i] = items[i].copy();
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
        c.size = size.copy();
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

    @Override
    public final com.google.b.a.i b(
        final com.google.b.a.a_2 input) {
      return mergeFrom(input);
    }

    /**
     * This must count exactly the fields that a(output) writes, with the same null checks and
     * field numbers. Otherwise the computed size and the written bytes disagree.
     */
    @Override
    protected final int c() {
      int size = super.c();
      if (header != null) {
        size += com.google.b.a.b_2.c(1, header);
      }
      if (entry != null) {
        size += com.google.b.a.b_2.c(2, entry);
      }
      if (timestamp != null) {
        size += com.google.b.a.b_2.b(3, timestamp);
      }
      if (items != null && items.length > 0) {
        for (int i = 0; i < items.length; ++i) {
          if (items[i] != null) {
            size += com.google.b.a.b_2.c(4, items[i]);
          }
        }
      }
      if (attribute != null) {
        size += com.google.b.a.b_2.c(5, attribute);
      }
      if (settings != null) {
        size += com.google.b.a.b_2.c(6, settings);
      }
      if (label != null) {
        size += com.google.b.a.b_2.b(7, label);
      }
      if (count != null) {
        size += com.google.b.a.b_2.b(8, count);
      }
      if (detail != null) {
        size += com.google.b.a.b_2.c(9, detail);
      }
      if (status != null) {
        size += com.google.b.a.b_2.c(10, status);
      }
      if (bounds != null) {
        size += com.google.b.a.b_2.c(11, bounds);
      }
      if (label2 != null) {
        size += com.google.b.a.b_2.c(12, label2);
      }
      if (meta != null) {
        size += com.google.b.a.b_2.c(13, meta);
      }
      if (extra != null) {
        size += com.google.b.a.b_2.c(14, extra);
      }
      if (rotation != null) {
        size += com.google.b.a.b_2.c(15, rotation);
      }
      if (angle != null) {
        size += com.google.b.a.b_2.c(16, angle);
      }
      // Inside this method the local int size hides the field of the same name, so the field has
      // to be read as this.size. A bare size here would mean the running total.
      if (this.size != null) {
        size += com.google.b.a.b_2.c(17, this.size);
      }
      if (flags != null) {
        size += com.google.b.a.b_2.c(18, flags);
      }
      if (region != null) {
        size += com.google.b.a.b_2.c(19, region);
      }
      if (extra2 != null) {
        size += com.google.b.a.b_2.c(20, extra2);
      }
      if (info != null) {
        size += com.google.b.a.b_2.c(21, info);
      }
      if (details != null) {
        size += com.google.b.a.b_2.c(22, details);
      }
      return size;
    }

    @Override
    public final Object clone() {
      return copy();
    }

    @Override
    public final com.google.b.a.c d() {
      return copy();
    }

    @Override
    public final com.google.b.a.i e() {
      return copy();
    }
  }

}
