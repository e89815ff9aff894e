// Replacement for Anko's intent helper (not served by any registry): starts an activity with pairs as extras.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.Pair;

public final class AnkoInternals {

    private AnkoInternals() {
    }

    /** Each pair is a key and a Parcelable or Serializable value (String, Int, Long, Boolean, ArrayList ...). */
    public static void internalStartActivity(Context context, Class<? extends Activity> activity, Pair[] params) {
        Intent intent = new Intent(context, activity);
        for (Pair param : params) {
            String key = (String) param.getFirst();
            Object value = param.getSecond();
            if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else {
                intent.putExtra(key, (Serializable) value);
            }
        }
        context.startActivity(intent);
    }
}
