/*
 * Runnable that turns one network-call record with optional custom parameters into telemetry JSON.
 * It hands that JSON to Snoopy as a network-communication event and echoes it to the debug log.
 * All inputs are held in final fields set at construction and read only in run.
 */
package com.yahoo.mobile.client.share.telemetry;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

import java.util.Map;

import org.json.JSONObject;

public final class MapEventTask implements Runnable {
  final Telemetry telemetry;
  final String sid;
  final String rid;
  final String name;
  final long stms;
  final long dur;
  final String url;
  final long bytesRecv;
  final String httpStatus;
  final int retries;
  final String networkType;
  final Map params;
  final boolean ignoreSampling;

  public MapEventTask(Telemetry telemetry, String sid, String rid, String name, long stms, long dur, String url,
                      long bytesRecv, String httpStatus, int retries, String networkType, Map params, boolean ignoreSampling){
    this.telemetry = telemetry;
    this.sid = sid;
    this.rid = rid;
    this.name = name;
    this.stms = stms;
    this.dur = dur;
    this.url = url;
    this.bytesRecv = bytesRecv;
    this.httpStatus = httpStatus;
    this.retries = retries;
    this.networkType = networkType;
    this.params = params;
    this.ignoreSampling = ignoreSampling;
  }

  @Override
  public final void run() {
    JSONObject json = telemetry.buildEventJson(sid, rid, name, stms, dur, url, bytesRecv, httpStatus, retries, networkType, params);

    // Flag events that bypassed sampling
    if(ignoreSampling){
      // Written after buildEventJson, so this replaces any c-ignore_sampling value that a custom
      // ignore_sampling param put there.
      telemetry.putSafely(json, "c-ignore_sampling", true);
    }

    telemetry.snoopy.logTelemetry(YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, json.toString());

    // Telemetry.log suppresses this unless the configured log level is debug or lower.
    Telemetry.log(json.toString(),3);
  }
}
