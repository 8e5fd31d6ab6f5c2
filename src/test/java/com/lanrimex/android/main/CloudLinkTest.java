package com.lanrimex.android.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.constants.AppConstants;
import com.lanrimex.android.fragment.MainScreenTestBase;
import com.lanrimex.android.model.device.Device;
import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The cloud TCP link of the main screen: it connects to the stand-in, keeps alive with
 * "#LINK#"/"OK", and marks the devices offline once the stand-in is gone (on Wi-Fi).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLinkTest extends MainScreenTestBase {

    public CloudLinkTest() {
        tcpPort = 32012;
    }

    @Test
    public void linkKeepsAliveAndDevicesGoOfflineWhenStandInStops() throws Exception {
        // Devices are marked offline only on Wi-Fi, so a connected Wi-Fi network is reported
        // before the main screen opens.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        registerAndOpenMain();
        // Saved as online, so the later switch to offline is something the test can see.
        Device plug = new Device();
        plug.setDeviceNo("plug-1");
        plug.setSubType("0101");
        plug.setIsOnline("1");
        plug.save();

        // The first link and its first answered keep-alive can take a while, hence the 30-second
        // limits.
        waitFor(30000, () -> standIn.links() >= 1 && MyApplication.isConnected);
        waitFor(30000, () -> standIn.linksAnswered() >= 1);

        // Dropped just after an answer, the link comes back within ten seconds of it: it is
        // reported up again at once, and the screens refresh.
        standIn.dropLinks();
        waitFor(10000, () -> !MyApplication.isConnected);
        waitFor(10000, () -> standIn.links() >= 1);
        // Two refresh broadcasts are needed: one from the first connect and one from the
        // reconnect.
        waitFor(3000, () -> MyApplication.isConnected && broadcasts(MyApplication.ACTION_REFRESH_DATA).size() >= 2);
        List<Intent> shown = broadcasts(MyApplication.ACTION_UPDATE_UI);
        // The last UI update broadcast must report the socket as connected again.
        assertTrue(shown.get(shown.size() - 1).getBooleanExtra(AppConstants.EXTRA_SOCKET_CONNECTED, false));

        standIn.stop();
        waitFor(30000, () -> !SugarRecord.findById(Device.class, plug.getId()).isOnline());
    }

    static List<Intent> broadcasts(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> action.equals(intent.getAction())).collect(Collectors.toList());
    }
}
