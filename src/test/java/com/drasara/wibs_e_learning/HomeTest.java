/*
 * Robolectric tests that drive the student and teacher screens against the test server's tables
 * and check what those screens show, start and store. The setup builds one institution with a
 * batch, a teacher, a student in that batch, and a subject, module and lesson chain. Helpers seed
 * live classes and chat rows straight into the tables. Each test logs in, starts an activity with
 * a Model_Institution under "obj_model", waits for a list adapter to fill, taps rows, and then
 * checks the next started activity, the latest toast or dialog, or rows read back through server.
 * The push tests hand RemoteMessage maps to FCMMessagingService and read the posted notifications
 * back through the NotificationManager shadow.
 */
package com.drasara.wibs_e_learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.ComponentName;
import android.widget.DatePicker;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.wibs_e_learning.activities.*;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_LiveClass;
import com.drasara.wibs_e_learning.models.Model_SubInter;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The student's home, live classes, the doubt box and pushes. */
public class HomeTest extends AppTest {
    /**
     * Static, so it survives the fresh instance JUnit makes for each test. Each user() call
     * increments it, which keeps phone numbers unique across the whole run. For example, the first
     * setup uses institution code HOME0, the teacher gets phone(1) and the student phone(2); the
     * next setup then uses HOME2.
     */
    static int n;
    final android.app.Application app = RuntimeEnvironment.getApplication();
    String inst, batch, teacher, student, module, lesson, subject, tphone;

    /**
     * Creates the account with the next unused phone number and makes it a member of the
     * institution under the given batch. Across these tests, "2" is passed for teachers with batch
     * "0" and "3" for students.
     */
    String user(String name, String type, String batchid) throws Exception {
        String id = newUser(name, phone(++n), "pw");
        addMember(inst, batchid, id, type);
        return id;
    }

    /**
     * Pads the counter to six digits after the 9615 prefix, so phone(7) gives "9615000007".
     */
    static String phone(int i) { return String.format("9615%06d", i); }

    @Before
    public void school() throws Exception {
        inst = newInstitution("HOME" + n, "Home School", "0");
        batch = newMaster(inst, "5", "Batch A", "0");
        teacher = user("Tina", "2", "0");
        // Must come right after the teacher is created, because n still holds the teacher's
        // number; creating the student moves it on.
        tphone = phone(n);
        student = user("Sam", "3", batch);
        subject = newMaster(inst, "subject", "Physics", "0");
        module = newMaster(inst, "module", "Optics", subject);
        lesson = newMaster(inst, "lesson", "Lenses", module);
    }

    /**
     * Builds the institution object the screens read from "obj_model". url "-1" and an empty
     * file_time match url_insti and file_time_insti in the push payload built by data().
     */
    Model_Institution model(String usertype) {
        Model_Institution m = new Model_Institution(inst, "HOME", "Home School", usertype, "0", 0);
        m.url = "-1";
        m.file_time = "";
        return m;
    }

    /**
     * Starts the class the given number of days from now and ends it one day later, so 0 gives a
     * class that is already running. The class is stored as active and is then tagged to the
     * student's batch with tag kind 4.
     */
    String live(String title, String by, int days) throws Exception {
        String id = server.insert("INSERT INTO home_live(instid,userid,modid,lessonid,title,url,descr,active,starttime,endtime)"
                + " VALUES(?,?,?,?,?,'meet.example/xyz','',1,DATEADD(DAY,?,LOCALTIMESTAMP),DATEADD(DAY,?+1,LOCALTIMESTAMP))",
                inst, by, module, lesson, title, days, days);
        tag(4, id, batch, inst);
        return id;
    }

    String chat(String from, String to, String msg) throws Exception {
        return server.insert("INSERT INTO home_chat(instid,sender,receiver,msg) VALUES(?,?,?,?)", inst, from, to, msg);
    }

    static ListView list(Activity a) { return a.findViewById(R.id.LVitems); }

    /**
     * Builds the row view through getView with no recycled view. Any row's bound text can
     * therefore be read, even rows that are not laid out on screen, such as row 51 in the paging
     * test.
     */
    static String cell(ListView lv, int pos, int id) {
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    /**
     * Clicks with a null view and then lets queued work run for a short while, so the activity or
     * toast the click triggers is in place before the next assertion.
     */
    static void tap(ListView lv, int pos) {
        lv.performItemClick(null, pos, 0);
        idleFor(10);
    }

    /**
     * Waits for an exact count. In the live class tests the adapter holds one more entry than
     * there are classes, and the classes start at position 1.
     */
    static void loaded(ListView lv, int count) { idleUntil(() -> lv.getAdapter().getCount() == count); }

    /**
     * Logs in with placeholder name and phone. flag_form selects the list's purpose: these tests
     * use 1 for assigning to batches, 3 for joining and 4 for attendance.
     */
    A_Intermediate_LiveClass liveList(String who, String usertype, int flag) {
        login(who, "u", "0", "0");
        return start(A_Intermediate_LiveClass.class, new Intent().putExtra("obj_model", model(usertype)).putExtra("flag_form", flag));
    }

    /**
     * Clicking the layout opens the date dialog. DatePicker months are zero-based, so this sets 15
     * January of the given year before confirming.
     */
    static void pick(Activity a, int id, int year) {
        click(a, id);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(year, 0, 15);
        d.findViewById(R.id.date_time_set).performClick();
    }

    @Test
    public void teacherSchedulesAndEditsLiveClass() throws Exception {
        login(teacher, "Tina", tphone, "0");
        A_Create_LiveClass a = start(A_Create_LiveClass.class, new Intent().putExtra("obj_model", model("2"))
                .putExtra("obj_subject", new Model_SubInter(subject, "Physics", "", "1"))
                .putExtra("obj_module", new Model_SubInter(module, "Optics", "", "1"))
                .putExtra("obj_lesson", new Model_SubInter(lesson, "Lenses", "", "1")));
        // The clipboard is filled first so that the paste control has a URL to copy into ETurl.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("url", "meet.example/abc"));
        click(a, R.id.TVpaste);
        assertEquals("meet.example/abc", text(a, R.id.ETurl));
        setText(a, R.id.ETname, "Refraction");
        // Next year keeps the start date in the future, and the end date a year after that keeps
        // the end after the start.
        int year = java.time.Year.now().getValue() + 1;
        pick(a, R.id.LLstart, year);
        pick(a, R.id.LLend, year + 1);
        click(a, R.id.BTNsave);
        // Saving shows CustomSaved. Its yes button reopens the create screen, which lists the
        // saved class so that it can be edited.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomSaved);
        ShadowDialog.getLatestDialog().findViewById(R.id.CustomSaved_BTNyes).performClick();
        A_Create_LiveClass b = next(a, A_Create_LiveClass.class);
        loaded(list(b), 1);
        tap(list(b), 0);
        // Tapping a listed class loads it into the form and relabels the save button UPDATE.
        assertEquals("UPDATE", text(b, R.id.BTNsave));
        setText(b, R.id.ETname, "Refraction II");
        click(b, R.id.BTNsave);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomSaved && ShadowDialog.getLatestDialog().isShowing());
        // server.row reads a single row for the institution, which also confirms the edit updated
        // the class and did not add one. Only the title changes; the pasted URL and the 15 January
        // start date are kept.
        assertEquals("Refraction II|meet.example/abc|" + year + "-01-15", server.row("SELECT title||'|'||url||'|'||"
                + "FORMATDATETIME(starttime,'yyyy-MM-dd') t FROM home_live WHERE instid=?", inst).getString("t"));
    }

    @Test
    public void onlyItsTeacherAssignsLiveClassToBatches() throws Exception {
        // Another teacher's class is inserted first. It sits at position 1 and this teacher's own
        // class at position 2, so the list follows insertion order.
        String other = user("Olga", "2", "0");
        live("Theirs", other, 1);
        String mine = live("Mine", teacher, 1);
        A_Intermediate_LiveClass a = liveList(teacher, "2", 1);
        loaded(list(a), 3);
        tap(list(a), 1);
        assertEquals("Only conducting teacher can assign", ShadowToast.getTextOfLatestToast());
        tap(list(a), 2);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(A_Intermediate_Tag_Batch_Head.class.getName(), i.getComponent().getClassName());
        assertEquals(4, i.getIntExtra("flag_form", 0));
        assertEquals(mine, ((Model_LiveClass) i.getSerializableExtra("obj_liveclass")).id);
    }

    @Test
    public void liveClassListPagesPast50() throws Exception {
        // Fifty-one classes, two days ahead. The first load shows 50 rows plus the extra entry
        // (count 51). Selecting row 50 fetches the next page (count 52), and "Class 50" then
        // appears at position 51.
        for (int i = 0; i < 51; i++) live("Class " + i, teacher, 2);
        ListView lv = list(liveList(student, "3", 3));
        loaded(lv, 51);
        lv.setSelection(50);
        loaded(lv, 52);
        assertEquals("Class 50", cell(lv, 51, R.id.TVname));
    }

    @Test
    public void studentJoinsLiveClass() throws Exception {
        // Zero days makes the class current, so the student's list shows it at position 1.
        String id = live("Optics live", teacher, 0);
        A_Intermediate_LiveClass l = liveList(student, "3", 3);
        loaded(list(l), 2);
        tap(list(l), 1);
        A_Intermediate_LiveClass_Attend a = next(l, A_Intermediate_LiveClass_Attend.class);
        assertEquals("Tina", text(a, R.id.TVteacher));
        click(a, R.id.LLcopy);
        assertEquals("meet.example/xyz", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        click(a, R.id.BTNstart);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("https://meet.example/xyz", shadowOf(a).getNextStartedActivity().getDataString());
        assertNotNull(server.row("SELECT id FROM home_attend WHERE classid=? AND userid=?", id, student));
    }

    @Test
    public void inactiveLiveClassCannotBeJoined() throws Exception {
        // The class is switched off after it is created. The attend screen is then opened directly
        // with a hand-built model, with no list, so only the check made on start can refuse it.
        String id = live("Cancelled", teacher, 1);
        server.exec("UPDATE home_live SET active='0' WHERE id=?", id);
        login(student, "Sam", "0", "0");
        Model_LiveClass c = new Model_LiveClass(id, "Cancelled", "meet.example/xyz", "", "1", "", "", "", "");
        A_Intermediate_LiveClass_Attend a = start(A_Intermediate_LiveClass_Attend.class, new Intent().putExtra("obj_model", model("3"))
                .putExtra("obj_liveclass", c).putExtra("flag_form", 2));
        click(a, R.id.BTNstart);
        idleUntil(() -> "Live class not available".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(server.row("SELECT id FROM home_attend WHERE classid=?", id));
    }

    @Test
    public void staffSeeWhoAttended() throws Exception {
        // Only "Seen" gets an attendance row. In the attendance list, tapping "Unseen" at position
        // 2 opens nothing, while "Seen" at position 1 opens the list of students who attended.
        String id = live("Seen", teacher, 1);
        live("Unseen", teacher, 1);
        server.exec("INSERT INTO home_attend(classid,userid) VALUES(?,?)", id, student);
        A_Intermediate_LiveClass l = liveList(teacher, "2", 4);
        loaded(list(l), 3);
        tap(list(l), 2);
        assertNull(shadowOf(l).getNextStartedActivity());
        tap(list(l), 1);
        A_Intermediate_Student s = next(l, A_Intermediate_Student.class);
        loaded(list(s), 1);
        assertEquals("Sam", cell(list(s), 0, R.id.TVname));
    }

    @Test
    public void studentChatsWithTeacherAndCalls() throws Exception {
        login(student, "Sam", "0", "0");
        A_Menu_Student home = start(A_Menu_Student.class, new Intent().putExtra("obj_model", model("3")));
        // Row 3 of the student menu is the doubt box; studentOpensInstitutionHome checks the menu
        // labels.
        tap(home.findViewById(R.id.LVnormals), 3);
        A_Intermediate_Chat_User users = next(home, A_Intermediate_Chat_User.class);
        loaded(list(users), 1);
        assertEquals("Tina", cell(list(users), 0, R.id.TVname));
        tap(list(users), 0);
        A_Intermediate_Doubtbox chat = next(users, A_Intermediate_Doubtbox.class);
        // The chat header shows the partner's name in upper case.
        assertEquals("TINA", text(chat, R.id.TVp_name));
        setText(chat, R.id.ETmessage, "What is a lens?");
        click(chat, R.id.IVsend);
        loaded(list(chat), 1);
        assertEquals("What is a lens?", server.row("SELECT msg FROM home_chat WHERE sender=? AND receiver=?", student, teacher).getString("msg"));
        // The call button dials the teacher's stored phone number and does not place the call.
        click(chat, R.id.IVcall);
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + tphone, dial.getDataString());
    }

    @Test
    public void teacherSeesUnreadDoubtAndReplies() throws Exception {
        // An unread message is seeded before login, so the management menu's row 11 count has to
        // come from the server.
        chat(student, teacher, "Why is the sky blue?");
        login(teacher, "Tina", tphone, "0");
        A_Menu_Managment hub = start(A_Menu_Managment.class, new Intent().putExtra("obj_model", model("2")));
        ListView menu = hub.findViewById(R.id.LVnormals);
        idleUntil(() -> cell(menu, 11, R.id.TVcount).equals("1"));
        tap(menu, 11);
        A_Intermediate_Chat_User users = next(hub, A_Intermediate_Chat_User.class);
        loaded(list(users), 1);
        assertEquals("Sam|Batch A|1", cell(list(users), 0, R.id.TVname) + "|" + cell(list(users), 0, R.id.TVbatch) + "|"
                + cell(list(users), 0, R.id.TVcount));
        tap(list(users), 0);
        A_Intermediate_Doubtbox chat = next(users, A_Intermediate_Doubtbox.class);
        loaded(list(chat), 1);
        setText(chat, R.id.ETmessage, "Scattering.");
        click(chat, R.id.IVsend);
        loaded(list(chat), 2);
        // No unread messages to the teacher remain after the conversation is opened and replied
        // to.
        assertEquals(0, server.row("SELECT COUNT(*) n FROM home_chat WHERE receiver=? AND flag_read='0'", teacher).getInt("n"));
        assertEquals("Scattering.", server.row("SELECT msg FROM home_chat WHERE sender=?", teacher).getString("msg"));
    }

    /**
     * Base keys describe the logged-in student and the institution. The kv pairs are put
     * afterwards, so they override any base key with the same name, as userid_server is overridden
     * in pushesForAnotherUserShowNothing.
     */
    Map<String, String> data(String... kv) {
        Map<String, String> m = new HashMap<>();
        String[] base = {"user_type", "3", "insti_id", inst, "insti_code", "HOME", "insti_name", "Home School", "insti_type", "0",
                "url_insti", "-1", "file_time_insti", "", "userid_server", student, "url", "-1", "file_time", ""};
        for (int i = 0; i < base.length; i += 2) m.put(base[i], base[i + 1]);
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    void push(Map<String, String> data) {
        // Builds a new service for every push and calls onMessageReceived directly, as a delivered
        // message would.
        Robolectric.buildService(FCMMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /**
     * A message from the teacher to the student. chat_reqid carries the server row id, which the
     * open chat later marks as read.
     */
    Map<String, String> chatPush(String msgid, String msg) {
        return data("flag_notification", "1", "chat_usertype", "3", "chat_userid", teacher, "chat_user", "Tina", "chat_msg", msg,
                "chat_time", "10:00 AM", "chat_instid", inst, "chat_read", "0", "chat_convid", "0", "chat_senderID", teacher,
                "chat_receiverID", student, "chat_reqid", msgid, "sender_phoneNumber", tphone);
    }

    /**
     * Makes the activity manager report the given activity as the top of the only task, so the
     * messaging service sees that screen as in front.
     */
    void top(Class<?> c) {
        ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
        t.topActivity = new ComponentName(app, c);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(t));
    }

    List<Notification> shown() { return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications(); }

    /** the screen that tapping notification id opens */
    Intent tapped(String id) {
        // Notification ids are parsed as int, so ids too large for an int must be narrowed by the
        // caller, as in the four-digit test.
        Notification nt = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(Integer.parseInt(id));
        Intent[] i = shadowOf(nt.contentIntent).getSavedIntents();
        // The last saved intent of the content PendingIntent is the screen the tap opens.
        return i[i.length - 1];
    }

    @Test
    public void pushesShowAndOpenTheirScreens() throws Exception {
        login(student, "Sam", "0", "0");
        push(data("flag_notification", "2", "userName", "Sam", "instiName", "Home School", "batchName", "Batch A"));
        // Notification ids are "300", then the flag, then "00", then the item id. For example,
        // flag 3 with exam 7 gives 3003007, and flag 2 uses the user id.
        assertEquals(A_Flash.class.getName(), tapped("300200" + student).getComponent().getClassName());
        push(data("flag_notification", "3", "examID", "7", "examName", "Optics test", "exam_startTime", "10:00", "exam_endTime", "11:00"));
        // Opening the exam notification's intent lands on the student home, which takes the
        // institution name from the payload.
        A_Menu_Student home = start(A_Menu_Student.class, tapped("3003007"));
        assertEquals("Home School", text(home, R.id.TVp_name));
        // Flags 4 and 6 read the same payload keys. Flag 4 opens assignment submission and flag 6
        // opens offline exam submission, and both intents carry flag_way 1 and the institution id.
        for (String f : new String[]{"4", "6"}) {
            push(data("flag_notification", f, "assignmentID", "8", "assignName", "Lens drawing", "subDate", "20-12-2026"));
            Intent i = tapped("300" + f + "008");
            assertEquals((f.equals("4") ? A_Create_Assignment_Submit.class : A_Create_OfflineExam_Submit.class).getName(),
                    i.getComponent().getClassName());
            assertEquals("Lens drawing|1|" + inst, i.getStringExtra("assignName") + "|" + i.getIntExtra("flag_way", 0) + "|"
                    + i.getStringExtra("insti_id"));
        }
        // Flag 5 opens the attend screen with the title, teacher and URL taken straight from the
        // payload.
        push(data("flag_notification", "5", "classID", "9", "className", "Optics live", "classURL", "meet.example/xyz",
                "teacherName", "Tina", "lessonName", "Lenses", "moduleName", "Optics"));
        A_Intermediate_LiveClass_Attend a = start(A_Intermediate_LiveClass_Attend.class, tapped("3005009"));
        assertEquals("Optics live|Tina|meet.example/xyz", text(a, R.id.TVtitle) + "|" + text(a, R.id.TVteacher) + "|" + text(a, R.id.TVurl));
    }

    @Test
    public void pushesForAnotherUserShowNothing() throws Exception {
        login(student, "Sam", "0", "0");
        // Both payloads name the teacher as userid_server while the student is logged in, so
        // neither a notification nor a service start may follow.
        Map<String, String> d = chatPush("1", "Hi");
        d.put("userid_server", teacher);
        push(d);
        push(data("flag_notification", "2", "userid_server", teacher, "userName", "Tina", "instiName", "Home School", "batchName", ""));
        assertTrue(shown().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pushesWithFourDigitIdsShowAndKeepTheirOwnItem() throws Exception {
        login(student, "Sam", "0", "0");
        // Two distinct ids must produce two notifications, with neither replacing the other.
        for (String id : new String[]{"1234", "1235"})
            push(data("flag_notification", "4", "assignmentID", id, "assignName", "Lens " + id, "subDate", "20-12-2026"));
        assertEquals(2, shown().size());
        // 3004001234 is above the int maximum of 2147483647, so the cast wraps it to -1290966062,
        // the int id under which the notification is looked up.
        assertEquals("1234", tapped(String.valueOf((int) Long.parseLong("3004001234"))).getStringExtra("assignmentID"));
    }

    @Test
    public void chatPushGoesIntoOpenChat() throws Exception {
        login(student, "Sam", "0", "0");
        // The existing "Hello" makes the open chat show one row before the push arrives.
        chat(teacher, student, "Hello");
        A_Intermediate_Doubtbox d = start(A_Intermediate_Doubtbox.class, new Intent().putExtra("obj_model", model("3"))
                .putExtra("obj_chat", new com.drasara.wibs_e_learning.models.Model_Chat_User(teacher, "Tina", "", "-1", "", "0")));
        loaded(list(d), 1);
        String id = chat(teacher, student, "Use a prism");
        // With the doubt box in front, the push is added to the open chat, the message is marked
        // read on the server, and no notification or service follows.
        top(A_Intermediate_Doubtbox.class);
        push(chatPush(id, "Use a prism"));
        loaded(list(d), 2);
        // server.row throws a checked exception, so it is wrapped to fit the lambda.
        idleUntil(() -> { try { return server.row("SELECT flag_read FROM home_chat WHERE id=?", id).getString("flag_read").equals("1"); }
                catch (Exception e) { throw new RuntimeException(e); } });
        assertTrue(shown().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void chatPushRefreshesListAndNotifies() throws Exception {
        login(student, "Sam", "0", "0");
        // With the chat user list in front, the push updates the sender's row in place (the count
        // stays 1) and starts the chat notification service.
        A_Intermediate_Chat_User users = start(A_Intermediate_Chat_User.class, new Intent().putExtra("obj_model", model("3"))
                .putExtra("flag_form", 1));
        loaded(list(users), 1);
        String id = chat(teacher, student, "New notes");
        top(A_Intermediate_Chat_User.class);
        push(chatPush(id, "New notes"));
        idleUntil(() -> list(users).getAdapter().getCount() == 1 && cell(list(users), 0, R.id.TVmessage).equals("New notes"));
        Intent svc = shadowOf(app).getNextStartedService();
        // The started service is run by hand with the captured intent, because the notification is
        // only posted when the service runs.
        Robolectric.buildService(Service_ChatNotification.class, svc).create().startCommand(0, 1);
        Intent t = tapped("300100" + teacher);
        assertEquals(1, t.getIntExtra("flag_way", 0));
        A_Intermediate_Doubtbox d = start(A_Intermediate_Doubtbox.class, t);
        loaded(list(d), 1);
        assertEquals("TINA", text(d, R.id.TVp_name));
        // Opening the chat from the notification clears the notifications.
        assertTrue(shown().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeOpenedFromAChatNotificationGivesWayToTheMainMenu() {
        // the doubt box opened from a chat notification goes back to the user's home with flag_way 1
        for (Object[] c : new Object[][]{{A_Menu_Student.class, "3", student}, {A_Menu_Managment.class, "2", teacher}}) {
            // Each pair is the home class, its user type and its user. A home opened with flag_way
            // 1 answers back by starting A_Menu and finishing.
            login((String) c[2], "u", "0", "0");
            Activity home = start((Class<Activity>) c[0], new Intent().putExtra("obj_model", model((String) c[1])).putExtra("flag_way", 1));
            home.onBackPressed();
            assertEquals(A_Menu.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void chatPushCountsOnStudentHome() throws Exception {
        login(student, "Sam", "0", "0");
        A_Menu_Student home = start(A_Menu_Student.class, new Intent().putExtra("obj_model", model("3")));
        ListView menu = home.findViewById(R.id.LVnormals);
        idleUntil(() -> home.findViewById(R.id.PBload).getVisibility() == View.GONE); // the unread count (formid 86) has come
        top(A_Menu_Student.class);
        // The chat row is inserted first so that the push carries a real message id. The doubt box
        // count goes to 1 and the notification service is started.
        push(chatPush(chat(teacher, student, "Hi"), "Hi"));
        idleUntil(() -> cell(menu, 3, R.id.TVcount).equals("1"));
        assertEquals(Service_ChatNotification.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void newTokenIsRegistered() throws Exception {
        login(student, "Sam", "0", "0");
        // Called directly on a fresh service; the wait below passes once the token is stored as
        // active for the logged-in user.
        Robolectric.buildService(FCMMessagingService.class).create().get().onNewToken("tok-" + student);
        idleUntil(() -> { try { return server.row("SELECT id FROM tokens WHERE userid=? AND clientid=? AND active='1'", student,
                "tok-" + student) != null; } catch (Exception e) { throw new RuntimeException(e); } });
    }

    @Test
    public void studentOpensInstitutionHome() throws Exception {
        // Seeds one ad board file for the institution and one exam tagged to the student's batch
        // with tag kind 1, so both home lists have exactly one entry.
        server.exec("INSERT INTO files(kind,head,url,ftime) VALUES('12/5',?,'uploads/board.png','1')", inst);
        tag(1, server.insert("INSERT INTO exam_exams(instid,name,totmark,passmark,negative,flag_counter,counter,starttime,endtime,finish)"
                + " VALUES(?,'Optics test','10','5','0','0',0,LOCALTIMESTAMP,DATEADD(HOUR,1,LOCALTIMESTAMP),'1')", inst), batch, inst);
        login(student, "Sam", "0", "0");
        // Starts from the institution list, so the student home is reached the way a user reaches
        // it.
        A_Menu menu = start(A_Menu.class, new Intent());
        ListView insts = menu.findViewById(R.id.LVinstitutions);
        loaded(insts, 1);
        tap(insts, 0);
        A_Menu_Student home = next(menu, A_Menu_Student.class);
        androidx.recyclerview.widget.RecyclerView board = home.findViewById(R.id.RV_adboard);
        idleUntil(() -> board.getAdapter() != null);
        assertEquals(1, board.getAdapter().getItemCount());
        assertEquals("Home School", text(home, R.id.TVp_name));
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.SVmain).getVisibility());
        ListView exams = home.findViewById(R.id.LVexams);
        loaded(exams, 1);
        assertEquals("Optics test", cell(exams, 0, R.id.TVname));
        ListView items = home.findViewById(R.id.LVnormals);
        assertEquals("Reports|Trainings|Payments|Doubt box", cell(items, 0, R.id.TVname) + "|" + cell(items, 1, R.id.TVname) + "|"
                + cell(items, 2, R.id.TVname) + "|" + cell(items, 3, R.id.TVname));
        tap(items, 2);
        Intent pay = shadowOf(home).getNextStartedActivity();
        // Payments opens A_Intermediate with flag_form "10" passed as a string.
        assertEquals(A_Intermediate.class.getName() + "|10", pay.getComponent().getClassName() + "|" + pay.getStringExtra("flag_form"));
    }

    @Test
    public void homeMenuShowsWhenAdBoardFails() throws Exception {
        // The finally block restores normal responses even when an assertion fails.
        webserviceFails(true);
        try {
            login(student, "Sam", "0", "0");
            A_Menu_Student home = start(A_Menu_Student.class, new Intent().putExtra("obj_model", model("3")));
            idleUntil(() -> "Connection Lost. Try Later..".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.SVmain).getVisibility());
            // The four fixed menu items are still shown while the ad board stays hidden.
            assertEquals(4, ((ListView) home.findViewById(R.id.LVnormals)).getAdapter().getCount());
            assertEquals(android.view.View.GONE, home.findViewById(R.id.RV_adboard).getVisibility());
        } finally {
            webserviceFails(false);
        }
    }
}
