/*
 * New position of one item in a reordered list.
 */
package com.gl;

public final class OrderInfo {
    public int mId;
    public int mOrder;

    public OrderInfo(int id, int order) {
        this.mId = id;
        this.mOrder = order;
    }
}
