/*
 * A membership plan; toString builds its list label from the name, then the days and the price in
 * yuan.
 */
package com.solladex.base.entity;

public class VipPlan {
    private int id;
    private String name;
    private String price;
    private int days;

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name + "  " + days + "天  ¥" + price;
    }
}
