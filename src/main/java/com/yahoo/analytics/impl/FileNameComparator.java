/*
 * Orders event file names such as 5.YI13N and 12.YI13N by the millisecond number before the
 * suffix, so the priority queue polls older files first.
 */
package com.yahoo.analytics.impl;

import java.util.Comparator;

final class FileNameComparator implements Comparator {
    final TransferManager transferManager;

    FileNameComparator(TransferManager process) {
        transferManager = process;
    }

    @Override
    public final int compare(Object s1, Object s2) {
        String fileName1 = (String) s1;
        String fileName2 = (String) s2;
        // A name without ".YI13N" makes indexOf return -1 and substring throw.
        long time1 = Long.parseLong(fileName1.substring(0, fileName1.indexOf(".YI13N")));
        long time2 = Long.parseLong(fileName2.substring(0, fileName2.indexOf(".YI13N")));
        return ((time1 - time2) > 0) ? 1 : -1;
    }
}
