package com.yahoo.android.yconfig.internal;

public final class TtlTimer {

    public enum Interval {
        TEN_SEC(10), THIRTY_SEC(30), THREE_MIN(60 * 3), THIRTY_MIN(60 * 30), ABANDON(0);

        public int seconds;

        Interval(int seconds) {
            this.seconds = seconds;
        }

        /**
         * Move to the next interval as per the ranges we provide -
         * Always stay in the ABANDON when it gets there
         */
        public Interval next() {
            if (ordinal() == Interval.values().length - 1) {
                return this;
            }
            return Interval.values()[ordinal() + 1];
        }
    }

    public final Interval interval;

    public int expiresAt;

    public TtlTimer(Interval interval) {
        this.interval = interval;
        // Starts at the creation time. The interval length is not added here.
        this.expiresAt = currentTimeSeconds();
    }

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
