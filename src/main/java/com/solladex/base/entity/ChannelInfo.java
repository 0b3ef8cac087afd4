package com.solladex.base.entity;

/**
 * Settings of the app's channel; open_pay 1 shows the paid features.
 */
public class ChannelInfo {
    private int open_pay;

    public int getOpen_pay() {
        return open_pay;
    }
}
