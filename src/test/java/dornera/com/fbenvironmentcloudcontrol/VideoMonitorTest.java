/*
 * Drives the camera list screen and the player screen under Robolectric against the test server,
 * logging in as demo before each test. openList starts the list for one device, waits for the
 * adapter to fill and lays the RecyclerView out so its rows exist as child views. find then
 * locates widgets in a view tree by type and text. One test matches the rows to the server's
 * enabled cameras. The other clicks rows, captures the started intents and replays one into the
 * player, following play, full screen, back and stop.
 */
package dornera.com.fbenvironmentcloudcontrol;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import cloudserver.State;
import dornera.com.fbenvironmentcloudcontrol.activity.VideoPlayingActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWVideoMonitorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera list of a device and playing a camera, through the real screens.
 */
public class VideoMonitorTest extends CloudTestBase {

    /**
     * Device address passed to the list screen and used to look up the expected cameras in
     * server.state.devices.
     */
    private static final int ADDR = 40001001;

    @Before
    public void login() {
        loginAs("demo", "123456");
    }

    /** Starts the list as goVideoMonitorActivity does and waits for the server's cameras. */
    private NEWVideoMonitorActivity openList() {
        // The address goes in as an int extra named deviceAddr; the screen reads it from there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEWVideoMonitorActivity.class);
        intent.putExtra("deviceAddr", ADDR);
        NEWVideoMonitorActivity activity = Robolectric.buildActivity(NEWVideoMonitorActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_video);
        // The adapter is filled only after the server answers, so reading rows before this would
        // see none.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // RecyclerView adds child views only during layout, so without measure and layout
        // getChildCount stays 0 and the tests find no rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    /**
     * Depth-first, with the root checked before its children, so index 0 is the first match in
     * tree order. A non-null text casts each match to TextView, so text must only be given with
     * TextView or a subclass.
     */
    private static List<View> find(View root, Class<?> type, String text) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type, text));
            }
        }
        return found;
    }

    @Test
    public void listShowsOnlyTheEnabledCameras() {
        RecyclerView list = openList().findViewById(R.id.recycle_video);

        List<String> expected = new ArrayList<>();
        // Locked on the same object the server's handler locks, so the list is not read
        // mid-update.
        synchronized (server.state) {
            for (State.Camera c : server.state.devices.get(ADDR).cameras) {
                if (c.enabled) expected.add(c.cameraPostion);
            }
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // Needs exactly two enabled cameras in the server data; assertEquals on the lists also
        // fixes their order, so rows must follow server order and skip disabled cameras.
        assertEquals(2, expected.size());
        assertEquals(expected, shown);
    }

    @Test
    public void tapPlaysTheCameraStream() {
        NEWVideoMonitorActivity monitor = openList();
        RecyclerView list = monitor.findViewById(R.id.recycle_video);
        String httpUrl = server.getBaseUrl() + "video/c1.mp4";

        // c2 has no HTTP URL, so its RTMP one is played.
        list.getChildAt(1).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // intent from the following click.
        assertEquals("rtmp://127.0.0.1/live/c2", shadowOf(monitor).getNextStartedActivity().getStringExtra("url"));
        list.getChildAt(0).performClick();
        Intent started = shadowOf(monitor).getNextStartedActivity();
        assertEquals(VideoPlayingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(httpUrl, started.getStringExtra("url"));

        ActivityController<VideoPlayingActivity> controller = Robolectric.buildActivity(VideoPlayingActivity.class, started).setup();
        VideoPlayingActivity playing = controller.get();
        View player = playing.findViewById(R.id.nice_video_player);
        // The text 库门 must appear exactly once inside the player view.
        assertEquals(1, find(player, TextView.class, "库门").size());

        find(player, TextView.class, "播放").get(0).performClick();
        // The first VideoView found in the player is the one whose URI and state are checked.
        ShadowVideoView video = shadowOf((VideoView) find(player, VideoView.class, null).get(0));
        assertEquals(httpUrl, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Back first takes the player out of full screen, then closes the screen.
        ViewGroup page = (ViewGroup) player.getParent();
        find(player, TextView.class, "全屏").get(0).performClick();
        // Going full screen moves the player view to another parent, so its parent is no longer
        // page.
        assertTrue(player.getParent() != page);
        playing.onBackPressed();
        assertTrue(player.getParent() == page);
        assertFalse(playing.isFinishing());
        playing.onBackPressed();
        assertTrue(playing.isFinishing());

        // Pausing and stopping the screen must leave the VideoView in the STOP state.
        controller.pause().stop();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }
}
