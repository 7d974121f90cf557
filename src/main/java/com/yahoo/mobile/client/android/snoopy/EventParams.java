package com.yahoo.mobile.client.android.snoopy;

import java.util.HashMap;

/**
 * The parameters of one analytics event, by name.
 */
public class EventParams extends HashMap<String, Object> {
}
