/*
 * Runnable that sends a network-call event with custom parameters, plus the app's foreground or
 * background state, to Snoopy as a network-communication event. It follows the same build, tag,
 * send and log order as MapEventTask, with one extra app_state field.
 */
package com.yahoo.mobile.client.share.telemetry;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

import java.util.Map;

import org.json.JSONObject;

public final class TimedMapEventTask implements Runnable {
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
  final boolean foreground;
  final boolean ignoreSampling;

  public TimedMapEventTask(Telemetry telemetry, String sid, String rid, String name, long stms, long dur, String url,
                           long bytesRecv, String httpStatus, int retries, String networkType, Map params, boolean foreground, boolean ignoreSampling){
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
    this.foreground = foreground;
    this.ignoreSampling = ignoreSampling;
  }

  @Override
  public final void run() {
    JSONObject json = telemetry.buildEventJson(sid, rid, name, stms, dur, url, bytesRecv, httpStatus, retries, networkType, params);
    // app_state is always present, so foreground false gives background.
    String app_state = foreground ? "foreground" : "background";
    telemetry.putSafely(json, "app_state", app_state);

    // Written after the custom params, so it replaces any c-ignore_sampling value that a custom
    // ignore_sampling entry put there.
    if(ignoreSampling){
      telemetry.putSafely(json, "c-ignore_sampling", true);
    }

    telemetry.snoopy.logTelemetry(YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, json.toString());

    Telemetry.log(json.toString(),3);
  }
}
