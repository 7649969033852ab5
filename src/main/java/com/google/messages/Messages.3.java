package com.google.messages;

public interface Messages {

  public static final class Envelope extends com.google.b.a.c
      implements Cloneable {

    public HeaderInfo header;

    public Status status;

    public Header[] items;

    public Extra extra2;

    public Settings settings;
    public Header entry;

    public static final class Material extends com.google.b.a.c
        implements Cloneable {
      public Tag ext;
      public Header2 header;
      public FloatValues body;
      public Page[] entries;
      public Label extra2;
      public Timestamp footer;
      public Envelope.Detail details;

      /**
       * Page holds an optional token (field 2) and a list of entries (field 3). Reads append to
       * the list, and clear() resets it to the shared empty array.
       */
      public static final class Page extends com.google.b.a.c
          implements Cloneable {
        /**
         * Shared zero-length array that defaultArray() hands out. It is volatile so that other
         * threads see the value once the double-checked lazy set in defaultArray() assigns it.
         */
        private static volatile Page[] _emptyArray;
        public FloatValues token;
        public Entry[] entries;

        public Page() {
          this.clear();
        }

        /**
         * Every caller gets the same array. It has no slots, so sharing it can't carry writes from
         * one instance to another.
         */
        public static Page[] defaultArray() {
          if (_emptyArray == null) {
            synchronized (com.google.b.a.g.c) {
              if (_emptyArray == null) {
                _emptyArray = new Page[0];
              }
            }
          }
          return _emptyArray;
        }

        /**
         * Reads fields until tag 0, or until super.a rejects a tag, then returns this. Fields
         * already set stay unless the stream carries them again, so calling this on a filled Page
         * merges into it.
         */
        public final Page mergeFrom(com.google.b.a.a_2 input)
            {
          while (true) {
            int tag = input.a();
            // The order of cases has no effect. Any tag not listed goes to default.
            switch (tag) {
              case 0:
                return this;
              // When super.a returns false, parsing stops and the fields read so far are kept.
              default: {
                if (!super.a(input, tag)) return this;
                break; }
              // 18 = 2 * 8 + 2: field 2 in length-delimited form, the number a() writes token
              // under.
              case 18: {
                // A second occurrence merges into the existing token instead of replacing it.
                if (token == null) {
                  token = new FloatValues();
                }
                input.a(token);
                break;
              }
              // 26 = 3 * 8 + 2: field 3, the number a() writes each entry under.
              case 26: {
                // Appends the newly read entries to those already present.
                int arrayLength = com.google.b.a.l.b(input, 26);
                Entry[] i = entries;
                int len = i == null ? 0 : i.length;
                // This relies on arrayLength being at least 1. With 0, the newArray[len] store
                // after the loop would be out of bounds.
                Entry[] newArray = new Entry[len + arrayLength];
                if (len != 0) {
                  System.arraycopy(entries, 0, newArray, 0, len);
                }
                // Each new entry but the last is followed by the same call that yields tag above,
                // which consumes the repeated tag before the next entry. The last entry is not
                // followed by one, so the outer loop's next call returns the tag after the run.
                // Example: 2 existing entries and arrayLength 3 give a length-5 array. The loop
                // reads slots 2 and 3, and slot 4 is read after it.
                for (; len < newArray.length - 1; ++len) {
                  newArray[len] = new Entry();
                  input.a(newArray[len]);
                  input.a();
                }
                newArray[len] = new Entry();
                input.a(newArray[len]);
                entries = newArray;
                break;
              }
            }
          }
        }

        /**
         * Writes token as field 2, then each entry as field 3, then whatever super.a writes. Null
         * fields and null elements are left out.
         */
        @Override
        public final void a(com.google.b.a.b_2 output)
                            throws com.google.b.a.b_2.a_2 {
          FloatValues val = token;
          if (val != null) {
            output.a(2, val);
          }
          // Null entries are skipped here and in c() alike, so the computed size matches the bytes
          // written.
          if (entries != null && entries.length > 0) {
            for (int i = 0; i < entries.length; ++i) {
              Entry e = entries[i];
              if (e != null) {
                output.a(3, e);
              }
            }
          }
          super.a(output);
        }

        /**
         * Resets to the state a new Page starts in. After this, entries is the shared empty array
         * and never null.
         */
        public final Page clear() {
          token = null;
          entries = Entry.defaultArray();
          w = null;
          x = -1;
          return this;
        }

        @Override
        public final com.google.b.a.i b(com.google.b.a.a_2 input) {
          return mergeFrom(input);
        }

        /**
         * Must count exactly the fields and elements that a() writes. A change to either method
         * needs the same change in the other.
         */
        @Override
        protected final int c() {
          int size = super.c();
          {
            FloatValues val = token;
            if (val != null) {
              size += com.google.b.a.b_2.c(2, val);
            }
            if (entries!= null && entries.length > 0) {
              for (int i = 0; i < entries.length; ++i) {
                Entry e = entries[i];
                if (e != null) {
                  size += com.google.b.a.b_2.c(3, e);
                }
              }
            }
          }
          return size;
        }

        @Override
        public final Object clone() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.c d() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.i e() {
          return deepCopy();
        }

        /**
         * clone(), d() and e() all route here, so every copy path gives an independent deep copy.
         */
        public final Page deepCopy() {
          Page cloned = null;
          try {
            // The class implements Cloneable, so the catch below is treated as unreachable.
            cloned = (Page) super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          if (token != null)
            cloned.token = token.copy();
          // A fresh array of the same length keeps the copy from sharing slots with the source,
          // and null slots stay null. An empty array stays the shared one, which has no slots to
          // share.
          if (entries != null && entries.length > 0) {
            cloned.entries = new Entry[entries.length];
            for (int i = 0; i < entries.length; ++i) {
              if (entries[i] != null) {
                cloned.entries[i] = entries[i].deepCopy();
              }
            }
          }
          return cloned;
        }

        /**
         * Entry is one entry of a page, holding kind (field 1) and value (field 2).
         */
        public static final class Entry extends com.google.b.a.c
          implements Cloneable {
          private static volatile Entry[] _emptyArray;
          public Integer kind;
          public FloatValues value;

          public Entry() {
            this.clear();
          }

          public static Entry[] defaultArray() {
            if (_emptyArray == null) {
              synchronized (com.google.b.a.g.c) {
                if (_emptyArray == null) {
                  _emptyArray = new Entry[0];
                }
              }
            }
            return _emptyArray;
          }

          public final Entry mergeFrom(com.google.b.a.a_2 input)
              {
            while (true) {
              int tag = input.a();
              switch (tag) {
                case 0:
                  return this;
                default: {
                  if (!super.a(input, tag)) return this;
                  break; }
                // 8 = 1 * 8 + 0: field 1 as a varint. A value outside 0 to 2 leaves any earlier
                // kind in place rather than clearing it.
                case 8: {
                  // Values outside the known range are skipped.
                  int value = input.f();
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
                // 18 = field 2 as length-delimited. A repeated occurrence merges into the existing
                // value.
                case 18: {
                  if (this.value == null) {
                    this.value = new FloatValues();
                  }
                  input.a(this.value);
                  break;
                }
              }
            }
          }

          @Override
          public final void a(com.google.b.a.b_2 output)
                              throws com.google.b.a.b_2.a_2 {
            Integer val2 = kind;
            if (val2 != null) {
              output.a(1, val2);
            }
            FloatValues val = value;
            if (val != null) {
              output.a(2, val);
            }
            super.a(output);
          }

          public final Entry clear() {
            value = null;
            w = null;
            x = -1;
            return this;
          }

          @Override
          public final com.google.b.a.i b(com.google.b.a.a_2 input) {
            return mergeFrom(input);
          }

          @Override
          protected final int c() {
            int size = super.c();
            {
              Integer val2 = kind;
              if (val2 != null) {
                size += com.google.b.a.b_2.b(1, val2);
              }
              FloatValues val = value;
              if (val != null) {
                size += com.google.b.a.b_2.c(2, val);
              }
            }
            return size;
          }

          @Override
          public final Object clone() {
            return deepCopy();
          }

          @Override
          public final com.google.b.a.c d() {
            return deepCopy();
          }

          @Override
          public final com.google.b.a.i e() {
            return deepCopy();
          }

          /**
           * Only value is copied. kind is a boxed Integer, which is immutable and can be shared.
           */
          public final Entry deepCopy() {
            Entry cloned = null;
            try {
              cloned = (Entry) super.d();
            } catch (CloneNotSupportedException e) {
              throw new AssertionError(e);
            }
            if (value != null)
              cloned.value = value.copy();
            return cloned;
          }
        }
      }

      public static final class Label extends com.google.b.a.c
          implements Cloneable {
        public Integer code;
        public String name;

        public Label() {
          this.clear();
        }
        public final Label clear() {
          code = null;
          name = null;
          w = null;
          x = -1;
          return this;
        }
        public final Label mergeFrom(com.google.b.a.a_2 input) {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.a(input, tag)) return this;
                break; }
              // Unlike Entry.kind, code is stored with no range check, so any int read is kept.
              case 8: {
                code = Integer.valueOf(input.f());
                break;
              }
              case 18: {
                name = input.h();
                break;
              }
            }
          }
        }
        @Override
        public final void a(com.google.b.a.b_2 output)
                            throws com.google.b.a.b_2.a_2 {
          Integer val = code;
          if (val != null) {
            output.a(1, val);
          }
          String string = name;
          if (string != null) {
            output.a(2, string);
          }
          super.a(output);
        }
        /**
         * Both fields are immutable (Integer and String), so the field-by-field copy from
         * super.d() gives an independent object.
         */
        public final Label deepCopy() {
          Label cloned = null;
          try {
            cloned = (Label) super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          return cloned;
        }
        @Override
        public final com.google.b.a.i b(com.google.b.a.a_2 input) {
          return mergeFrom(input);
        }
        @Override
        protected final int c() {
          int size = super.c();
          {
            Integer val = code;
            if (val != null) {
              size += com.google.b.a.b_2.b(1, val);
            }
            String string = name;
            if (string != null) {
            size += com.google.b.a.b_2.b(2, string);
            }
          }
          return size;
        }

        @Override
        public final Object clone() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.c d() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.i e() {
          return deepCopy();
        }
      }

      public static final class Tag extends com.google.b.a.c
          implements Cloneable {
        public String key;
        public Long count;

        public Tag() {
          this.clear();
        }
        public final Tag clear() {
          key = null;
          count = null;
          w = null;
          x = -1;
          return this;
        }
        public final Tag mergeFrom(com.google.b.a.a_2 input) {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.a(input, tag)) return this;
                break; }
              // Tag 10 is field 1 (key, length-delimited) and tag 16 is field 2 (count, varint).
              // These match the numbers a() writes.
              case 10: {
                key = input.h();
                break;
              }
              case 16: {
                count = Long.valueOf(input.e());
                break;
              }
            }
          }
        }
        @Override
        public final void a(com.google.b.a.b_2 output)
                            throws com.google.b.a.b_2.a_2 {
          String val = key;
          if (val != null) {
            output.a(1, val);
          }
          Long val2 = count;
          if (val2 != null) {
            output.a(2, val2);
          }
          super.a(output);
        }
        /**
         * key and count are immutable, so no further copying is needed.
         */
        public final Tag deepCopy() {
          Tag cloned = null;
          try {
            cloned = (Tag) super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          return cloned;
        }
        @Override
        public final com.google.b.a.i b(com.google.b.a.a_2 input) {
          return mergeFrom(input);
        }
        @Override
        protected final int c() {
          int size = super.c();
          {
            String val = key;
            if (val != null) {
              size += com.google.b.a.b_2.b(1, val);
            }
            Long val2 = count;
            if (val2 != null) {
            size += com.google.b.a.b_2.b(2, val2);
            }
          }
          return size;
        }

        @Override
        public final Object clone() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.c d() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.i e() {
          return deepCopy();
        }
      }

      /**
       * Flags holds five fields, each limited to 0, 1 or 2 when read.
       */
      public static final class Flags extends com.google.b.a.c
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
          w = null;
          x = -1;
          return this;
        }
        // Each field keeps only the known values 0 to 2.
        public final Flags mergeFrom(com.google.b.a.a_2 input) {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.a(input, tag)) return this;
                break; }
              // Tags 8, 16, 24, 32 and 40 are fields 1 to 5 as varints (field * 8). They match the
              // numbers a() writes mode, level, scale, limit and weight under. An out-of-range
              // value leaves the field as it was.
              case 8: {
                int value = input.f();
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
                int value = input.f();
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
                int value = input.f();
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
                int value = input.f();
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
                int value = input.f();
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
        public final void a(com.google.b.a.b_2 output)
                            throws com.google.b.a.b_2.a_2 {
          Integer val2 = mode;
          if (val2 != null) {
            output.a(1, val2);
          }
          val2 = level;
          if (val2 != null) {
            output.a(2, val2);
          }
          val2 = scale;
          if (val2 != null) {
            output.a(3, val2);
          }
          val2 = limit;
          if (val2 != null) {
            output.a(4, val2);
          }
          val2 = weight;
          if (val2 != null) {
            output.a(5, val2);
          }
          super.a(output);
        }
        /**
         * All five fields are boxed Integers, which are immutable, so the copy may share them.
         */
        public final Flags deepCopy() {
          Flags cloned = null;
          try {
            cloned = (Flags) super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          return cloned;
        }
        @Override
        public final com.google.b.a.i b(com.google.b.a.a_2 input) {
          return mergeFrom(input);
        }
        @Override
        protected final int c() {
          int size = super.c();
          {
            Integer val2 = this.mode;
            if (val2 != null) {
              size += com.google.b.a.b_2.b(1, val2);
            }
            val2 = level;
            if (val2 != null) {
              size += com.google.b.a.b_2.b(2, val2);
            }
            val2 = scale;
            if (val2 != null) {
              size += com.google.b.a.b_2.b(3, val2);
            }
            val2 = limit;
            if (val2 != null) {
              size += com.google.b.a.b_2.b(4, val2);
            }
            val2 = weight;
            if (val2 != null) {
            size += com.google.b.a.b_2.b(5, val2);
            }
          }
          return size;
        }

        @Override
        public final Object clone() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.c d() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.i e() {
          return deepCopy();
        }
      }

      public static final class Header2 extends com.google.b.a.c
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
          w = null;
          x = -1;
          return this;
        }
        public final Header2 mergeFrom(com.google.b.a.a_2 input) {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.a(input, tag)) return this;
                break; }
              // Tags 10, 16 and 26 are fields 1, 2 and 3: title length-delimited, size as a
              // varint, note length-delimited.
              case 10: {
                this.title = input.h();
                break;
              }
              case 16: {
                this.size = Integer.valueOf(input.f());
                break;
              }
              case 26: {
                this.note = input.h();
                break;
              }
            }
          }
        }
        @Override
        public final void a(com.google.b.a.b_2 output)
                            throws com.google.b.a.b_2.a_2 {
          String val = title;
          if (val != null) {
            output.a(1, val);
          }
          Integer val2 = size;
          if (val2 != null) {
            output.a(2, val2);
          }
          val = note;
          if (val != null) {
            output.a(3, val);
          }
          super.a(output);
        }
        public final Header2 deepCopy() {
          Header2 cloned = null;
          try {
            cloned = (Header2) super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          return cloned;
        }
        @Override
        public final com.google.b.a.i b(com.google.b.a.a_2 input) {
          return mergeFrom(input);
        }
        @Override
        protected final int c() {
          int size = super.c();
          {
            String val = title;
            if (val != null) {
              size += com.google.b.a.b_2.b(1, val);
            }
            // The local size is the running byte count, so this.size is needed to reach the field.
            Integer val2 = this.size;
            if (val2 != null) {
              size += com.google.b.a.b_2.b(2, val2);
            }
            val = note;
            if (val != null) {
              size += com.google.b.a.b_2.b(3, val);
            }
          }
          return size;
        }

        @Override
        public final Object clone() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.c d() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.i e() {
          return deepCopy();
        }
      }

      /**
       * Sample accepts shape values 0 to 3. Entry.kind and the Flags fields stop at 2.
       */
      public static final class Sample extends com.google.b.a.c
          implements Cloneable {
         public Sample() {
          this.clear();
        }
        public final Sample clear() {
          detail = null;
          elapsed = null;
          w = null;
          x = -1;
          return this;
        }
        public final Sample mergeFrom(com.google.b.a.a_2 input) {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.a(input, tag)) return this;
                break; }
              case 8: {
                // Values outside the known range are skipped.
                int value = input.f();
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
              // 18 = field 2, length-delimited. A repeated detail merges into the existing one.
              case 18: {
                if (detail == null) {
                  detail = new Envelope.Detail();
                }
                input.a(detail);
                break;
              }
              // 24 = 3 * 8 + 0: field 3 as a varint.
              case 24: {
                elapsed = Long.valueOf(input.e());
                break;
              }
            }
          }
        }
        @Override
        public final void a(com.google.b.a.b_2 output)
                            throws com.google.b.a.b_2.a_2 {
          Integer val = shape;
          if (val != null) {
            output.a(1, val);
          }
          Envelope.Detail tms = detail;
          if (tms != null) {
            output.a(2, tms);
          }
          Long elapse = elapsed;
          if (elapse != null) {
            output.a(3, elapse);
          }
          super.a(output);
        }
        public final Sample deepCopy() {
          Sample cloned = null;
          try {
            cloned = (Sample) super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          // detail is a nested message and is copied. shape and elapsed are immutable boxes and
          // are shared.
          if (detail != null)
            cloned.detail = detail.copy();
          return cloned;
        }
        @Override
        public final com.google.b.a.i b(com.google.b.a.a_2 input) {
          return mergeFrom(input);
        }
        @Override
        protected final int c() {
          int size = super.c();
          {
            Integer val = shape;
            if (val != null) {
              size += com.google.b.a.b_2.b(1, val);
            }
            Envelope.Detail tms = detail;
            if (tms != null) {
              size += com.google.b.a.b_2.c(2, tms);
            }
            Long elapse = elapsed;
            if (elapse != null) {
            size += com.google.b.a.b_2.b(3, elapse);
            }
          }
          return size;
        }

        @Override
        public final Object clone() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.c d() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.i e() {
          return deepCopy();
        }

        /**
         * Declaring these after the methods has no effect on output order. a() fixes that order as
         * shape, detail, elapsed.
         */
        public Integer shape;
        public Envelope.Detail detail;
        public Long elapsed;
      }

      public static final class Timestamp extends com.google.b.a.c
          implements Cloneable {
        public Long stamp;

        public Timestamp() {
          this.clear();
        }
        public final Timestamp clear() {
          stamp = null;
          w = null;
          x = -1;
          return this;
        }
        public final Timestamp mergeFrom(com.google.b.a.a_2 input) {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.a(input, tag)) return this;
                break; }
              // 8 = field 1 as a varint, the number a() writes stamp under.
              case 8: {
                stamp = Long.valueOf(input.e());
                break;
              }
            }
          }
        }
        @Override
        public final void a(com.google.b.a.b_2 output)
                            throws com.google.b.a.b_2.a_2 {
          Long val2 = stamp;
          if (val2 != null) {
            output.a(1, val2);
          }
          super.a(output);
        }
        public final Timestamp deepCopy() {
          Timestamp cloned = null;
          try {
            cloned = (Timestamp) super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          return cloned;
        }
        @Override
        public final com.google.b.a.i b(com.google.b.a.a_2 input) {
          return mergeFrom(input);
        }
        @Override
        protected final int c() {
          int size = super.c();
          {
            Long val2 = stamp;
            if (val2 != null) {
            size += com.google.b.a.b_2.b(1, val2);
            }
          }
          return size;
        }

        @Override
        public final Object clone() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.c d() {
          return deepCopy();
        }

        @Override
        public final com.google.b.a.i e() {
          return deepCopy();
        }
      }
    }
  }
}
