/*
 * Stand-in for the Umeng AIRec SDK (com.umeng.airec), written for this project: nothing is sent;
 * the user, the login flag and the latest behaviour events are kept in memory.
 */
package com.umeng.airec;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecAgent {

    /** Behaviour types of an event. */
    public enum BHV_EVT_TYPE {
        click, stay
    }

    /** One recorded event, fields in the order onRecEvent takes them. */
    public static class Event {
        public final String channel;
        public final String appChannel;
        public final String itemId;
        public final String itemType;
        public final Map<String, String> args;
        public final BHV_EVT_TYPE type;
        public final String bhvValue;
        public final String bizId;
        public final String area;

        Event(String channel, String appChannel, String itemId, String itemType, Map<String, String> args,
              BHV_EVT_TYPE type, String bhvValue, String bizId, String area) {
            this.channel = channel;
            this.appChannel = appChannel;
            this.itemId = itemId;
            this.itemType = itemType;
            this.args = args == null ? Collections.emptyMap() : new HashMap<>(args);
            this.type = type;
            this.bhvValue = bhvValue;
            this.bizId = bizId;
            this.area = area;
        }
    }

    private static final int MAX_EVENTS = 100;
    private static final List<Event> EVENTS = new ArrayList<>();
    private static volatile String userId;
    private static volatile boolean login;

    private RecAgent() {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setLogin(boolean isLogin) {
        login = isLogin;
    }

    public static boolean isLogin() {
        return login;
    }

    /** Records the event; only the latest MAX_EVENTS are kept. */
    public static void onRecEvent(Context context, String channel, String appChannel, String itemId,
                                  String itemType, Map<String, String> args, BHV_EVT_TYPE type,
                                  String bhvValue, String bizId, String area) {
        synchronized (EVENTS) {
            EVENTS.add(new Event(channel, appChannel, itemId, itemType, args, type, bhvValue, bizId, area));
            if (EVENTS.size() > MAX_EVENTS) {
                EVENTS.remove(0);
            }
        }
    }

    /** The recorded events, oldest first (a copy). */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
