/*
 * Reports user behaviour on an item to RecAgent, with one helper per kind of event: a click, a
 * stay with its duration, or any other event type passed in. All three send an empty extra map and
 * the same fixed last argument, and they replace a null channel or appChannel with fixed defaults.
 */
package cn.com.mivetia.bdy.basic.common.umeng;

import android.content.Context;

import com.umeng.airec.RecAgent;

import java.util.HashMap;
import java.util.Map;

public class EventUtil {
    public static void sendEventClick(Context context, ItemType item_type, BizId biz_id, String item_id, String channel, String appChannel){
        Map<String, String> map = new HashMap<>();
        // A click sends "1" in the slot where sendEventStay puts the duration and sendEventOther
        // puts "".
        RecAgent.onRecEvent(context, channel==null?"Alibaba":channel, appChannel==null?"1":appChannel,
                item_id, item_type.getValue(), map, RecAgent.BHV_EVT_TYPE.click, "1", biz_id.getValue(),
                "chaoyang");
    }

    public static void sendEventStay(Context context, ItemType item_type, BizId biz_id, long stay_time, String item_id, String channel, String appChannel){
        Map<String, String> map = new HashMap<>();
        // The duration is sent as its decimal text, so 1500 becomes "1500"; its unit is whatever
        // the caller measured.
        RecAgent.onRecEvent(context, channel==null?"Alibaba":channel, appChannel==null?"1":appChannel,
                item_id, item_type.getValue(), map, RecAgent.BHV_EVT_TYPE.stay, stay_time+"", biz_id.getValue(),
                "chaoyang");
    }

    public static void sendEventOther(Context context, ItemType item_type, BizId biz_id, String item_id, RecAgent.BHV_EVT_TYPE type, String channel, String appChannel){
        Map<String, String> map = new HashMap<>();
        RecAgent.onRecEvent(context, channel==null?"Alibaba":channel, appChannel==null?"1":appChannel,
                item_id, item_type.getValue(), map, type, "", biz_id.getValue(),
                "chaoyang");
    }
}
