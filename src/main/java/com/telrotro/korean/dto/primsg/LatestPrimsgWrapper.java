/*
 * Pairs a conversation's latest message with its message count; the fields are package-private and
 * reached through getters and setters.
 */
package com.telrotro.korean.dto.primsg;

public class LatestPrimsgWrapper {
    int primsg_count;
    LatestPrimsg latest_primsg;

    public LatestPrimsg getLatest_primsg() {
        return latest_primsg;
    }

    public void setLatest_primsg(LatestPrimsg latest_primsg) {
        this.latest_primsg = latest_primsg;
    }

    public int getPrimsg_count() {
        return primsg_count;
    }

    public void setPrimsg_count(int primsg_count) {
        this.primsg_count = primsg_count;
    }
}
