/*
 * Tests BSBandSDKManager under Robolectric against the simulated band held by BSBandCore. The
 * tests cover scanning, binding, settings round trips, health sync, refused commands, and firmware
 * check and update. Each test builds a manager by reflection after setUp enables the shadow
 * Bluetooth adapter and seeds BSDevFuncManager.pendingCommands. Every SDK callback appends to the
 * shared events list, and await polls that list while idling the main looper, so the assertions
 * read callbacks in arrival order. Firmware tests also start a local HttpServer: versionReply
 * picks each check answer, and requests records each posted form.
 */
package com.caltevan.bsbandlib.sdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.caltevan.bsbandlib.listeners.BSConnectDeviceListener;
import com.caltevan.bsbandlib.listeners.BSConnectDeviceListener2;
import com.caltevan.bsbandlib.listeners.BSDfuCheckListener;
import com.caltevan.bsbandlib.listeners.BSDfuListener;
import com.caltevan.bsbandlib.listeners.BSGetHealthAlgoListener;
import com.caltevan.bsbandlib.listeners.BSScanDeviceListener;
import com.caltevan.bsbandlib.sleepalgo.BSSleepAlgoData;
import com.caltevan.bsbandlib.sleepalgo.SleepAlgoManagerTest;
import com.caltevan.bsbandlib.utils.BSBluetoothDevice;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.caltevan.bsbandlib.sdk.EnumCmdStatus.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's jobs against the band stand-in. initSDK's key-file check stays in force (the native
 * helper holds no key), so each test begins behind it: it builds the manager as initSDK does and
 * sets the device list that the key file would give (manufacturer 0x0001).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BSBandSDKManagerTest {

    /**
     * Robolectric application, passed both to the manager constructor and to
     * BSBandCore.getInstance.
     */
    private Application app;
    /**
     * Manager under test; each test assigns it through newManager, directly or via bind.
     */
    private BSBandSDKManager sdk;
    /**
     * Band core; tests reach core.band to preset band state before a command or to inspect what a
     * command wrote.
     */
    private BSBandCore core;
    /**
     * Set only by startServer, so it stays null in tests without firmware traffic and tearDown
     * skips it.
     */
    private HttpServer server;
    /** what the OTA server stand-in answers, and what it was asked */
    private volatile String versionReply;
    /**
     * One request body per firmware check that reached the server, appended on the server thread;
     * firmwareCheckErrors counts these to prove which checks never left the SDK.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Every listener in this class appends here, from whatever thread calls it back; a
     * copy-on-write list lets await read its size while callbacks add to it.
     */
    private final List<Object> events = new CopyOnWriteArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Turns the shadow adapter on so scan and connect calls meet an enabled radio.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Reassigned for each test because connectDropsUnlistedOrDeclinedBand replaces this list
        // with other contents.
        BSDevFuncManager.pendingCommands = new ArrayList<Integer>(Collections.singletonList(1));
        core = BSBandCore.getInstance(app);
    }

    @After
    public void tearDown() {
        if (null != server)
            server.stop(0);
    }

    /**
     * Builds the manager through its Context/InputStream constructor, which setAccessible opens.
     * The key bytes are the same ones initSDK refuses in initSdkRefusedWithoutSdkKey, so this path
     * gets a manager that initSDK would not hand out.
     */
    private BSBandSDKManager newManager() throws Exception {
        Constructor<BSBandSDKManager> constructor = BSBandSDKManager.class.getDeclaredConstructor(Context.class, InputStream.class);
        constructor.setAccessible(true);
        return constructor.newInstance(app, new ByteArrayInputStream("not a key file".getBytes()));
    }

    /**
     * Polls condition every 20 ms for up to 10 s. Between checks it idles the main looper so
     * callbacks the SDK posted there can run. It fails the test once the deadline passes.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000L;
        while (!condition.call()) {
            // Without this idle, listener calls posted to the main looper would never run under
            // Robolectric's paused looper, and every wait would time out.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20L);
        }
    }

    /**
     * Waits until events holds at least count entries; it never clears the list, so counts are
     * cumulative, as in displayAndSwitchSettingsAreWrittenAndRead, which waits for 1, 2 … 6 in
     * turn.
     */
    private void awaitEvents(final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() >= count;
            }
        });
    }

    /**
     * Connect listener that records the connection state as strings. digits is what it returns
     * when the SDK asks for a verification code. approve is its answer to a device check; bind
     * also uses approve to choose the connectDevice overload.
     */
    private class Connection implements BSConnectDeviceListener2 {
        final String digits;
        final Boolean approve;

        Connection(String digits, Boolean approve) {
            this.digits = digits;
            this.approve = approve;
        }

        @Override public void onConnectSucceed() { events.add("connected"); }
        @Override public void onFailedToConnect() { events.add("failed"); }
        @Override public void onDisconnect() { events.add("disconnected"); }
        /**
         * Returns null in the rebind case, where the test expects the code cached by the earlier
         * bind to be sent instead.
         */
        @Override public String onReuqestVerificationCode() { return digits; }

        @Override
        public void onRequestCheckDevice(BSBluetoothDevice device, BSDeviceConnectCheckListener checkListener) {
            // Records the check before answering it, so connectDropsUnlistedOrDeclinedBand can
            // assert that the check came first.
            events.add("check " + device.getmAddress());
            checkListener.onDeviceConnectChecked(approve);
        }
    }

    /** Connects and binds the band with the digits "123456"; returns the last event. */
    private Object bind(boolean verify, Connection connection) throws Exception {
        // Cleared first so the wait below cannot be satisfied by a "connected" or "failed" left
        // over from an earlier bind.
        events.clear();
        // Targets the simulated band by its address; the name "BSBand" is only the display name
        // given to the device object.
        BSBluetoothDevice band = new BSBluetoothDevice("BSBand", core.band.address);
        // With approve null the plain overload is used. Otherwise the overload with an extra true
        // is used, which the tests rely on to reach onRequestCheckDevice.
        assertTrue(null == connection.approve ? sdk.connectDevice(band, verify, connection)
                : sdk.connectDevice(band, verify, true, connection));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("connected") || events.contains("failed");
            }
        });
        // Returns the last event, not the first, because a "check …" entry may precede the
        // outcome.
        return events.get(events.size() - 1);
    }

    /**
     * Fresh manager bound with verification and the digits "123456". Events are cleared
     * afterwards, so a test's own callbacks start at index 0.
     */
    private void bind() throws Exception {
        sdk = newManager();
        assertEquals("connected", bind(true, new Connection("123456", null)));
        events.clear();
    }

    @Test
    public void initSdkRefusedWithoutSdkKey() throws Exception {
        // initSDK rejects the same bytes newManager feeds in, and leaves no manager behind for
        // getSDKManager.
        assertFalse(BSBandSDKManager.initSDK(app, new ByteArrayInputStream("not a key file".getBytes())));
        assertNull(BSBandSDKManager.getSDKManager());
    }

    @Test
    public void scanFindsBand() throws Exception {
        sdk = newManager();
        // Scanning is started without a bound band; startScanDevice must report true for the
        // listener to be called.
        assertTrue(sdk.startScanDevice(new BSScanDeviceListener() {
            @Override
            public void onScanDevice(BSBluetoothDevice device) {
                events.add(device);
            }
        }));
        // The first device seen must be the simulated band advertising at its own address.
        awaitEvents(1);
        assertEquals(core.band.address, ((BSBluetoothDevice) events.get(0)).getmAddress());
        // The manager still reports searching after the first hit; the scan is not ended by
        // finding a device.
        assertEquals(BSBluetoothDevice.BSDeviceStatus.BLE_DEVICE_SEARCHING, sdk.checkDeviceConnStatus());
    }

    /** Only records whose 128-bit UUID structure holds the band's service reach the listener. */
    @Test
    public void scanKeepsOnlyBandService() throws Exception {
        // The listener records only addresses, so the final assertion can compare plain strings in
        // arrival order.
        sdk = newManager();
        sdk.startScanDevice(new BSScanDeviceListener() {
            @Override
            public void onScanDevice(BSBluetoothDevice device) {
                events.add(device.getmAddress());
            }
        });
        // The single LE scan callback the SDK registered with the shadow adapter; calling it
        // directly injects records the simulated band never sends.
        BluetoothAdapter.LeScanCallback radio = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        // A second, arbitrary address, so injected records can be told apart from the band's own
        // advertising.
        android.bluetooth.BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        // The band's real scan record serves as the base; each variant below alters one thing
        // about it.
        byte[] good = core.band.scanRecord();
        byte[] otherUuid = good.clone();
        // Flips one bit of byte 10 of the record; the test expects this variant to be dropped.
        otherUuid[10] ^= 0x01;
        // The good record cut to 21 bytes; the test expects this variant to be dropped too.
        byte[] uuidAtEnd = Arrays.copyOf(good, 21);
        byte[] completeList = good.clone();
        completeList[4] = 7; // complete list of 128-bit UUIDs: not the type the band uses
        // Five rejected variants, including a record cut to 17 bytes and a null record. Any
        // exception while parsing them would fail the test, so the filter must reject them
        // quietly.
        for (byte[] record : new byte[][]{otherUuid, uuidAtEnd, completeList, Arrays.copyOf(good, 17), null})
            radio.onLeScan(device, -50, record);
        // The unaltered record under the injected address, which must be reported.
        radio.onLeScan(device, -50, good);
        // Runs the listener calls posted to the main looper, including the band's own advertising.
        shadowOf(Looper.getMainLooper()).idle();
        // Expected order: the injected good record first, then the simulated band's own address.
        // None of the five variants produces an entry.
        assertEquals(Arrays.<Object>asList("11:22:33:44:55:66", core.band.address), new ArrayList<Object>(events));
    }

    @Test
    public void connectBindsBandAndRebindsWithCachedCode() throws Exception {
        // bind() has already asserted that the bind returned "connected".
        bind();
        assertEquals(BSBluetoothDevice.BSDeviceStatus.BLE_DEVICE_CONNECTED, sdk.checkDeviceConnStatus());
        assertEquals(core.band.address, sdk.getConnectedDevice().getmAddress());

        // disconnectDevice reports true, and the Connection listener then records "disconnected"
        // as the only event.
        assertTrue(sdk.disconnectDevice());
        awaitEvents(1);
        assertEquals("disconnected", events.get(0));
        // without verification the code cached by the first bind is sent, and the band knows it
        assertEquals("connected", bind(false, new Connection(null, null)));
    }

    /** Bands of makers the key file does not list, and bands the app declines, are dropped. */
    @Test
    public void connectDropsUnlistedOrDeclinedBand() throws Exception {
        sdk = newManager();
        // The seeded list holds 1, the maker the class comment gives the band. A list holding only
        // 2 leaves the band unlisted, so the connect fails.
        BSDevFuncManager.pendingCommands = new ArrayList<Integer>(Collections.singletonList(2));
        assertEquals("failed", bind(true, new Connection("123456", null)));

        // With an empty list, and the check overload chosen because approve is non-null, the
        // decision goes to the app through onRequestCheckDevice.
        BSDevFuncManager.pendingCommands = new ArrayList<Integer>();
        // Declining the check yields "failed", and the recorded check names the band's address.
        assertEquals("failed", bind(true, new Connection("123456", false)));
        assertEquals("check " + core.band.address, events.get(0));
        // The same empty list with approval connects, so only the app's answer differed between
        // the two binds.
        assertEquals("connected", bind(true, new Connection("123456", true)));
    }

    /** Digits that are not six decimal ones count as none, and the band then wants its own code. */
    @Test
    public void connectWithInvalidDigitsNeedsKnownCode() throws Exception {
        // A valid code "123456" is cached by this first bind.
        bind();
        sdk.disconnectDevice();
        // With verification on, digits containing a letter end in "failed" even though the earlier
        // bind cached a valid code.
        assertEquals("failed", bind(true, new Connection("12a456", null)));
    }

    @Test
    public void userInfoIsWrittenAndRead() throws Exception {
        // The set and the get below are issued back to back without waiting. The test expects both
        // to succeed, rather than the get being refused as another command in progress.
        bind();
        // Height 170 and running stride 91 are the two fields read back below.
        sdk.setUserInfoSetting(new BSUserInfo(170, 65, 30, 1, 71, 91), new com.caltevan.bsbandlib.listeners.BSSetUserInfoListener() {
            @Override
            public void onSetUserInfo(EnumCmdStatus cmdStatus) {
                events.add(cmdStatus);
            }
        });
        sdk.getUserInfoSetting(new com.caltevan.bsbandlib.listeners.BSGetUserInfoListener() {
            @Override
            public void onGetUserInfo(EnumCmdStatus cmdStatus, BSUserInfo info) {
                events.add(cmdStatus);
                events.add(info);
            }
        });
        // Three events: the set status, the get status and the read BSUserInfo, in that order.
        awaitEvents(3);
        assertEquals(CMD_STATUS_CMD_EXECUTE_SUCCEED, events.get(0));
        assertEquals(CMD_STATUS_CMD_EXECUTE_SUCCEED, events.get(1));
        BSUserInfo info = (BSUserInfo) events.get(2);
        assertEquals(170, info.getmHeight());
        assertEquals(91, info.getmStrideLengthRunning());
    }

    @Test
    public void timeIsSetAndRead() throws Exception {
        // The time is set first and read second, with no wait between them.
        bind();
        // Shifts the simulated band's clock by 3 600 000 ms, one hour. A read within 60 s of now
        // then proves that setDeviceTime overwrote that offset.
        core.band.clockOffset = -3600000L;
        sdk.setDeviceTime(new com.caltevan.bsbandlib.listeners.BSSetTimeListener() {
            @Override
            public void onSetDeviceTime(EnumCmdStatus cmdStatus) {
                events.add(cmdStatus);
            }
        });
        sdk.getDeviceTime(new com.caltevan.bsbandlib.listeners.BSGetTimeListener() {
            @Override
            public void onGetDeviceTime(EnumCmdStatus cmdStatus, java.util.Date date) {
                events.add(date);
            }
        });
        awaitEvents(2);
        assertEquals(CMD_STATUS_CMD_EXECUTE_SUCCEED, events.get(0));
        // The tolerance of 60 000 ms is well under the hour of offset, so a set that had no effect
        // cannot pass.
        assertTrue(Math.abs(((java.util.Date) events.get(1)).getTime() - System.currentTimeMillis()) < 60000L);
    }

    /** The sleep and sit alarms share one record: writing one keeps the other. */
    @Test
    public void sleepAndSitAlarmsAreWrittenAndRead() throws Exception {
        bind();
        // Only the first five days are set, so the repeat pattern read back must keep each
        // position, not just a count.
        boolean[] weekdays = {true, true, true, true, true, false, false};
        sdk.setSleepAlarmSetting(new BSSleepAlarm(true, 7, 15, weekdays), new com.caltevan.bsbandlib.listeners.BSSetSleepAlarmListener() {
            @Override
            public void onSetSleepAlarm(EnumCmdStatus cmdStatus) {
                events.add(cmdStatus);
            }
        });
        // Each write waits for its status before the next command, so the sit write really follows
        // the sleep write on the band.
        awaitEvents(1);
        BSSitAlarm sit = new BSSitAlarm();
        sit.setSportAlarmOpen(true);
        sit.setmStartTimeOfSportAlarm_24H(9);
        sit.setmEndTimeOfSportAlarm_24H(18);
        sit.setmSportInterval(60);
        // The sit alarm is written after the sleep alarm; reading the sleep alarm afterwards shows
        // the sit write did not overwrite the sleep fields.
        sdk.setSitAlarmSetting(sit, new com.caltevan.bsbandlib.listeners.BSSetSitAlarmListener() {
            @Override
            public void onSetSitAlarm(EnumCmdStatus cmdStatus) {
                events.add(cmdStatus);
            }
        });
        awaitEvents(2);
        sdk.getSleepAlarmSetting(new com.caltevan.bsbandlib.listeners.BSGetSleepAlarmListener() {
            @Override
            public void onGetSleepAlarm(EnumCmdStatus cmdStatus, BSSleepAlarm info) {
                events.add(info);
            }
        });
        awaitEvents(3);
        sdk.getSitAlarmSetting(new com.caltevan.bsbandlib.listeners.BSGetSitAlarmListener() {
            @Override
            public void onGetSitAlarm(EnumCmdStatus cmdStatus, BSSitAlarm info) {
                events.add(info);
            }
        });
        awaitEvents(4);
        // The first two events are the two write statuses; the reads come after in the order they
        // were issued.
        assertEquals(Arrays.<Object>asList(CMD_STATUS_CMD_EXECUTE_SUCCEED, CMD_STATUS_CMD_EXECUTE_SUCCEED), events.subList(0, 2));
        BSSleepAlarm alarm = (BSSleepAlarm) events.get(2);
        assertTrue(alarm.isSleepAlarmOpen());
        assertEquals(7, alarm.getmSleepAlarmHour());
        assertEquals(15, alarm.getmSleepAlarmMinute());
        // The whole seven-day array must round-trip, not only the open flag and time.
        assertArrayEquals(weekdays, alarm.getmSleepAlarmRepeat_week());
        BSSitAlarm sitRead = (BSSitAlarm) events.get(3);
        assertTrue(sitRead.isSportAlarmOpen());
        assertEquals(9, sitRead.getmStartTimeOfSportAlarm_24H());
        assertEquals(18, sitRead.getmEndTimeOfSportAlarm_24H());
        assertEquals(60, sitRead.getmSportInterval());
    }

    /** With the old alarm supported, index 0 is the old alarm and index n is the band's slot n - 1. */
    @Test
    public void sleepAlarmArrayMapsIndexesToBandSlots() throws Exception {
        bind();
        // Three alarms are given: index 0 for the old alarm and two band slots. The last alarm is
        // off with minute 30, so the open flag and the minute are checked as well as the hour.
        final BSSleepAlarm[] alarms = {new BSSleepAlarm(true, 6, 0, new boolean[7]), new BSSleepAlarm(true, 7, 0, new boolean[7]),
                new BSSleepAlarm(false, 8, 30, new boolean[7])};
        sdk.setMultipleSleepAlarmArray(alarms, new com.caltevan.bsbandlib.listeners.BSSetSleepAlarmListener() {
            @Override
            public void onSetSleepAlarm(EnumCmdStatus cmdStatus) {
                events.add(cmdStatus);
            }
        });
        awaitEvents(1);
        assertEquals(CMD_STATUS_CMD_EXECUTE_SUCCEED, events.get(0));
        // Index 0 (hour 6) went to the band's old alarm record, not to slot 0.
        assertEquals(6, core.band.alarm.getSleepAlarmHour());
        // Index 1 (hour 7) landed in slot 0 and index 2 (minute 30) in slot 1, the n − 1 mapping.
        assertEquals(7, core.band.sleepAlarms[0].getmSleepAlarmHour());
        assertEquals(30, core.band.sleepAlarms[1].getmSleepAlarmMinute());

        sdk.getMultipleSleepAlarmArray(new com.caltevan.bsbandlib.listeners.BSGetSleepAlarmListener2() {
            @Override public void onGetSleepAlarm(EnumCmdStatus cmdStatus, BSSleepAlarm info) { }
            @Override public void onGetSleepAlarmByIndex(EnumCmdStatus cmdStatus, int index, BSSleepAlarm info) { }

            @Override
            public void onGetSleepAlarmArray(EnumCmdStatus cmdStatus, BSSleepAlarm[] info) {
                events.add(info);
            }
        });
        awaitEvents(2);
        // The read returns the same three entries in the order they were written, putting the old
        // alarm back at index 0.
        BSSleepAlarm[] read = (BSSleepAlarm[]) events.get(1);
        assertEquals(3, read.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(alarms[i].getmSleepAlarmHour(), read[i].getmSleepAlarmHour());
            assertEquals(alarms[i].isSleepAlarmOpen(), read[i].isSleepAlarmOpen());
        }
    }

    @Test
    public void displayAndSwitchSettingsAreWrittenAndRead() throws Exception {
        bind();
        // Screen 2 is enabled and screen 0 is left disabled; the BSDeviceDisplay wraps them with 1
        // as its first argument.
        BSDeviceDisplay.ScreenDisplay steps = new BSDeviceDisplay.ScreenDisplay(2);
        steps.setEnable(true);
        BSDeviceDisplay.ScreenDisplay clock = new BSDeviceDisplay.ScreenDisplay(0);
        sdk.setDeviceDisplaySelection(new BSDeviceDisplay(1, new BSDeviceDisplay.ScreenDisplay[]{clock, steps}),
                new com.caltevan.bsbandlib.listeners.BSSetDisplaySelectionListener() {
                    @Override
                    public void onSetDisplaySelection(EnumCmdStatus cmdStatus) {
                        events.add(cmdStatus);
                    }
                });
        awaitEvents(1);
        sdk.getDeviceDisplaySelection(new com.caltevan.bsbandlib.listeners.BSGetDisplaySelectionListener() {
            @Override
            public void onGetDisplaySelection(EnumCmdStatus cmdStatus, BSDeviceDisplay display) {
                events.add(display);
            }
        });
        awaitEvents(2);
        // Sets the call switch off and the SMS switch on; the get below must report them in that
        // order.
        sdk.setAncsSwitchSetting(false, true, new com.caltevan.bsbandlib.listeners.BSSetAncsSwitchListener() {
            @Override
            public void onSetAncsSwitch(EnumCmdStatus cmdStatus, boolean callSwitch, boolean smsSwitch) {
                events.add(cmdStatus);
            }
        });
        awaitEvents(3);
        sdk.getAncsSwitchSetting(new com.caltevan.bsbandlib.listeners.BSGetAncsSwitchListener() {
            @Override
            public void onGetAncsSwitch(EnumCmdStatus cmdStatus, boolean callSwitch, boolean smsSwitch) {
                events.add(callSwitch + " " + smsSwitch);
            }
        });
        awaitEvents(4);
        sdk.setLocBroadcastSwitch(true, new com.caltevan.bsbandlib.listeners.BSSetLocBroadcastSwitchListener() {
            @Override
            public void onSetLocBroadcastSwitch(EnumCmdStatus cmdStatus, boolean switchable) {
                events.add(cmdStatus);
            }
        });
        awaitEvents(5);
        sdk.getLocBroadcastSwitch(new com.caltevan.bsbandlib.listeners.BSGetLocBroadcastSwitchListener() {
            @Override
            public void onGetLocBroadcastSwitch(EnumCmdStatus cmdStatus, boolean switchable) {
                events.add(switchable);
            }
        });
        awaitEvents(6);
        assertEquals(CMD_STATUS_CMD_EXECUTE_SUCCEED, events.get(0));
        BSDeviceDisplay.ScreenDisplay[] displays = ((BSDeviceDisplay) events.get(1)).getmDisplays();
        // Four screens come back although the write named only two, with the pattern false true
        // true false.
        assertEquals(4, displays.length);
        assertEquals("false true true false", displays[0].isEnable() + " " + displays[1].isEnable() + " " + displays[2].isEnable() + " " + displays[3].isEnable());
        // Events 2 to 5 hold the ANCS set status, the read pair as "call sms", the broadcast set
        // status and the read switch.
        assertEquals(Arrays.<Object>asList(CMD_STATUS_CMD_EXECUTE_SUCCEED, "false true", CMD_STATUS_CMD_EXECUTE_SUCCEED, true), events.subList(2, 6));
        // the band's broadcast ids were written back unchanged
        assertEquals(1, core.band.locMajor);
    }

    @Test
    public void batteryAndVersionAreRead() throws Exception {
        bind();
        // The battery value arrives through the listener, while getDeviceInfo is read directly
        // without a command.
        sdk.getDeviceBattery(new com.caltevan.bsbandlib.listeners.BSGetDeviceBatteryListener() {
            @Override
            public void onGetDeviceBattery(EnumCmdStatus cmdStatus, int battery) {
                events.add(battery);
            }
        });
        awaitEvents(1);
        assertEquals(80, events.get(0));
        // Type 1 and version 1.2 are the band's values; the firmware check form later carries the
        // same numbers.
        assertEquals(1, sdk.getDeviceInfo().getDeviceType());
        assertEquals(1, sdk.getDeviceInfo().getVerMajor());
        assertEquals(2, sdk.getDeviceInfo().getVerMinor());
    }

    @Test
    public void healthDataIsSyncedAndCleared() throws Exception {
        bind();
        // One sports record with 1200 steps, plus the full night of samples from
        // SleepAlgoManagerTest, is preset on the band before the sync.
        core.band.sportsData.add(new BSSportsData(SleepAlgoManagerTest.at(0, 18, 0), 1200, 800, 40));
        core.band.sleepData.addAll(SleepAlgoManagerTest.night());
        BSGetHealthAlgoListener listener = new BSGetHealthAlgoListener() {
            @Override
            public void onGetHealthAlgoData(EnumCmdStatus cmdStatus, ArrayList<BSSportsData> sportsDatas, BSSleepAlgoData sleepAlgoData) {
                events.add(cmdStatus);
                events.add(sportsDatas);
                // A null sleep result becomes the marker "no sleep", so the assertion after
                // clearing can tell "no sleep" apart from a missing callback.
                events.add(null == sleepAlgoData ? "no sleep" : sleepAlgoData);
            }
        };
        sdk.getHealthAlgoData(listener);
        awaitEvents(3);
        assertEquals(CMD_STATUS_CMD_EXECUTE_SUCCEED, events.get(0));
        List<?> sports = (List<?>) events.get(1);
        assertEquals(1, sports.size());
        assertEquals(1200, ((BSSportsData) sports.get(0)).getmSteps());
        // The computed time of going to sleep must equal the same point SleepAlgoManagerTest
        // expects from that night.
        assertEquals(SleepAlgoManagerTest.at(0, 23, 0), ((BSSleepAlgoData) events.get(2)).getGotoSleepPoint());

        // The clear and the second sync are issued without waiting between them; events 3 to 6 are
        // the clear status and the second sync's three entries.
        sdk.clearHealthData(new com.caltevan.bsbandlib.listeners.BSClearHealthDataListener() {
            @Override
            public void onClearHealthData(EnumCmdStatus cmdStatus) {
                events.add(cmdStatus);
            }
        });
        sdk.getHealthAlgoData(listener);
        awaitEvents(7);
        assertEquals(CMD_STATUS_CMD_EXECUTE_SUCCEED, events.get(3));
        // After clearing, the band returns an empty sports list and no sleep result.
        assertTrue(((List<?>) events.get(5)).isEmpty());
        assertEquals("no sleep", events.get(6));
    }

    /** A listener that declares onGetHealthAlgoDataAndSleepOriData gets the raw samples there instead. */
    @Test
    public void healthListenerWithRawCallbackGetsRawSamples() throws Exception {
        bind();
        core.band.sleepData.addAll(SleepAlgoManagerTest.night());
        // The anonymous listener declares an extra public method that BSGetHealthAlgoListener does
        // not have, so the SDK must find it on the listener's runtime class.
        sdk.getHealthAlgoData(new BSGetHealthAlgoListener() {
            @Override
            public void onGetHealthAlgoData(EnumCmdStatus cmdStatus, ArrayList<BSSportsData> sportsDatas, BSSleepAlgoData sleepAlgoData) {
                events.add("summary only");
            }

            // Nothing in this class calls the method by name, hence the suppression.
            @SuppressWarnings("unused")
            public void onGetHealthAlgoDataAndSleepOriData(EnumCmdStatus cmdStatus, ArrayList<BSSportsData> sportsDatas,
                                                           ArrayList<BSSleepData> sleepDatas, BSSleepAlgoData sleepAlgoData) {
                events.add(sleepDatas.size());
                events.add(sleepAlgoData.getGotoSleepPoint());
            }
        });
        // The two events are the raw sample count and the sleep point; "summary only" must never
        // appear, so the summary callback is skipped.
        awaitEvents(2);
        assertEquals(SleepAlgoManagerTest.night().size(), events.get(0));
        assertEquals(SleepAlgoManagerTest.at(0, 23, 0), events.get(1));
    }

    /** Commands are refused before the band is asked: unsupported, busy updating, bad arguments. */
    @Test
    public void commandsAreRefusedBeforeTheBand() throws Exception {
        // Applied before bind so the manager picks up the altered capabilities when it binds.
        core.band.deviceInfo[4] &= ~0x08; // no sit alarm
        bind();
        com.caltevan.bsbandlib.listeners.BSGetSitAlarmListener sitListener = new com.caltevan.bsbandlib.listeners.BSGetSitAlarmListener() {
            @Override
            public void onGetSitAlarm(EnumCmdStatus cmdStatus, BSSitAlarm info) {
                events.add(cmdStatus);
            }
        };
        com.caltevan.bsbandlib.listeners.BSSetSleepAlarmListener sleepListener = new com.caltevan.bsbandlib.listeners.BSSetSleepAlarmListener() {
            @Override
            public void onSetSleepAlarm(EnumCmdStatus cmdStatus) {
                events.add(cmdStatus);
            }
        };
        // A valid alarm, so the refusals below come from the index and the arrays, not from the
        // alarm's own fields.
        BSSleepAlarm alarm = new BSSleepAlarm(true, 7, 0, new boolean[7]);
        sdk.getSitAlarmSetting(sitListener);
        // Index 3 is refused as an illegal argument.
        sdk.setSleepAlarmSettingByIndex(3, alarm, sleepListener);
        // A four-entry array is refused, as is a two-entry array with a null entry.
        sdk.setMultipleSleepAlarmArray(new BSSleepAlarm[]{alarm, alarm, alarm, alarm}, sleepListener);
        sdk.setMultipleSleepAlarmArray(new BSSleepAlarm[]{alarm, null}, sleepListener);
        awaitEvents(4);
        assertEquals(Arrays.<Object>asList(CMD_STATUS_FUNCTION_UNSUPPORTED, CMD_STATUS_ILLEGAL_ARGUMENTS,
                CMD_STATUS_ILLEGAL_ARGUMENTS, CMD_STATUS_ILLEGAL_ARGUMENTS), new ArrayList<Object>(events));
        // Slot 0 still has hour 0, so none of the refused writes reached the band.
        assertEquals(0, core.band.sleepAlarms[0].getmSleepAlarmHour());

        // during a firmware update the band is busy; missing support is still reported first
        Field busy = BSBandSDKManager.class.getDeclaredField("dfuInProgress");
        // dfuInProgress is set by reflection to put the manager in the busy state without running
        // an update.
        busy.setAccessible(true);
        busy.setBoolean(sdk, true);
        events.clear();
        // The unsupported sit read is still answered FUNCTION_UNSUPPORTED, so the capability check
        // runs before the busy check.
        sdk.getSitAlarmSetting(sitListener);
        sdk.setSleepAlarmSetting(alarm, sleepListener);
        sdk.getUserInfoSetting(new com.caltevan.bsbandlib.listeners.BSGetUserInfoListener() {
            @Override
            public void onGetUserInfo(EnumCmdStatus cmdStatus, BSUserInfo info) {
                events.add(cmdStatus);
            }
        });
        awaitEvents(3);
        assertEquals(Arrays.<Object>asList(CMD_STATUS_FUNCTION_UNSUPPORTED, CMD_STATUS_OTHER_CMD_IS_EXECUTING,
                CMD_STATUS_OTHER_CMD_IS_EXECUTING), new ArrayList<Object>(events));
        // isUpdateMode reports the same flag that was set by reflection.
        assertTrue(sdk.isUpdateMode());
    }

    // ---- firmware: the OTA server stand-in on 127.0.0.1 ----

    private void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the chosen port is read back wherever a URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bsband/firmware/check", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The \A delimiter makes Scanner return the whole form body as one token, which is
                // stored for later assertions.
                requests.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
                // The "@" placeholder becomes the download URL on this server, so firmware check
                // replies can point the SDK at the download endpoint below.
                answer(exchange, versionReply.replace("@", "http://127.0.0.1:" + server.getAddress().getPort() + "/fw/band.bin").getBytes("UTF-8"));
            }
        });
        server.createContext("/fw/band.bin", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // 4096 zero bytes, which the update step then fails to turn into firmware.
                answer(exchange, new byte[4096]); // encrypted with the download key, which nothing here holds
            }
        });
        server.start();
        // Sends the SDK's OTA calls to this server; the "/bsband/" base matches the check context
        // registered above.
        BSBandJniHelper.otaHost = "http://127.0.0.1:" + server.getAddress().getPort() + "/bsband/";
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        // The exact body length is announced before writing, so the client reads a complete
        // fixed-length response.
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        // Closing the body stream completes the exchange.
        out.close();
    }

    private void bindWithAppKey() throws Exception {
        // Puts appid 1234 and an app key into the application's manifest meta-data through the
        // shadow package manager; the firmware check form must then carry appid=1234.
        Bundle metaData = new Bundle();
        metaData.putInt("appid", 1234);
        metaData.putString("appkey", "key-of-the-app");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // The meta-data is in place before bind builds the manager, so that manager sees the app
        // id and key.
        bind();
    }

    /**
     * Records either the check result or the error enum, so each check yields exactly one event.
     */
    private final BSDfuCheckListener checkListener = new BSDfuCheckListener() {
        @Override
        public void onCheckFirmwareVersion(BSDfuCheckResult result) {
            events.add(result);
        }

        @Override
        public void onCheckFirmwareError(EnumDfuCheckErr err, String errMsg) {
            events.add(err);
        }
    };

    /**
     * Sets the server reply and clears events, then returns the first callback of this check; a
     * result or an error both count.
     */
    private Object check(String reply) throws Exception {
        versionReply = reply;
        events.clear();
        sdk.checkDeviceFirmwareUpdate(checkListener);
        awaitEvents(1);
        return events.get(0);
    }

    @Test
    public void firmwareCheckAsksServer() throws Exception {
        startServer();
        bindWithAppKey();
        // Reply version 1.3 against the band's 1.2, with flag 1, which the test expects to mean a
        // forced update.
        BSDfuCheckResult result = (BSDfuCheckResult) check("{\"code\":0,\"devicetype\":1,\"major\":1,\"minor\":3,\"flag\":1,\"url\":\"@\"}");
        assertEquals(1, result.getmNewMajorVersion());
        assertEquals(3, result.getmNewMinorVersion());
        assertTrue(result.isNeedUpdate());
        assertEquals(BSDfuCheckResult.FLAG_VERSION_FORCE_TO_UPDATE, result.getmVersionFlag());
        String form = requests.get(0);
        // The posted form must carry the app id, the band's type and current version 1.2, and the
        // package name.
        assertTrue(form, form.contains("appid=1234") && form.contains("devicetype=1") && form.contains("major=1")
                && form.contains("minor=2") && form.contains("package=" + app.getPackageName()));
    }

    @Test
    public void firmwareCheckErrors() throws Exception {
        startServer();
        // This manager is built before any meta-data is set, so it holds no app id and key.
        sdk = newManager(); // no app id and key in the manifest
        assertEquals(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_INVALID_APP_ID_KEY, check("{}"));
        // The invalid id/key error is reported without any request reaching the server.
        assertTrue(requests.isEmpty());

        bindWithAppKey();
        // Server code 201 maps to firmware already new, 107 to invalid id/key, and 500 to server
        // error.
        assertEquals(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_FIRMWARE_IS_NEW, check("{\"code\":201}"));
        assertEquals(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_INVALID_APP_ID_KEY, check("{\"code\":107}"));
        assertEquals(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_SERVER_ERROR, check("{\"code\":500}"));
        // A reply for device type 7, when the band is type 1, is reported as unsupported.
        assertEquals(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_UNSUPPORT_DEVICE, check("{\"code\":0,\"devicetype\":7,\"major\":1,\"minor\":3}"));
        // A body that is not JSON is reported as a network error, not a server error.
        assertEquals(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_NETWORK_ERR, check("not json"));

        sdk.enterRemoteMode(BSRemoteMode.RemoteMode.REMOTE_MODE_CAMERA, new com.caltevan.bsbandlib.listeners.BSEnterRemoteModeListener() {
            @Override
            public void onEnterRemoteMode(EnumCmdStatus cmdStatus, BSRemoteMode.RemoteMode mode) {
                events.add(mode);
            }
        }, new com.caltevan.bsbandlib.listeners.BSRemoteEventListener() {
        });
        // Two events because the network-error event from the last check is still in the list; the
        // second is the remote-mode entry.
        awaitEvents(2);
        // In remote mode the check is refused locally, so requests stays at the five checks made
        // above.
        assertEquals(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_DEVICE_IN_REMOTE_MODE, check("{\"code\":201}"));
        assertEquals(5, requests.size());
    }

    /**
     * Records status changes, progress percentages and errors in one stream, so each update's
     * sequence can be compared as a whole.
     */
    private final BSDfuListener dfuListener = new BSDfuListener() {
        @Override
        public void onDfuStatusChanged(EnumDfuStatus status) {
            events.add(status);
        }

        @Override
        public void onDfuSetupProgress(int percent) {
            events.add(percent);
        }

        @Override
        public void onDfuOccurError(EnumDfuErr err, String errMsg) {
            events.add(err);
        }

        @Override
        public Class<? extends android.app.Activity> getRootActivityClass() {
            // Returning null means no activity class is supplied for the SDK to use.
            return null;
        }
    };

    /**
     * The downloaded firmware cannot be decrypted without the SDK's download key, so the update
     * stops there; behind that check, a decrypted file is handed on as the download does it.
     */
    @Test
    public void firmwareUpdateStopsWithoutKeyAndRunsBehindIt() throws Exception {
        startServer();
        bindWithAppKey();
        // The check must run first so the manager knows the download URL that "@" expands to.
        check("{\"code\":0,\"devicetype\":1,\"major\":1,\"minor\":3,\"url\":\"@\"}");
        events.clear();
        assertTrue(sdk.updateDeviceFirmware(dfuListener));
        awaitEvents(2);
        // The 4096-byte download cannot be decrypted, so the update stops after PREPARING with a
        // get-firmware error.
        assertEquals(Arrays.<Object>asList(BSDfuListener.EnumDfuStatus.DFU_STATUS_PREPARING, BSDfuListener.EnumDfuErr.DFU_ERR_GET_FIRMWARE_FAILED),
                new ArrayList<Object>(events));
        // After that failure the manager is out of update mode again.
        assertFalse(sdk.isUpdateMode());

        // 8192 zero bytes written where the app can read them, standing for an already decrypted
        // download.
        File firmware = new File(app.getFilesDir(), "band.bin");
        FileOutputStream out = new FileOutputStream(firmware);
        out.write(new byte[8192]);
        out.close();
        Field callback = BSBandSDKManager.class.getDeclaredField("downloadCallback");
        callback.setAccessible(true);
        events.clear();
        ((BSDownloadRequest.BSDownloadCallback) callback.get(sdk)).onDownloadFinish(firmware);
        awaitEvents(4);
        // Expected sequence: setup start, progress 50 then 100, then setup finish.
        assertEquals(Arrays.<Object>asList(BSDfuListener.EnumDfuStatus.DFU_STATUS_SETUP_START, 50, 100,
                BSDfuListener.EnumDfuStatus.DFU_STATUS_SETUP_FINISH), new ArrayList<Object>(events));
        // the band restarted into its update mode; the drop was not reported as a disconnect
        assertEquals(BSBandCore.DeviceMode.MODE_DFU, core.getDeviceMode());
    }
}
