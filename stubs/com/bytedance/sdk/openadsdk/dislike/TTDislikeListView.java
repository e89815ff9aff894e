// Stand-in for the ad SDK's dislike list (not served by any registry): a plain ListView for layouts.
package com.bytedance.sdk.openadsdk.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TTDislikeListView extends ListView {

    public TTDislikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
