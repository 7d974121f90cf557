/*
 * Holds a labelled, timestamped list of integer counters with a threshold of 25; construction
 * fills four zero slots, and resetValues zeroes every slot but keeps the list length.
 */
package com.quatador.mobile.ads.sponsoredmoments.analytics;

import java.util.ArrayList;

public class CounterBuffer {
    public static final String TAG = "a";
    public String label;
    public long timestamp = 0;
    private int initialSize = 4;
    public int threshold = 25;
    public ArrayList<Integer> values = new ArrayList<Integer>(initialSize);

    public CounterBuffer(int size) {
        this.initValues();
    }

    private void initValues() {
        for (int i = 0; i < this.initialSize; i++) {
            this.values.add(0);
        }
    }

    public final void resetValues() {
        for (int i = 0; i < this.values.size(); i++) {
            this.values.set(i, 0);
        }
  }
}
