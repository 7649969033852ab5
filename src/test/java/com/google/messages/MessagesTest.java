/*
 * Checks the nano protobuf Envelope tree. One test fills fields at several nesting levels, writes
 * the message with MessageNano.toByteArray, parses the bytes back and compares the two, then
 * checks single values deep in the result; the other checks that clear, or reset for Labeled,
 * leaves a message equal to a newly built one.
 */
package com.google.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.messages.Messages.Envelope;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

public class MessagesTest {

    /**
     * The url is derived from the name, so entries differ in both fields.
     */
    private static Envelope.Entry entry(String name) {
        Envelope.Entry entry = new Envelope.Entry();
        entry.name = name;
        entry.url = "http://" + name;
        return entry;
    }

    private static Envelope.Range range(int min, int max) {
        Envelope.Range range = new Envelope.Range();
        range.min = min;
        range.max = max;
        return range;
    }

    @Test
    public void anEnvelopeReadsBackAsWritten() throws Exception {
        // Nested messages down to the third level are set, some with values and some left empty,
        // so the reading and writing of each of them takes part.
        Envelope envelope = new Envelope();
        envelope.entry = entry("basin");
        envelope.items = new Envelope.Entry[]{entry("tap"), entry("shower")};
        envelope.timestamp = 1700000000000L;
        envelope.label = "scene";
        envelope.count = 11;
        envelope.header = new Envelope.Header2();
        envelope.header.width = 640;
        envelope.header.cells = new Envelope.Segment[]{new Envelope.Segment()};
        envelope.detail = new Envelope.Detail2();
        envelope.detail.points = new Envelope.Range[]{range(1, 2), range(3, 4)};
        envelope.detail.weights = new float[]{0.5f, 1.5f};
        envelope.detail.confidence = 0.9f;
        envelope.region = new Envelope.Region();
        envelope.region.entry = new Envelope.Region.Counters();
        envelope.region.entry.hits = 7;
        envelope.extra = new Envelope.Color2();
        envelope.extra.flag = new Envelope.Color2.Rule[]{new Envelope.Color2.Rule()};
        envelope.extra.flag[0].kind = 2;
        envelope.extra.info = new Envelope.Payload.Options[]{new Envelope.Payload.Options()};
        envelope.extra.info[0].retries = 3;
        envelope.extra2 = new Envelope.Material();
        envelope.extra2.entries = new Envelope.Material.Page[]{new Envelope.Material.Page(), new Envelope.Material.Page()};
        envelope.extra2.footer = new Envelope.Material.Timestamp();
        envelope.extra2.footer.stamp = 42L;
        envelope.meta = new Envelope.Paging();
        envelope.meta.from = entry("first");
        envelope.meta.extra = new Envelope.Paging.Detail();
        envelope.meta.extra.year = 2016;
        envelope.status = new Envelope.Outline();
        envelope.status.quad = new Envelope.Outline.Quad();
        envelope.status.quad.end = new Envelope.Outline.Vec3();
        envelope.status.quad.end.posZ = 2.5f;
        // angle is set but left empty; it still has to come back from parsing for the comparison
        // to hold.
        envelope.angle = new Envelope.Batch();

        byte[] bytes = MessageNano.toByteArray(envelope);
        Envelope read = Envelope.parseFrom(bytes);

        assertTrue(MessageNano.messageNanoEquals(envelope, read));
        assertEquals("shower", read.items[1].name);
        // count is a boxed Integer here, so it is compared with a boxed 11.
        assertEquals(Integer.valueOf(11), read.count);
        assertEquals(Integer.valueOf(4), read.detail.points[1].max);
        // A delta of 0 asks for exact floats.
        assertArrayEquals(new float[]{0.5f, 1.5f}, read.detail.weights, 0f);
        assertEquals(Integer.valueOf(7), read.region.entry.hits);
        assertEquals(2, read.extra2.entries.length);
        assertEquals(Float.valueOf(2.5f), read.status.quad.end.posZ);
        // A copy of the parsed message must write exactly the original bytes.
        assertArrayEquals(bytes, MessageNano.toByteArray(read.copy()));
    }

    @Test
    public void clearGivesBackANewMessage() {
        Envelope envelope = new Envelope();
        envelope.count = 21;
        envelope.label = "x";
        // clear's result, compared with a new Envelope, shows that both set fields went back to
        // their defaults.
        assertTrue(MessageNano.messageNanoEquals(new Envelope(), envelope.clear()));

        Envelope.Color2.Rule rule = new Envelope.Color2.Rule();
        rule.kind = 1;
        assertTrue(MessageNano.messageNanoEquals(new Envelope.Color2.Rule(), rule.clear()));

        Envelope.Material.Flags flags = new Envelope.Material.Flags();
        flags.mode = 1;
        flags.weight = 2;
        assertTrue(MessageNano.messageNanoEquals(new Envelope.Material.Flags(), flags.clear()));

        Envelope.Paging paging = new Envelope.Paging();
        paging.start = 101;
        paging.kind = 3;
        assertTrue(MessageNano.messageNanoEquals(new Envelope.Paging(), paging.clear()));

        Envelope.Labeled labeled = new Envelope.Labeled();
        labeled.kind = 2;
        // Labeled is reset, not cleared; the result is held to the same rule.
        assertTrue(MessageNano.messageNanoEquals(new Envelope.Labeled(), labeled.reset()));
    }
}
