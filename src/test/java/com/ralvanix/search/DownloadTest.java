/*
 * Checks the download of the companion app in two ways. First through the screens: with no
 * matching app installed, choosing the wcw action opens an install dialog, and its positive button
 * starts DownloadService. Then directly, by running the service's onHandleIntent on an address
 * where nothing listens. Each test starts the search host and points external storage at the
 * parent of CommUtil.BASEPATH, so the saved file lands in the folder the app uses.
 */
package com.ralvanix.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.ralvanix.search.util.CommUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import static com.ralvanix.search.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The companion app's download, from the install dialog to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        startHost();
        // Robolectric gives each test new external storage; the app's folder stays where it was.
        ShadowEnvironment.setExternalStorageDirectory(new File(CommUtil.BASEPATH).getParentFile().toPath());
    }

    @Test
    public void theInstallDialogDownloadsTheCompanionAppAndOpensTheInstaller() throws Exception {
        Fragment tab = loadedTab(search("linux"));
        // With checkActivities(true), a start of an activity that no installed app handles throws,
        // so the app finds the companion app missing. It is switched off again before the dialog
        // button, so that later starts are recorded and not refused.
        app.checkActivities(true); // the companion app is not installed
        tapRow(tab, 1);
        chooseInSheet(R.id.wcw);
        app.checkActivities(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = app.getNextStartedService();
        assertEquals(CommUtil.WCWURI, started.getStringExtra("downloadUrl"));

        // onHandleIntent is called on the test thread, so the download and the installer start are
        // done before the assertions run.
        Robolectric.buildService(DownloadService.class, started).create().get().onHandleIntent(started);

        File apk = new File(CommUtil.BASEPATH, "doff.apk");
        // The saved file must equal, byte for byte, what the same address returns when read here
        // with URL.openStream.
        assertArrayEquals(fetch(CommUtil.WCWURI), Files.readAllBytes(apk.toPath()));
        Intent installer = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("deepsearch.fileprovider", installer.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void aDownloadFromAnAddressThatFailsStartsNoInstaller() throws Exception {
        // Binding port 0 and closing the socket at once gives a port that was just free, so a
        // connection to it is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("downloadUrl", "http://" + new URL(CommUtil.HOST).getHost() + ":" + closedPort + "/doff.apk")
                .putExtra("filename", "doff.apk")
                .putExtra("fileSaveDir", CommUtil.BASEPATH);

        Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);

        assertNull(app.getNextStartedActivity());
    }

    private static byte[] fetch(String address) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(address).openStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
