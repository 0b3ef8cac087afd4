/*
 * A payment order filled by Gson: its number and whether it is paid.
 */
package com.solladex.base.entity;

public class Order {
    private String order_no;
    private boolean paid;

    public String getOrder_no() {
        return order_no;
    }

    public boolean isPaid() {
        return paid;
    }
}
