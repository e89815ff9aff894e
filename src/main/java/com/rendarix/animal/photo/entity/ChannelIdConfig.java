/*
 * Turns the app's channel string resource into a numeric id. getValue reads R.string.channel
 * through the App instance and looks it up in a fixed table of nine keys. A string that is not in
 * the table yields null, so the returned Integer must not be unboxed without a check.
 */
package com.rendarix.animal.photo.entity;

import com.rendarix.animal.photo.App;
import com.identification.everything.photo.R;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

public final class ChannelIdConfig{
    public static final ChannelIdConfig INSTANCE = new ChannelIdConfig();
    private static final HashMap<String, Integer> values = MapsKt.hashMapOf(TuplesKt.to("huawei", 8),
            TuplesKt.to("vivo", 9),
            TuplesKt.to("xiaomi", 11),
            TuplesKt.to("oppo", 12),
            TuplesKt.to("tecent", 13),
            TuplesKt.to("wandoujia", 14),
            TuplesKt.to("three", 15),
            TuplesKt.to("baidu", 16),
            TuplesKt.to("meizu", 17)

    );

    /**
     * Private, so INSTANCE is the only instance.
     */
    private ChannelIdConfig() {
    }

    public static final Integer getValue() {
        return values.get(App.getInstance().getString(R.string.channel));
    }

}
