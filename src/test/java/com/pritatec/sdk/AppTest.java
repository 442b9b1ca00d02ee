package com.pritatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.pritatec.jymnq.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** One test a job of shared/JOBS.md, each started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * This runs before every test. Phone.setUp adds shared storage each time, but it starts the
     * translate server only once, guarded by its static flag, so later tests reuse the same server
     * and translate.url.
     */
    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * An entry matches only when its whole message equals msg under that tag, so a longer message
     * that merely contains msg does not count.
     */
    static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    /**
     * A missing file reads as "", so a test can assert that nothing was written without a separate
     * existence check. IOException is wrapped because BooleanSupplier lambdas given to waitFor
     * cannot throw checked exceptions.
     */
    static String read(File file) {
        try {
            return file.exists() ? Files.readString(file.toPath()) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 s in all, and then asserts once more, so a timeout
     * fails the test instead of returning quietly. It only sleeps the test thread, so it suits
     * conditions that other threads make true.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Index 0 is the view set as content (the game screen or splash image); index 1 is the next
     * view added, which later tests expect to be the customer-service button.
     */
    static View contentChild(Activity activity, int index) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
    }

    @Test
    public void splashShowsItsImageThenStartsTheGame() throws Exception {
        Activity splash = Phone.launcher().get();
        assertEquals(R.drawable.sp, shadowOf(contentChild(splash, 0).getBackground()).getCreatedFromResId());
        assertTrue((splash.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // Together with the next two idles this pins the splash delay: nothing has started at 2500
        // ms, but MyMainActivity has started by 3000 ms, so the delay lies between 2.5 s and 3 s.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(MyMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startUpTellsTheNativeGameAndTheAdSdk() throws Exception {
        MyMainActivity game = Phone.launch().get();
        // The logged arguments are toString values, so these checks prove which object was passed:
        // the base context to mInit, the Application to mRegister and the activity itself to
        // registerCallBack.
        assertTrue(logged("game", "mInit(" + game.getBaseContext() + ")"));
        assertTrue(logged("game", "mRegister(" + game.getApplication() + ")"));
        assertTrue(logged("game", "registerCallBack(" + game + ")"));
        assertTrue(logged("middleClass", "init true false"));
        assertTrue(contentChild(game, 0).isShown());
    }

    @Test
    public void obbIsInstalledOnlyWhileAbsentAndModelOnEveryLaunch() throws Exception {
        MyMainActivity game = Phone.launch().get();
        // Both files are checked after launch; overwriting them and relaunching shows that the OBB
        // is copied only while absent ("downloaded" survives), while the model is rewritten on
        // every launch.
        File obb = new File(game.getObbDir(), "main.61.com.shoujocity.sc3d.obb");
        File model = new File(game.getFilesDir(), "model.txt");
        assertEquals("placeholder OBB\n", read(obb));
        Files.writeString(obb.toPath(), "downloaded");
        Files.writeString(model.toPath(), "changed");
        Phone.launch();
        assertEquals("downloaded", read(obb));
        assertEquals("placeholder model\n", read(model));
    }

    @Test
    public void dictionaryFileLoadsFirstAndAssetEntriesWin() throws Exception {
        // The file is written before launch. "hello" in the file ends up as 你好, so an asset entry
        // with the same key overrides the file. The spaces around " shop | 商店 " show that key and
        // value are trimmed.
        Files.writeString(new File(Phone.context().getFilesDir(), "dictionary.txt").toPath(), "hello|hi\n shop | 商店 \n");
        MyMainActivity game = Phone.launch().get();
        assertEquals("你好", game.translated.get("hello"));
        assertEquals("商店", game.translated.get("shop"));
        assertEquals("", game.translated.get("back"));
    }

    @Test
    public void gameWordsAreQueuedTranslatedStoredAndLookedUp() throws Exception {
        MyMainActivity game = Phone.launch().get();
        File file = new File(game.getFilesDir(), "dictionary.txt");
        waitFor(() -> game.waite_translate.isEmpty());
        waitFor(() -> game.translated.size() == 6 && read(file).contains("daily reward|每日 奖励"));
        // "START GAME" is found as the lowercase key "start game", and the lowercase key is also
        // the one written to the file.
        assertEquals("开始 游戏", game.onTranslate("START GAME"));
        assertEquals("商店", game.onTranslate("<color=#fff>Shop</color>"));
        assertTrue(read(file).contains("start game|开始 游戏"));

        // Unknown text returns "" at once and is queued, and a later lookup returns the result.
        // "gold coins" becomes "gold 金币" because the glossary lacks "gold".
        assertEquals("", game.onTranslate("Gold Coins"));
        assertEquals("", game.onTranslate("Game"));
        waitFor(() -> "gold 金币".equals(game.onTranslate("gold coins")) && read(file).contains("\n game|游戏"));

        // A fresh launch reloads the stored translations from dictionary.txt, so nothing is queued
        // again.
        MyMainActivity next = Phone.launch().get();
        assertEquals("每日 奖励", next.translated.get("daily reward"));
        assertTrue(next.waite_translate.isEmpty());
    }

    @Test
    public void withoutNetworkEntriesStayQueued() throws Exception {
        // A null active network stands for no connection. After 2.5 s the queue still holds its 3
        // entries and nothing has been written to the dictionary.
        shadowOf((ConnectivityManager) Phone.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MyMainActivity game = Phone.launch().get();
        Thread.sleep(2500);
        assertEquals(3, game.waite_translate.size());
        assertEquals("", read(new File(game.getFilesDir(), "dictionary.txt")));
    }

    @Test
    public void readpngServesPreloadedAtlasImages() throws Exception {
        MyMainActivity game = Phone.launch().get();
        // readpng is not public, so it is reached through reflection. Its bytes must equal the
        // asset file for "icon", and an unknown name gives null.
        Method readpng = ImplBasePluginMainActivity.class.getDeclaredMethod("readpng", String.class);
        readpng.setAccessible(true);
        byte[] expected = game.getAssets().open("set_png/icon.png").readAllBytes();
        assertTrue(Arrays.equals(expected, (byte[]) readpng.invoke(game, "icon")));
        assertNull(readpng.invoke(game, "missing"));
    }

    @Test
    public void adRequestsRunOnTheMainThread() throws Exception {
        MyMainActivity game = Phone.launch().get();
        // The calls come from a non-main thread, as the native game's would. Nothing is logged
        // until the main looper is idled, which shows that the ad calls are posted to the main
        // thread.
        Thread nativeThread = new Thread(() -> {
            game.onJniCall("inner_ad");
            game.onJniCall("Interstitial");
        });
        nativeThread.start();
        nativeThread.join();
        assertFalse(logged("middleClass", "Video true"));
        ShadowLooper.idleMainLooper();
        assertTrue(logged("middleClass", "Video true"));
        assertTrue(logged("game", "onACB(inner_ad, true)"));
        assertTrue(logged("middleClass", "InsertAD false"));
    }

    @Test
    public void lifecycleAndBackGoToTheAdSdk() throws Exception {
        ActivityController<MyMainActivity> controller = Phone.launch();
        MyMainActivity game = controller.get();
        controller.pause();
        assertTrue(logged("middleClass", "onPause"));
        controller.resume();
        // onResume is counted twice: once from setup during launch and once from resume after the
        // pause.
        assertEquals(2, ShadowLog.getLogsForTag("middleClass").stream().filter(item -> item.msg.equals("onResume")).count());
        // Back needs both the down and the up event; together they must reach otherExit and finish
        // the activity.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(logged("middleClass", "otherExit"));
        assertTrue(game.isFinishing());
        controller.destroy();
        assertTrue(logged("middleClass", "onDestroy"));
    }

    @Test
    public void customerServiceButtonOpensItsDialog() throws Exception {
        MyMainActivity game = Phone.launch().get();
        Button button = (Button) contentChild(game, 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity);
        // Width and height are raw layout-param values, which are pixels.
        assertEquals(80, params.width);
        assertEquals(80, params.height);
        assertEquals(R.drawable.kefu, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("客服联系", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("客服QQ：10001000"));
        // Dismissal is posted, so the looper must be idled before the dialog reports that it is no
        // longer showing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
