/*
 * Runnable for a network call with detailed timings. It starts from the shared network-event JSON
 * and adds bytes_sent, ssl, dns, con, fb and up fields plus an optional sip value. It then sends
 * the result to Snoopy as a network-communication event and writes it to the debug log. It takes
 * no custom parameter map, so buildEventJson gets null and no c- fields appear except the bypass
 * flag.
 */
package com.yahoo.mobile.client.share.telemetry;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

import org.json.JSONObject;

public final class TimedEventTask implements Runnable {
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
  final long bytesSent;
  final long sslTime;
  final long dnsTime;
  final long conTime;
  final long fbTime;
  final long upTime;
  final String sip;
  final boolean ignoreSampling;
  
  public TimedEventTask(Telemetry telemetry, String sid, String rid, String name, long stms, long dur, String url,
                        long bytesRecv, String httpStatus, int retries, String networkType, long bytesSent,
                        long sslTime, long dnsTime, long conTime, long fbTime, long upTime, String sip, boolean ignoreSampling){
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
    this.bytesSent = bytesSent;
    this.sslTime = sslTime;
    this.dnsTime = dnsTime;
    this.conTime = conTime;
    this.fbTime = fbTime;
    this.upTime = upTime;
    this.sip = sip;
    this.ignoreSampling = ignoreSampling;
  }

  @Override
  public final void run() {
    JSONObject json = telemetry.buildEventJson(sid, rid, name, stms, dur, url, bytesRecv, httpStatus, retries, networkType, null);
    // Each value is stored as a decimal string like the fields buildEventJson writes, in whatever
    // units the caller passed.
    telemetry.putSafely(json, "bytes_sent", String.valueOf(bytesSent));
    telemetry.putSafely(json, "ssl", String.valueOf(sslTime));
    telemetry.putSafely(json, "dns", String.valueOf(dnsTime));
    telemetry.putSafely(json, "con", String.valueOf(conTime));
    telemetry.putSafely(json, "fb", String.valueOf(fbTime));
    telemetry.putSafely(json, "up", String.valueOf(upTime));

    // A null sip leaves the key out entirely rather than writing an empty value.
    if (sip != null) {
      telemetry.putSafely(json, "sip", sip);
    }
      
    // Written only when true, and as a JSON boolean, unlike the string-valued numbers.
    if(ignoreSampling){
      telemetry.putSafely(json, "c-ignore_sampling", true);
    }
    
    telemetry.snoopy.logTelemetry(YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, json.toString());

    Telemetry.log(json.toString(),3);
  }
}
