/*
 * Robolectric tests that drive MainActivity through its fields and views. They cover the card list
 * loaded from the shipped database, turning every card with the front and back tabs, turning one
 * card with a swipe, the sound played on a tap, the update prompt from the StatUpdateAgent stub
 * with a local HTTP server for the download, and the question asked on the back key. Each test
 * starts from the state reset in freshProcess and builds the activity with start(). It then idles
 * the main looper so that posted and delayed work runs before it asserts.
 */
package cn.lorratia.xx.jxenreadingcard_yyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorratia.xx.models.Card;
import cn.lorratia.xx.tools.TurnHelper;
import cn.lorratia.xx.views.SwipeListView;

import com.baidu.kirin.StatUpdateAgent;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Each job of the app, run from MainActivity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Shadows of every MediaPlayer made during the test, in the order they were made, so index 0
     * is the first sound played.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Set only by serve(); stopServer stops it after each test.
     */
    private HttpServer server;
    /**
     * Counted on the server's handler thread, hence volatile so the test thread sees the count.
     */
    private volatile int requests;

    @Before
    public void freshProcess() {
        TurnHelper.getTurnHelper().setInit(true);
        // The stub keeps a published release in a static field, so it is withdrawn here; without
        // this, a test that expects no update dialog could get one.
        StatUpdateAgent.withdraw();
        // Every source reports a duration of 60000 ms and no preparation delay, so idle(60000)
        // plays a sound to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A played asset is known by its offset in the resources apk.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
    }

    @After
    public void stopServer() {
        // Null in tests that never call serve().
        if (server != null) {
            server.stop(0);
        }
    }

    private void start() {
        // setup() runs create, start and resume and makes the activity visible, so lv_cards is
        // laid out and has child views.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then; idle(0)
     * runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls for work done on other threads, up to 500 tries 10 ms apart (about 5 s). After each
     * sleep it runs the due main-thread tasks, so results posted back to the main looper get
     * delivered.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(10);
            idle(0);
        }
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(0);
    }

    /**
     * Resource id of the drawable shown by the child ImageView at that position; getChildAt covers
     * only the children laid out, not every card.
     */
    private int shown(int position) {
        return shadowOf(((ImageView) activity.lv_cards.getChildAt(position)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends one touch event at (x, 20) to the first card's view, with down time and event time
     * both 0.
     */
    private void touch(int action, float x) {
        activity.lv_cards.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20, 0));
    }

    /**
     * Checks every card's isBack flag and the image of each card that has a view. It also checks
     * that the chosen tab has the dark background and white text, while the other tab is light
     * with gray text.
     */
    private void assertCards(boolean back) {
        assertTrue(activity.lv_cards.getChildCount() > 1);
        for (int i = 0; i < activity.list.size(); i++) {
            Card card = activity.list.get(i);
            assertEquals(back, card.isBack);
            if (i < activity.lv_cards.getChildCount()) {
                assertEquals(back ? card.getRes_img_b() : card.getRes_img_f(), shown(i));
            }
        }
        assertEquals(back ? R.drawable.switch_left_light : R.drawable.switch_left_dark,
                shadowOf(activity.tv_f.getBackground()).getCreatedFromResId());
        assertEquals(back ? R.drawable.switch_right_dark : R.drawable.switch_right_light,
                shadowOf(activity.tv_b.getBackground()).getCreatedFromResId());
        assertEquals(back ? Color.parseColor("#656565") : Color.WHITE, activity.tv_f.getCurrentTextColor());
        assertEquals(back ? Color.WHITE : Color.parseColor("#656565"), activity.tv_b.getCurrentTextColor());
    }

    @Test
    public void startShowsEveryCardOfTheDataFileFrontUp() {
        start();
        assertTrue(activity.lv_cards instanceof SwipeListView);
        // Counts rows straight from the database file in the source tree, relative to the working
        // directory, so the list must hold exactly one card per row.
        SQLiteDatabase shipped = SQLiteDatabase.openDatabase("src/main/res/raw/jxenreadingcard.db", null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(DatabaseUtils.queryNumEntries(shipped, "JxEmReadingCard_Card"), activity.list.size());
        assertTrue(activity.list.size() >= 3);
        assertCards(false);
    }

    @Test
    public void switchTurnsEveryCardOnceAndBack() {
        start();
        activity.tv_b.performClick();
        idle(1000);
        assertCards(true);

        // Card 0 is forced face up while the back tab is already chosen; a second click on that
        // tab must not turn cards again, checked before any idle.
        activity.list.get(0).setBack(false);
        activity.tv_b.performClick();
        assertFalse(activity.list.get(0).isBack);

        activity.tv_f.performClick();
        idle(1000);
        assertCards(false);

        // recreate() destroys the activity and builds a new one; the new one must still turn every
        // card to its back.
        controller.recreate();
        activity = controller.get();
        activity.tv_b.performClick();
        idle(1000);
        assertCards(true);
    }

    @Test
    public void swipeTurnsOnlyThatCard() {
        start();
        // The same 30 px swipe to the right is done twice: the first turns card 0 to its back, the
        // second turns it back to its front, and card 1 stays face up both times.
        for (boolean back : new boolean[] {true, false}) {
            touch(MotionEvent.ACTION_DOWN, 100);
            touch(MotionEvent.ACTION_MOVE, 130);
            touch(MotionEvent.ACTION_UP, 130);
            idle(1000);
            assertEquals(back, activity.list.get(0).isBack);
            assertEquals(back ? activity.list.get(0).getRes_img_b() : activity.list.get(0).getRes_img_f(), shown(0));
            assertFalse(activity.list.get(1).isBack);
            assertEquals(activity.list.get(1).getRes_img_f(), shown(1));
        }
    }

    private void tap(float x) {
        touch(MotionEvent.ACTION_DOWN, x);
        touch(MotionEvent.ACTION_UP, x);
    }

    /**
     * With the transform set in freshProcess, both data sources become "offset N". A match
     * therefore means the newest player was given the same asset, and it must also be started.
     */
    private void assertPlaying(String ogg) throws Exception {
        AssetFileDescriptor asset = activity.getAssets().openFd("OGG/" + ogg);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()),
                player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void tapPlaysTheSoundOfTheSideAndHalfTouched() throws Exception {
        start();
        Card card = activity.list.get(0);
        // x = 100 on a face-up card plays its front sound.
        tap(100);
        assertPlaying(card.getOgg_f());

        activity.tv_b.performClick();
        idle(1000);
        // With the backs shown, x = 50 must play the left sound and x = 250 the right one, so the
        // card is split somewhere between them.
        tap(50);
        // Starting a new sound releases the previous player, which reaches END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertPlaying(card.getOgg_bl());
        tap(250);
        assertPlaying(card.getOgg_br());
        // 60000 ms is the reported duration, so the third sound plays out and its player must then
        // be released.
        idle(60000);
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
    }

    @Test
    public void leavingTheScreenStopsTheSound() {
        start();
        tap(100);
        // pause() alone, without stop, must release the playing sound.
        controller.pause();
        idle(0);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /**
     * Listens on a free loopback port (port 0) and counts each request. It answers
     * /jxreadingcard.apk with the 11 bytes "new version" and any other path with 404 and no body,
     * then returns the base URL.
     */
    private String serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            boolean found = exchange.getRequestURI().getPath().equals("/jxreadingcard.apk");
            // A length of -1 tells HttpServer to send no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? 11 : -1);
            exchange.getResponseBody().write(found ? "new version".getBytes() : new byte[0]);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The stub offers the release only if versionCode 2 is above the installed versionCode, so the
     * dialog appears only while the app's own versionCode is below 2.
     */
    private AlertDialog startWithNewerRelease(String appurl) {
        StatUpdateAgent.publish(2, "英语阅读卡", "更多卡片", appurl);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提示:英语阅读卡", shadowOf(dialog).getTitle().toString());
        assertEquals("更多卡片", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void updateDownloadsAndInstallsTheNewerVersion() throws Exception {
        press(startWithNewerRelease(serve() + "/jxreadingcard.apk"), AlertDialog.BUTTON_POSITIVE);
        Intent[] install = new Intent[1];
        // The download runs on its own thread, so waitFor polls until the install intent is
        // started; the one-element array lets the lambda hand that intent out.
        waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        File apk = new File(Environment.getExternalStorageDirectory(), "jxreadingcard/jxreadingcard.apk");
        assertEquals("new version", new String(Files.readAllBytes(apk.toPath())));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(apk, new File(install[0].getData().getPath()));
    }

    @Test
    public void updateAnswersNothingPublishedLaterAndAMissingFile() throws Exception {
        // With nothing published, no update dialog appears.
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        String base = serve();
        // Answering "later" must start no download: no progress dialog appears and no request
        // reaches the server.
        press(startWithNewerRelease(base + "/jxreadingcard.apk"), AlertDialog.BUTTON_NEGATIVE);
        idle(1000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(0, requests);

        // A path the server answers with 404 makes the download fail; the newest dialog's message
        // must turn to the failure text, and no install activity starts.
        press(startWithNewerRelease(base + "/missing.apk"), AlertDialog.BUTTON_POSITIVE);
        View message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        waitFor(() -> "获取更新内容失败".equals(((TextView) message).getText().toString()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backKeyAsksBeforeClosing() {
        start();
        // The first back press only asks; the negative button keeps the activity open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
