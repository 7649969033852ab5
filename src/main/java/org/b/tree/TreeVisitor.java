package org.b.tree;

import org.jsoup.nodes.Node;

/**
 * Told by NodeWalker about each node of a walk, once on entry and once on exit, with its depth
 * below the walk's root.
 */
public interface TreeVisitor {
    void enter(Node node, int depth);

    void exit(Node node, int depth);
}
