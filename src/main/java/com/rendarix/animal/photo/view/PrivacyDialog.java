/*
 * showPrivacy reads the agreed flag from the private "privacy" preferences and builds the dialog
 * only when the flag is unset. The constructor inflates the layout, turns the two bracketed titles
 * in the content text into links that open PrivacyActivity, and wires the two buttons. Agree
 * stores the flag, dismisses, then calls onPositiveClick. Disagree only dismisses and calls
 * onNegtiveClick, so the dialog appears again on the next showPrivacy.
 */
package com.rendarix.animal.photo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.identification.everything.photo.R;
import com.rendarix.animal.photo.activity.PrivacyActivity;

/**
 * First-start consent to the privacy policy and the user agreement. Agreeing is remembered, so
 * the dialog shows only until the user agrees once.
 */
public class PrivacyDialog extends Dialog {

    /**
     * Each button press dismisses the dialog first and then calls one of these two methods.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    private static final String PREFS_NAME = "privacy";
    private static final String KEY_AGREED = "agreed";

    /**
     * Shows the dialog unless the user has agreed before; returns whether it was shown.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default is false, so a fresh install, or one with cleared app data, shows the
        // dialog.
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        new PrivacyDialog(activity, prefs, listener).show();
        return true;
    }

    private PrivacyDialog(Activity activity, SharedPreferences prefs, OnClickBottomListener listener) {
        super(activity);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        // Not cancelable, so back or a tap outside cannot close it; only the two buttons do.
        setCancelable(false);

        TextView content = findViewById(R.id.tv_privacy_content);
        // A spannable copy of the layout's text is needed to carry the click spans; the text has
        // to contain both titles.
        SpannableString text = new SpannableString(content.getText());
        // PrivacyActivity type 0 is the privacy policy, 1 the user agreement.
        addLink(text, "《隐私政策》", 0);
        addLink(text, "《用户协议》", 1);
        content.setText(text);
        content.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.tv_privacy_agree).setOnClickListener(v -> {
            // apply() writes to disk asynchronously but updates the in-memory value at once, so an
            // immediate showPrivacy already sees the flag.
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            dismiss();
            listener.onPositiveClick();
        });
        findViewById(R.id.tv_privacy_disagree).setOnClickListener(v -> {
            dismiss();
            listener.onNegtiveClick();
        });
    }

    /**
     * Only the first occurrence of word gets the span; clicking it opens PrivacyActivity with the
     * given type.
     */
    private void addLink(SpannableString text, String word, int type) {
        int start = text.toString().indexOf(word);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), type);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
