/*
 * Channel settings, filled by Gson from the server's open_pay key.
 */
package com.solladex.base.entity;

public class ChannelInfo {
    private int open_pay;

    public int getOpen_pay() {
        return open_pay;
    }
}
