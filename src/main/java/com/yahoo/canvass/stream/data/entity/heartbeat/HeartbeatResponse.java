package com.yahoo.canvass.stream.data.entity.heartbeat;

/**
 * The service's acknowledgement of a heartbeat; its body carries nothing the app reads.
 */
public class HeartbeatResponse {
}
