package com.briridex.core.data;

/**
 * A quote read from the favorites table, with the id of its row.
 */
public class QuoteInfoDB extends QuoteInfo {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
