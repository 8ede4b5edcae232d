package com.BralaTec.vpnProxyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.region.IpRegionChecker;
import app.region.Region;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Jobs 6 and 7: region check, consent, DemoService, the connected screen and disconnect. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so tearDown can destroy a service that a failing test left running.
     */
    private ServiceController<DemoService> service;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Zero makes the next tap run a fresh region lookup; a result less than ten minutes old
        // would otherwise be reused.
        IpRegionChecker.lastCheckTime = 0;
    }

    @After
    public void tearDown() throws InterruptedException {
        // destroy runs onDestroy, which clears running and stops the core, and that lets the
        // worker threads end.
        if (service != null) service.destroy();
        // The service's threads end before the next test, so none of their reports reach it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each thread is joined for at most 5 seconds, so a stuck thread cannot hang the whole
            // run.
            if (thread.getName().equals("vpn-start") || thread.getName().equals("proxy")) thread.join(5000L);
        }
    }

    /** Taps connect and waits until the region check has asked for VPN consent. */
    private Intent tapConnectUntilConsent(MainActivity activity) throws InterruptedException {
        activity.btnStart.performClick();
        // The consent request is an activity started for a result, and it only appears once the
        // background region check has passed.
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void connectRunsTheServiceAndDisconnectStopsIt() throws Exception {
        MainActivity activity = AppHost.mainScreen();
        activity.btnStart.performClick();
        // The button shows region_checking as soon as it is tapped, before any network answer.
        assertEquals(activity.getString(R.string.region_checking), "" + activity.btnStart.getText());
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK plays the part of the user granting VPN consent.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DemoService.class.getName(), started.getComponent().getClassName());
        // No server was chosen and no code is activated, so the service is asked for auto (-1) and
        // gets no user id.
        assertEquals(-1, started.getIntExtra("extra_server_id", 0));
        assertFalse(started.hasExtra("extra_user_id"));

        // Robolectric only records startService, so the test builds and starts the recorded
        // service itself.
        service = Robolectric.buildService(DemoService.class, started).create().startCommand(0, 1);
        AppHost.waitFor(() -> activity.isStart);
        assertTrue(ShadowVpnServiceBuilder.settings.containsAll(Arrays.asList(
                "address 10.179.21.5/24", "route 0.0.0.0/0", "dns 114.114.114.114")));
        assertNotNull(service.get().vpnInterface);
        assertEquals(activity.getString(R.string.btn_disconnect), "" + activity.btnStart.getText());
        assertTrue(activity.btnStart.isEnabled());

        // Traffic through the tunnel is counted, shown and taken off the free allowance.
        try (FileOutputStream tunnel = new FileOutputStream(ShadowVpnServiceBuilder.tunnel, true)) {
            // 3 MiB written into the tunnel should show up as exactly 3 MB of session usage.
            tunnel.write(new byte[3 * 1024 * 1024]);
        }
        AppHost.waitFor(() -> activity.currentSessionUsageMb == 3);
        // The free allowance starts at 2 GiB, so one charge of 3 MiB leaves 2,147,483,648 -
        // 3,145,728 = 2,144,337,920 bytes.
        assertEquals(2L * 1024 * 1024 * 1024 - 3 * 1024 * 1024,
                activity.trafficManager.prefs.getLong("total_traffic", 0));
        // The real sleep lets wall-clock time pass so the elapsed time is no longer zero; idling
        // the looper for one second runs the timer that redraws the status.
        Thread.sleep(1100L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String status = "" + ((android.widget.TextView) activity.findViewById(R.id.tv_vpn_status)).getText();
        assertTrue(status, status.contains("3 MB"));
        assertFalse(status, status.contains("00:00:00"));

        // A second tap disconnects. The stop is recorded at once, and idling the looper delivers
        // com.vpn.stop to the service so it stops itself.
        activity.btnStart.performClick();
        assertFalse(activity.isStart);
        assertEquals(activity.getString(R.string.btn_connect), "" + activity.btnStart.getText());
        assertEquals(DemoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // onDestroy must leave no tunnel and a cleared running flag.
        assertNull(service.get().vpnInterface);
        assertFalse(service.get().running);
        service = null;
    }

    @Test
    public void mainlandChinaIsBlockedUnlessTheAddressIsAllowed() throws Exception {
        AppHost.serve("geo", "127.0.0.1 CN 中国\n");
        MainActivity activity = AppHost.mainScreen();
        activity.btnStart.performClick();
        // A blocked result must not ask for VPN consent; the next assertions check the toast, the
        // button text and that no activity was started.
        AppHost.waitFor(() -> activity.isRegionBlocked);
        assertEquals(activity.getString(R.string.region_blocked), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.region_blocked), "" + activity.btnStart.getText());
        assertFalse(activity.btnStart.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        AppHost.serve("allowed", "{\"ips\":[\"127.0.0.0/8\"]}");
        IpRegionChecker.lastCheckTime = 0;
        activity.isRegionBlocked = false;
        activity.setConnectEnabled(false);
        tapConnectUntilConsent(activity);
        assertFalse(activity.isRegionBlocked);
    }

    @Test
    public void noConnectionWithin25SecondsTimesOut() throws Exception {
        MainActivity activity = AppHost.mainScreen();
        // Consent is granted, but no service is started, so the connected broadcast never comes.
        shadowOf(activity).receiveResult(tapConnectUntilConsent(activity), Activity.RESULT_OK, null);
        assertTrue(activity.isConnecting);
        // Moving the main looper clock forward 25 seconds fires the connect timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertFalse(activity.isConnecting);
        assertEquals(activity.getString(R.string.connect_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.btn_connect), "" + activity.btnStart.getText());
    }

    @Test
    public void withoutActivationOrAllowanceNothingIsChecked() throws Exception {
        MainActivity activity = AppHost.mainScreen();
        // With no allowance left and no activation, a tap must stop before the region lookup, so
        // /cip.cc/ gets no request.
        activity.trafficManager.prefs.edit().putLong("total_traffic", 0L).commit();
        activity.btnStart.performClick();
        AppHost.settle();
        assertEquals(activity.getString(R.string.connect_btn_unactivated), ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandInServer.requests("/cip.cc/"));
    }

    @Test
    public void setConnectEnabledFollowsRegionAllowanceAndSession() throws Exception {
        MainActivity activity = AppHost.mainScreen();
        // Each call below changes one input and checks the button: allowance left, none left,
        // region blocked, then a running session.
        activity.setConnectEnabled(false);
        assertTrue("free allowance enables", activity.btnStart.isEnabled());

        activity.trafficManager.prefs.edit().putLong("total_traffic", 0L).commit();
        activity.setConnectEnabled(false);
        assertFalse(activity.btnStart.isEnabled());
        assertEquals(activity.getString(R.string.connect_btn_unactivated), "" + activity.btnStart.getText());

        activity.isRegionBlocked = true;
        activity.setConnectEnabled(true);
        assertFalse(activity.btnStart.isEnabled());
        assertEquals(activity.getString(R.string.region_blocked), "" + activity.btnStart.getText());

        activity.isStart = true;
        activity.isRegionBlocked = false;
        activity.setConnectEnabled(true);
        assertFalse("a running session keeps the button", activity.btnStart.isEnabled());
    }

    @Test
    public void regionResultIsReusedForTenMinutes() throws Exception {
        MainActivity activity = AppHost.mainScreen();
        IpRegionChecker.currentRegion = Region.MAINLAND_CHINA;
        // A result 9 minutes old is inside the ten-minute window, so no lookup is made.
        IpRegionChecker.lastCheckTime = System.currentTimeMillis() - 9 * 60_000L;
        activity.btnStart.performClick();
        AppHost.waitFor(() -> activity.isRegionBlocked);
        assertEquals(0, StandInServer.requests("/cip.cc/"));

        IpRegionChecker.lastCheckTime = System.currentTimeMillis() - 11 * 60_000L;
        activity.isRegionBlocked = false;
        activity.setConnectEnabled(true);
        tapConnectUntilConsent(activity);
        assertEquals(1, StandInServer.requests("/cip.cc/"));
        assertEquals(Region.OTHER, IpRegionChecker.currentRegion);
    }

    @Test
    public void ipRulesAndProbeParsers() {
        assertEquals(0x7F000001L, IpRegionChecker.ipToLong("127.0.0.1"));
        assertEquals(4294967295L, IpRegionChecker.ipToLong("255.255.255.255"));
        assertEquals(-1, IpRegionChecker.ipToLong("256.0.0.1"));
        assertEquals(-1, IpRegionChecker.ipToLong("1.2.3"));
        assertEquals(-1, IpRegionChecker.ipToLong("a.b.c.d"));

        // Blank and malformed entries are skipped rather than ending the match.
        assertTrue(IpRegionChecker.isIpInList("10.1.2.3", Arrays.asList(" ", "bad/x", "10.1.0.0/16")));
        assertFalse(IpRegionChecker.isIpInList("10.2.0.1", Arrays.asList("10.1.0.0/16")));
        assertTrue(IpRegionChecker.isIpInList("10.2.0.1", Arrays.asList("10.2.0.1")));
        assertTrue("prefix below 0 matches all", IpRegionChecker.isIpInList("8.8.8.8", Arrays.asList("1.1.1.1/-3")));
        assertFalse("prefix above 32 acts as 32", IpRegionChecker.isIpInList("1.1.1.2", Arrays.asList("1.1.1.1/40")));
        assertFalse(IpRegionChecker.isIpInList("999.1.1.1", Arrays.asList("0.0.0.0/0")));

        androidx.emoji2.text.s_2 plain = IpRegionChecker.parsePlainRegion("IP : 300.1.1.1 1.2.3.4\n地址 : 中国 北京\n");
        assertEquals(Region.MAINLAND_CHINA, plain.b);
        assertEquals("1.2.3.4", plain.c);
        assertEquals(Region.OTHER, IpRegionChecker.parsePlainRegion("当前 IP：1.2.3.4  来自于：中国 香港\n").b);
        assertEquals(Region.OTHER, IpRegionChecker.parsePlainRegion("Location: Tokyo").b);
        // Text with no address and no location gives null.
        assertNull(IpRegionChecker.parsePlainRegion("nothing here"));

        // An empty ip gives no address, and the lowercase code "cn" still counts as mainland.
        androidx.emoji2.text.s_2 json = IpRegionChecker.parseJsonRegion("{\"ip\":\"\",\"countryCode\":\"cn\"}");
        assertEquals(Region.MAINLAND_CHINA, json.b);
        assertNull(json.c);
        // country_code is used ahead of country, so JP wins over CN here.
        assertEquals(Region.OTHER, IpRegionChecker.parseJsonRegion("{\"country_code\":\"JP\",\"country\":\"CN\"}").b);
        // JSON without any country field, or text that is not JSON, gives null.
        assertNull(IpRegionChecker.parseJsonRegion("{\"ip\":\"1.2.3.4\"}"));
        assertNull(IpRegionChecker.parseJsonRegion("not json"));
    }
}
