package com.yahoo.analytics.tracking;

/**
 * The YI13N tracker as the analytics stores use it.
 */
public interface Yi13n {

    /** A parameter sent with every batch of events. */
    void setBatchParam(String name, Object value);

    void setCookie(String name, String value);

    /** Flushes what belongs to the user who is signing out. */
    void currentUserWillChange();
}
