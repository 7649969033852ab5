/*
 * Checks that NodeWalker visits a jsoup tree depth first. It calls head on entering and tail on
 * leaving each node, with the node's depth counted from the starting element at 0.
 */
package org.b.tree;

import static org.junit.Assert.assertEquals;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NodeWalkerTest {

    @Test
    public void walksEachNodeInOrderEnteringAndLeavingOnce() {
        Element body = Jsoup.parse("<p>a<b>b</b></p><i>c</i>").body();
        final List<String> seen = new ArrayList<>();
        new NodeWalker(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
                seen.add("+" + node.nodeName() + depth);
            }

            @Override
            public void tail(Node node, int depth) {
                seen.add("-" + node.nodeName() + depth);
            }
        }).walk(body);

        // Text nodes appear as #text. The text of b is at depth 3 because it sits inside b inside
        // p, and every head is matched by its tail before the next sibling begins.
        assertEquals(Arrays.asList("+body0", "+p1", "+#text2", "-#text2", "+b2", "+#text3", "-#text3", "-b2",
                "-p1", "+i1", "+#text2", "-#text2", "-i1", "-body0"), seen);
    }
}
