/*
 * Follows a first start from the consent dialog through the launcher to the main screen, then
 * makes a second start. Agreeing finishes the start screen and starts the launcher, which waits on
 * the loopback server before opening MainActivity. The main screen then shows five tabs, a banner
 * and a full-screen ad, which must end with AdActivity's showing flag cleared. The consent choice
 * has to persist, because a second StartActivity shows no dialog.
 */
package com.rendarix.animal.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.rendarix.animal.photo.activity.LauncherActivity;
import com.rendarix.animal.photo.activity.SettingActivity;
import com.rendarix.animal.photo.activity.StartActivity;
import com.rendarix.animal.photo.ad.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * First start asks for consent, the launcher reads its config and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartToMainTest {

    @Test
    public void consentLauncherAndMainScreen() throws Exception {
        // Started before any activity, so the app's requests go to the loopback server.
        TestSupport.server();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_privacy_agree).performClick();
        Intent launcher = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(start.isFinishing());

        LauncherActivity launcherActivity = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        Intent[] main = new Intent[1];
        // The launcher opens the main screen only after its work off the main thread completes, so
        // its started intent is polled.
        TestSupport.waitFor(() -> (main[0] = shadowOf(launcherActivity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());

        // lastAdTime is static, so it is zeroed here instead of keeping the launcher step's value;
        // the dialog reset makes the next latest dialog one that this main screen shows.
        AdActivity.lastAdTime = 0;
        ShadowDialog.reset();
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        QMUITabSegment tabs = mainActivity.findViewById(R.id.tabSegment);
        String[] titles = {"拍照识别", "动物大全", "植物大全", "PDF转换", "扫描"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
        }
        // The config turns ads on: the banner fills its container; the settings button opens the settings.
        TestSupport.waitFor(() -> ((ViewGroup) mainActivity.findViewById(R.id.adContainer)).getChildCount() > 0);
        // The full-screen ad shows, and once it closes the screen no longer counts it as showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // The ad wait needs a dialog to have appeared and then closed; if none appears it runs to
        // the 10 s timeout. adShowing is private on AdActivity and is read by reflection from the
        // MainActivity instance, which works because MainActivity is an AdActivity.
        Field adShowing = AdActivity.class.getDeclaredField("adShowing");
        adShowing.setAccessible(true);
        assertFalse(adShowing.getBoolean(mainActivity));
        mainActivity.findViewById(R.id.btnSetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(mainActivity).getNextStartedActivity().getComponent().getClassName());

        // Consent is remembered: the next start goes straight to the launcher.
        ShadowDialog.reset();
        // The dialog list was reset just above, so a null latest dialog proves that the second
        // start shows none.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LauncherActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
