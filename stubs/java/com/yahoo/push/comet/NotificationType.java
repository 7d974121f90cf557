// Stand-in for the maker's Comet push client: how messages reach the device.
package com.yahoo.push.comet;

public enum NotificationType {
    PUSH, PULL
}
