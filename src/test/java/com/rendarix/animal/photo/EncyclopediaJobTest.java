/*
 * Drives the two encyclopedia list fragments inside a bare FragmentActivity under Robolectric, and
 * calls the BaikeDatabase query methods directly. Each list test pulls past the end of the list to
 * load more pages, taps the first row and checks the detail screen that the tap starts. Expected
 * rows come from the same BaikeDatabase queries and are compared as title sets, so the order of
 * rows is not checked and the item counts carry the size. Asynchronous loads are awaited with
 * TestSupport.waitFor, and the main looper is idled around each simulated gesture so that posted
 * work runs.
 */
package com.rendarix.animal.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.identification.everything.photo.R;
import com.rendarix.animal.photo.activity.ArticleDetailActivity;
import com.rendarix.animal.photo.activity.BaikeDetailsActivity;
import com.rendarix.animal.photo.data.BaikeDatabase;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.rendarix.animal.photo.fragment.PlantFragment;
import com.rendarix.animal.photo.fragment.Tab3Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * The animal and plant encyclopedias and the BaikeDatabase queries: the animal and plant lists page through data.db and open their detail pages.
 */
@RunWith(RobolectricTestRunner.class)
public class EncyclopediaJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshEventBus();
    }

    @Test
    public void animalsPageAndOpenTheCleanedArticle() throws Exception {
        Tab3Fragment tab3 = new Tab3Fragment();
        FragmentActivity host = host(tab3);
        RecyclerView list = host.findViewById(R.id.recycler_tab3);
        // The list's adapter is read back after the fragment is attached; its data is the live
        // list that each page is appended to.
        BaseQuickAdapter<BaikeModel, ?> adapter = adapter(list);
        // Page 1 is offset 10, ten rows; each pull at the bottom adds the next ten and finishes the pull.
        TestSupport.waitFor(() -> adapter.getItemCount() == 10);
        // queryAnimals("10", "10") gives the expected first page. Because titles collapses the
        // rows into a set, the count check just above it is what pins the size.
        assertEquals(titles(BaikeDatabase.queryAnimals("10", "10")), titles(adapter));
        pullUp(list);
        TestSupport.waitFor(() -> adapter.getItemCount() == 20);
        pullUp(list); // only runs if the first pull was finished: page 3 has no rows
        // The fragment's page counter starts at 1 and reaches 3 after two pulls. This shows the
        // second pull was accepted even though it loaded nothing.
        assertEquals(3, Tab3Fragment.getPage(tab3));
        // A fixed wait and then an idle give a late load from the second pull time to post to the
        // main looper, so that any extra append would show in the count below.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // Rows 11 to 30, each once.
        assertEquals(20, adapter.getItemCount());
        // A limit of 100 reaches past the end of the table, so this set holds every animal from
        // offset 10 on: the twenty rows the list should hold.
        assertEquals(titles(BaikeDatabase.queryAnimals("10", "100")), titles(adapter));

        // A tap, after the entry ad, opens the article: images at full width, links without targets.
        BaikeModel tapped = adapter.getItem(0);
        Intent open = tapFirst(host, list);
        // setup() creates, starts and resumes the activity with the intent from the tap, so the
        // article starts loading here.
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get();
        assertEquals(tapped.getTitle(), ((BaikeModel) open.getParcelableExtra("model")).getTitle());
        WebView web = article.findViewById(R.id.webView);
        // The shadow records the last loadDataWithBaseURL call and returns null until that call
        // happens, so this waits for the asynchronous load.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The image tag must carry the tapped row's own image URL with full-width sizing. Below
        // this, no href or style attribute may remain anywhere in the page.
        assertTrue(html, html.contains("<img src=\"" + tapped.getImage() + "\" width=\"100%\" height=\"auto\">"));
        assertTrue(html, html.contains("<a>了解更多</a>"));
        assertFalse(html.contains("href") || html.contains("style"));
    }

    @Test
    public void plantsPageAndOpenTheComposedDetails() throws Exception {
        // The plant fragment uses the same recycler id as Tab3Fragment.
        FragmentActivity host = host(new PlantFragment());
        RecyclerView list = host.findViewById(R.id.recycler_tab3);
        BaseQuickAdapter<BaikeModel, ?> adapter = adapter(list);
        // Page 6 is offset 60, ten rows; the pulls add 70-79 and the last four, then nothing.
        TestSupport.waitFor(() -> adapter.getItemCount() == 10);
        assertEquals(titles(BaikeDatabase.queryBaikePage("60", "10")), titles(adapter));
        // Each pull must grow the list, first from 10 to 20 and then from 20 to 24, because only
        // four rows remain past offset 70.
        for (int count : new int[]{20, 24}) {
            pullUp(list);
            TestSupport.waitFor(() -> adapter.getItemCount() == count);
        }
        // A third pull finds no rows. The sleep and the idle let any late result land before the
        // count is checked.
        pullUp(list);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, adapter.getItemCount());
        assertEquals(titles(BaikeDatabase.queryBaikePage("60", "100")), titles(adapter));

        BaikeModel tapped = adapter.getItem(0);
        Intent open = tapFirst(host, list);
        BaikeDetailsActivity details = Robolectric.buildActivity(BaikeDetailsActivity.class, open).setup().get();
        // The details text is the title and the type run together, then the description and the
        // base info, each after a blank line. The shown row adds no pinyin line.
        assertEquals(tapped.getTitle() + tapped.getType() + "\n\n" + tapped.getDes() + "\n\n" + tapped.getBaseInfo(), content(details));
        // The details screen reads its model from the "MODEL" key, while the article screen reads
        // it from "model".
        assertEquals(tapped.getImage(), ((BaikeModel) open.getParcelableExtra("MODEL")).getImage());

        // The pinyin line comes first when there is one; a missing type adds nothing.
        BaikeModel model = new BaikeModel();
        model.setPinyin("p");
        model.setTitle("T");
        model.setDes("D");
        model.setBaseInfo("B");
        // With type unset, the text is "p\nT\n\nD\n\nB". After setType("K") the title line becomes
        // "TK", and putExtra on the same intent replaces the parcelled model.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaikeDetailsActivity.class).putExtra("MODEL", model);
        assertEquals("p\nT\n\nD\n\nB", content(Robolectric.buildActivity(BaikeDetailsActivity.class, intent).setup().get()));
        model.setType("K");
        assertEquals("p\nTK\n\nD\n\nB", content(Robolectric.buildActivity(BaikeDetailsActivity.class, intent.putExtra("MODEL", model)).setup().get()));
    }

    /** A page that loads after its list has been left is dropped, without failing its thread. */
    @Test
    public void pagesLoadedAfterTheListIsLeftAreDropped() throws Exception {
        // Each fragment is attached and its host is destroyed at once, so its page query finishes
        // after the view is gone. TestSupport.uncaught must return an empty list for this block
        // and the 1500 it is given.
        assertEquals(Collections.emptyList(), TestSupport.uncaught(() -> {
            for (Fragment list : new Fragment[]{new Tab3Fragment(), new PlantFragment()}) {
                ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
                controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
                controller.pause().stop().destroy();
            }
            return null;
        }, 1500));
    }

    @Test
    public void theFiveQueriesAgainstTheShippedDatabase() throws Exception {
        // A first query with an empty category lets any one-time work of the first query happen
        // before the baseline count of open data.db files is taken.
        BaikeDatabase.queryByCategory("");
        long open = openDatabaseFiles();
        List<BaikeModel> water = BaikeDatabase.queryByCategory("植物-水生");
        // "植物-水生" matches twelve rows, and type comes back wrapped in full-width parentheses. A
        // category with no rows gives an empty list rather than null.
        assertEquals(12, water.size());
        assertEquals("荷花", water.get(0).getTitle());
        assertEquals("（水生植物）", water.get(0).getType());
        assertTrue(water.get(0).getBaseInfo().startsWith("分类："));
        assertTrue(BaikeDatabase.queryByCategory("植物-无").isEmpty());

        // limit 10,130 over the 14 "花草" sceneries: the last four; big picture in des, small in image.
        List<BaikeModel> scenery = BaikeDatabase.queryScenery("花草");
        assertEquals(4, scenery.size());
        assertEquals("花草风景11", scenery.get(0).getTitle());
        assertEquals("http://127.0.0.1:8089/img/scenery1_big.png", scenery.get(0).getDes());
        assertEquals("http://127.0.0.1:8089/img/scenery1.png", scenery.get(0).getImage());

        // Offset 20 with limit 10 gives the third group of ten animals, with the first and last
        // titles pinned. Here des holds HTML that starts with an image paragraph.
        List<BaikeModel> animals = BaikeDatabase.queryAnimals("20", "10");
        assertEquals(10, animals.size());
        assertEquals("松鼠", animals.get(0).getTitle());
        assertEquals("北极熊", animals.get(9).getTitle());
        assertTrue(animals.get(0).getDes().startsWith("<p><img"));
        assertEquals("http://127.0.0.1:8089/img/dongwu3.png", animals.get(0).getImage());

        // Offset 60 with limit 15 is the same start as the plant list's first page, taken five
        // rows further.
        List<BaikeModel> page = BaikeDatabase.queryBaikePage("60", "15");
        assertEquals(15, page.size());
        assertEquals("水稻", page.get(0).getTitle());
        assertEquals("菖蒲", page.get(14).getTitle());

        // No type2 filter and no limit; type2 goes into type.
        List<BaikeModel> pets = BaikeDatabase.queryDongtaiByTags("萌宠");
        assertEquals(6, pets.size());
        assertEquals("动物", pets.get(0).getType());
        // Each query closes the database it opened.
        assertEquals(open, openDatabaseFiles());
    }

    /** The process's open files that are data.db. */
    private static long openDatabaseFiles() throws IOException {
        // /proc/self/fd holds one symbolic link per open descriptor, so this count works only on
        // Linux. A link that vanishes or cannot be read during the listing counts as not data.db.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().endsWith("data.db");
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<BaikeModel, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<BaikeModel, ?>) list.getAdapter();
    }

    /** Back at the top, a tap on the first row: the screen it opens. */
    private static Intent tapFirst(FragmentActivity host, RecyclerView list) throws InterruptedException {
        // The pulls scrolled row 0 out of view. Scrolling back and idling binds a holder for it
        // again, and without that the lookup below returns null.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent[] open = new Intent[1];
        // The one-element array lets the lambda hand the started intent out, and the wait covers
        // the entry ad that comes before the screen opens.
        TestSupport.waitFor(() -> (open[0] = shadowOf(host).getNextStartedActivity()) != null);
        return open[0];
    }

    /** Scrolled to the end, a further drag: the scroll the list cannot take goes to the pull layout, then the finger lifts. */
    private static void pullUp(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // A scroll of 2^20 pixels reaches the end of the list whatever its length.
        list.scrollBy(0, 1 << 20);
        list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        // All 2000 pixels of dy are reported as unconsumed, so they go to the nested scrolling
        // parent as an overscroll.
        list.dispatchNestedScroll(0, 0, 0, 2000, null, ViewCompat.TYPE_TOUCH);
        // Stopping the nested scroll stands for lifting the finger, which lets the pull layout
        // start its load.
        list.stopNestedScroll(ViewCompat.TYPE_TOUCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Set<String> titles(BaseQuickAdapter<BaikeModel, ?> adapter) {
        return titles(adapter.getData());
    }

    private static Set<String> titles(List<BaikeModel> models) {
        Set<String> titles = new HashSet<>();
        for (BaikeModel model : models) titles.add(model.getTitle());
        return titles;
    }

    private static String content(BaikeDetailsActivity details) {
        return ((TextView) details.findViewById(R.id.tv_content)).getText().toString();
    }
}
