/*
 * Holds a total, a page number and a label as plain values set through chaining setters. The ints
 * default to 0 and the label to null until set.
 */
package com.jalrafen.hindware.pojo;

public class PagingInfo {

    private int total;
    private int page;
    private String label;

    public int getPage() {
        return page;
    }

    public PagingInfo setLabel(String label) {
        this.label = label;
        return this;
    }

    public PagingInfo setTotal(int total) {
        this.total = total;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public PagingInfo setPage(int page) {
        this.page = page;
        return this;
    }

    public String getLabel() {
        return label;
    }

}
