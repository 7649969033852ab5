package com.google.messages;

import com.google.b.a.a_2;
import com.google.b.a.b_2;
import com.google.b.a.c;
import com.google.b.a.i;
import com.google.b.a.l;

public interface Messages {
  public static final class Envelope extends c
      implements Cloneable {
    public HeaderBlock header;
    public Setting settings;
    public Setting[] items;
    public Details details;
    
    public static final class Header2 extends c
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
        this.rows = Segment.emptyArray();
        this.columns = Segment.emptyArray();
        this.tiles = Segment.emptyArray();
        this.cells = Segment.emptyArray();
        this.w = null;
        this.x = -1;
        return this;
      }

      /**
       * Reads fields until the end of input or until the base handler declines a tag. Scalars
       * overwrite earlier values, while repeated fields append to what is already held, so merging
       * twice concatenates the arrays.
       */
      public final Header2 mergeFrom(a_2 input)
      {
        while (true)
        {
          int tag = input.a();
          switch (tag) {
          // Tag 0 means no more input, so the merge ends normally.
          case 0:
            return this;
          default:
            // When the base handler declines a tag, the merge stops early and keeps the fields
            // read so far.
            if (!super.a(input, tag)) {
              return this;
            }
            break;
          case 8:
        	// Tag 8 is field 1 as a varint; 16 and 24 are fields 2 and 3.
        	int level = input.f();
            // Values outside the known range are skipped.
            switch (level) {
              // An out-of-range level leaves the field's previous value in place, null included.
              case 0:
              case 1:
              case 2:
              case 3:
                this.level = Integer.valueOf(level);
              }
            break;

          case 16:
            this.width = Integer.valueOf(input.f());
            break;

          case 24:
            this.depth = Integer.valueOf(input.f());
            break;

          // Repeated fields: consecutive entries with the same tag are appended in one pass.
          case 34: {
            // Tag 34 is field 4 with wire type 2 (4 << 3 | 2), the length-delimited form that a()
            // writes each Segment in. The new array keeps the existing rows and grows by the
            // counted run. With 2 rows and a run of 3, it has length 5: slots 2 and 3 are filled
            // in the loop and slot 4 after it.
            int arrayLength = l.b(input, 34);
            Segment[] array = this.rows;
            int i = array == null ? 0 : array.length;
            Segment[] newArray = new Segment[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.rows, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Segment();
              input.a(newArray[i]);
              // Reading the tag after each entry but the last consumes the repeated tag of the
              // next entry. The tag after the last entry is left for the outer loop to dispatch.
              input.a();
            }

            newArray[i] = new Segment();
            input.a(newArray[i]);
            this.rows = newArray;
            break;
          }

          case 42: {
            // Same scheme as rows, for field 5 (5 << 3 | 2 = 42).
            int arrayLength = l.b(input, 42);
            Segment[] array = this.columns;
            int i = array == null ? 0 : array.length;
            Segment[] newArray = new Segment[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.columns, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Segment();
              input.a(newArray[i]);
              input.a();
            }

            newArray[i] = new Segment();
            input.a(newArray[i]);
            this.columns = newArray;
            break;
          }

          case 50: {
            // Same scheme as rows, for field 6 (6 << 3 | 2 = 50).
            int arrayLength = l.b(input, 50);
            Segment[] array = this.tiles;
            int i = array == null ? 0 : array.length;
            Segment[] newArray = new Segment[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.tiles, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Segment();
              input.a(newArray[i]);
              input.a();
            }

            newArray[i] = new Segment();
            input.a(newArray[i]);
            this.tiles = newArray;
            break;
          }

          case 58: {
            // Same scheme as rows, for field 7 (7 << 3 | 2 = 58).
            int arrayLength = l.b(input, 58);
            Segment[] array = this.cells;
            int i = array == null ? 0 : array.length;
            Segment[] newArray = new Segment[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.cells, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Segment();
              input.a(newArray[i]);
              input.a();
            }

            newArray[i] = new Segment();
            input.a(newArray[i]);
            this.cells = newArray;
          }
          }

        }

      }

      @Override
      public final void a(b_2 output)
          throws b_2.a_2
      {
        // Fields are written in field-number order and only when set. c() must count exactly the
        // same fields, or the computed size disagrees with the bytes written.
        if (this.level != null) {
          output.a(1, this.level.intValue());
        }
        if (this.width != null) {
          output.a(2, this.width.intValue());
        }
        if (this.depth != null) {
          output.a(3, this.depth.intValue());
        }
        if ((this.rows != null) && (this.rows.length > 0)) {
          for (int i = 0; i < this.rows.length; i++) {
            Segment element = this.rows[i];
            // Null slots are skipped, so they do not survive a write and read round trip.
            if (element != null) {
              output.a(4, element);
            }
          }
        }
        if ((this.columns != null) && (this.columns.length > 0)) {
          for (int i = 0; i < this.columns.length; i++) {
            Segment element = this.columns[i];
            if (element != null) {
              output.a(5, element);
            }
          }
        }
        if ((this.tiles != null) && (this.tiles.length > 0)) {
          for (int i = 0; i < this.tiles.length; i++) {
            Segment element = this.tiles[i];
            if (element != null) {
              output.a(6, element);
            }
          }
        }
        if ((this.cells != null) && (this.cells.length > 0)) {
          for (int i = 0; i < this.cells.length; i++) {
            Segment element = this.cells[i];
            if (element != null) {
              output.a(7, element);
            }
          }
        }
        super.a(output);
      }

      @Override
      protected final int c()
      {
        // Starting from the base size matches super.a(output), which a() writes after the declared
        // fields.
        int size = super.c();
        if (this.level != null) {
          size += b_2.b(1, this.level.intValue());
        }
        if (this.width != null) {
          size += b_2.b(2, this.width.intValue());
        }
        if (this.depth != null) {
          size += b_2.b(3, this.depth.intValue());
        }
        if ((this.rows != null) && (this.rows.length > 0)) {
          for (int i = 0; i < this.rows.length; i++) {
            Segment element = this.rows[i];
            if (element != null) {
              // b_2.c sizes a nested message together with its tag, mirroring output.a(4,
              // element).
              size += b_2.c(4, element);
            }

          }

        }

        if ((this.columns != null) && (this.columns.length > 0)) {
          for (int i = 0; i < this.columns.length; i++) {
            Segment element = this.columns[i];
            if (element != null) {
              size += b_2.c(5, element);
            }

          }

        }

        if ((this.tiles != null) && (this.tiles.length > 0)) {
          for (int i = 0; i < this.tiles.length; i++) {
            Segment element = this.tiles[i];
            if (element != null) {
              size += b_2.c(6, element);
            }

          }

        }

        if ((this.cells != null) && (this.cells.length > 0)) {
          for (int i = 0; i < this.cells.length; i++) {
            Segment element = this.cells[i];
            if (element != null) {
              size += b_2.c(7, element);
            }

          }

        }

        return size;
      }

      public final Header2 copy() {
        Header2 clone;
        try
        {
          clone = (Header2)super.d();
        } catch (CloneNotSupportedException e) {
          // This class implements Cloneable, so the checked exception is not expected here.
          throw new AssertionError(e);
        }

        // Segments are copied one by one so the clone can be changed without affecting this
        // message. Null slots stay null. Empty arrays are not reallocated, so the clone keeps the
        // reference the base copy gave it.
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

      /**
       * b, clone, d and e all route to the typed mergeFrom or copy, so every entry point behaves
       * alike.
       */
      @Override
      public final i b(a_2 input)
      {
        return mergeFrom(input);
      }

      @Override
      public final Object clone() {
        return copy();
      }

      @Override
      public final c d() {
        return copy();
      }

      @Override
      public final i e() {
        return copy();
      }
    }

    public static final class Header extends c
        implements Cloneable {
      public Integer kind;
      public Range range;
      public Stamp stamp;
      public String label;

      /**
       * Three optional ints, where mode is kept only when it is 0, 1 or 2.
       */
      public static final class Range extends c
          implements Cloneable {
        public Integer low;
        public Integer high;
        public Integer mode;

        public Range() {
          clear();
        }

        public final Range clear() {
          this.low = null;
          this.high = null;
          this.w = null;
          this.x = -1;
          return this;
        }

        public final Range mergeFrom(a_2 input) {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0:
                return this;
              default:
                if (!super.a(input, tag)) {
                  return this;
                }
                break;
              case 8:
                this.low = Integer.valueOf(input.f());
                break;
              case 16:
                this.high = Integer.valueOf(input.f());
                break;
              case 24:
            	  // Modes other than 0, 1 or 2 are ignored, leaving the previous value.
            	  int mode = input.f();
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
        public final void a(b_2 output)
            throws b_2.a_2
        {
          if (this.low != null) {
            output.a(1, this.low.intValue());
          }
          if (this.high != null) {
            output.a(2, this.high.intValue());
          }
          if (this.mode != null) {
            output.a(3, this.mode.intValue());
          }
          super.a(output);
        }

        @Override
        protected final int c()
        {
          int size = super.c();
          if (this.low != null) {
            size += 
              b_2.b(1, this.low.intValue());
          }
          if (this.high != null) {
            size += 
              b_2.b(2, this.high.intValue());
          }
          if (this.mode != null) {
            size += 
              b_2.b(3, this.mode.intValue());
          }
          return size;
        }

        public final Range copy()
        {
          Range clone;
          try
          {
            clone = (Range)super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }

          // Every field is an Integer, which is immutable, so nothing needs a deeper copy.
          return clone;
        }

        @Override
        public final i b(a_2 input)
        {
          return mergeFrom(input);
        }

        @Override
        public final Object clone() {
          return copy();
        }

        @Override
        public final c d() {
          return copy();
        }

        @Override
        public final i e() {
          return copy();
        }
      }

      public static final class Stamp extends c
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
          this.w = null;
          this.x = -1;
          return this;
        }

        public final Stamp mergeFrom(a_2 input) {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0:
                return this;
              default:
                if (!super.a(input, tag)) {
                  return this;
                }
                break;
              case 8:
                this.major = Integer.valueOf(input.f());
                break;
              case 16:
                this.minor = Integer.valueOf(input.f());
                break;
              case 24:
            	  // Patch values other than 0, 1 or 2 are ignored, leaving the previous value.
            	  int patch = input.f();
                switch (patch) {
                  case 0:
                  case 1:
                  case 2:
                    this.patch = Integer.valueOf(patch);
                }
                break;
              case 32:
                // Tag 32 is field 4 as a varint, matching output.a(4, build).
                this.build = Integer.valueOf(input.f());
            }

          }

        }

        @Override
        public final void a(b_2 output)
            throws b_2.a_2
        {
          if (this.major != null) {
            output.a(1, this.major.intValue());
          }
          if (this.minor != null) {
            output.a(2, this.minor.intValue());
          }
          if (this.patch != null) {
            output.a(3, this.patch.intValue());
          }
          if (this.build != null) {
            output.a(4, this.build.intValue());
          }
          super.a(output);
        }

        @Override
        protected final int c()
        {
          int size = super.c();
          if (this.major != null) {
            size += 
              b_2.b(1, this.major.intValue());
          }
          if (this.minor != null) {
            size += 
              b_2.b(2, this.minor.intValue());
          }
          if (this.patch != null) {
            size += 
              b_2.b(3, this.patch.intValue());
          }
          if (this.build != null) {
            size += 
              b_2.b(4, this.build.intValue());
          }
          return size;
        }

        public final Stamp copy()
        {
          Stamp clone;
          try
          {
            clone = (Stamp)super.d();
          } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
          }

          // Every field is an Integer, which is immutable, so nothing needs a deeper copy.
          return clone;
        }

        @Override
        public final i b(a_2 input)
        {
          return mergeFrom(input);
        }

        @Override
        public final Object clone() {
          return copy();
        }

        @Override
        public final c d() {
          return copy();
        }

        @Override
        public final i e() {
          return copy();
        }
      }

      public Header()
      {
        clear();
      }

      public final Header clear() {
        this.range = null;
        this.stamp = null;
        this.label = null;
        this.w = null;
        this.x = -1;
        return this;
      }

      public final Header mergeFrom(a_2 input)
      {
        while (true)
        {
          int tag = input.a();
          switch (tag) {
          case 0:
            return this;
          default:
            if (!super.a(input, tag)) {
              return this;
            }
            break;
          case 8:
        	int kind = input.f();
            // Values outside the known range are skipped.
            switch (kind) {
              case 0:
              case 1:
              case 2:
              case 3:
                this.kind = Integer.valueOf(kind);
              }
            break;

          // Tag 18 is field 2 as a nested message. An existing Range is merged into rather than
          // replaced, so a second occurrence overwrites only the fields it carries.
          case 18:
            if (this.range == null) {
              this.range = new Range();
            }
            input.a(this.range);
            break;

          // Tag 26 is field 3; an existing Stamp is merged into in the same way as Range.
          case 26:
            if (this.stamp == null) {
              this.stamp = new Stamp();
            }
            input.a(this.stamp);
            break;

          case 34:
            // Tag 34 is field 4, read as a string; a later occurrence replaces the earlier one.
            this.label = input.h();
          }

        }

      }

      @Override
      public final void a(b_2 output)
          throws b_2.a_2
      {
        if (this.kind != null) {
          output.a(1, this.kind.intValue());
        }
        if (this.range != null) {
          output.a(2, this.range);
        }
        if (this.stamp != null) {
          output.a(3, this.stamp);
        }
        if (this.label != null) {
          output.a(4, this.label);
        }
        super.a(output);
      }

      @Override
      protected final int c()
      {
        // Nested messages are sized with b_2.c and ints and strings with b_2.b, mirroring the
        // writes in a().
        int size = super.c();
        if (this.kind != null) {
          size += 
            b_2.b(1, this.kind.intValue());
        }
        if (this.range != null) {
          size += 
            b_2.c(2, this.range);
        }
        if (this.stamp != null) {
          size += 
            b_2.c(3, this.stamp);
        }
        if (this.label != null) {
          size += 
            b_2.b(4, this.label);
        }
        return size;
      }

      public final Header copy()
      {
        Header clone;
        try
        {
          clone = (Header)super.d();
        } catch (CloneNotSupportedException e) {
          throw new AssertionError(e);
        }

        // Range and Stamp are copied so the clone owns its nested messages. The label is a String
        // and can be shared.
        if (this.range != null) {
          clone.range = this.range.copy();
        }
        if (this.stamp != null) {
          clone.stamp = this.stamp.copy();
        }
        return clone;
      }

      @Override
      public final i b(a_2 input)
      {
        return mergeFrom(input);
      }

      @Override
      public final Object clone() {
        return copy();
      }

      @Override
      public final c d() {
        return copy();
      }

      @Override
      public final i e() {
        return copy();
      }
    }
  }
}
