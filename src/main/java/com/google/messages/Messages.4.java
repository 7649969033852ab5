package com.google.messages;

public interface Messages {

  public static final class Envelope extends com.google.b.a.c implements Cloneable {
    public Header header;
    public Entry entry;
    public Entry[] items;
    public Status status;
    public Angle angle;
    public Bounds bounds;
    public Paging meta;
    public Info info;
    public Extras extras;

    public static final class Paging extends com.google.b.a.c implements Cloneable {
      public Integer start;
      public Integer kind;
      public Entry from;
      public Integer limit;
      public Entry until;
      public Detail extra;
      
      public Paging() {
        clear();
      }
      
      public final Paging clear() {
        this.from = null;
        this.limit = null;
        this.until = null;
        this.extra = null;
        this.w = null;
        this.x = -1;
        return this;
      }
      
      /**
       * Reads tagged fields until tag 0 and returns this. A tag packs the field number and wire
       * type as (field << 3) | type. For example, 8 = 1<<3|0 is field 1 as a varint, and 26 =
       * 3<<3|2 is field 3 as a length-delimited nested message. Fields already set are
       * overwritten, and fields absent from the input keep their current values.
       */
      public final Paging mergeFrom(com.google.b.a.a_2 input) {
        while (true) {
          int tag = input.a();
          switch (tag) {
            case 0:
            return this;
            case 8:
            // Values outside the known set are skipped.
            int value = input.f();
            switch (value) {
              case 0:
              case 1:
              this.start = Integer.valueOf(value); break;
              
              // start accepts only 0–1, 101–127, 151–153, 176–191, 201–203, 301 and 401–402. Any
              // other value leaves start as it was.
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
              this.start = Integer.valueOf(value);
            }
            
            continue;
            // kind accepts only 0–8. Other values leave kind unchanged.
            case 16:
            value = input.f();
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
              this.kind = Integer.valueOf(value);
            }
            
            continue;
            // An existing from object is reused rather than replaced, so a second field 3 in the
            // input is read into the same instance.
            case 26:
            if (this.from == null) {
              this.from = new Entry();
            }
            input.a(this.from);
            continue;
            // limit has no range check, so any value read is stored, including zero and negatives.
            case 32:
            this.limit = Integer.valueOf(input.f());
            continue;
            case 42:
            if (this.until == null) {
              this.until = new Entry();
            }
            input.a(this.until);
            continue;
            case 50:
            if (this.extra == null) {
              this.extra = new Detail();
            }
            input.a(this.extra);
            continue;
          }
          // When super.a returns false, reading stops early and the fields read so far are kept.
          if (!super.a(input, tag)) {
            return this;
          }
          
        }

      }
      
      /**
       * Writes only non-null fields, in ascending field number 1–6. c() must count exactly the
       * same fields with the same numbers, or the computed size will not match the bytes written.
       */
      @Override
      public final void a(com.google.b.a.b_2 output) throws com.google.b.a.b_2.a_2 {
        if (this.start != null) {
          output.a(1, this.start.intValue());
        }
        if (this.kind != null) {
          output.a(2, this.kind.intValue());
        }
        if (this.from != null) {
          output.a(3, this.from);
        }
        if (this.limit != null) {
          output.a(4, this.limit.intValue());
        }
        if (this.until != null) {
          output.a(5, this.until);
        }
        if (this.extra != null) {
          output.a(6, this.extra);
        }
        // Runs after the known fields, so whatever super.a adds always follows field 6.
        super.a(output);
      }
      
      /**
       * Deep copy: after the field-by-field clone, each non-null nested message is copied too, so
       * the result shares no from, until or extra instance with this one. Integer fields need no
       * copying because Integer is immutable.
       */
      public final Paging copy() {
        Paging copy;
        try {
          copy = (Paging)super.d();
        } catch (CloneNotSupportedException e) {
          // The class implements Cloneable, so this path is treated as unreachable and turned into
          // an unchecked error.
          throw new AssertionError(e);
        } 
        if (this.from != null) {
          copy.from = this.from.copy();
        }
        if (this.until != null) {
          copy.until = this.until.copy();
        }
        if (this.extra != null) {
          copy.extra = this.extra.copy();
        }
        return copy;
      }
      
      @Override
      public final com.google.b.a.i b(com.google.b.a.a_2 input) {
        return mergeFrom(input);
      }
      
      /**
       * Starts from super.c() and adds each non-null field's encoded size. It mirrors a(output)
       * field for field.
       */
      @Override
      protected final int c() {
        int size = super.c();
        if (this.start != null) {
          size += com.google.b.a.b_2.b(1, this.start.intValue());
        }
        if (this.kind != null) {
          size += com.google.b.a.b_2.b(2, this.kind.intValue());
        }
        if (this.from != null) {
          size += com.google.b.a.b_2.c(3, this.from);
        }
        if (this.limit != null) {
          size += com.google.b.a.b_2.b(4, this.limit.intValue());
        }
        if (this.until != null) {
          size += com.google.b.a.b_2.c(5, this.until);
        }
        if (this.extra != null) {
          size += com.google.b.a.b_2.c(6, this.extra);
        }
        return size;
      }
      
      /**
       * clone(), d() and e() all go through copy(), so every cloning route yields the same deep
       * copy.
       */
      @Override
      public Object clone() {
        return copy();
      }
      
      @Override
      public com.google.b.a.c d() {
        return copy();
      }
      
      @Override
      public com.google.b.a.i e() {
        return copy();
      }
      
      /**
       * Media-style metadata with thirteen optional fields. Null means the field is absent and is
       * neither written nor counted.
       */
      public static final class Detail extends com.google.b.a.c implements Cloneable {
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
          this.w = null;
          this.x = -1;
          return this;
        }
        
        /**
         * Tags follow (field << 3) | type. For example, 10 = 1<<3|2 is the string field name, 48 =
         * 6<<3|0 is year, and 104 = 13<<3|0 is format.
         */
        public final Detail mergeFrom(com.google.b.a.a_2 input) {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0:
              return this;
              case 10:
              this.name = input.h();
              continue;
              case 18:
              this.label = input.h();
              continue;
              case 26:
              this.url = input.h();
              continue;
              case 34:
              this.description = input.h();
              continue;
              case 42:
              this.author = input.h();
              continue;
              case 48:
              this.year = Integer.valueOf(input.f());
              continue;
              case 58:
              this.language = input.h();
              continue;
              case 64:
              this.width = Integer.valueOf(input.f());
              continue;
              case 72:
              this.height = Integer.valueOf(input.f());
              continue;
              case 80:
              this.size = Integer.valueOf(input.f());
              continue;
              case 88:
              this.duration = Integer.valueOf(input.f());
              continue;
              // codec accepts only 0–2. Other values are dropped without changing codec.
              case 96:
              int value = input.f();
              switch (value) {
                case 0:
                case 1:
                case 2:
                this.codec = Integer.valueOf(value);
              }
              
              continue;
              // format accepts only 0–3. Other values leave format as it was.
              case 104:
              value = input.f();
              switch (value) {
                case 0:
                case 1:
                case 2:
                case 3:
                this.format = Integer.valueOf(value);
              }
              
              continue;
            }
            if (!super.a(input, tag)) {
              return this;
            }
            
          }

        }
        
        /**
         * Field numbers 1–13 here must stay in step with mergeFrom's tags and with c().
         */
        @Override
        public final void a(com.google.b.a.b_2 output) throws com.google.b.a.b_2.a_2 {
          if (this.name != null) {
            output.a(1, this.name);
          }
          if (this.label != null) {
            output.a(2, this.label);
          }
          if (this.url != null) {
            output.a(3, this.url);
          }
          if (this.description != null) {
            output.a(4, this.description);
          }
          if (this.author != null) {
            output.a(5, this.author);
          }
          if (this.year != null) {
            output.a(6, this.year.intValue());
          }
          if (this.language != null) {
            output.a(7, this.language);
          }
          if (this.width != null) {
            output.a(8, this.width.intValue());
          }
          if (this.height != null) {
            output.a(9, this.height.intValue());
          }
          if (this.size != null) {
            output.a(10, this.size.intValue());
          }
          if (this.duration != null) {
            output.a(11, this.duration.intValue());
          }
          if (this.codec != null) {
            output.a(12, this.codec.intValue());
          }
          if (this.format != null) {
            output.a(13, this.format.intValue());
          }
          super.a(output);
        }
        
        /**
         * A plain clone is enough because every field is a String or Integer. Both types are
         * immutable, so the shared references cannot change under either object.
         */
        public final Detail copy() {
          try {
            return (Detail)super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
        }
        
        @Override
        public final com.google.b.a.i b(com.google.b.a.a_2 input) {
          return mergeFrom(input);
        }
        
        @Override
        protected final int c() {
          int size = super.c();
          if (this.name != null) {
            size += com.google.b.a.b_2.b(1, this.name);
          }
          if (this.label != null) {
            size += com.google.b.a.b_2.b(2, this.label);
          }
          if (this.url != null) {
            size += com.google.b.a.b_2.b(3, this.url);
          }
          if (this.description != null) {
            size += com.google.b.a.b_2.b(4, this.description);
          }
          if (this.author != null) {
            size += com.google.b.a.b_2.b(5, this.author);
          }
          if (this.year != null) {
            size += com.google.b.a.b_2.b(6, this.year.intValue());
          }
          if (this.language != null) {
            size += com.google.b.a.b_2.b(7, this.language);
          }
          if (this.width != null) {
            size += com.google.b.a.b_2.b(8, this.width.intValue());
          }
          if (this.height != null) {
            size += com.google.b.a.b_2.b(9, this.height.intValue());
          }
          if (this.size != null) {
            size += com.google.b.a.b_2.b(10, this.size.intValue());
          }
          if (this.duration != null) {
            size += com.google.b.a.b_2.b(11, this.duration.intValue());
          }
          if (this.codec != null) {
            size += com.google.b.a.b_2.b(12, this.codec.intValue());
          }
          if (this.format != null) {
            size += com.google.b.a.b_2.b(13, this.format.intValue());
          }
          return size;
        }
        
        @Override
        public Object clone() {
          return copy();
        }
        
        @Override
        public com.google.b.a.c d() {
          return copy();
        }
        
        @Override
        public com.google.b.a.i e() {
          return copy();
        }
      }
    }
    
    public static final class Settings3 extends com.google.b.a.c implements Cloneable {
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
      
      public final Settings3 clear() {
        this.enabled = null;
        this.visible = null;
        this.locked = null;
        this.hidden = null;
        this.required = null;
        this.interval = null;
        this.selected = null;
        this.w = null;
        this.x = -1;
        return this;
      }
      
      /**
       * Tags 8–40 and 64 are varint booleans for fields 1–5 and 8 (64 = 8<<3|0). Tag 58 = 7<<3|2
       * is the nested interval.
       */
      public final Settings3 mergeFrom(com.google.b.a.a_2 input) {
        while (true) {
          int tag = input.a();
          switch (tag) {
            case 0:
            return this;
            case 8:
            this.enabled = Boolean.valueOf(input.g());
            continue;
            case 16:
            this.visible = Boolean.valueOf(input.g());
            continue;
            case 24:
            this.locked = Boolean.valueOf(input.g());
            continue;
            case 32:
            this.hidden = Boolean.valueOf(input.g());
            continue;
            case 40:
            this.required = Boolean.valueOf(input.g());
            continue;
            case 48:
            // Values outside the known set are skipped.
            int value = input.f();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              this.priority = Integer.valueOf(value);
            }
            
            continue;
            case 58:
            // Reuses an existing interval instance instead of allocating a new one on every field
            // 7.
            if (this.interval == null) {
              this.interval = new Interval();
            }
            input.a(this.interval);
            continue;
            case 64:
            this.selected = Boolean.valueOf(input.g());
            continue;
          }
          if (!super.a(input, tag)) {
            return this;
          }
          
        }

      }
      
      /**
       * Writes fields 1–8 in order. priority, field 6, is written only if mergeFrom accepted it or
       * a caller set it directly.
       */
      @Override
      public final void a(com.google.b.a.b_2 output) throws com.google.b.a.b_2.a_2 {
        if (this.enabled != null) {
          output.a(1, this.enabled.booleanValue());
        }
        if (this.visible != null) {
          output.a(2, this.visible.booleanValue());
        }
        if (this.locked != null) {
          output.a(3, this.locked.booleanValue());
        }
        if (this.hidden != null) {
          output.a(4, this.hidden.booleanValue());
        }
        if (this.required != null) {
          output.a(5, this.required.booleanValue());
        }
        if (this.priority != null) {
          output.a(6, this.priority.intValue());
        }
        if (this.interval != null) {
          output.a(7, this.interval);
        }
        if (this.selected != null) {
          output.a(8, this.selected.booleanValue());
        }
        super.a(output);
      }
      
      /**
       * interval is the only mutable field, so it alone is copied again. The Boolean and Integer
       * fields can stay shared.
       */
      public final Settings3 copy() {
        Settings3 copy;
        try {
          copy = (Settings3)super.d();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }
        if (this.interval != null) {
          copy.interval = this.interval.copy();
        }
        return copy;
      }
      
      @Override
      public final com.google.b.a.i b(com.google.b.a.a_2 input) {
        return mergeFrom(input);
      }
      
      /**
       * Must count the same non-null fields as a(output). Booleans and priority are counted as
       * scalars, and interval as a nested message.
       */
      @Override
      protected final int c() {
        int size = super.c();
        if (this.enabled != null) {
          size += com.google.b.a.b_2.b(1, this.enabled.booleanValue());
        }
        if (this.visible != null) {
          size += com.google.b.a.b_2.b(2, this.visible.booleanValue());
        }
        if (this.locked != null) {
          size += com.google.b.a.b_2.b(3, this.locked.booleanValue());
        }
        if (this.hidden != null) {
          size += com.google.b.a.b_2.b(4, this.hidden.booleanValue());
        }
        if (this.required != null) {
          size += com.google.b.a.b_2.b(5, this.required.booleanValue());
        }
        if (this.priority != null) {
          size += com.google.b.a.b_2.b(6, this.priority.intValue());
        }
        if (this.interval != null) {
          size += com.google.b.a.b_2.c(7, this.interval);
        }
        if (this.selected != null) {
          size += com.google.b.a.b_2.b(8, this.selected.booleanValue());
        }
        return size;
      }
      
      @Override
      public Object clone() {
        return copy();
      }
      
      @Override
      public com.google.b.a.c d() {
        return copy();
      }
      
      @Override
      public com.google.b.a.i e() {
        return copy();
      }
      
      /**
       * Time span in milliseconds held as two optional Longs. Nothing checks that endMillis is at
       * or after startMillis, or that either is non-negative.
       */
      public static final class Interval extends com.google.b.a.c implements Cloneable {
        public Long startMillis;
        public Long endMillis;
        
        public Interval() {
          clear();
        }
        
        public final Interval clear() {
          this.startMillis = null;
          this.endMillis = null;
          this.w = null;
          this.x = -1;
          return this;
        }
        
        /**
         * Tag 8 = 1<<3|0 is startMillis and tag 16 = 2<<3|0 is endMillis. Both are stored as read,
         * without any range check.
         */
        public final Interval mergeFrom(com.google.b.a.a_2 input) {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0:
              return this;
              case 8:
              this.startMillis = Long.valueOf(input.e());
              continue;
              case 16:
              this.endMillis = Long.valueOf(input.e());
              continue;
            }
            if (!super.a(input, tag)) {
              return this;
            }
            
          }

        }
        
        @Override
        public final void a(com.google.b.a.b_2 output) throws com.google.b.a.b_2.a_2 {
          if (this.startMillis != null) {
            output.a(1, this.startMillis.longValue());
          }
          if (this.endMillis != null) {
            output.a(2, this.endMillis.longValue());
          }
          super.a(output);
        }
        
        /**
         * Both fields are immutable Longs, so the clone's shared references are enough for an
         * independent copy.
         */
        public final Interval copy() {
          try {
            return (Interval)super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }
        }
        
        @Override
        public final com.google.b.a.i b(com.google.b.a.a_2 input) {
          return mergeFrom(input);
        }
        
        /**
         * Longs count only when non-null. An unset bound adds nothing to the size and is not
         * written.
         */
        @Override
        protected final int c() {
          int size = super.c();
          if (this.startMillis != null) {
            size += com.google.b.a.b_2.b(1, this.startMillis.longValue());
          }
          if (this.endMillis != null) {
            size += com.google.b.a.b_2.b(2, this.endMillis.longValue());
          }
          return size;
        }
        
        @Override
        public Object clone() {
          return copy();
        }
        
        @Override
        public com.google.b.a.c d() {
          return copy();
        }
        
        @Override
        public com.google.b.a.i e() {
          return copy();
        }
      }
    }
  }
}
