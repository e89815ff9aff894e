package com.rendarix.animal.photo.entity;

import com.rendarix.animal.photo.App;
import com.identification.everything.photo.R;

import f.r;
import f.x.b0;

import java.util.HashMap;

public final class ChannelIdConfig{
    public static final ChannelIdConfig INSTANCE = new ChannelIdConfig();
    /**
     * Keys are matched exactly, case included, against the channel string resource.
     */
    private static final HashMap<String, Integer> values = b0.e(r.a("huawei", 8),
            r.a("vivo", 9),
            r.a("xiaomi", 11),
            r.a("oppo", 12),
            r.a("tecent", 13),
            r.a("wandoujia", 14),
            r.a("three", 15),
            r.a("baidu", 16),
            r.a("meizu", 17)

    );

    private ChannelIdConfig() {
    }

    /**
     * Returns null when the channel resource names no key in the map, so callers must handle a
     * missing id.
     */
    public static final Integer getValue() {
        return values.get(App.getInstance().getString(R.string.channel));
    }

}
