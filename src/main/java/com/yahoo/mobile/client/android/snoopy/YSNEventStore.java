package com.yahoo.mobile.client.android.snoopy;

/**
 * Where events go: a store receives each event whose reason code shares a bit with
 * getValidReasonCodeForStore.
 */
public interface YSNEventStore {

    int getValidReasonCodeForStore();

    void store(YSNEvent event);

    void setGlobalParameter(String paramName, String paramValue);

    void setGlobalParameter(String paramName, Integer paramValue);
}
