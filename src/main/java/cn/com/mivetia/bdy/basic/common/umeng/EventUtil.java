package cn.com.mivetia.bdy.basic.common.umeng;

import android.content.Context;

import com.umeng.airec.RecAgent;

import java.util.HashMap;
import java.util.Map;

public class EventUtil {
    public static void sendEventClick(Context context, ItemType item_type, BizId item_id, String user_id, String channel, String appChannel){
        Map<String, String> map = new HashMap<>();
        RecAgent.onRecEvent(context, channel==null?"Alibaba":channel, appChannel==null?"1":appChannel,
                user_id, item_type.getValue(), map, RecAgent.BHV_EVT_TYPE.click, "1", item_id.getValue(),
                "chaoyang");
    }

    public static void sendEventStay(Context context, ItemType item_type, BizId item_id, long stay_time, String user_id, String channel, String appChannel){
        Map<String, String> map = new HashMap<>();
        RecAgent.onRecEvent(context, channel==null?"Alibaba":channel, appChannel==null?"1":appChannel,
                user_id, item_type.getValue(), map, RecAgent.BHV_EVT_TYPE.stay, stay_time+"", item_id.getValue(),
                "chaoyang");
    }

    public static void sendEventOther(Context context, ItemType item_type, BizId item_id, String user_id, RecAgent.BHV_EVT_TYPE type, String channel, String appChannel){
        Map<String, String> map = new HashMap<>();
        RecAgent.onRecEvent(context, channel==null?"Alibaba":channel, appChannel==null?"1":appChannel,
                user_id, item_type.getValue(), map, type, "", item_id.getValue(),
                "chaoyang");
    }
}
