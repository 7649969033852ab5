package com.google.messages;

public interface Messages {

    public static final class Envelope extends
            com.google.b.a.c implements Cloneable {
        public Header2 header2;

        public Header header;

        public Header[] headers;

        public Info info2;

        public Integer range;

        public Config2 config2;

        public Config config;

        public Label label;

        public Version version;

        public Extra extra;

        public Flags flags;

        public Extension extension;

        public Stats stats;

        public Flags2 flags2;

        public Options options;

        /**
         * Message with twenty fields numbered 1 to 20 in declaration order. A null field or an
         * empty array counts as absent: it is neither written nor sized.
         */
        public static final class Detail2 extends
                com.google.b.a.c implements Cloneable {
            public Integer count;

            public Range[] points;

            public Integer count2;

            public Float confidence;

            public Float offsetX;

            public Float height;

            public Batch2 extent;

            public Range[] eyes;

            public Range[] edges;

            public Range[] faces;

            public Range[] ears;

            public Range[] brows;

            public Range[] colors;

            public Integer index;

            public float[] weights;

            public float[] offsets;

            public float[] scales;

            public float[] gains;

            public float[] biases;

            public float[] ratios;

            @Override
            public final void a(final com.google.b.a.b_2 output)
                    throws com.google.b.a.b_2.a_2 {
                // Field numbers here must match those in c(). Otherwise the size reported to the
                // writer differs from the bytes actually written.
                if (this.count != null) {
                    output.a(1, this.count.intValue());
                }
                // Null entries are skipped, so an array of length 5 with one null hole writes 4
                // elements. c() skips the same entries, which keeps size and output equal.
                if (this.points != null && this.points.length > 0) {
                    for (int i = 0; i < this.points.length; i++) {
                        final Range element = this.points[i];
                        if (element != null) {
                            output.a(2, element);
                        }
                    }
                }
                if (this.count2 != null) {
                    output.a(3, this.count2.intValue());
                }
                if (this.confidence != null) {
                    output.a(4, this.confidence.floatValue());
                }
                if (this.offsetX != null) {
                    output.a(5, this.offsetX.floatValue());
                }
                if (this.height != null) {
                    output.a(6, this.height.floatValue());
                }
                if (this.extent != null) {
                    output.a(7, this.extent);
                }
                if (this.eyes != null && this.eyes.length > 0) {
                    for (int i = 0; i < this.eyes.length; i++) {
                        final Range element = this.eyes[i];
                        if (element != null) {
                            output.a(8, element);
                        }
                    }
                }
                if (this.edges != null && this.edges.length > 0) {
                    for (int i = 0; i < this.edges.length; i++) {
                        final Range element = this.edges[i];
                        if (element != null) {
                            output.a(9, element);
                        }
                    }
                }
                if (this.faces != null && this.faces.length > 0) {
                    for (int i = 0; i < this.faces.length; i++) {
                        final Range element = this.faces[i];
                        if (element != null) {
                            output.a(10, element);
                        }
                    }
                }
                if (this.ears != null && this.ears.length > 0) {
                    for (int i = 0; i < this.ears.length; i++) {
                        final Range element = this.ears[i];
                        if (element != null) {
                            output.a(11, element);
                        }
                    }
                }
                if (this.brows != null && this.brows.length > 0) {
                    for (int i = 0; i < this.brows.length; i++) {
                        final Range element = this.brows[i];
                        if (element != null) {
                            output.a(12, element);
                        }
                    }
                }
                if (this.colors != null && this.colors.length > 0) {
                    for (int i = 0; i < this.colors.length; i++) {
                        final Range element = this.colors[i];
                        if (element != null) {
                            output.a(13, element);
                        }
                    }
                }
                if (this.index != null) {
                    output.a(14, this.index.intValue());
                }
                // Primitive float arrays cannot hold nulls, so every element is written, each with
                // its own field-15 tag.
                if (this.weights != null && this.weights.length > 0) {
                    for (int i = 0; i < this.weights.length; i++) {
                        output.a(15, this.weights[i]);
                    }
                }
                if (this.offsets != null && this.offsets.length > 0) {
                    for (int i = 0; i < this.offsets.length; i++) {
                        output.a(16, this.offsets[i]);
                    }
                }
                if (this.scales != null && this.scales.length > 0) {
                    for (int i = 0; i < this.scales.length; i++) {
                        output.a(17, this.scales[i]);
                    }
                }
                if (this.gains != null && this.gains.length > 0) {
                    for (int i = 0; i < this.gains.length; i++) {
                        output.a(18, this.gains[i]);
                    }
                }
                if (this.biases != null && this.biases.length > 0) {
                    for (int i = 0; i < this.biases.length; i++) {
                        output.a(19, this.biases[i]);
                    }
                }
                if (this.ratios != null && this.ratios.length > 0) {
                    for (int i = 0; i < this.ratios.length; i++) {
                        output.a(20, this.ratios[i]);
                    }
                }
                // Runs after field 20, so whatever the base class writes comes after all declared
                // fields. c() adds super.c() to match it.
                super.a(output);
            }

            /**
             * Deep copy: Range arrays and extent get fresh objects, and float arrays are cloned,
             * so edits to the copy never reach this instance. The boxed Integer and Float fields
             * can stay shared because those types are immutable.
             */
            public final Detail2 copy() {
                Detail2 copy;
                try {
                    // Detail2 implements Cloneable, so this catch is treated as unreachable.
                    // Removing Cloneable would turn every copy into an AssertionError.
                    copy = (Detail2) super.d();
                } catch (final CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
                // Only non-empty arrays are replaced. A null or zero-length array keeps whatever
                // super.d() left in the copy.
                if (this.points != null && this.points.length > 0) {
                    copy.points = new Range[this.points.length];
                    for (int i = 0; i < this.points.length; i++) {
                        // A null hole stays null at the same index, so the copy has the same
                        // length and layout as the source.
                        if (this.points[i] != null) {
                            copy.points[i] = this.points[i].copy();
                        }
                    }
                }
                if (this.extent != null) {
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
                    // clone() on a float array copies its values, so the two arrays do not share
                    // storage.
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
            public final com.google.b.a.i b(final com.google.b.a.a_2 input) {
                // All parsing goes through mergeFrom. This method adds no field handling of its
                // own.
                return mergeFrom(input);
            }

            @Override
            protected final int c() {
                // Begins with the base class size so the total covers what super.a(output) writes
                // after the fields.
                int size = super.c();
                if (this.count != null) {
                    size += com.google.b.a.b_2.b(1, this.count.intValue());
                }
                // Null elements add nothing, matching a(), which does not write them.
                if (this.points != null && this.points.length > 0) {
                    for (int i = 0; i < this.points.length; i++) {
                        final Range element = this.points[i];
                        if (element != null) {
                            size += com.google.b.a.b_2.c(2, element);
                        }
                    }
                }
                if (this.count2 != null) {
                    size += com.google.b.a.b_2.b(3, this.count2.intValue());
                }
                if (this.confidence != null) {
                    size += com.google.b.a.b_2.b(4, this.confidence
                            .floatValue());
                }
                if (this.offsetX != null) {
                    size += com.google.b.a.b_2.b(5, this.offsetX.floatValue());
                }
                if (this.height != null) {
                    size += com.google.b.a.b_2.b(6, this.height.floatValue());
                }
                if (this.extent != null) {
                    size += com.google.b.a.b_2.c(7, this.extent);
                }
                if (this.eyes != null && this.eyes.length > 0) {
                    for (int i = 0; i < this.eyes.length; i++) {
                        final Range element = this.eyes[i];
                        if (element != null) {
                            size += com.google.b.a.b_2.c(8, element);
                        }
                    }
                }
                if (this.edges != null && this.edges.length > 0) {
                    for (int i = 0; i < this.edges.length; i++) {
                        final Range element = this.edges[i];
                        if (element != null) {
                            size += com.google.b.a.b_2.c(9, element);
                        }
                    }
                }
                if (this.faces != null && this.faces.length > 0) {
                    for (int i = 0; i < this.faces.length; i++) {
                        final Range element = this.faces[i];
                        if (element != null) {
                            size += com.google.b.a.b_2.c(10, element);
                        }
                    }
                }
                if (this.ears != null && this.ears.length > 0) {
                    for (int i = 0; i < this.ears.length; i++) {
                        final Range element = this.ears[i];
                        if (element != null) {
                            size += com.google.b.a.b_2.c(11, element);
                        }
                    }
                }
                if (this.brows != null && this.brows.length > 0) {
                    for (int i = 0; i < this.brows.length; i++) {
                        final Range element = this.brows[i];
                        if (element != null) {
                            size += com.google.b.a.b_2.c(12, element);
                        }
                    }
                }
                if (this.colors != null && this.colors.length > 0) {
                    for (int i = 0; i < this.colors.length; i++) {
                        final Range element = this.colors[i];
                        if (element != null) {
                            size += com.google.b.a.b_2.c(13, element);
                        }
                    }
                }
                if (this.index != null) {
                    size += com.google.b.a.b_2.b(14, this.index.intValue());
                }
                // Each float takes four bytes plus its tag: one byte for field 15, two for fields 16 to 20.
                if (this.weights != null && this.weights.length > 0) {
                    // Worked example: 3 weights give 3 * 4 + 3 * 1 = 15 bytes.
                    size += (this.weights.length * 4)
                            + (this.weights.length * 1);
                }
                if (this.offsets != null && this.offsets.length > 0) {
                    // Worked example: 3 offsets give 3 * 4 + 3 * 2 = 18 bytes. The same formula
                    // applies to scales, gains, biases and ratios.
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
            public final Object clone() {
                // clone(), d() and e() all return copy(), so there is a single copy path. A field
                // added to the class needs handling only in copy().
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
