/*
 * Robolectric tests that show the wallpaper tab, the plant tab, single category pages and the
 * settings fragment inside the shared Host activity from WallpaperJobTest, then click through them
 * and check pager position, grid contents, dialogs and started intents. The helpers idle and grid
 * advance the main looper and wait through TestSupport.waitFor until a page's first row is bound,
 * so each assertion that reads a view holder runs after layout. Permission prompts and dialog text
 * go through helpers borrowed from WallpaperJobTest. The settings test reads static state in
 * AdSdkInitializer and the ad SDK config, and clicks the switch twice so personalised ads end
 * enabled again.
 */
package com.rendarix.animal.photo;

import static com.rendarix.animal.photo.WallpaperJobTest.grantRequest;
import static com.rendarix.animal.photo.WallpaperJobTest.click;
import static com.rendarix.animal.photo.WallpaperJobTest.latestDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.identification.everything.photo.R;
import com.rendarix.animal.photo.WallpaperJobTest.Host;
import com.rendarix.animal.photo.activity.BaikeDetailsActivity;
import com.rendarix.animal.photo.activity.FeedbackActivity;
import com.rendarix.animal.photo.activity.PrivacyActivity;
import com.rendarix.animal.photo.ad.AdSdkInitializer;
import com.rendarix.animal.photo.decoration.GridSpaceItemDecoration;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.rendarix.animal.photo.fragment.SettingFragment;
import com.rendarix.animal.photo.fragment.Tab2Fragment;
import com.rendarix.animal.photo.fragment.TabFragment;
import com.rendarix.animal.photo.fragment.TypeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Wallpaper categories, plant categories and the settings fragment, each shown in a host activity.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    /**
     * Runs the main-looper tasks due within the next 100 ms of fake clock, so posted clicks, page
     * switches and short delays have finished before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The grid of a pager's page once its rows are laid out. */
    private static RecyclerView grid(ViewPager pager, int page) throws InterruptedException {
        // The wait below can only end if getItem(page) gives back the fragment the pager attached,
        // since an instance that was never added would never get a view.
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        // Waits for both the view and a bound first row, so callers can use
        // findViewHolderForAdapterPosition(0) without a null check; a page whose list stays empty
        // keeps this waiting until TestSupport.waitFor's limit.
        TestSupport.waitFor(() -> fragment.getView() != null
                && ((RecyclerView) fragment.getView()).findViewHolderForAdapterPosition(0) != null);
        return (RecyclerView) fragment.getView();
    }

    /**
     * Unchecked because generic types are erased at run time; the cast only holds while the grid's
     * adapter is a BaseQuickAdapter of BaikeModel, otherwise elements fail when read as
     * BaikeModel.
     */
    @SuppressWarnings("unchecked")
    private static List<BaikeModel> models(RecyclerView grid) {
        return ((BaseQuickAdapter<BaikeModel, ?>) grid.getAdapter()).getData();
    }

    /**
     * Four category buttons drive the pager: tapping button 1 must move to page 1 and mark that
     * button's title selected, and page 1's grid shows six items in three columns with
     * GridSpaceItemDecoration as its first decoration.
     */
    @Test
    public void wallpaperCategoriesSwitchAndPreview() throws Exception {
        Host host = Host.show(new TabFragment());
        RecyclerView buttons = host.findViewById(R.id.btnList);
        ViewPager pager = host.findViewById(R.id.pager);
        assertEquals(4, buttons.getAdapter().getItemCount());
        buttons.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(buttons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title).isSelected());
        RecyclerView grid = grid(pager, 1);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof GridSpaceItemDecoration);

        // The first tap asks for the permission, then previews after the entry ad.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Without the permission the tap shows an explanation dialog instead of a preview, and its
        // yes button is what leads on to the system request.
        assertTrue(latestDialogText().contains("使用该功能需要以下权限"));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是"));
        idle();
        // grantRequest answers the pending permission request on host; the idle after it lets the
        // steps before the preview run so the preview dialog is the latest one.
        grantRequest(host);
        idle();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // The preview is a dialog whose content root holds the image as its first child.
        assertTrue(((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
        preview.dismiss();

        // With the permission held, a tap previews at once.
        int shown = ShadowDialog.getShownDialogs().size();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // Exactly one more shown dialog, with the latest still showing, is how the test tells the
        // second tap produced a preview right away.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Seven tabs with fixed titles in this order; clicking the parent of title view 1, the tab
     * view rather than its text, moves the pager to page 1, whose first model is 玉露, and tapping
     * its third tile starts BaikeDetailsActivity with that tile's BaikeModel in the MODEL extra.
     */
    @Test
    public void plantCategoriesOpenDetails() throws Exception {
        Host host = Host.show(new Tab2Fragment());
        SlidingTabLayout tabs = host.findViewById(R.id.tab_layout_tab2);
        String[] names = {"草本", "多肉", "观花", "观叶", "木本", "被子", "水生"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) assertEquals(names[i], tabs.getTitleView(i).getText().toString());
        ((View) tabs.getTitleView(1).getParent()).performClick();
        idle();
        ViewPager pager = host.findViewById(R.id.qvp_tab2);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView grid = grid(pager, 1);
        assertEquals("玉露", models(grid).get(0).getTitle());

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(BaikeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("生石花", ((BaikeModel) details.getParcelableExtra("MODEL")).getTitle());
    }

    /** Re-created, as after a rotation, the pages come back from their arguments and list their category. */
    @Test
    public void plantPagesSurviveTheirHostsRecreation() throws Exception {
        // setup runs create, start and resume; commitNow puts the fragment in place before the
        // recreate below saves state.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Tab2Fragment()).commitNow();
        idle();
        // recreate destroys and rebuilds the activity, so the fragment and its pages are restored
        // by the fragment manager, not built by this test.
        Host host = controller.recreate().get();
        idle();
        Fragment tab2 = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ViewPager pager = host.findViewById(R.id.qvp_tab2);
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
        // finds the restored page 0 without calling getItem.
        Fragment page = tab2.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        TestSupport.waitFor(() -> page.getView() != null && ((RecyclerView) page.getView()).getAdapter().getItemCount() > 0);
        // Page 0 is the first tab, so a restored page must still list 草本 rows, e.g. a type of
        // （草本植物）.
        assertEquals("（草本植物）", models((RecyclerView) page.getView()).get(0).getType());
    }

    /** Each page lists the rows of its own query: 风景, 花草 and 树 skip the first ten, 动物 does not. */
    @Test
    public void eachPageListsItsCategory() throws Exception {
        // Each row is {query, expected first title, expected count}; the count is kept as a string
        // so one array holds all three, and is parsed at the assertion.
        String[][] pages = {{"风景", "山水风景11", "4"}, {"动物", "小猫", "6"}, {"花草", "花草风景11", "4"}, {"树", "树木风景11", "4"}};
        for (String[] page : pages) {
            // newInstance(0, query, null) gives a standalone page hosted directly, whose list is
            // R.id.list1; the query is also the assertion message so a failure names the page.
            Host host = Host.show(TypeFragment.newInstance(0, page[0], null));
            RecyclerView grid = host.findViewById(R.id.list1);
            TestSupport.waitFor(() -> grid.getAdapter().getItemCount() > 0);
            assertEquals(page[0], page[1], models(grid).get(0).getTitle());
            assertEquals(page[0], Integer.parseInt(page[2]), grid.getAdapter().getItemCount());
        }

        // Then every plant tab in turn: setCurrentItem without animation plus idle attaches the
        // page, each lists twelve rows, and every row's type is the tab title wrapped as
        // （title植物）, so tab 多肉 expects （多肉植物）.
        Host host = Host.show(new Tab2Fragment());
        ViewPager pager = host.findViewById(R.id.qvp_tab2);
        SlidingTabLayout tabs = host.findViewById(R.id.tab_layout_tab2);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            pager.setCurrentItem(i, false);
            idle();
            RecyclerView grid = grid(pager, i);
            assertEquals(12, grid.getAdapter().getItemCount());
            for (BaikeModel model : models(grid)) {
                assertEquals("（" + tabs.getTitleView(i).getText() + "植物）", model.getType());
            }
        }
    }

    /**
     * The notice icon toggles personalised ads: starting enabled, one click disables them, shows
     * the closed toast, swaps to the close icon and writes a value of "0" into the ad SDK config
     * data; the second click turns them back on so later tests start enabled.
     */
    @Test
    public void settingsFragment() throws Exception {
        Host host = Host.show(new SettingFragment());
        assertEquals("粤ICP备0000000000号-1A", ((TextView) host.findViewById(R.id.tv_provider)).getText().toString());
        ImageView notice = host.findViewById(R.id.qib_user_notice);
        assertTrue(AdSdkInitializer.isPersonalAdsEnabled());
        notice.performClick();
        idle();
        assertFalse(AdSdkInitializer.isPersonalAdsEnabled());
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(notice.getDrawable()).getCreatedFromResId());
        assertTrue(TTAdSdk.getAdConfig().getData().contains("\"value\":\"0\""));
        notice.performClick();
        idle();
        assertTrue(AdSdkInitializer.isPersonalAdsEnabled());
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());

        host.findViewById(R.id.feedback).performClick();
        idle();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // ids[type] pairs each view with the type extra PrivacyActivity receives: layoutPrivacy
        // gives 0 and policy gives 1.
        int[] ids = {R.id.layoutPrivacy, R.id.policy};
        for (int type = 0; type < 2; type++) {
            host.findViewById(ids[type]).performClick();
            idle();
            Intent privacy = shadowOf(host).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
            assertEquals(type, privacy.getIntExtra("type", -1));
        }
    }
}
