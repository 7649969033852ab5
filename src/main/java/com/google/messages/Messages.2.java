package com.google.messages;

// Protocol buffer message types.
public interface Messages {

  /**
   * Holds the fields of one message. Only its nested types, Rotation and Color2, have code here.
   */
  public static final class Envelope extends com.google.b.a.c
      implements Cloneable {
    public Origin origin;
    public Options option;
    public Long time;
    public Options[] options;
    public Context context;
    public Session session;
    public String name;
    public Device device;
    public Timestamp timestamp;
    public Flags flags;
    public Extra extra;

    /**
     * A message with one enum-like field, code, which is field 1.
     */
    public static final class Rotation extends com.google.b.a.c
        implements Cloneable {
      public Integer code;

      public Rotation() {
        clear();
      }

      // The code is left as it is; only the cached state is reset.
      public final Rotation clear() {
        w = null;
        x = -1;
        return this;
      }

      /**
       * Writes code as field 1 only when it is set. A null code adds nothing to the output.
       */
      @Override
      public final void a(com.google.b.a.b_2 output)
          throws com.google.b.a.b_2.a_2 {
        if (code != null) {
          output.a(1, code);
        }
        super.a(output);
      }

      /**
       * Counts the same fields as a(output) under the same null checks. Change the two together so
       * the size matches what is written.
       */
      @Override
      protected final int c() {
        int size = super.c();
        if (code != null) {
          size += com.google.b.a.b_2
            .b(1, code);
        }
        return size;
      }

      public final Rotation mergeFrom(com.google.b.a.a_2 input) {
        while (true) {
          int tag = input.a();
          switch (tag) {
            // Tag 0 ends the merge and returns what has been read so far.
            case 0:
              return this;
            // Tags not handled below go to super.a. A false result also ends the merge.
            default: {
              if (!super.a(input, tag)) {
                return this;
              }
              break;
            }
            // Tag 8 is field 1 with wire type 0 (1 << 3 | 0), a varint.
            case 8: {
              // Values outside the known set are skipped.
              int value = input.f();
              // The accepted values are 0 to 3 and 6 to 8. A 4 or 5 leaves code at its earlier
              // value, or null if it was never set.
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

      @Override
      public final com.google.b.a.i b(com.google.b.a.a_2 input) {
        return mergeFrom(input);
      }

      /**
       * There is no nested message to copy here. The Integer code is immutable and can be shared
       * between copies.
       */
      public final Rotation copy() {
        try {
          return (Rotation) super.d();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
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

    /**
     * A message with fields 1 to 12. The flag (3) and info (10) fields are repeated; each of the
     * others holds at most one value.
     */
    public static final class Color2 extends com.google.b.a.c
        implements Cloneable {
      /**
       * Field 1 is the enum-like kind and field 2 is a nested FloatValues message.
       */
      public static final class Rule extends com.google.b.a.c
          implements Cloneable {
        public Integer kind;
        public FloatValues detail;

        // Shared empty array, created on first use.
        public static Rule[] defaults() {
          // Double-checked: once the array is published, the first read skips the lock. The second
          // check stops two threads from each creating an array.
          if (_emptyArray == null) {
            synchronized (com.google.b.a.g.c) {
              if (_emptyArray == null) {
                _emptyArray = new Rule[0];
              }
            }
          }
          return _emptyArray;
        }
        /**
         * This must stay volatile so the unlocked read in defaults() sees a fully built array.
         */
        private static volatile Rule[] _emptyArray;

        public Rule() {
          clear();
        }

        // The kind is left as it is.
        public final Rule clear() {
          detail = null;
          w = null;
          x = -1;
          return this;
        }

        @Override
        public final void a(com.google.b.a.b_2 output)
            throws com.google.b.a.b_2.a_2 {
          if (kind != null) {
            output.a(1, kind);
          }
          if (detail != null) {
            output.a(2, detail);
          }
          super.a(output);
        }

        @Override
        protected final int c() {
          int size = super.c();
          if (kind != null) {
            size += com.google.b.a.b_2
              .b(1, kind);
          }
          if (detail != null) {
            size += com.google.b.a.b_2
              .c(2, detail);
          }
          return size;
        }

        public final Rule mergeFrom(com.google.b.a.a_2 input) {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.a(input, tag)) {
                  return this;
                }
                break;
              }
              case 8: {
                // Values outside the known set are skipped.
                int value = input.f();
                // Only 0, 1 and 2 are accepted. Any other kind is skipped and the earlier value
                // stays.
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
              // Tag 18 is field 2 with wire type 2 (2 << 3 | 2), a length-delimited message. An
              // existing detail is reused, so repeated occurrences merge into it.
              case 18: {
                if (detail == null) {
                  detail = new FloatValues();
                }
                input.a(detail);
                break;
              }
            }
          }
        }

        @Override
        public final com.google.b.a.i b(com.google.b.a.a_2 input) {
          return mergeFrom(input);
        }

        public final Rule copy() {
          Rule cloned;
          try {
            cloned = (Rule) super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          // The detail is copied as well, so the clone shares no mutable FloatValues with this
          // instance.
          if (detail != null) {
            cloned.detail = detail.copy();
          }
          return cloned;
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

      /**
       * Field 1 is the enum-like mode. Fields 2 to 4, start, end and elapsed, are varint Long
       * values.
       */
      public static final class Timing extends com.google.b.a.c
          implements Cloneable {
        public Integer mode;
        public Long start;
        public Long end;
        public Long elapsed;

        public Timing() {
          clear();
        }

        // The mode is left as it is.
        public final Timing clear() {
          start = null;
          end = null;
          elapsed = null;
          w = null;
          x = -1;
          return this;
        }

        @Override
        public final void a(com.google.b.a.b_2 output)
            throws com.google.b.a.b_2.a_2 {
          if (mode != null) {
            output.a(1, mode);
          }
          if (start != null) {
            output.a(2, start);
          }
          if (end != null) {
            output.a(3, end);
          }
          if (elapsed != null) {
            output.a(4, elapsed);
          }
          super.a(output);
        }

        @Override
        protected final int c() {
          int size = super.c();
          if (mode != null) {
            size += com.google.b.a.b_2
              .b(1, mode);
          }
          if (start != null) {
            size += com.google.b.a.b_2
              .b(2, start);
          }
          if (end != null) {
            size += com.google.b.a.b_2
              .b(3, end);
          }
          if (elapsed != null) {
            size += com.google.b.a.b_2
              .b(4, elapsed);
          }
          return size;
        }

        public final Timing mergeFrom(com.google.b.a.a_2 input) {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.a(input, tag)) {
                  return this;
                }
                break;
              }
              case 8: {
                // Values outside the known set are skipped.
                int value = input.f();
                // Only 0 and 1 are accepted for mode.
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
              // Tags 16, 24 and 32 are fields 2, 3 and 4 as varints (field << 3). A later
              // occurrence overwrites an earlier one.
              case 16: {
                start = input.e();
                break;
              }
              case 24: {
                end = input.e();
                break;
              }
              case 32: {
                elapsed = input.e();
                break;
              }
            }
          }
        }

        @Override
        public final com.google.b.a.i b(com.google.b.a.a_2 input) {
          return mergeFrom(input);
        }

        /**
         * Only immutable Integer and Long values are held here, so no field needs a further copy.
         */
        public final Timing copy() {
          Timing cloned;
          try {
            cloned = (Timing) super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          return cloned;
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

      /**
       * Wraps one FloatValues as field 1, which has tag 10 (1 << 3 | 2).
       */
      public static final class Header extends com.google.b.a.c
          implements Cloneable {
        public FloatValues value;

        public Header() {
          clear();
        }

        public final Header clear() {
          value = null;
          w = null;
          x = -1;
          return this;
        }

        @Override
        public final void a(com.google.b.a.b_2 output)
            throws com.google.b.a.b_2.a_2 {
          if (value != null) {
            output.a(1, value);
          }
          super.a(output);
        }

        @Override
        protected final int c() {
          int size = super.c();
          if (value != null) {
            size += com.google.b.a.b_2
              .c(1, value);
          }
          return size;
        }

        public final Header mergeFrom(com.google.b.a.a_2 input) {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!super.a(input, tag)) {
                  return this;
                }
                break;
              }
              // An existing value is reused, so a second occurrence merges into it rather than
              // replacing it.
              case 10: {
                if (value == null) {
                  value = new FloatValues();
                }
                input.a(value);
                break;
              }
            }
          }
        }

        @Override
        public final com.google.b.a.i b(com.google.b.a.a_2 input) {
          return mergeFrom(input);
        }

        public final Header copy() {
          Header cloned;
          try {
            cloned = (Header) super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
          // The value is copied as well, so the clone shares no mutable FloatValues with this
          // instance.
          if (value != null) {
            cloned.value = value.copy();
          }
          return cloned;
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

      public Detail ext;
      public FloatValues data;
      public Rule[] flag;
      public Timestamp tag;
      public Rotation text;
      public Section message;
      public Flags hint;
      public Tag config;
      public Label item;
      public Options[] info;
      public Header cfg;
      public Timing sproc;

      public Color2() {
        clear();
      }

      /**
       * The repeated fields are set to the shared empty arrays rather than null. The writer, the
       * size count and copy all skip empty and null arrays alike.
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
        info = Options.defaults();
        cfg = null;
        sproc = null;
        w = null;
        x = -1;
        return this;
      }

      @Override
      public final void a(com.google.b.a.b_2 output)
          throws com.google.b.a.b_2.a_2 {
        if (ext != null) {
          output.a(1, ext);
        }
        if (data != null) {
          output.a(2, data);
        }
        // Each element is written as its own field 3 entry. Null slots are skipped and add
        // nothing.
        if (flag != null && flag.length > 0) {
          for (int i = 0; i < flag.length; i++) {
            Rule element = flag[i];
            if (element != null) {
              output.a(3, element);
            }
          }
        }
        if (tag != null) {
          output.a(4, tag);
        }
        if (text != null) {
          output.a(5, text);
        }
        if (message != null) {
          output.a(6, message);
        }
        if (hint != null) {
          output.a(7, hint);
        }
        if (config != null) {
          output.a(8, config);
        }
        if (item != null) {
          output.a(9, item);
        }
        if (info != null && info.length > 0) {
          for (int i = 0; i < info.length; i++) {
            Options element = info[i];
            if (element != null) {
              output.a(10, element);
            }
          }
        }
        if (cfg != null) {
          output.a(11, cfg);
        }
        if (sproc != null) {
          output.a(12, sproc);
        }
        super.a(output);
      }

      /**
       * Mirrors a(output) field by field, including the skipped null slots in flag and info.
       */
      @Override
      protected final int c() {
        int size = super.c();
        if (ext != null) {
          size += com.google.b.a.b_2
            .c(1, ext);
        }
        if (data != null) {
          size += com.google.b.a.b_2
            .c(2, data);
        }
        if (flag != null && flag.length > 0) {
          for (int i = 0; i < flag.length; i++) {
            Rule element = flag[i];
            if (element != null) {
              size += com.google.b.a.b_2
                .c(3, element);
            }
          }
        }
        if (tag != null) {
          size += com.google.b.a.b_2
            .c(4, tag);
        }
        if (text != null) {
          size += com.google.b.a.b_2
            .c(5, text);
        }
        if (message != null) {
          size += com.google.b.a.b_2
            .c(6, message);
        }
        if (hint != null) {
          size += com.google.b.a.b_2
            .c(7, hint);
        }
        if (config != null) {
          size += com.google.b.a.b_2
            .c(8, config);
        }
        if (item != null) {
          size += com.google.b.a.b_2
            .c(9, item);
        }
        if (info != null && info.length > 0) {
          for (int i = 0; i < info.length; i++) {
            Options element = info[i];
            if (element != null) {
              size += com.google.b.a.b_2
                .c(10, element);
            }
          }
        }
        if (cfg != null) {
          size += com.google.b.a.b_2
            .c(11, cfg);
        }
        if (sproc != null) {
          size += com.google.b.a.b_2
            .c(12, sproc);
        }
        return size;
      }

      public final Color2 mergeFrom(com.google.b.a.a_2 input) {
        while (true) {
          int tag = input.a();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!super.a(input, tag)) {
                return this;
              }
              break;
            }
            // Each singular message field is created only when absent. A second occurrence in the
            // input therefore merges into the first instead of replacing it.
            case 10: {
              if (ext == null) {
                ext = new Detail();
              }
              input.a(ext);
              break;
            }
            case 18: {
              if (data == null) {
                data = new FloatValues();
              }
              input.a(data);
              break;
            }
            case 26: {
              // Append the run of repeated entries to the existing ones.
              int arrayLength = com.google.b.a.l.b(input, 26);
              // Worked case: with 2 entries already in flag and a run of 3, newArray has 5 slots.
              // The old two are copied to slots 0 and 1, and the new entries fill slots 2 to 4.
              int i = flag == null ? 0 : flag.length;
              Rule[] newArray = new Rule[arrayLength + i];
              if (i != 0) {
                System.arraycopy(flag, 0, newArray, 0, i);
              }
              // Between entries the repeated tag is consumed with input.a(). The last entry is
              // read after the loop without that call, so the tag that follows is left for the
              // outer loop.
              for (; i < newArray.length - 1; i++) {
                newArray[i] = new Rule();
                input.a(newArray[i]);
                input.a();
              }
              newArray[i] = new Rule();
              input.a(newArray[i]);
              flag = newArray;
              break;
            }
            case 34: {
              // The this. prefix is required because the local int tag declared above shadows the
              // Timestamp field of the same name.
              if (this.tag == null) {
                this.tag = new Timestamp();
              }
              input.a(this.tag);
              break;
            }
            case 42: {
              if (text == null) {
                text = new Rotation();
              }
              input.a(text);
              break;
            }
            case 50: {
              if (message == null) {
                message = new Section();
              }
              input.a(message);
              break;
            }
            case 58: {
              if (hint == null) {
                hint = new Flags();
              }
              input.a(hint);
              break;
            }
            case 66: {
              if (config == null) {
                config = new Tag();
              }
              input.a(config);
              break;
            }
            case 74: {
              if (item == null) {
                item = new Label();
              }
              input.a(item);
              break;
            }
            case 82: {
              // Append the run of repeated entries to the existing ones.
              int arrayLength = com.google.b.a.l.b(input, 82);
              // Uses the same appending scheme as flag, for field 10 (tag 82 = 10 << 3 | 2).
              int i = info == null ? 0 : info.length;
              Options[] newArray = new Options[arrayLength + i];
              if (i != 0) {
                System.arraycopy(info, 0, newArray, 0, i);
              }
              for (; i < newArray.length - 1; i++) {
                newArray[i] = new Options();
                input.a(newArray[i]);
                input.a();
              }
              newArray[i] = new Options();
              input.a(newArray[i]);
              info = newArray;
              break;
            }
            case 90: {
              if (cfg == null) {
                cfg = new Header();
              }
              input.a(cfg);
              break;
            }
            case 98: {
              if (sproc == null) {
                sproc = new Timing();
              }
              input.a(sproc);
              break;
            }
          }
        }
      }

      @Override
      public final com.google.b.a.i b(com.google.b.a.a_2 input) {
        return mergeFrom(input);
      }

      /**
       * Nested messages and each array element are copied, so the clone and this instance share no
       * mutable parts. Null array slots stay null in the clone.
       */
      public final Color2 copy() {
        Color2 cloned;
        try {
          cloned = (Color2) super.d();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
        if (ext != null) {
          cloned.ext = ext.copy();
        }
        if (data != null) {
          cloned.data = data.copy();
        }
        // An array of length 0 is left as it is in the clone. No element exists to copy.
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
        if (info != null && info.length > 0) {
          cloned.info = new Options[info.length];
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
}
