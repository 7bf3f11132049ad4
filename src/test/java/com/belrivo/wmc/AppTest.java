/*
 * Robolectric tests that drive the real screens against a local HTTP server. The server is started
 * fresh before each test and stopped after it, on the port of the SelectLink URL. press fills
 * MainActivity and returns the intent its button started. open builds the target screen from that
 * intent and waits for its first load, and shown reads the text of the rendered rows. Volley works
 * on background threads and posts results to the main looper, so waitFor both idles that looper
 * and sleeps in real time.
 */
package com.belrivo.wmc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrivo.wmc.WhatsNew.WhatsNewActivity;
import com.belrivo.wmc.Youtube.YouTubePage;

import java.net.URI;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The port comes from the app's own URL resource, so the requests the app posts reach this
        // server.
        server = new StandInServer(URI.create(RuntimeEnvironment.getApplication().getString(R.string.SelectLink)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Intent press(String user, int classPosition, String button) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.<EditText>findViewById(R.id.user).setText(user);
        main.<Spinner>findViewById(R.id.stdClass).setSelection(classPosition);
        click(main, button);
        // Only returns the intent; the next screen is not launched here, which lets open build it
        // itself.
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, String user, int classPosition) {
        Intent started = press(user, classPosition, screen == WhatsNewActivity.class ? "What's New" : "Videos");
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        // Both the success and error listeners stop the spinner, so this returns after either
        // outcome, or when waitFor runs out of tries.
        waitFor(() -> !activity.<SwipeRefreshLayout>findViewById(R.id.swipe_container).isRefreshing());
        return activity;
    }

    static void waitFor(BooleanSupplier done) {
        // At most 100 rounds of 50 ms looper time plus 50 ms real sleep, about 5 s. A timeout does
        // not fail by itself; the assertion that follows does.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(50_000_000);
        }
    }

    static List<String> shown(Activity activity, int textId) {
        // Idling first lets the RecyclerView lay out rows for the latest adapter data; only
        // laid-out children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ViewGroup list = activity.findViewById(R.id.my_recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(list.getChildAt(i).<TextView>findViewById(textId).getText().toString());
        return texts;
    }

    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the given text, ignoring case, and clicks the first.
        // With no match, get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static void pressRowButton(Activity activity, int row) {
        activity.<ViewGroup>findViewById(R.id.my_recycler_view).getChildAt(row).findViewById(R.id.imageButton1).performClick();
    }

    static String dialogText(int id) {
        return ShadowDialog.getLatestDialog().<TextView>findViewById(id).getText().toString();
    }

    static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees only
        // activities started after the first.
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    static String wmcRows() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("myDb", 0, null);
        // Joins every row as "value/value1" with ";", so a leftover second row would show up as an
        // extra segment.
        return DatabaseUtils.stringForQuery(db, "SELECT group_concat(value || '/' || value1, ';') FROM wmc", null);
    }

    @Test
    public void mainKeepsOneRowAndOpensEachScreen() {
        assertEquals(".WhatsNew.WhatsNewActivity", press("u1", 1, "What's New").getComponent().getShortClassName());
        assertEquals("u1/Class 10", wmcRows());
        assertEquals(".VideoListActivity", press("u2", 0, "Videos").getComponent().getShortClassName());
        assertEquals("u2/----Select----", wmcRows());
    }

    @Test
    public void whatsNewShowsAllNewestFirstOrOnlyTheChosenClass() {
        // Position 0 ("----Select----") expects every entry, newest first; position 1 expects only
        // the one entry for that class.
        assertEquals(List.of("Physics test", "Welcome"), shown(open(WhatsNewActivity.class, "u1", 0), R.id.title));
        assertEquals(List.of("New videos every week."), shown(open(WhatsNewActivity.class, "u2", 1), R.id.description));
    }

    @Test
    public void whatsNewSearchKeepsTitlesThatContainTheText() {
        WhatsNewActivity activity = open(WhatsNewActivity.class, "u1", 0);
        // "PHYS" matching "Physics test" checks that the search ignores case.
        activity.<EditText>findViewById(R.id.search).setText("PHYS");
        assertEquals(List.of("Physics test"), shown(activity, R.id.title));
        activity.<EditText>findViewById(R.id.search).setText("no such title");
        assertEquals(List.of(), shown(activity, R.id.title));
    }

    @Test
    public void whatsNewRefreshLoadsRowsAddedMeanwhile() throws Exception {
        WhatsNewActivity activity = open(WhatsNewActivity.class, "u1", 0);
        // Inserts straight into the server's database, so only a new request can show the row. The
        // new highest id puts it first.
        PreparedStatement insert = server.db.prepareStatement("insert into whatsnew(name) values(?)");
        insert.setString(1, "Timetable");
        insert.executeUpdate();
        activity.onRefresh();
        // onRefresh returns before the response arrives, so the test waits for the third row.
        waitFor(() -> shown(activity, R.id.title).size() == 3);
        assertEquals(List.of("Timetable", "Physics test", "Welcome"), shown(activity, R.id.title));
    }

    @Test
    public void whatsNewItemButtonShowsItsTitleAndText() {
        pressRowButton(open(WhatsNewActivity.class, "u1", 0), 0);
        assertEquals("Physics test", dialogText(androidx.appcompat.R.id.alertTitle));
        assertEquals("On Monday at 9.", dialogText(android.R.id.message));
    }

    @Test
    public void whatsNewDisclaimerShowsFlagText() {
        WhatsNewActivity activity = open(WhatsNewActivity.class, "u1", 0);
        click(activity, "Disclaimer");
        assertEquals("Disclaimer & Details", dialogText(androidx.appcompat.R.id.alertTitle));
        assertEquals(activity.getString(R.string.flagText), dialogText(android.R.id.message));
    }

    @Test
    public void whatsNewBackButtonAndBackKeyStartMain() {
        WhatsNewActivity activity = open(WhatsNewActivity.class, "u1", 0);
        click(activity, "Back");
        assertEquals(".MainActivity", next(activity));
        // Both the down and up events are sent, since the back action fires on key up. The earlier
        // next call consumed the first intent, so this one checks the key's own start.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(".MainActivity", next(activity));
    }

    static Intent play(VideoListActivity activity) {
        pressRowButton(activity, 0);
        // The view-count request is asynchronous and ends either in a started activity or in a
        // toast, so the wait accepts both. peek leaves the intent in place for a later next call.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return shadowOf(activity).peekNextStartedActivity();
    }

    @Test
    public void videosShowNewestFirstSearchNarrowsAndBackStartsMain() {
        VideoListActivity activity = open(VideoListActivity.class, "u1", 2);
        // Row 0 is "Cells" because the list asks for descending id.
        assertEquals(List.of("Cells", "Motion"), shown(activity, R.id.pdf_title));
        assertEquals(List.of("https://www.youtube.com/embed/cells", "https://www.youtube.com/embed/motion"), shown(activity, R.id.link));
        activity.<EditText>findViewById(R.id.search).setText("moti");
        assertEquals(List.of("Motion"), shown(activity, R.id.pdf_title));
        click(activity, "Back");
        assertEquals(".MainActivity", next(activity));
    }

    @Test
    public void playCountsTheViewAndStartsYouTubePage() throws Exception {
        VideoListActivity activity = open(VideoListActivity.class, "u7", 2);
        play(activity);
        assertEquals(".Youtube.YouTubePage", next(activity));
        // listagg over every counted view must equal exactly "Cells/u7": one row, for the top
        // video and the user id saved on the main screen.
        ResultSet views = server.db.createStatement().executeQuery("select listagg(name || '/' || userid) from video_count join video on video.id = videoid");
        views.next();
        assertEquals("Cells/u7", views.getString(1));
    }

    @Test
    public void playWithoutUserOrWithServerDownShowsWhy() {
        // The empty user id is saved in wmc, and the test expects the server's "Enter your user
        // id" reply as a toast.
        VideoListActivity activity = open(VideoListActivity.class, "", 2);
        play(activity);
        assertEquals("Enter your user id", ShadowToast.getTextOfLatestToast());
        // Resetting sets the toast count to zero, so the next play waits for a new toast rather
        // than returning at once.
        ShadowToast.reset();
        // With the server stopped the request fails, and the test expects the error toast instead.
        server.stop();
        play(activity);
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void youTubePageShowsTitleAndLoadsLink() {
        // Plays the top video, then builds YouTubePage from the intent that play started, which
        // carries the title and link extras.
        YouTubePage page = Robolectric.buildActivity(YouTubePage.class, play(open(VideoListActivity.class, "u7", 2))).setup().get();
        assertEquals("Cells", page.<TextView>findViewById(R.id.title).getText().toString());
        assertEquals("https://www.youtube.com/embed/cells", shadowOf(page.<WebView>findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
