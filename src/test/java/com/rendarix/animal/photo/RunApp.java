/*
 * Prints a walk through the app's first screens instead of asserting anything. It starts the
 * loopback server, accepts consent on the start screen, follows the launcher to the main screen
 * and lists its tab titles. It then waits until the animal and plant pages have loaded rows on
 * their own threads before printing what the pager shows. open builds each next activity from the
 * intent the previous one started, and texts flattens a view tree into bracketed texts and named
 * image views.
 */
package com.rendarix.animal.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.rendarix.animal.photo.activity.LauncherActivity;
import com.rendarix.animal.photo.activity.StartActivity;
import com.rendarix.animal.photo.fragment.PlantFragment;
import com.rendarix.animal.photo.fragment.Tab3Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of the README's run command (not a test of its own): starts the app from its launcher
 * activity against the loopback server, taps through consent and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // server() starts the server once per run and also sets the property that points the app's
        // client at it.
        System.out.println("loopback server: http://127.0.0.1:" + TestSupport.server().getPort());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("StartActivity shows the consent dialog: " + texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.tv_privacy_agree).performClick();
        // The agree click starts the launcher, so its intent is available at once; the main screen
        // follows only after the launcher's background work, hence the wait below.
        Activity launcher = open(shadowOf(start).getNextStartedActivity(), LauncherActivity.class);
        Intent[] main = new Intent[1];
        TestSupport.waitFor(() -> (main[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        MainActivity activity = (MainActivity) open(main[0], MainActivity.class);
        QMUITabSegment tabs = activity.findViewById(R.id.tabSegment);
        StringBuilder titles = new StringBuilder();
        // Titles are joined by spaces, and the trim drops the one after the last title.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTab(i).getText()).append(' ');
        System.out.println("MainActivity tabs: " + titles.toString().trim());
        // The animal and plant lists load their first rows on threads of their own: print once both hold them.
        TestSupport.waitFor(() -> {
            boolean animals = false, plants = false;
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                // Both flags are recomputed on every poll, so the wait ends only when both pages
                // hold at least one row in the same check.
                if (page instanceof Tab3Fragment) animals = Tab3Fragment.getAdapter((Tab3Fragment) page).getItemCount() > 0;
                if (page instanceof PlantFragment) plants = PlantFragment.getAdapter((PlantFragment) page).getItemCount() > 0;
            }
            return animals && plants;
        });
        System.out.println("its pages: " + texts(activity.findViewById(R.id.pager)));
    }

    private static Activity open(Intent intent, Class<? extends Activity> type) {
        System.out.println("-> " + intent.getComponent().getShortClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts and image views a screen shows, in layout order. */
    private static String texts(View view) {
        // Hidden subtrees print nothing, so only what a user would see is listed.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return "[" + ((TextView) view).getText() + "] ";
        if (!(view instanceof ViewGroup)) {
            // Only views whose ids lie in the app's own resource package (top byte 0x7f) are
            // named. NO_ID (-1) gives 0xff and framework ids give 0x01, so getResourceEntryName is
            // not called for those ids.
            return view.getId() >>> 24 == 0x7f ? "<" + view.getResources().getResourceEntryName(view.getId()) + "> " : "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
