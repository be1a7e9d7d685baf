/*
 * Robolectric tests of the notifications bridge, end to end. They cover channel setup, the
 * permission dialog, scheduling through AlarmManager, firing alarms, cancelling, taps on
 * notifications, restoring after boot and the request JSON model. Every test starts by launching
 * the activity. The results are then read from the shadow alarm and notification managers, and
 * from the native log lines. A reminder's alarm is found by the request code of its pending
 * intent, and the tests treat that code as the notification id.
 */
package io.norvanex.notifications;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import dev.norvanex.lib.GameRun;
import dev.norvanex.lib.NorvanexActivity;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsBridgeTest {
    /**
     * The quiet channel has no name and an importance that is not a known level; the init test
     * expects it to be created with the default importance.
     */
    private static final String CONFIG = json("{'channels':[{'id':'main','name':'Main','importance':'high'},"
            + "{'id':'quiet','importance':'loud'}],'smallIcon':'ic_launcher'}");
    private static final String IDS = "NotificationsBridge.nativeOnScheduledIds(";

    /**
     * Set up again before every test: the launched activity, the application, and shadows of its
     * alarm and notification managers.
     */
    private NorvanexActivity activity;
    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager shown;

    @Before
    public void setUp() {
        activity = GameRun.launch();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        shown = shadowOf(app.getSystemService(NotificationManager.class));
    }

    private static String json(String text) {
        return text.replace('\'', '"');
    }

    /**
     * Builds a request with title T, body B and payload p plus the id. extra must start with a
     * comma or be empty, and trigger is the quoted type followed by that type's keys.
     */
    private static void schedule(int id, String trigger, String extra) {
        NotificationsBridge.schedule(json("{'id':" + id + ",'title':'T','body':'B','payload':'p" + id + "'"
                + extra + ",'trigger':{'type':" + trigger + "}}"));
    }

    private ScheduledAlarm alarm(int id) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Returns the first alarm whose pending intent has this request code, or null when no
            // alarm exists for that id.
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm;
            }
        }
        return null;
    }

    private static void assertNative(String... lines) {
        // Compares the whole log in order, so an extra or missing native call fails the test.
        assertEquals(Arrays.asList(lines), GameRun.nativeLines());
    }

    @Test
    public void initCreatesChannelsAndKeepsConfig() {
        NotificationsBridge.init(CONFIG);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals("Main", manager.getNotificationChannel("main").getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("main").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("quiet").getImportance());
        // init also keeps the config text exactly as it was given.
        assertEquals(CONFIG, NotificationStore.loadConfig(app));
    }

    /** The system dialog's answer: PERMISSION_GRANTED 0, PERMISSION_DENIED -1. */
    private void answerDialog(int result) {
        answerDialog(shadowOf(activity).getNextStartedActivityForResult().intent, result);
    }

    private void answerDialog(Intent dialog, int result) {
        // Delivers the answer as the dialog's activity result, with the permission results array
        // extra holding a single result.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void permissionDialogAnswersEveryWaitingCaller() {
        String result = "NotificationsBridge.nativeOnPermissionResult(";
        NotificationsBridge.queryPermissionStatus();
        NotificationsBridge.requestPermission();
        NotificationsBridge.requestPermission();
        // Trace of the expected codes: the first query answers 0 before any request. The two
        // requests wait on a single dialog, because only one is ever taken, and denying it answers
        // both with 2; the next query also gives 2.
        answerDialog(-1);
        NotificationsBridge.queryPermissionStatus();
        NotificationsBridge.requestPermission();
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        // The request at 577 opened a fresh dialog. Granting and answering it gives 1, and later
        // calls give 1 with no dialog at all.
        answerDialog(0);
        // Granted already: answered without a dialog.
        NotificationsBridge.requestPermission();
        NotificationsBridge.queryPermissionStatus();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNative(result + "0)", result + "2)", result + "2)", result + "2)",
                result + "1)", result + "1)", result + "1)");
    }

    @Test
    public void permissionDialogAnswerSurvivesRecreation() {
        // A controller of its own lets the activity be recreated while the dialog is open.
        var game = Robolectric.buildActivity(NorvanexActivity.class).setup();
        activity = game.get();
        NotificationsBridge.requestPermission();
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Rotated while the dialog is open: the restored activity gets its answer and asks no more.
        activity = game.recreate().get();
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        // The answer goes to the dialog intent captured from the first instance, yet exactly one
        // result reaches native code.
        answerDialog(dialog, 0);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNative("NotificationsBridge.nativeOnPermissionResult(1)");
    }

    @Test
    public void scheduleShowsNowAndSetsAlarmsForTheOthers() {
        long now = System.currentTimeMillis();
        // Only id 2 is scheduled while exact alarms are allowed.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        schedule(1, "'now'", "");
        schedule(2, "'after','seconds':60", ",'exact':true");
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // Id 3 asks for exact after the allowance is withdrawn, and the assertions below expect a
        // heuristic window instead of an exact one.
        schedule(3, "'at','epochMillis':" + (now + 5000), ",'exact':true");
        schedule(4, "'daily','hour':9,'minute':30", "");
        schedule(5, "'interval','seconds':90", "");
        NotificationsBridge.queryScheduledIds();
        // The now trigger is shown at once and sets no alarm, so five requests leave four alarms
        // and only 2 to 5 are listed as scheduled.
        assertEquals("B", shown.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        // Fire times follow the real clock: some slack.
        assertEquals(now + 60000, alarm(2).getTriggerAtMs(), 3000);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm(2).getWindowLengthMs());
        // An at trigger fires at the given epoch time itself, so no slack is needed.
        assertEquals(now + 5000, alarm(3).getTriggerAtMs());
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarm(3).getWindowLengthMs());
        assertEquals(4, alarms.getScheduledAlarms().size());
        assertNative(IDS + "[2,3,4,5])");
    }

    @Test
    public void firedAlarmShowsNotificationAndDecidesItsFate() {
        NotificationsBridge.init(CONFIG);
        long now = System.currentTimeMillis();
        // Id 5 repeats every 90 s on the quiet channel with a badge of 3. Ids 6 and 8 fire once,
        // and 8 is not to be shown while the app is in the foreground.
        schedule(5, "'interval','seconds':90", ",'channelId':'quiet','badgeCount':3");
        schedule(6, "'after','seconds':10", "");
        schedule(8, "'after','seconds':10", ",'showWhenAppInForeground':false");
        for (int id : new int[]{5, 6, 8}) {
            alarms.fireAlarm(alarm(id));
        }
        // Runs whatever the fired alarms posted to the main looper.
        GameRun.idle();
        NotificationsBridge.queryScheduledIds();
        Notification five = shown.getNotification(5);
        assertEquals("quiet", five.getChannelId());
        assertEquals(3, five.number);
        // The smallIcon name from the config must resolve to the application's icon resource.
        assertEquals(app.getApplicationInfo().icon, five.getSmallIcon().getResId());
        // The tap intent must open the game activity and carry the request's payload.
        Intent tap = shadowOf(five.contentIntent).getSavedIntent();
        assertEquals(NorvanexActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("p5", tap.getStringExtra(NotificationPublisher.EXTRA_PAYLOAD));
        assertEquals("main", shown.getNotification(6).getChannelId());
        // The launched activity is in the foreground, so the request that opted out of that case
        // was not posted.
        assertNull(shown.getNotification(8));
        // After firing, the interval reminder is due again 90 s later and stays listed, while the
        // one-shot reminders 6 and 8 are gone.
        assertEquals(now + 90000, alarm(5).getTriggerAtMs(), 3000);
        assertNative(IDS + "[5])");
    }

    @Test
    public void cancelAndRemoveDelivered() {
        schedule(1, "'after','seconds':60", "");
        schedule(2, "'after','seconds':60", "");
        schedule(3, "'now'", "");
        schedule(4, "'now'", "");
        // cancel removes only the alarm for 1, and removeDelivered only the shown 3, so the first
        // query lists just 2.
        NotificationsBridge.cancel(1);
        NotificationsBridge.removeDelivered(3);
        assertNull(alarm(1));
        assertNull(shown.getNotification(3));
        NotificationsBridge.queryScheduledIds();
        NotificationsBridge.cancelAll();
        // The calls after that clear every alarm and every shown notification, setBadgeCount
        // leaves nothing in the manager, and the last query is empty.
        NotificationsBridge.removeAllDelivered();
        NotificationsBridge.setBadgeCount(3);
        NotificationsBridge.queryScheduledIds();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shown.size());
        assertNative(IDS + "[2])", IDS + "[])");
    }

    private Intent tap() throws Exception {
        // Sends the shown notification's tap intent, as a tap would, and returns the activity
        // start that it caused.
        shown.getNotification(7).contentIntent.send();
        // Every tap gets a fresh copy of the intent.
        return new Intent(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tapOpensTheGameAndReachesNativeOnce() throws Exception {
        schedule(7, "'now'", "");
        var game = Robolectric.buildActivity(NorvanexActivity.class, tap()).setup();
        // The second consume call adds nothing: one opened line comes from the tapped launch, and
        // the other from the tap delivered to the running activity through newIntent.
        NotificationsBridge.consumeLaunchNotification();
        NotificationsBridge.consumeLaunchNotification();
        game.newIntent(tap());
        String opened = "NotificationsBridge.nativeOnNotificationOpened(7, p7)";
        assertNative(opened, opened);
    }

    @Test
    public void bootRestoresRemindersAndDropsStaleOnes() {
        long now = System.currentTimeMillis();
        // Id 1 is already due a second ago, id 2 is due in a minute, and id 3 repeats every 30 s.
        schedule(1, "'at','epochMillis':" + (now - 1000), "");
        schedule(2, "'at','epochMillis':" + (now + 60000), "");
        schedule(3, "'interval','seconds':30", "");
        // A reboot loses every alarm.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            app.getSystemService(AlarmManager.class).cancel(alarm.operation);
        }
        // The boot broadcast has the app put back its saved reminders.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        GameRun.idle();
        NotificationsBridge.queryScheduledIds();
        // The past one-shot reminder is dropped, 2 keeps its exact time, and the interval reminder
        // restarts 30 s from now.
        assertNull(alarm(1));
        assertEquals(now + 60000, alarm(2).getTriggerAtMs());
        assertEquals(now + 30000, alarm(3).getTriggerAtMs(), 3000);
        assertNative(IDS + "[2,3])");
    }

    private static ScheduledNotification parse(String text) throws JSONException {
        // Parses a request without scheduling anything, so the request rules can be tested on
        // their own.
        return RequestFactory.requestFromJson(json(text));
    }

    @Test
    public void requestNeedsIdTriggerAndTheKeysOfItsType() {
        // Each request lacks something: the id, the trigger, the seconds for after, epochMillis
        // for at, the minute for daily, or any key for weekly.
        for (String bad : new String[]{"{'trigger':{'type':'now'}}", "{'id':1}", "{'id':1,'trigger':{'type':'after'}}",
                "{'id':1,'trigger':{'type':'at'}}", "{'id':1,'trigger':{'type':'daily','hour':9}}",
                "{'id':1,'trigger':{'type':'weekly'}}"}) {
            assertThrows(bad, JSONException.class, () -> parse(bad));
        }
    }

    @Test
    public void jsonRoundTripKeepsSetAndUnsetFields() throws JSONException {
        String full = json("{'id':3,'title':'t','body':'b','payload':'p','channelId':'c','badgeCount':2,'soundName':'s',"
                + "'showWhenAppInForeground':false,'exact':true,'trigger':{'type':'daily','hour':9,'minute':30},"
                + "'nextFireAtMillis':5}");
        // A request with every field set serializes back to the same text, in the same key order.
        assertEquals(full, RequestFactory.requestFromJson(full).toJsonString());
        // Missing text fields come back empty, exact as false and nextFireAtMillis as 0, while
        // channelId, badgeCount, soundName and showWhenAppInForeground are left out.
        assertEquals(json("{'id':4,'title':'','body':'','payload':'','exact':false,"
                        + "'trigger':{'type':'at','epochMillis':7},'nextFireAtMillis':0}"),
                parse("{'id':4,'trigger':{'type':'at','epochMillis':7}}").toJsonString());
    }

    @Test
    public void dailyFiresAtTheNextSlotRollingOverTheYear() throws JSONException {
        ScheduledNotification daily = parse("{'id':1,'trigger':{'type':'daily','hour':9,'minute':0}}");
        Calendar slot = Calendar.getInstance();
        // clear drops the current time, so only the fields set below count.
        slot.clear();
        slot.set(2024, Calendar.DECEMBER, 31, 9, 0);
        long nine = slot.getTimeInMillis();
        slot.set(2025, Calendar.JANUARY, 1, 9, 0);
        // One millisecond before 9:00 on the last day of the year gives that day's 9:00. At
        // exactly 9:00 the slot counts as passed, and the next one is 9:00 on the first day of the
        // following year.
        assertEquals(nine, daily.computeNextFireAt(nine - 1));
        assertEquals(slot.getTimeInMillis(), daily.computeNextFireAt(nine));
    }
}
