/*
 * Exercises the card OCR screens under Robolectric: the ScanFragment tile that starts
 * OcrPhotographActivity, the permission dialog, the picker round trip, the OcrService calls and
 * the result screen's copy and export. Images are fed in through a simulated picker result, and
 * each outcome is read from the next started intent or from the latest toast. A test uses either
 * the server set up by TestSupport.server or a local canned HttpServer, whose address goes into
 * the app.server system property and whose reply body is set per case through answer. Every
 * activity built through start is tracked in opened and destroyed by closeAll, which both open and
 * tearDown call.
 */
package com.rendarix.animal.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.identification.everything.photo.R;
import com.rendarix.animal.photo.activity.OcrPhotographActivity;
import com.rendarix.animal.photo.activity.OcrResultActivity;
import com.rendarix.animal.photo.data.callback.OcrCallback;
import com.rendarix.animal.photo.data.callback.OcrService;
import com.rendarix.animal.photo.entity.MediaModel;
import com.rendarix.animal.photo.entity.PickerMediaParameter;
import com.rendarix.animal.photo.fragment.ScanFragment;
import com.rendarix.animal.photo.view.PickerMediaActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Card OCR, from the ScanFragment tiles through OcrPhotographActivity and the OCR server to OcrResultActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrJobTest {

    /**
     * The Robolectric application gives the cache directory, permissions, shared preferences and
     * system services used below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** Answers every OCR path with answer and keeps its path and query in asked. */
    private HttpServer canned;
    /**
     * Both are volatile because the server's handler thread reads answer and writes asked while
     * the test thread sets answer and reads asked.
     */
    private volatile String answer;
    private volatile String asked;
    /** The screens opened, destroyed when done: a live one would still take the entry ad's close event. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Camera and storage are granted so the OCR screen opens past its permission view;
        // idCardTileToResult denies them again.
        TestSupport.server();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Screens are destroyed before the canned server stops, and TestSupport.server runs again
        // once the server is stopped.
        closeAll();
        if (canned != null) canned.stop(0);
        TestSupport.server();
    }

    private void useCanned() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the address is
        // published below.
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            // Token requests under /oauth get a fixed access token and are not recorded, so asked
            // keeps only the last OCR path and query.
            boolean token = uri.startsWith("/oauth");
            if (!token) asked = uri;
            byte[] body = (token ? "{\"access_token\":\"t\"}" : answer).getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the character count, since answers
            // hold Chinese text.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        canned.start();
        System.setProperty("app.server", "http://127.0.0.1:" + canned.getAddress().getPort());
    }

    private static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Started intents that have no component are taken off the queue and skipped. The array
        // lets the lambda hand the matching intent out.
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** A sample image as a file. */
    private String image(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // REPLACE_EXISTING lets the same sample be copied again within a test or across tests.
        Files.copy(getClass().getResourceAsStream("/images/" + name), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    private void closeAll() {
        // Each tracked screen is paused, stopped and destroyed in turn; the list is then emptied
        // so no controller is destroyed twice.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
    }

    /** The OCR screen for the type, the screens before it closed. */
    private OcrPhotographActivity open(int type) {
        // Earlier screens are closed first so only this one can react to events such as the entry
        // ad's close.
        closeAll();
        return start(OcrPhotographActivity.class, new Intent(app, OcrPhotographActivity.class).putExtra("type", type)).get();
    }

    /** Taps the picture button; the picker opens and answers with the file. */
    private static void pick(OcrPhotographActivity activity, String path) throws InterruptedException {
        activity.findViewById(R.id.ivPicture).performClick();
        Intent picker = started(activity);
        assertEquals(PickerMediaActivity.class.getName(), picker.getComponent().getClassName());
        // The parameter reaches the picker parcelled, with its request code.
        Parcel parcel = Parcel.obtain();
        picker.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        sent.setExtrasClassLoader(PickerMediaParameter.class.getClassLoader());
        assertEquals(101, ((PickerMediaParameter) sent.getParcelableExtra(PickerMediaParameter.PICKER_MEDIA)).getRequestCode());
        ArrayList<MediaModel> data = new ArrayList<>(Collections.singletonList(new MediaModel(path, 0, "")));
        // The shadow delivers the result as the answer to the picker intent, carrying one
        // MediaModel for the chosen file.
        shadowOf(activity).receiveResult(picker, PickerMediaParameter.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA_DATA, data));
    }

    /** Picks the file: the text the result screen opens with, or null when a toast comes instead. */
    private static String run(OcrPhotographActivity activity, String path) throws InterruptedException {
        // Toasts are reset so that a toast from an earlier run cannot end the wait below.
        ShadowToast.reset();
        pick(activity, path);
        Intent[] next = new Intent[1];
        // The wait ends on whichever comes first, a started screen or any toast.
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != null);
        return next[0] == null ? null : next[0].getStringExtra("content");
    }

    /** What an OcrService call reports. */
    private static String ocr(Consumer<OcrCallback> call) throws InterruptedException {
        // The array lets the anonymous callback hand its result out. Errors are prefixed "error: "
        // so they never equal a success text.
        String[] out = new String[1];
        call.accept(new OcrCallback() {
            @Override public void onSuccess(String result) { out[0] = result; }
            @Override public void onError(String msg) { out[0] = "error: " + msg; }
        });
        TestSupport.waitFor(() -> out[0] != null);
        return out[0];
    }

    /** The first text view under view whose text contains text. */
    private static TextView find(View view, String text) {
        // The search is depth first, the view itself before its children, and it returns null when
        // nothing matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static TextView inDialog(String text) {
        // The search covers the whole decor view of the most recent dialog.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void idCardTileToResult() throws Exception {
        // Both permissions are denied so the OCR screen opens on its empty view.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class, null).get();
        // The ScanFragment is found among the main screen's fragments, and its qib1 tile is
        // tapped.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScanFragment) ((ScanFragment) f).requireView().findViewById(R.id.qib1).performClick();
        }
        Intent intent = started(main);
        assertEquals(OcrPhotographActivity.class.getName(), intent.getComponent().getClassName());
        // The ID card tile starts the OCR screen with type 0.
        assertEquals(0, intent.getIntExtra("type", -1));

        // Without permissions the empty view offers the grant dialog.
        ActivityController<OcrPhotographActivity> controller = start(OcrPhotographActivity.class, intent);
        OcrPhotographActivity ocr = controller.get();
        // The empty view's button opens a dialog, and its confirm requests CAMERA first.
        find(ocr.findViewById(R.id.photographEmptyView), "去授权").performClick();
        inDialog("授权").performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(ocr).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Pausing and resuming makes the screen check the permissions again. With them granted,
        // the empty view hides and the tips show the ID front text.
        controller.pause().resume();
        assertEquals(View.GONE, shown(ocr, R.id.photographEmptyView));
        assertEquals(ocr.getString(R.string.text_ocr_id_card_front), text(ocr, R.id.tvTips));

        // No camera frame arrives here: the shutter reports the failed capture.
        ocr.findViewById(R.id.ivPhotograph).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && inDialog("拍摄异常！") != null);

        // After the pick, the preview is shown, the OCR screen finishes itself and the result
        // screen gets the recognized text in "content".
        pick(ocr, image("idcard_front.png"));
        Intent result = started(ocr);
        assertEquals(View.VISIBLE, shown(ocr, R.id.ivPhotoPreview));
        assertTrue(ocr.isFinishing());
        assertEquals(OcrResultActivity.class.getName(), result.getComponent().getClassName());
        String content = "姓名：张三\n性别：男\n民族：汉\n出生：19900101\n住址：示例省示例市示例路1号\n公民身份号码：110101199001010011\n";
        assertEquals(content, result.getStringExtra("content"));
        // The stored "times" count reads 2 at the end of this flow.
        assertEquals(2, app.getSharedPreferences("sp", Context.MODE_PRIVATE).getInt("times", 0));
        assertEquals(content, text(start(OcrResultActivity.class, result).get(), R.id.etContent));
    }

    /** The tabs and tips follow the type; the type and the tapped side choose the OCR path. */
    @Test
    public void typeAndSideChooseTabsTipsAndPath() throws Exception {
        useCanned();
        answer = "{}";
        String image = image("unknown.png");
        // The columns are type, side (1 when the back tab is tapped), the first tab's text or null
        // where the tab row is hidden, the tips string, and the path expected after
        // "/rest/2.0/ocr/v1/".
        Object[][] cases = {
                {0, 0, "身份证正面识别", R.string.text_ocr_id_card_front, "idcard?id_card_side=front"},
                {0, 1, "身份证正面识别", R.string.text_ocr_id_card_back, "idcard?id_card_side=back"},
                {1, 0, null, R.string.text_ocr_bank_card, "bankcard"},
                {2, 1, "行驶证主页识别", R.string.text_ocr_vehicle_license_back, "vehicle_license?vehicle_license_side=back"},
                {3, 0, "驾驶证主页识别", R.string.text_ocr_driving_license_front, "driving_license?driving_license_side=front"},
                {4, 0, null, R.string.text_ocr_business_license, "business_license"}};
        for (Object[] c : cases) {
            int type = (int) c[0];
            boolean back = (int) c[1] == 1;
            OcrPhotographActivity ocr = open(type);
            RecyclerView tabs = ocr.findViewById(R.id.rvTab);
            // The portrait shows only for the ID front and the emblem only for the ID back; every
            // other case leaves them INVISIBLE rather than GONE.
            assertEquals(c[2] == null ? View.GONE : View.VISIBLE, tabs.getVisibility());
            if (c[2] != null) assertNotNull(find(tabs.getChildAt(0), (String) c[2]));
            if (back) tabs.getChildAt(1).performClick();
            assertEquals(ocr.getString((int) c[3]), text(ocr, R.id.tvTips));
            assertEquals(type == 0 && !back ? View.VISIBLE : View.INVISIBLE, shown(ocr, R.id.ivPortrait));
            assertEquals(type == 0 && back ? View.VISIBLE : View.INVISIBLE, shown(ocr, R.id.ivNationalEmblem));
            // The "{}" reply only has to be answered so that asked gets set; what the run returns
            // is not checked here.
            run(ocr, image);
            assertEquals("/rest/2.0/ocr/v1/" + c[4], asked);
        }
    }

    /** The bank card's fields and kinds; the "key：words" lines of the ID card, business licence and licences. */
    @Test
    public void bankCardKindsAndWordLines() throws Exception {
        OcrPhotographActivity owner = open(1);
        String bankcard = image("bankcard.png"), back = image("idcard_back.png"), unknown = image("unknown.png");
        // The first two calls go to the TestSupport server with real sample images, before the
        // canned server is started.
        assertEquals("示例银行\n卡号：6222 0000 1111 2222 333\n有限期：07/30\n类型：借记卡",
                ocr(c -> OcrService.recognizeBankCard(owner, bankcard, c)));
        assertEquals("签发机关：示例市公安局\n签发日期：20200101\n失效日期：20400101\n",
                ocr(c -> OcrService.recognizeIdCard(owner, back, c, "back")));

        useCanned();
        // bank_card_type indexes this array, so 0 and 5 give the same text and, for example, i = 2
        // gives "贷记卡". The empty valid_date leaves nothing after its label.
        String[] kinds = {"未识别到", "借记卡", "贷记卡", "准贷记卡", "预付费卡", "未识别到"};
        for (int i = 0; i < kinds.length; i++) {
            answer = "{\"result\":{\"bank_name\":\"B\",\"bank_card_number\":\"1\",\"valid_date\":\"\",\"bank_card_type\":" + i + "}}";
            assertEquals("B\n卡号：1\n有限期：\n类型：" + kinds[i], ocr(c -> OcrService.recognizeBankCard(owner, unknown, c)));
        }
        // Business licence fields are read from words_result entries' "words", while vehicle
        // licence fields come from words entries' "value".
        answer = "{\"words_result\":{\"单位名称\":{\"words\":\"示例公司\"},\"法人\":{\"words\":\"李四\"}}}";
        assertEquals("单位名称：示例公司\n法人：李四\n", ocr(c -> OcrService.recognizeBusinessLicense(owner, unknown, c)));
        answer = "{\"words\":{\"证号\":{\"value\":\"A1\"}}}";
        assertEquals("证号：A1\n", ocr(c -> OcrService.recognizeVehicleLicense(owner, unknown, c, "front", 3)));
    }

    /** An empty answer, an error answer, no server and the usage cap: each shows its toast, the overlays come back. */
    @Test
    public void emptyAnswerErrorsAndCap() throws Exception {
        OcrPhotographActivity ocr = open(0);
        // A readable image with no card gives no result screen, only the "nothing recognized"
        // toast. The preview hides and the overlays and camera view show again.
        assertNull(run(ocr, image("unknown.png")));
        assertEquals("未识别到内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(ocr, R.id.ivPhotoPreview));
        assertEquals(View.VISIBLE, shown(ocr, R.id.ivForeground));
        assertEquals(View.VISIBLE, shown(ocr, R.id.ivPortrait));
        assertEquals(View.VISIBLE, shown(ocr, R.id.autoFitTextureView));
        // The server's error reply to an empty image is an error, not an empty text.
        File blank = new File(app.getCacheDir(), "blank.png");
        Files.write(blank.toPath(), new byte[0]);
        assertNull(run(ocr, blank.getPath()));
        assertEquals("识别失败", ShadowToast.getTextOfLatestToast());

        useCanned();
        // An error reply has no result field, so the toast carries the JSON message "No value for
        // result".
        answer = "{\"error_code\":17,\"error_msg\":\"Open api daily request limit reached\"}";
        OcrPhotographActivity bank = open(1);
        assertNull(run(bank, image("bankcard.png")));
        assertEquals("No value for result", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shown(bank, R.id.ivForeground));
        // canned is set to null after stopping so that tearDown does not stop it a second time.
        // The request then fails and the toast reads "request error".
        canned.stop(0);
        canned = null;
        bank = open(1);
        assertNull(run(bank, image("bankcard.png")));
        assertEquals("request error", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shown(bank, R.id.autoFitTextureView));

        // The empty answer was a use; the errors were not.
        assertEquals(2, app.getSharedPreferences("sp", Context.MODE_PRIVATE).getInt("times", 0));
        // With the count set to 20, the next run ends in the busy toast instead of a result
        // screen.
        app.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putInt("times", 20).commit();
        assertNull(run(open(1), image("bankcard.png")));
        assertEquals("网络繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** Proofreading makes the text editable; copy and export take the edited text and refuse an empty one. */
    @Test
    public void copyAndExportEditedAndEmptyText() throws Exception {
        // Write access is granted so that export can save its file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Empty content makes both copy and export show a refusal dialog instead of acting.
        Intent intent = new Intent(app, OcrResultActivity.class).putExtra("path", image("bankcard.png")).putExtra("content", "");
        OcrResultActivity empty = start(OcrResultActivity.class, intent).get();
        empty.findViewById(R.id.mCopy).performClick();
        assertNotNull(inDialog("无可复制内容"));
        empty.findViewById(R.id.mExport).performClick();
        assertNotNull(inDialog("无可导出内容"));

        // putExtra replaces "content" on the same intent. Before proofreading, viewImage is GONE.
        OcrResultActivity result = start(OcrResultActivity.class, intent.putExtra("content", "卡号：1")).get();
        EditText text = result.findViewById(R.id.etContent);
        assertEquals(View.GONE, shown(result, R.id.viewImage));
        result.findViewById(R.id.ivProofread).performClick();
        assertTrue(text.isFocusable());
        assertEquals(View.VISIBLE, shown(result, R.id.viewImage));
        // The copied text is the edited field, not the content the screen opened with.
        text.setText("卡号：2");
        result.findViewById(R.id.mCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("卡号：2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        result.findViewById(R.id.mExport).performClick();
        TestSupport.waitFor(() -> inDialog("文档保存路径") != null);
        // The dialog's second line is the saved path relative to the public external storage
        // directory. The file name ends in an 8-digit and a 6-digit timestamp, and the file holds
        // the edited text in UTF-8.
        String path = inDialog("文档保存路径").getText().toString().split("\n")[1];
        assertTrue(path, path.matches("Documents/万物识别/证件文字识别_\\d{8}_\\d{6}\\.txt"));
        File file = new File(Environment.getExternalStoragePublicDirectory(""), path);
        assertEquals("卡号：2", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
