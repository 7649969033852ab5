package com.google.messages;

public interface Messages {

    public final static class Envelope extends com.google.b.a.c implements Cloneable {
        public static final class Payload extends com.google.b.a.c implements Cloneable {
            /**
             * Fields are boxed so that null can mark a value that was never set, apart from 0, 0.0
             * or false.
             */
            public static final class Sample extends com.google.b.a.c implements Cloneable {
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

                public final Sample clear() {
                    ratio = null;
                    hidden = null;
                    locked = null;
                    created = null;
                    updated = null;
                    expires = null;
                    w = null;
                    x = -1;
                    return this;
                }

                /**
                 * Writes only non-null fields, in ascending field number, then calls super.a; a
                 * null field produces no bytes, unlike 0 or false, which are written.
                 */
                @Override
                public final void a(com.google.b.a.b_2 output)
                        throws com.google.b.a.b_2.a_2 {
                    if (this.kind != null) {
                        output.a(1, this.kind.intValue());
                    }
                    if (this.ratio != null) {
                        output.a(2, this.ratio.floatValue());
                    }
                    if (this.hidden != null) {
                        output.a(3, this.hidden.booleanValue());
                    }
                    if (this.locked != null) {
                        output.a(4, this.locked.booleanValue());
                    }
                    if (this.created != null) {
                        output.a(5, this.created.longValue());
                    }
                    if (this.updated != null) {
                        output.a(6, this.updated.longValue());
                    }
                    if (this.expires != null) {
                        output.a(7, this.expires.longValue());
                    }
                    super.a(output);
                }

                /**
                 * Must add a term for every field a() writes, under the same null check and with
                 * the same field number; a field added to one method and not the other makes the
                 * two disagree.
                 */
                @Override
                protected final int c() {
                    int size = super.c();
                    if (this.kind != null) {
                        size += com.google.b.a.b_2
                                .b(1, this.kind.intValue());
                    }
                    if (this.ratio != null) {
                        size += com.google.b.a.b_2
                                .b(2, this.ratio.floatValue());
                    }
                    if (this.hidden != null) {
                        size += com.google.b.a.b_2
                                .b(3, this.hidden.booleanValue());
                    }
                    if (this.locked != null) {
                        size += com.google.b.a.b_2
                                .b(4, this.locked.booleanValue());
                    }
                    if (this.created != null) {
                        size += com.google.b.a.b_2
                                .b(5, this.created.longValue());
                    }
                    if (this.updated != null) {
                        size += com.google.b.a.b_2
                                .b(6, this.updated.longValue());
                    }
                    if (this.expires != null) {
                        size += com.google.b.a.b_2
                                .b(7, this.expires.longValue());
                    }
                    return size;
                }

                public final Sample mergeFrom(com.google.b.a.a_2 input) {
                    while (true) {
                        int tag = input.a();
                        // Each case label is the field number times 8 plus the wire type, so 8 is
                        // field 1 as a varint (1*8+0) and 21 is field 2 as a 32-bit value (2*8+5);
                        // renumbering a field in a() and c() means changing its label here too.
                        switch (tag) {
                        // Tag 0 ends the read: no field has number 0, so it cannot be mistaken for
                        // a real field.
                        case 0:
                            return this;
                        case 8:
                            int value = input.f();
                            // values outside the known range are dropped
                            switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.kind = Integer.valueOf(value);
                                break;
                            }
                            break;
                        case 21:
                            this.ratio = Float.valueOf(input.d());
                            break;
                        // Booleans share the varint wire type with integers, so fields 3 and 4
                        // have tags 24 (3*8+0) and 32 (4*8+0).
                        case 24:
                            this.hidden = Boolean.valueOf(input.g());
                            break;
                        case 32:
                            this.locked = Boolean.valueOf(input.g());
                            break;
                        // The three long fields are varints as well: fields 5, 6 and 7 give tags
                        // 40, 48 and 56.
                        case 40:
                            this.created = Long.valueOf(input.e());
                            break;
                        case 48:
                            this.updated = Long.valueOf(input.e());
                            break;
                        case 56:
                            this.expires = Long.valueOf(input.e());
                            break;
                        // Tags not listed here go to super.a; once it returns false the loop stops
                        // and the fields read so far stay set.
                        default:
                            if (!super.a(input, tag))
                                return this;
                            break;
                        }
                    }
                }

                /**
                 * Every field is an immutable boxed value, so none needs copying on its own,
                 * unlike the nested messages in Payload.copy().
                 */
                public final Sample copy() {
                    try {
                        return (Sample) super.d();
                    } catch (CloneNotSupportedException e) {
                        // Not expected, since the class implements Cloneable; failing loudly here
                        // keeps copy() from ever returning null.
                        throw new AssertionError(e);
                    }
                }

                @Override
                public final com.google.b.a.i b(com.google.b.a.a_2 input) {
                    return mergeFrom(input);
                }

                /**
                 * clone(), d() and e() all return copy(), so every copy path gives the same
                 * result.
                 */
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

            public static final class Flags extends com.google.b.a.c implements Cloneable {
                public Integer level;
                public Boolean enabled;
                public Integer weight;

                public Flags() {
                    clear();
                }

                public final Flags clear() {
                    enabled = null;
                    weight = null;
                    w = null;
                    x = -1;
                    return this;
                }

                @Override
                public final void a(com.google.b.a.b_2 output)
                        throws com.google.b.a.b_2.a_2 {
                    if (this.level != null) {
                        output.a(1, this.level.intValue());
                    }
                    if (this.enabled != null) {
                        output.a(2, this.enabled.booleanValue());
                    }
                    if (this.weight != null) {
                        output.a(3, this.weight.intValue());
                    }
                    super.a(output);
                }

                @Override
                protected final int c() {
                    int size = super.c();
                    if (this.level != null) {
                        size += com.google.b.a.b_2
                                .b(1, this.level.intValue());
                    }
                    if (this.enabled != null) {
                        size += com.google.b.a.b_2
                                .b(2, this.enabled.booleanValue());
                    }
                    if (this.weight != null) {
                        size += com.google.b.a.b_2
                                .b(3, this.weight.intValue());
                    }
                    return size;
                }

                public final Flags mergeFrom(com.google.b.a.a_2 input) {
                    while (true) {
                        int tag = input.a();
                        switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            int value = input.f();
                            // values outside the known range are dropped
                            switch (value) {
                            // level accepts only 0 to 7; any other value is skipped and the
                            // previous level is kept.
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                this.level = Integer.valueOf(value);
                                break;
                            }
                            break;
                        case 16:
                            this.enabled = Boolean.valueOf(input.g());
                            break;
                        // Unlike level, weight takes whatever value is read, with no range check.
                        case 24:
                            this.weight = Integer.valueOf(input.f());
                            break;
                        default:
                            if (!super.a(input, tag))
                                return this;
                            break;
                        }
                    }
                }

                public final Flags copy() {
                    try {
                        return (Flags) super.d();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                }

                @Override
                public final com.google.b.a.i b(com.google.b.a.a_2 input) {
                    return mergeFrom(input);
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

            public static final class Options extends com.google.b.a.c implements Cloneable {
                public Integer policy;
                public Boolean active;
                public Boolean verbose;
                public Integer retries;

                public Options() {
                    clear();
                }

                public final Options clear() {
                    active = null;
                    verbose = null;
                    retries = null;
                    w = null;
                    x = -1;
                    return this;
                }

                @Override
                public final void a(com.google.b.a.b_2 output)
                        throws com.google.b.a.b_2.a_2 {
                    if (this.policy != null) {
                        output.a(1, this.policy.intValue());
                    }
                    if (this.active != null) {
                        output.a(2, this.active.booleanValue());
                    }
                    if (this.verbose != null) {
                        output.a(3, this.verbose.booleanValue());
                    }
                    if (this.retries != null) {
                        output.a(4, this.retries.intValue());
                    }
                    super.a(output);
                }

                @Override
                protected final int c() {
                    int size = super.c();
                    if (this.policy != null) {
                        size += com.google.b.a.b_2
                                .b(1, this.policy.intValue());
                    }
                    if (this.active != null) {
                        size += com.google.b.a.b_2
                                .b(2, this.active.booleanValue());
                    }
                    if (this.verbose != null) {
                        size += com.google.b.a.b_2
                                .b(3, this.verbose.booleanValue());
                    }
                    if (this.retries != null) {
                        size += com.google.b.a.b_2
                                .b(4, this.retries.intValue());
                    }
                    return size;
                }

                public final Options mergeFrom(com.google.b.a.a_2 input) {
                    while (true) {
                        int tag = input.a();
                        switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            int value = input.f();
                            // values outside the known range are dropped
                            switch (value) {
                            // policy accepts only 0 to 2; other values leave it unchanged.
                            case 0:
                            case 1:
                            case 2:
                                this.policy = Integer.valueOf(value);
                                break;
                            }
                            break;
                        case 16:
                            this.active = Boolean.valueOf(input.g());
                            break;
                        case 24:
                            this.verbose = Boolean.valueOf(input.g());
                            break;
                        // retries takes any value read, with no range check.
                        case 32:
                            this.retries = Integer.valueOf(input.f());
                            break;
                        default:
                            if (!super.a(input, tag))
                                return this;
                            break;
                        }
                    }
                }

                public final Options copy() {
                    try {
                        return (Options) super.d();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                }

                @Override
                public final com.google.b.a.i b(com.google.b.a.a_2 input) {
                    return mergeFrom(input);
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

            public static final class Range extends com.google.b.a.c implements Cloneable {
                public Integer mode;
                public Integer limit;

                public Range() {
                    clear();
                }

                public final Range clear() {
                    limit = null;
                    w = null;
                    x = -1;
                    return this;
                }

                @Override
                public final void a(com.google.b.a.b_2 output)
                        throws com.google.b.a.b_2.a_2 {
                    if (this.mode != null) {
                        output.a(1, this.mode.intValue());
                    }
                    if (this.limit != null) {
                        output.a(2, this.limit.intValue());
                    }
                    super.a(output);
                }

                @Override
                protected final int c() {
                    int size = super.c();
                    if (this.mode != null) {
                        size += com.google.b.a.b_2
                                .b(1, this.mode.intValue());
                    }
                    if (this.limit != null) {
                        size += com.google.b.a.b_2
                                .b(2, this.limit.intValue());
                    }
                    return size;
                }

                public final Range mergeFrom(com.google.b.a.a_2 input) {
                    while (true) {
                        int tag = input.a();
                        switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            int value = input.f();
                            // values outside the known range are dropped
                            switch (value) {
                            // mode accepts only 0 to 2; other values leave it unchanged.
                            case 0:
                            case 1:
                            case 2:
                                this.mode = Integer.valueOf(value);
                                break;
                            }
                            break;
                        // limit takes any value read, with no range check.
                        case 16:
                            this.limit = Integer.valueOf(input.f());
                            break;
                        default:
                            if (!super.a(input, tag))
                                return this;
                            break;
                        }
                    }
                }

                public final Range copy() {
                    try {
                        return (Range) super.d();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                }

                @Override
                public final com.google.b.a.i b(com.google.b.a.a_2 input) {
                    return mergeFrom(input);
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

            public Sample sample;
            public Options options;
            public Flags flags;
            public Range range;

            public Payload() {
                clear();
            }

            /**
             * Nested messages are dropped rather than cleared, so an instance handed out earlier
             * keeps its values.
             */
            public final Payload clear() {
                sample = null;
                options = null;
                flags = null;
                range = null;
                w = null;
                x = -1;
                return this;
            }

            @Override
            public final void a(com.google.b.a.b_2 output)
                    throws com.google.b.a.b_2.a_2 {
                // Nested messages are written in field order 1 to 4, each only when present.
                if (this.sample != null) {
                    output.a(1, this.sample);
                }
                if (this.options != null) {
                    output.a(2, this.options);
                }
                if (this.flags != null) {
                    output.a(3, this.flags);
                }
                if (this.range != null) {
                    output.a(4, this.range);
                }
                super.a(output);
            }

            @Override
            protected final int c() {
                int size = super.c();
                // Nested sizes use c(), the message form, matching the output.a(n, message) calls
                // in a().
                if (this.sample != null) {
                    size += com.google.b.a.b_2
                            .c(1, this.sample);
                }
                if (this.options != null) {
                    size += com.google.b.a.b_2
                            .c(2, this.options);
                }
                if (this.flags != null) {
                    size += com.google.b.a.b_2
                            .c(3, this.flags);
                }
                if (this.range != null) {
                    size += com.google.b.a.b_2
                            .c(4, this.range);
                }
                return size;
            }

            public final Payload mergeFrom(com.google.b.a.a_2 input) {
                while (true) {
                    int tag = input.a();
                    switch (tag) {
                    case 0:
                        return this;
                    // Nested messages are length-delimited, wire type 2, so field 1 has tag 10
                    // (1*8+2), field 2 tag 18, field 3 tag 26 and field 4 tag 34.
                    case 10:
                        // An existing Sample is reused, so a second occurrence of field 1 is read
                        // into the same instance instead of replacing it.
                        if (this.sample == null) {
                            this.sample = new Sample();
                        }
                        input.a(this.sample);
                        break;
                    case 18:
                        if (this.options == null) {
                            this.options = new Options();
                        }
                        input.a(this.options);
                        break;
                    case 26:
                        if (this.flags == null) {
                            this.flags = new Flags();
                        }
                        input.a(this.flags);
                        break;
                    case 34:
                        if (this.range == null) {
                            this.range = new Range();
                        }
                        input.a(this.range);
                        break;
                    default:
                        if (!super.a(input, tag))
                            return this;
                        break;
                    }
                }
            }

            /**
             * Each nested message gets its own copy, so changing a field of the copy's sample or
             * flags leaves this instance's objects untouched.
             */
            public final Payload copy() {
                try {
                    Payload copy = (Payload) super.d();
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
            public final com.google.b.a.i b(com.google.b.a.a_2 input) {
                return mergeFrom(input);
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
         * All statistics are doubles, written as 64-bit values; a null field is left out of the
         * output entirely.
         */
        public static final class Detail extends com.google.b.a.c implements Cloneable {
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

            public final Detail clear() {
                minimum = null;
                maximum = null;
                average = null;
                median = null;
                variance = null;
                total = null;
                peak = null;
                w = null;
                x = -1;
                return this;
            }

            @Override
            public final void a(com.google.b.a.b_2 output)
                    throws com.google.b.a.b_2.a_2 {
                if (this.minimum != null) {
                    output.a(1, this.minimum.doubleValue());
                }
                if (this.maximum != null) {
                    output.a(2, this.maximum.doubleValue());
                }
                if (this.average != null) {
                    output.a(3, this.average.doubleValue());
                }
                if (this.median != null) {
                    output.a(4, this.median.doubleValue());
                }
                if (this.variance != null) {
                    output.a(5, this.variance.doubleValue());
                }
                if (this.total != null) {
                    output.a(6, this.total.doubleValue());
                }
                if (this.peak != null) {
                    output.a(7, this.peak.doubleValue());
                }
                super.a(output);
            }

            @Override
            protected final int c() {
                int size = super.c();
                if (this.minimum != null) {
                    size += com.google.b.a.b_2
                            .b(1, this.minimum.doubleValue());
                }
                if (this.maximum != null) {
                    size += com.google.b.a.b_2
                            .b(2, this.maximum.doubleValue());
                }
                if (this.average != null) {
                    size += com.google.b.a.b_2
                            .b(3, this.average.doubleValue());
                }
                if (this.median != null) {
                    size += com.google.b.a.b_2
                            .b(4, this.median.doubleValue());
                }
                if (this.variance != null) {
                    size += com.google.b.a.b_2
                            .b(5, this.variance.doubleValue());
                }
                if (this.total != null) {
                    size += com.google.b.a.b_2
                            .b(6, this.total.doubleValue());
                }
                if (this.peak != null) {
                    size += com.google.b.a.b_2
                            .b(7, this.peak.doubleValue());
                }
                return size;
            }

            public final Detail mergeFrom(com.google.b.a.a_2 input) {
                while (true) {
                    int tag = input.a();
                    switch (tag) {
                    case 0:
                        return this;
                    // Every field here is a 64-bit value, wire type 1, so field n has tag n*8+1: 9
                    // for minimum up to 57 for peak.
                    case 9:
                        this.minimum = Double.valueOf(input.c());
                        break;
                    case 17:
                        this.maximum = Double.valueOf(input.c());
                        break;
                    case 25:
                        this.average = Double.valueOf(input.c());
                        break;
                    case 33:
                        this.median = Double.valueOf(input.c());
                        break;
                    case 41:
                        this.variance = Double.valueOf(input.c());
                        break;
                    case 49:
                        this.total = Double.valueOf(input.c());
                        break;
                    case 57:
                        this.peak = Double.valueOf(input.c());
                        break;
                    default:
                        if (!super.a(input, tag))
                            return this;
                        break;
                    }
                }
            }

            /**
             * A plain copy is enough: every field is an immutable Double.
             */
            public final Detail copy() {
                try {
                    return (Detail) super.d();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public final com.google.b.a.i b(com.google.b.a.a_2 input) {
                return mergeFrom(input);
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

        public Header2 header;
        public Header items[];
        public Header entry;
        public Info settings;

    }

}
