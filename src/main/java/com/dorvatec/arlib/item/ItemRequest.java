/*
 * Carries an Item together with an optional Context and tag. Both setters return the request
 * itself, so they can be chained after the constructor.
 */
package com.dorvatec.arlib.item;

import android.content.Context;

import com.dorvatec.arlib.Item;

public class ItemRequest {
    private Item item;
    private Context context;
    private String tag;

    public ItemRequest(Item item) {
        this.item = item;
    }

    public ItemRequest setContext(Context context) {
        this.context = context;
        return this;
    }

    public ItemRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public Item getItem() {
        return item;
    }

    public Context getContext() {
        return context;
    }
}
