package org.b.tree;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

public class NodeWalker {
    private NodeVisitor visitor;
    
    public NodeWalker(NodeVisitor visitor) {
        this.visitor = visitor;
    }
    
    /**
     * Depth-first walk below root: each node is reported on entry and again on exit,
     * together with its depth relative to root.
     */
    public void walk(Node root) {
        Node node = root;
        int depth = 0;
        
        while (node != null) {
            visitor.head(node, depth);
            
            if (node.childNodeSize() > 0) {
                node = node.childNode(0);
                depth++;
            }
            else {
                // Climb until an ancestor has a next sibling, exiting each node on the way; depth
                // > 0 stops the climb at root.
                while (node.nextSibling() == null && depth > 0) {
                    visitor.tail(node, depth);
                    node = node.parent();
                    depth--;
                }
                
                visitor.tail(node, depth);
                
                // Root is exited last; breaking here keeps the walk from moving on to root's own
                // siblings.
                if (node == root) {
                    break;
                }
                
                node = node.nextSibling();
            }
        }
    }
}
