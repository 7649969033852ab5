/*
 * Pairs an Item with an optional string tag; setTag returns the label itself so calls can be
 * chained.
 */
package com.dorvatec.arlib.item;

import com.dorvatec.arlib.Item;

public class ItemLabel {
    private Item item;
    private String tag;

    public ItemLabel(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public ItemLabel setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }
}
