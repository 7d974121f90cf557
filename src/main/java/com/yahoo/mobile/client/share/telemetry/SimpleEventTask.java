/*
 * Runnable that builds a minimal timeable telemetry event from the client version, name, duration,
 * optional network type and custom fields, then sends it through Snoopy. It builds its JSON
 * directly rather than through buildEventJson, so it carries no sid, rid, URL or HTTP fields.
 */
package com.yahoo.mobile.client.share.telemetry;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class SimpleEventTask implements Runnable {
  final Telemetry telemetry;
  final String eventName;
  final long duration;
  final String networkType;
  final Map params;
  final boolean ignoreSampling;
  
  public SimpleEventTask(Telemetry telemetry, String eventName, long duration, String networkType, Map params, boolean ignoreSampling){
      this.telemetry = telemetry;
      this.eventName = eventName;
      this.duration = duration;
      this.networkType = networkType;
      this.params = params;
      this.ignoreSampling = ignoreSampling;
  }
  @Override
  public final void run() {
      JSONObject json = new JSONObject();

      telemetry.putSafely(json, "ver", Telemetry.CLIENT_VERSION);
      telemetry.putSafely(json, "name", eventName);
      // Duration goes out as a decimal string, so 1500 becomes "1500", matching the string-valued
      // numbers of the network events.
      telemetry.putSafely(json, "dur", String.valueOf(duration));

      if (null != networkType) {
          telemetry.putSafely(json, "nwt", networkType);
      }

      if (null != params) {
          // Entries are read as string pairs with c- prefixed keys; a null map adds nothing.
          final Set<Map.Entry<String, String>> entries = params.entrySet();
          for (Map.Entry<String, String> entry : entries) {
              // Custom data keys get a "c-" prefix.
              telemetry.putSafely(json, "c-" + entry.getKey(), entry.getValue());
          }
      }
      if(ignoreSampling){
          telemetry.putSafely(json, "c-ignore_sampling", true);
      }

      // Send off message using snoopy
      telemetry.snoopy.logTelemetry(YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeTimeable, json.toString());

      Telemetry.log(json.toString(),3);
  }

}
