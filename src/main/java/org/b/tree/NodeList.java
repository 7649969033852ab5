package org.b.tree;

import java.util.ArrayList;

import org.jsoup.nodes.Element;

public class NodeList extends ArrayList<Element> {
    public NodeList() {
        super();
    }
    
    public NodeList(int initialCapacity) {
        super(initialCapacity);
    }
    
    /**
     Create a copy of this NodeList, which holds a copy of every element in it.
     */
    public NodeList deepCopy() {
        // Presized to the current count, so adding the copies never regrows the backing array.
        NodeList copy = new NodeList(size());
        for (Element node: this) {
            copy.add(node.clone());
        }
        return copy;
    }
    
    /**
     * Get a text representation of the elements in this list, one per line.
     * @return Text representation of the elements in this list, joined by newlines.
     */
    public String joinText() {
        StringBuilder sb = new StringBuilder();
        for (Element node : this) {
            // A newline goes before each entry only once text exists, so there is no trailing
            // newline and an empty list gives an empty string.
            if (sb.length() != 0) {
                sb.append("\n");
            }
            sb.append(node.text());
        }

        return sb.toString();
    }

    @Override
    public Object clone() {
        return deepCopy();
    }
    
    @Override
    public String toString() {
        return joinText();
    }
}
