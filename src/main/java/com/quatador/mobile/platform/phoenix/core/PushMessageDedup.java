/*
 * Remembers recently seen push message ids so that repeated deliveries can be detected across
 * restarts. It keeps two insertion-ordered sets, one for message ids and one for notification ids,
 * loads them from private SharedPreferences when the singleton is built, and writes a set back as
 * a JSON array whenever it changes. isDuplicate reads both sets, and markSeen stores one id per
 * message.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PushMessageDedup
{
    private static final String TAG = "com.quatador.mobile.platform.phoenix.core.cc";

    private SharedPreferences prefs;

    /**
     * Indexed by MESSAGE_ID_INDEX and NOTIFICATION_ID_INDEX. Each slot holds an insertion-ordered
     * set of at most SET_SIZE_LIMIT ids, and load fills both slots before any other use.
     */
    private Set<String>[] uniqueIdSets;
    private static PushMessageDedup instance;
    private static final int SET_SIZE_LIMIT = 25;
    private static final int MESSAGE_ID_INDEX = 0;
    private static final int NOTIFICATION_ID_INDEX = 1;
    private static final int [] ID_TYPES = {MESSAGE_ID_INDEX, NOTIFICATION_ID_INDEX};

    static synchronized PushMessageDedup getInstance(@NonNull Context context)
    {
        if (instance == null)
        {
            instance = new PushMessageDedup(context);
        }
        return instance;
    }

    private PushMessageDedup(@NonNull Context context)
    {
        prefs = context.getSharedPreferences("phoenixsdk_push_message_dedup", Context.MODE_PRIVATE);
        //noinspection unchecked
        uniqueIdSets = new Set[ID_TYPES.length];
        load();
    }

    /**
     * @return dedup result indicating that a duplicate message was received.
     */
    boolean isDuplicate(@NonNull JSONObject pushMessage)
    {
        if (pushMessage == null)
        {
            return false;
        }
        JSONObject meta = pushMessage.optJSONObject("meta");
        if (meta != null)
        {
            return containsId(MESSAGE_ID_INDEX, meta.optString("message_id")) || containsId(NOTIFICATION_ID_INDEX, meta.optString("notification_id"));
        }
        // Not a dup message if no meta
        return false;
    }

    void markSeen(@NonNull JSONObject pushMessage)
    {
        JSONObject meta = pushMessage.optJSONObject("meta");
        if (meta != null)
        {
            String messageId = meta.optString("message_id");
            // If the json has a messageId, then just store it and no need to process the notificationId.
            if (!messageId.isEmpty())
            {
                addId(MESSAGE_ID_INDEX, messageId);
            }
            else
            {
                String notificationId = meta.optString("notification_id");
                if (!notificationId.isEmpty())
                {
                    addId(NOTIFICATION_ID_INDEX, notificationId);
                }
            }
        }
    }

    private boolean containsId(int typeIndex, @NonNull String id)
    {
        if (id.isEmpty())
        {
            return false;
        }
        return uniqueIdSets[typeIndex].contains(id);
    }

    private void addId(int typeIndex, String messageId)
    {
        Set<String> ids = uniqueIdSets[typeIndex];
        if (ids.contains(messageId))
        {
            return;
        }
        if (ids.size() == SET_SIZE_LIMIT)
        {
            Iterator<String> iter = ids.iterator();
            if (iter.hasNext())
            {
                iter.next();
                iter.remove();
            }
        }
        ids.add(messageId);
        // Now, save the ids back
        prefs.edit().putString(prefKey(typeIndex), toJsonArray(ids).toString()).apply();
    }

    private static String prefKey(int typeIndex)
    {
        return "accountsdk_push_message_unique_id_list_" + typeIndex;
    }

    private void load()
    {
        for (int index : ID_TYPES)
        {
            if (!prefs.contains(prefKey(index)))
            {
                // No unique id previously stored.
                uniqueIdSets[index] = new LinkedHashSet<>(SET_SIZE_LIMIT);
            }
            else
            {
                try
                {
                    JSONArray uniqueIdArray = new JSONArray(prefs.getString(prefKey(index), "[]"));
                    uniqueIdSets[index] = toIdSet(uniqueIdArray);
                } catch (JSONException | ClassCastException err)
                {
                    Log.getStackTraceString(err);
                    uniqueIdSets[index] = new LinkedHashSet<>(SET_SIZE_LIMIT);
                }
            }
        }
    }

    private static JSONArray toJsonArray(@NonNull Set<String> ids)
    {
        JSONArray array = new JSONArray();
        for (String id : ids)
        {
            array.put(id);
        }
        return array;
    }

    private static LinkedHashSet<String> toIdSet(@NonNull JSONArray array)
    {
        LinkedHashSet<String> idSet = new LinkedHashSet<>(SET_SIZE_LIMIT);
        for (int i = 0; i < array.length(); i++)
        {
            idSet.add(array.optString(i));
        }
        return idSet;
    }
}
