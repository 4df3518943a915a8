/*
 * Tests the exit screen, which shows a list of apps fetched from a server and cached in AppPrefs.
 * Before each test a JDK HttpServer on a free loopback port takes the place of the API:
 * ApiConfig.baseUrl points at it, and it answers every request with the current status and answer,
 * then records the request path. Tests store a cached list and its fetch time before building
 * BackActivity, then poll the main looper until the list is shown or a request arrives. The
 * cache's age decides whether a fetch happens: five hours old is shown as it is, seven hours old
 * is fetched again.
 */
package com.cyderel.animalphotoeditor;

import static com.cyderel.animalphotoeditor.Screens.idle;
import static com.cyderel.animalphotoeditor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.cyderel.animalphotoeditor.activity.BackActivity;
import com.cyderel.animalphotoeditor.activity.MainActivity;
import com.cyderel.animalphotoeditor.network.ApiConfig;
import com.cyderel.animalphotoeditor.network.HttpHelper;
import com.cyderel.animalphotoeditor.prefs.AppPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    /**
     * Two entries here and one in OLD_LIST, so the list's count tells which source it was built
     * from.
     */
    private static final String LIST = "{\"data\":[{\"application_name\":\"One\",\"application_link\":\"market://details?id=one\",\"icon\":\"one.png\"},"
            + "{\"application_name\":\"Two\",\"application_link\":\"market://details?id=two\",\"icon\":\"two.png\"}]}";
    private static final String OLD_LIST = "{\"data\":[{\"application_name\":\"Old\",\"application_link\":\"market://details?id=old\",\"icon\":\"old.png\"}]}";

    private HttpServer server;
    /**
     * Filled on the server's handler thread and read by the tests.
     */
    private final List<String> requests = new ArrayList<String>();
    /**
     * Read on every request, so changing status or answer mid-test changes the next reply.
     */
    private int status = 200;
    private String answer = LIST;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // For the empty answer the length is 0, which makes the server send a chunked body;
            // closing the exchange ends it.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The path is recorded only after the reply is closed, so a test that sees a request
            // knows the reply was sent, though the client may still be reading it.
            synchronized (requests) {
                requests.add(exchange.getRequestURI().getPath());
            }
        });
        server.start();
        // The trailing slash matters: request paths arrive as "/exit_9/" plus the app id.
        ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static AppPrefs prefs() {
        return AppPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes the same keys the screen reads, with a fetch time age milliseconds in the past; an
     * age of seven hours gives a time string seven hours before now.
     */
    private static void cache(String json, long age) {
        prefs().putString("exit_json", json);
        prefs().putString("time_of_get_app_EXIT",
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - age)));
    }

    /**
     * Polls for at most about five seconds; if no adapter appears it returns anyway, and the
     * caller's getAdapter() then yields null.
     */
    private static GridView shownList(BackActivity screen) throws InterruptedException {
        final GridView list = screen.findViewById(R.id.gvAppList);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void emptyCacheFetchesStoresShowsAndOpensApps() throws Exception {
        BackActivity screen = Robolectric.buildActivity(BackActivity.class).setup().get();
        GridView list = shownList(screen);
        assertEquals(2, list.getAdapter().getCount());
        // Exactly one request, on the exit_9 path for this app's id.
        assertEquals(List.of("/exit_9/" + ApiConfig.appId), requests);
        assertEquals(LIST, prefs().getString("exit_json"));
        assertFalse(prefs().getString("time_of_get_app_EXIT").isEmpty());

        list.performItemClick(null, 1, 1);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=two"), view.getData());

        // With activity checking on, starting an activity that nothing resolves throws, so this
        // click reaches the screen's error path and its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freshCacheIsShownWithoutFetching() throws Exception {
        cache(OLD_LIST, TimeUnit.HOURS.toMillis(5));
        BackActivity screen = Robolectric.buildActivity(BackActivity.class).setup().get();
        assertEquals(1, shownList(screen).getAdapter().getCount());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void staleCacheIsFetchedAgainAndKeptWhenTheFetchFails() throws Exception {
        cache(OLD_LIST, TimeUnit.HOURS.toMillis(7));
        status = 500;
        Robolectric.buildActivity(BackActivity.class).setup();
        waitFor(() -> !requests.isEmpty());
        // The wait gives the client time to handle the 500 reply after the server recorded the
        // request.
        Thread.sleep(200);
        assertEquals(OLD_LIST, prefs().getString("exit_json"));

        status = 200;
        // This screen fetches again, so the failed fetch left the cache stale.
        BackActivity screen = Robolectric.buildActivity(BackActivity.class).setup().get();
        assertEquals(2, shownList(screen).getAdapter().getCount());
        assertEquals(LIST, prefs().getString("exit_json"));
    }

    @Test
    public void emptyAnswerIsFetchedOnce() throws Exception {
        answer = "";
        Robolectric.buildActivity(BackActivity.class).setup();
        waitFor(() -> !requests.isEmpty());
        // About half a second of idling lets any retry show up; only one request may arrive.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, requests.size());
    }

    @Test
    public void httpErrorsAndUnreachableServerGoToOnError() throws Exception {
        final List<String> answers = new ArrayList<String>();
        HttpHelper.ResponseCallback callback = new HttpHelper.ResponseCallback() {
            @Override
            public void onResponse(int code, String response) {
                answers.add("response " + code);
            }

            @Override
            public void onError(int code, String message) {
                answers.add("error " + code);
            }
        };
        status = 404;
        HttpHelper.get("", "exit_9/x", false, callback);
        server.stop(0);
        HttpHelper.get("", "exit_9/x", false, callback);
        // The answers are read with no waiting, so with these arguments both callbacks ran before
        // get returned; a refused connection reports -1.
        assertEquals(List.of("error 404", "error -1"), answers);
    }

    @Test
    public void yesLeavesNoReturnsHomeBackNeedsTwoPresses() throws Exception {
        // A cache time of now keeps the screen from fetching.
        cache(OLD_LIST, 0);
        BackActivity screen = Robolectric.buildActivity(BackActivity.class).setup().get();
        screen.findViewById(R.id.btnYes).performClick();
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(BackActivity.class).setup().get();
        screen.findViewById(R.id.btnNo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(BackActivity.class).setup().get();
        screen.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // After two seconds the first press no longer counts, so the next press is again a first
        // press and only the one after it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(BackActivity.class,
                new Intent().putExtra("fromNotification", true)).setup().get();
        // Opened from a notification, the screen hides the confirm panel and one back press
        // finishes it.
        assertEquals(View.GONE, screen.findViewById(R.id.llConfirmExit).getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
