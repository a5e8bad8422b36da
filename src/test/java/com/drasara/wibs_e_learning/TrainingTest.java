/*
 * Drives the training screens and their background services under Robolectric, seeding and reading
 * the backend's tables directly through server. A @Before step runs for every test: it clears
 * FileProvider's cache and grants storage permissions. The shared institution, teacher, student,
 * batch and the Physics, Optics and Lenses chain are created only once and kept in static fields.
 * Helpers build the intents that screens hand each other, size files on external storage, tap
 * dialogs and list rows, and start services the way the system would once a screen asks. Each test
 * walks one flow, waits with idleUntil for the asynchronous work, then checks the views and the
 * backend rows.
 */
package com.drasara.wibs_e_learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasara.wibs_e_learning.activities.*;
import com.drasara.wibs_e_learning.models.*;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import backend.BackendServer;

/** Training: documents and videos of a lesson, their questions, watching, downloads, the quiz, rank lists, reports. */
public class TrainingTest extends AppTest {
    /**
     * The application of the current test, renewed by seed, through which the static helpers build
     * intents and reach system services.
     */
    static Application app;
    /**
     * Ids of the shared fixtures; being static they keep their values from test to test, which is
     * what lets seed skip creating them again.
     */
    static String inst, teacher, student, batch, subject, module, lesson;

    @Before
    public void seed() throws Exception {
        // Robolectric gives each test its own application, so this reference and the grants below
        // are renewed on every run even when seeding is skipped.
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the folders of the first test's application; each test has its own
        Field c = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is reached by reflection; once emptied,
        // FileProvider builds its paths again for this test's application.
        c.setAccessible(true);
        ((Map<?, ?>) c.get(null)).clear();
        // Granted before any screen starts, since the choosers and downloads in these tests read
        // and write external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Later tests reuse what the first one created; the order below matters because the module
        // takes the subject's id as parent and the lesson takes the module's.
        if (inst != null) return;
        inst = newInstitution("TRN14", "Train Academy", "0");
        teacher = newUser("Tara Teach", "9140000001", "pw");
        addMember(inst, "0", teacher, "2");
        batch = newMaster(inst, "5", "TrainBatch", "0");
        student = newUser("Sam Study", "9140000002", "pw");
        addMember(inst, batch, student, "3");
        subject = newMaster(inst, "subject", "Physics", "0");
        module = newMaster(inst, "module", "Optics", subject);
        lesson = newMaster(inst, "lesson", "Lenses", module);
    }

    /**
     * Each call builds a new model of the shared institution, differing only in the usertype
     * passed: teacher screens get "2" here, student screens "3".
     */
    static Model_Institution model(String usertype) {
        return new Model_Institution(inst, "TRN14", "Train Academy", usertype, "0", 0);
    }

    /** the extras A_Intermediate_LessonList puts for a lesson's editor */
    static Intent lessonIntent(Class<?> c) {
        // Built from the static ids, so it can only run after seed; the class passed sets the
        // target component only.
        return new Intent(app, c).putExtra("obj_model", model("2")).putExtra("obj_subject", new Model_SubInter(subject, "Physics", "", "1"))
                .putExtra("obj_module", new Model_SubInter(module, "Optics", "", "1")).putExtra("obj_lesson", new Model_SubInter(lesson, "Lenses", "", "1"));
    }

    /**
     * Makes the folders first; setLength fixes the size exactly, so later size checks, such as
     * 5000 bytes in the document upload, compare against this number.
     */
    static File extFile(String name, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        try (RandomAccessFile o = new RandomAccessFile(f, "rw")) { o.setLength(size); }
        return f;
    }

    /** taps file name in the open file chooser */
    static void pick(String name) {
        // Assumes the chooser is the latest dialog and a platform AlertDialog; any other type
        // fails the cast.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence[] items = shadowOf(d).getItems();
        // Clicks every item whose label equals name, not only the first, then idles the main
        // looper so the chooser's click handler and what it posts run before the caller checks the
        // screen.
        for (int i = 0; i < items.length; i++) if (items[i].toString().equals(name)) shadowOf(d).clickOnItem(i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String dialogText(int id) {
        // Waits because the saved and warning alerts appear after an asynchronous reply; the view
        // id picks out the alert wanted, and tests reset ShadowDialog before a second alert so an
        // older one can't match.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    static void confirm(int which) {
        // Takes the latest dialog, so the confirmation must be the one just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        // Idles so the button's listener, and any request it starts, run before the caller waits
        // on the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** starts the service a screen asked for, as the system would */
    static <T extends Service> ServiceController<T> runService(Class<T> c) {
        // Consumes the next queued start; the assert fails if another service was asked for first,
        // so calls must follow the order in which the screens start services.
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(c.getName(), i.getComponent().getClassName());
        // Marked running before creation, so the service is listed from onCreate on.
        markRunning(i.getComponent());
        ServiceController<T> s = Robolectric.buildService(c, i).create();
        // Flags 0 and start id 1, as for a first start; a second start on the same instance uses
        // withIntent and id 2 elsewhere.
        s.startCommand(0, 1);
        return s;
    }

    /** lists the service as running, as Ion checks before it answers a service */
    static void markRunning(ComponentName c) {
        // Replaces the whole running-services list with this one entry, so marking a second
        // service unlists the first.
        ActivityManager.RunningServiceInfo r = new ActivityManager.RunningServiceInfo();
        r.service = c;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(r));
    }

    static void topScreen(Class<?> c) {
        // Likewise sets a single task whose top activity is c, so code asking the activity manager
        // sees that screen in front.
        ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
        t.topActivity = new ComponentName(app, c);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(t));
    }

    /**
     * Builds a fresh row from the adapter with no view to recycle; its listeners are the ones the
     * adapter sets for pos, but it is not the view on screen and each call builds a new one.
     */
    static View row(ListView lv, int pos) { return lv.getAdapter().getView(pos, null, lv); }

    static void clickRow(ListView lv, int pos) {
        // Passes pos as both position and id, then idles so what the item click starts is queued
        // for next() or a list reload.
        lv.performItemClick(row(lv, pos), pos, pos);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Throws if the row has no view with id or that view is not a TextView.
     */
    static String rowText(ListView lv, int pos, int id) { return ((TextView) row(lv, pos).findViewById(id)).getText().toString(); }

    /** bytes the replacement serves at ERP_V_0.1/url */
    @SuppressWarnings("unchecked")
    static void serve(String url, byte[] b) throws Exception {
        // Reaches the server's private byte store by reflection; put replaces any earlier bytes
        // under the same url, and a later download of url gets b.
        Field f = BackendServer.class.getDeclaredField("store");
        f.setAccessible(true);
        ((Map<String, byte[]>) f.get(server)).put(url, b);
    }

    /** a training file of the lesson (transid 0 link, 1 video, 2 document; url: the link or the upload), published to the batch */
    static String newFile(String transid, String title, String url) throws Exception {
        // A link keeps its address in trainfiles.url; a video or document leaves it empty and is
        // found through the files row below instead.
        String id = server.insert("INSERT INTO trainfiles(instid,userid,modid,lessonid,transid,title,descr,active,share,url) VALUES(?,?,?,?,?,?,'About it','1',1,?)",
                inst, teacher, module, lesson, transid, title, transid.equals("0") ? url : "");
        if (!transid.equals("0")) {
            // 3000 zero bytes, the size the download tests later expect on disk.
            serve(url, new byte[3000]);
            // The kind follows transid as written, and the extension is everything after the last
            // dot of url: "uploads/mirror.pdf" gives "pdf", since the greedy .* swallows every
            // earlier dot.
            server.exec("INSERT INTO files(kind,head,url,ext,size) VALUES(?,?,?,?,3000)", transid.equals("1") ? "46/1" : "46/4", id, url, url.replaceAll(".*\\.", ""));
        }
        tag(2, id, batch, inst);
        return id;
    }

    static String question(String file, String time, String q) throws Exception {
        // Every question is worth "1"; time is the vtime string in hh:mm:ss form.
        String id = server.insert("INSERT INTO trainq(fileid,question,marks,vtime) VALUES(?,?,'1',?)", file, q, time);
        // Four choices c1 to c4 with only choice 2 flagged, so tapping the second choice answers
        // right and any other answers wrong.
        for (int n = 1; n <= 4; n++) server.exec("INSERT INTO trainqc(qid,n,choice,flag) VALUES(?,?,?,?)", id, n, "c" + n, n == 2 ? 1 : 0);
        return id;
    }

    static int indexOf(ListView lv, int id, String text) {
        // Builds every row afresh; rows whose view is missing or hidden are skipped, so a heading
        // row sharing the id can't match.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            TextView t = row(lv, i).findViewById(id);
            if (t != null && t.getVisibility() == View.VISIBLE && t.getText().toString().equals(text)) return i;
        }
        // -1 when no visible row matches; callers wait until it is at least 0 before clicking.
        return -1;
    }

    /** in A_Intermediate_FileList_Multi: the module, its lesson, then the file titled title */
    static void openLessonFile(Activity m, String title) {
        // Three lists that fill one after another: modules, the chosen module's lessons, then that
        // lesson's files.
        ListView subjects = m.findViewById(R.id.LVsubjects), lessons = m.findViewById(R.id.LVlessons), files = m.findViewById(R.id.LVitems_child);
        // Each wait is needed because each list loads only after the previous click's request
        // answers.
        idleUntil(() -> indexOf(subjects, R.id.TVname, "Optics") >= 0);
        clickRow(subjects, indexOf(subjects, R.id.TVname, "Optics"));
        idleUntil(() -> lessons.getAdapter().getCount() > 0);
        // Row 0 is enough because the shared module holds a single lesson.
        clickRow(lessons, 0);
        idleUntil(() -> indexOf(files, R.id.TVname, title) >= 0);
        clickRow(files, indexOf(files, R.id.TVname, title));
    }

    /** the staff's Training menu (A_Intermediate "5"), then its entry named entry */
    static Activity staffMenu(String entry) {
        // Opens the menu directly with the staff model; the entry is found by its visible text,
        // not by position.
        Activity a = start(A_Intermediate.class, new Intent().putExtra("obj_model", model("2")).putExtra("flag_form", "5"));
        ListView lv = a.findViewById(R.id.LVnitermediate);
        clickRow(lv, indexOf(lv, R.id.settings_text, entry));
        // The entry must open the multi-level file list, which next() takes as the started screen.
        return next(a, A_Intermediate_FileList_Multi.class);
    }

    /** the student's training menu: Training Class, then the file titled title */
    static A_Create_Training_Watch watch(String title) {
        // Logs the student in before any screen starts, so the requests go out under that user.
        login(student, "Sam Study", "9140000002", "0");
        Activity menu = start(A_Menu_Training.class, new Intent().putExtra("obj_model", model("3")));
        // Row 1 of the student menu is taken by position.
        clickRow(menu.findViewById(R.id.LVnormals), 1);
        Activity m = next(menu, A_Intermediate_FileList_Multi.class);
        openLessonFile(m, title);
        return next(m, A_Create_Training_Watch.class);
    }

    @Test
    public void teacherUploadsEditsAndDeletesDocument() throws Exception {
        login(teacher, "Tara Teach", "9140000001", "0");
        // 5000 bytes, so the files row's size can later be checked against the local file.
        extFile("notes.pdf", 5000);
        A_Create_Training_Document d = start(A_Create_Training_Document.class, lessonIntent(A_Create_Training_Document.class));
        click(d, R.id.LLdocument);
        pick("notes.pdf");
        assertEquals("notes.pdf", text(d, R.id.TVdocument_name));
        setText(d, R.id.ETtitle, "Lens notes");
        click(d, R.id.BTNsubmit);
        // The toast comes once the trainfiles row exists and the upload has been handed on, so the
        // id query below can follow.
        idleUntil(() -> "Uploading in background".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String id = server.row("SELECT id FROM trainfiles WHERE title='Lens notes'").getString("id");
        // The upload runs with this screen in front, set before the service starts.
        topScreen(A_Create_Training_Document.class);
        ServiceController<FRService_Upload> up = runService(FRService_Upload.class);
        Notification n = shadowOf(up.get()).getLastForegroundNotification();
        // The notice's first action is the one cancelStopsUpload fires; its text is the title
        // typed.
        assertEquals("Cancel", n.actions[0].title.toString());
        assertEquals("Lens notes", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The stored path is built from the institution and the row id, "uploads/<inst>_<id>.pdf",
        // not from the picked name.
        idleUntil(() -> has("SELECT id FROM files WHERE kind='46/4' AND head=? AND url=?", id, "uploads/" + inst + "_" + id + ".pdf"));
        assertEquals("5000", server.row("SELECT size FROM files WHERE head=? AND kind='46/4'", id).getString("size"));

        // After the upload the screen opens a new copy of itself, which next() picks up.
        A_Create_Training_Document fresh = next(d, A_Create_Training_Document.class);
        click(fresh, R.id.TVrecent);
        A_Intermediate_FileList list = next(fresh, A_Intermediate_FileList.class);
        ListView lv = list.findViewById(R.id.LVitems);
        idleUntil(() -> lv.getAdapter().getCount() > 0);
        assertEquals("Lens notes", rowText(lv, 0, R.id.TVname));
        clickRow(lv, 0);
        A_Create_Training_Document edit = next(list, A_Create_Training_Document.class);
        assertEquals("Lens notes", text(edit, R.id.ETtitle));
        // The editor shows the stored name, not notes.pdf.
        assertEquals(inst + "_" + id + ".pdf", text(edit, R.id.TVdocument_name));
        setText(edit, R.id.ETtitle, "Lens notes 2");
        click(edit, R.id.BTNsubmit);
        assertEquals("Updated", dialogText(R.id.CustomSaved_TValert));
        assertTrue(has("SELECT id FROM trainfiles WHERE id=? AND title='Lens notes 2'", id));

        // Cleared so dialogText cannot return the earlier "Updated" alert while the deletion's
        // alert is still pending.
        ShadowDialog.reset();
        click(edit, R.id.LLdelete);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deleted", dialogText(R.id.CustomSaved_TValert));
        assertFalse(has("SELECT id FROM trainfiles WHERE id=?", id));
        // Deleting the training row also removes its file record.
        assertFalse(has("SELECT id FROM files WHERE kind='46/4' AND head=?", id));
    }

    @Test
    public void cancelStopsUpload() throws Exception {
        login(teacher, "Tara Teach", "9140000001", "0");
        // 100 bytes is enough, since the upload is cancelled while in flight.
        File f = extFile("big.pdf", 100);
        ServiceController<FRService_Upload> up = Robolectric.buildService(FRService_Upload.class, doc("Big", f, "77")).create();
        up.startCommand(0, 1);
        // A non-empty futures list shows the upload has been submitted; only then does the notice
        // with its Cancel action exist.
        idleUntil(() -> !up.get().futures.isEmpty());
        Notification n = shadowOf(up.get()).getLastForegroundNotification();
        // The cancel intent is read from the action's PendingIntent and delivered by hand, as the
        // system would on a tap.
        Intent cancel = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(Service_Cancel.class, cancel).create().startCommand(0, 1);
        // Service_Cancel must stop the upload service.
        assertEquals(FRService_Upload.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        up.destroy();
        // the cancelled upload's last callbacks run here, not in the next test
        idleUntil(() -> up.get().futures.get(0).isDone() || up.get().futures.get(0).isCancelled());
        // A last short idle drains the callbacks the finished future posted.
        idleFor(100);
    }

    /** what A_Create_Training_Document hands the upload service */
    static Intent doc(String title, File f, String headerID) {
        // headerID becomes the files row's head, as the two-upload test checks with 99094.
        return new Intent(app, FRService_Upload.class).putExtra("Title", title).putExtra("url_file", f.getPath()).putExtra("instid", inst)
                .putExtra("flag_service_upload", "4").putExtra("headerID", headerID).putExtra("extension", "pdf").putExtra("date", "1");
    }

    @Test
    public void twoUploadsAtOnceKeepTheirOwnNoticeAndBothEnd() throws Exception {
        login(teacher, "Tara Teach", "9140000001", "0");
        // The screen in front and the running mark stand in for what runService would arrange,
        // since both starts go to one instance built by hand.
        topScreen(A_Create_Training_Document.class);
        markRunning(new ComponentName(app, FRService_Upload.class));
        server.on("quiz.php:46", r -> r.param("file_id").equals("99093") ? BackendServer.uploaded(null) : null); // refuses this one
        ServiceController<FRService_Upload> up = Robolectric.buildService(FRService_Upload.class, doc("Lost notes", extFile("lost.pdf", 200), "99093")).create();
        up.startCommand(0, 1);
        // Start id 2 on the same instance, so the two uploads overlap in one service.
        up.withIntent(doc("Lens notes", extFile("lens.pdf", 300), "99094")).startCommand(0, 2); // before the first has ended
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Collects the titles of posted notices that belong to uploads.
        Supplier<List<String>> notices = () -> shadowOf(nm).getAllNotifications().stream().map(n -> String.valueOf(n.extras
                .getCharSequence(Notification.EXTRA_TITLE))).filter(t -> t.startsWith("Upload File - ")).collect(Collectors.toList());
        // The service stops itself only after both uploads end; only the refused upload leaves its
        // notice behind, while 99094's 300-byte file is recorded.
        idleUntil(() -> !notices.get().isEmpty() && shadowOf(up.get()).isStoppedBySelf());
        assertEquals(List.of("Upload File - Lost notes"), notices.get());
        assertTrue(has("SELECT id FROM files WHERE kind='46/4' AND head='99094' AND size=300"));
    }

    @Test
    public void twoVideosSentAtOnceAreEachHandedOnWithTheirOwnFile() throws Exception {
        List<Runnable> reads = new ArrayList<>(); // each start's look at its video, run when the test says
        // Every AsyncTask the service starts is queued instead of run, so each video's read can be
        // released one at a time.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        // Each entry holds title, header id and path, in the order used for the comparison below.
        String[][] clips = {{"Lens clip", "91", extFile("lens.mp4", 400).getPath()}, {"Prism clip", "92", extFile("prism.mp4", 500).getPath()}};
        ServiceController<FRService_Compression> c = null;
        for (String[] v : clips) { // what A_Create_Training_Video hands the service
            Intent i = new Intent(app, FRService_Compression.class).putExtra("Title", v[0]).putExtra("sourcePath", v[2])
                    .putExtra("instid", inst).putExtra("headerID", v[1]).putExtra("date", "1");
            // The second clip goes to the same instance through withIntent, so both starts wait in
            // one service.
            c = c == null ? Robolectric.buildService(FRService_Compression.class, i).create() : c.withIntent(i);
            c.startCommand(0, 1);
        }
        for (String[] v : clips) {
            // Before each release the service must still be running, since one clip is still
            // unhandled.
            assertFalse(shadowOf(c.get()).isStoppedBySelf());
            // Runs the oldest queued read, so the first clip is handled first.
            reads.remove(0).run();
            idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
            Intent up = shadowOf(app).getNextStartedService();
            // Joining with "|" gives an expected string such as "Lens clip|91|<path of lens.mp4>",
            // so the started upload must carry this clip's own title, id and file.
            assertEquals(String.join("|", v), up.getStringExtra("Title") + "|" + up.getStringExtra("headerID") + "|" + up.getStringExtra("url_file"));
        }
        // Only once both clips have been handed on does the service stop itself.
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }

    @Test
    public void teacherAddsVideos() throws Exception {
        login(teacher, "Tara Teach", "9140000001", "0");
        A_Create_Training_Video v = start(A_Create_Training_Video.class, lessonIntent(A_Create_Training_Video.class));
        setText(v, R.id.ETurl, "https://youtu.be/abcdefghijk");
        click(v, R.id.BTNload);
        // Loading takes the 11-character id after youtu.be/ and shows it as the player view's
        // content description.
        assertEquals("abcdefghijk", v.findViewById(R.id.YVvideo).getContentDescription());
        setText(v, R.id.ETtitle, "Lens talk");
        click(v, R.id.BTNsubmit);
        assertEquals("Saved", dialogText(R.id.CustomSaved_TValert));
        // A link is saved as transid 0 with its address kept.
        assertTrue(has("SELECT id FROM trainfiles WHERE title='Lens talk' AND transid='0' AND url='https://youtu.be/abcdefghijk'"));

        ShadowDialog.reset();
        v = start(A_Create_Training_Video.class, lessonIntent(A_Create_Training_Video.class));
        ((com.google.android.material.tabs.TabLayout) v.findViewById(R.id.TLmain)).getTabAt(1).select();
        extFile("clip.mp4", 4000);
        click(v, R.id.LLgallery);
        pick("clip.mp4");
        setText(v, R.id.ETtitle, "Lens clip");
        click(v, R.id.BTNsubmit);
        idleUntil(() -> "Uploading in background".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String id = server.row("SELECT id FROM trainfiles WHERE title='Lens clip' AND transid='1'").getString("id");
        // The screen asks for compression first, and compression then starts the upload, hence the
        // wait for the next started service.
        runService(FRService_Compression.class);
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        topScreen(A_Create_Training_Video.class);
        runService(FRService_Upload.class);
        // The stored name keeps .mp4 from the picked file.
        idleUntil(() -> has("SELECT id FROM files WHERE kind='46/1' AND head=? AND url=?", id, "uploads/" + inst + "_" + id + ".mp4"));

        A_Create_Training_Video fresh = next(v, A_Create_Training_Video.class);
        click(fresh, R.id.TVrecent);
        A_Intermediate_FileList list = next(fresh, A_Intermediate_FileList.class);
        ListView lv = list.findViewById(R.id.LVitems);
        // Both entries of the lesson are listed, the clip added later first.
        idleUntil(() -> lv.getAdapter().getCount() >= 2);
        assertEquals("Lens clip", rowText(lv, 0, R.id.TVname));
        assertEquals("Lens talk", rowText(lv, 1, R.id.TVname));
        row(lv, 0).findViewById(R.id.LLplay).performClick();
        A_Player_Exo p = next(list, A_Player_Exo.class);
        // A stored video plays in the app's player at SERVER_ROOT plus the stored path.
        assertEquals(Global.SERVER_ROOT + "uploads/" + inst + "_" + id + ".mp4", p.getIntent().getStringExtra("videoUrl"));
        row(lv, 1).findViewById(R.id.LLplay).performClick();
        // A link is handed out instead as an intent whose data is the address.
        assertEquals("https://youtu.be/abcdefghijk", shadowOf(list).getNextStartedActivity().getDataString());
        clickRow(lv, 0);
        A_Create_Training_Video edit = next(list, A_Create_Training_Video.class);
        assertEquals("Lens clip", text(edit, R.id.ETtitle));
        // Opening an existing entry shows the delete control.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.LLdelete).getVisibility());
    }

    @Test
    public void videoGoesFullScreenAndMutes() {
        // as a training list opens a video (A__Functions.play_ExoVideo)
        A_Player_Exo p = start(A_Player_Exo.class, new Intent(app, A_Player_Exo.class).putExtra("videoUrl", Global.SERVER_ROOT + "uploads/lens.mp4"));
        click(p, R.id.exo_fullscreen);
        // The first tap asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land"); // the device turns as asked
        click(p, R.id.exo_fullscreen);
        // With the configuration now landscape, the same button asks for portrait again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
        click(p, R.id.exo_mute);
        // Mute sets the player volume to exactly 0.
        assertEquals(0f, ((PlayerView) p.findViewById(R.id.Player_SEplayer)).getPlayer().getVolume(), 0f);
        // The mute is also logged as "isMuted" under the tag "Check ", trailing space included.
        assertTrue(ShadowLog.getLogsForTag("Check ").stream().anyMatch(l -> l.msg.equals("isMuted")));
    }

    @Test
    public void teacherPublishesFileToBatches() throws Exception {
        login(teacher, "Tara Teach", "9140000001", "0");
        // A document file, published to the shared batch by newFile.
        newFile("2", "Ray chart", "uploads/raychart.pdf");
        Activity m = staffMenu("Publish to Batches");
        ((RadioButton) m.findViewById(R.id.RBdocuments)).setChecked(true);
        ListView lv = m.findViewById(R.id.LVitems);
        idleUntil(() -> lv.getAdapter().getCount() > 1);
        // The subject heading comes first, then its files.
        assertEquals("Physics", rowText(lv, 0, R.id.TVheading));
        assertEquals("Ray chart", rowText(lv, 1, R.id.TVname));
        clickRow(lv, 1);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(A_Intermediate_Tag_Batch_Head.class.getName(), i.getComponent().getClassName());
        // The batch screen gets flag_form 2 and the file model under "obj_video", even for a
        // document.
        assertEquals(2, i.getIntExtra("flag_form", 0));
        assertEquals("Ray chart", ((Model_Training_Files) i.getSerializableExtra("obj_video")).title);
    }

    @Test
    public void teacherAddsTimedQuestionsToVideo() throws Exception {
        login(teacher, "Tara Teach", "9140000001", "0");
        String file = newFile("1", "Question clip", "uploads/qclip.mp4");
        Activity m = staffMenu("Video Questions");
        openLessonFile(m, "Question clip");
        A_Create_Training_Video_Questions q = next(m, A_Create_Training_Video_Questions.class);
        setText(q, R.id.EThh, "0");
        setText(q, R.id.ETmm, "1");
        // 0 h, 1 min and 5 s.
        setText(q, R.id.ETss, "5");
        setText(q, R.id.ETquestion, "Which lens converges?");
        // Choice texts come from the last digit of each view id; only their being filled matters.
        for (int id : new int[]{R.id.ETchoice1, R.id.ETchoice2, R.id.ETchoice3, R.id.ETchoice4}) setText(q, id, "Lens " + id % 10);
        click(q, R.id.BTNsave);
        // No choice is ticked yet, so saving is refused with a toast.
        assertEquals("Mark Right Answer", ShadowToast.getTextOfLatestToast());
        setText(q, R.id.ETmm, "75");
        click(q, R.id.CBchoice3);
        click(q, R.id.BTNsave);
        // 75 minutes is refused on the field even with choice 3 ticked.
        assertEquals("Minutes below 60", ((TextView) q.findViewById(R.id.ETmm)).getError().toString());
        setText(q, R.id.ETmm, "1");
        click(q, R.id.BTNsave);
        assertEquals("Saved", dialogText(R.id.CustomSaved_TValert));
        // The time is stored zero-padded: 0, 1 and 5 become "00:01:05".
        assertEquals("00:01:05", server.row("SELECT vtime FROM trainq WHERE fileid=?", file).getString("vtime"));
        // The ticked third checkbox becomes the flagged choice n=3.
        assertEquals("3", server.row("SELECT c.n FROM trainqc c JOIN trainq q ON q.id=c.qid WHERE q.fileid=? AND c.flag=1", file).getString("n"));

        ShadowDialog.reset();
        // Restarting with the same intent lists the saved question, and the header count shows it
        // loaded.
        A_Create_Training_Video_Questions again = start(A_Create_Training_Video_Questions.class, q.getIntent());
        idleUntil(() -> text(again, R.id.TVlist).equals("Questions (1)"));
        ListView lv = again.findViewById(R.id.LVquestions);
        // The row's close icon asks for confirmation before deleting.
        row(lv, 0).findViewById(R.id.IVclose).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Question Deleted", dialogText(R.id.CustomSaved_TValert));
        assertFalse(has("SELECT id FROM trainq WHERE fileid=?", file));
    }

    @Test
    public void studentDownloadsAndOpensDocument() throws Exception {
        String file = newFile("2", "Mirror notes", "uploads/mirror.pdf");
        A_Create_Training_Watch w = watch("Mirror notes");
        assertEquals("Mirror notes", text(w, R.id.TVtitle));
        // The first tap downloads; the document icon shows once the file is on disk.
        click(w, R.id.LLdownload);
        idleUntil(() -> w.findViewById(R.id.IVdoc).getVisibility() == View.VISIBLE);
        // Saved under a folder named after the app, in ELearn Documents, keeping the name from the
        // url.
        File local = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/ELearn Documents/mirror.pdf");
        // 3000 bytes, as newFile served.
        assertEquals(3000, local.length());
        // With the file now local, a second tap opens it and records a view.
        click(w, R.id.LLdownload);
        idleUntil(() -> shadowOf(w).peekNextStartedActivity() != null);
        assertTrue(has("SELECT id FROM trainviews WHERE fileid=? AND userid=?", file, student));
        Intent open = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Shared through the app's FileProvider as a content URI, with the space in the folder
        // name encoded as %20.
        assertEquals("content://com.drasara.wibs_e_learning.provider/external_files/" + app.getString(R.string.app_name)
                + "/ELearn%20Documents/mirror.pdf", open.getData().toString());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void studentWatchesUploadedVideoAnswersAndDownloads() throws Exception {
        String file = newFile("1", "Prism clip", "uploads/prism.mp4");
        // Due at 0 s, so it is shown as soon as playing starts.
        String q = question(file, "00:00:00", "Which colour bends most?");
        A_Create_Training_Watch w = watch("Prism clip");
        click(w, R.id.BTNdownload);
        idleUntil(() -> shadowOf(w).peekNextStartedActivity() != null);
        Intent i = shadowOf(w).peekNextStartedActivity();
        // The player gets the full address built from SERVER_ROOT and the stored url.
        assertEquals(Global.SERVER_ROOT + "uploads/prism.mp4", ((Model_Training_Files) i.getSerializableExtra("obj_video")).url);
        // Opening the player counts as a view by the student.
        assertTrue(has("SELECT id FROM trainviews WHERE fileid=? AND userid=?", file, student));
        A_Player_Exo_Questions p = next(w, A_Player_Exo_Questions.class);
        // the player can't decode here: it reports playing, and the question due at 0 s shows
        p.onPlayerPlaying(0);
        // 600 ms gives the player's check time to show the due question.
        idleFor(600);
        assertEquals(View.VISIBLE, p.findViewById(R.id.SVquestions).getVisibility());
        ListView lv = p.findViewById(R.id.LVquestions);
        // Questions are numbered from 1.
        assertEquals("1. Which colour bends most?", rowText(lv, 0, R.id.TVquestion));
        row(lv, 0).findViewById(R.id.TVch2).performClick();
        // The answer is tied to choice n=2, the flagged one.
        idleUntil(() -> has("SELECT a.id FROM trainans a JOIN trainqc c ON c.id=a.detid WHERE a.qid=? AND a.userid=? AND c.n=2", q, student));

        // Downloading the video asks first; confirming starts the download service.
        p.findViewById(R.id.IVdownload).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        ServiceController<FRService_Download> d = runService(FRService_Download.class);
        // The video is named by its title, "Prism clip.mp4", not by the url's name.
        File local = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/ELearn Videos/Prism clip.mp4");
        idleUntil(() -> local.length() == 3000 && shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().stream().anyMatch(n -> String.valueOf(n.extras.get(Notification.EXTRA_TEXT)).startsWith("Succesfully downloaded")));
        // The download notice also has a cancel action at index 0, handled as in the upload test.
        Intent cancel = shadowOf(shadowOf(d.get()).getLastForegroundNotification().actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(Service_Cancel.class, cancel).create().startCommand(0, 1);
        assertEquals(FRService_Download.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void studentWatchesYoutubeVideoWithQuestions() throws Exception {
        String file = newFile("0", "Lens lecture", "https://youtu.be/lenslecture");
        // Due 2 s into the video.
        String q = question(file, "00:00:02", "Focal point?");
        A_Create_Training_Watch w = watch("Lens lecture");
        click(w, R.id.BTNdownload);
        idleUntil(() -> shadowOf(w).peekNextStartedActivity() != null);
        A_Player_Youtube_Questions p = next(w, A_Player_Youtube_Questions.class);
        // The video id is the part of the link after youtu.be/.
        assertEquals("lenslecture", p.findViewById(R.id.YVvideo).getContentDescription());
        // the player's time (SystemClock while it plays) reaches the question's 2 s
        idleFor(1400);
        // After 1400 ms the question, due at 2000, is still hidden.
        assertEquals(View.GONE, p.findViewById(R.id.SVquestions).getVisibility());
        idleFor(1200);
        // At 2600 ms it shows.
        assertEquals(View.VISIBLE, p.findViewById(R.id.SVquestions).getVisibility());
        row(p.findViewById(R.id.LVquestions), 0).findViewById(R.id.TVch1).performClick();
        // Any choice records an answer, right or wrong.
        idleUntil(() -> has("SELECT id FROM trainans WHERE qid=? AND userid=?", q, student));
        idleFor(1100);
        // About a second after the answer the panel hides again.
        assertEquals(View.GONE, p.findViewById(R.id.SVquestions).getVisibility());
    }

    @Test
    public void studentTakesQuizInSetsAndLeavingReportsTheAttempt() throws Exception {
        // A separate institution, so the quiz draws only from the twelve questions below.
        String i2 = newInstitution("TRQ14", "Quiz Academy", "0");
        addMember(i2, "0", student, "3");
        // The pool file has no lesson or teacher; only institution, type, title and active are
        // set.
        String f = server.insert("INSERT INTO trainfiles(instid,transid,title,active) VALUES(?,'1','Quiz pool','1')", i2);
        for (int k = 1; k <= 12; k++) question(f, "00:00:01", "Quiz " + k);
        login(student, "Sam Study", "9140000002", "0");
        ActivityController<A_Quiz> c = Robolectric.buildActivity(A_Quiz.class, new Intent(app, A_Quiz.class)
                .putExtra("obj_model", new Model_Institution(i2, "TRQ14", "Quiz Academy", "3", "0", 0))).setup().visible();
        A_Quiz a = c.get();
        ListView lv = a.findViewById(R.id.LVquestions);
        // Questions come in sets of ten.
        idleUntil(() -> lv.getAdapter().getCount() == 10);
        // Row 0 gets the flagged choice 2, row 1 a wrong choice.
        row(lv, 0).findViewById(R.id.TVch2).performClick();
        row(lv, 1).findViewById(R.id.TVch1).performClick();
        // One right and one wrong answer give 0.67 for this set.
        assertEquals("0.67", text(a, R.id.TVscored_current));
        click(a, R.id.BTNsave);
        // Saving loads the remaining 12 - 10 = 2 questions and carries the set's score and count
        // into the overall fields.
        idleUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals("0.67", text(a, R.id.TVscored_overall));
        assertEquals("2", text(a, R.id.TVattended_overall));
        // A third answer, right, is given but not saved.
        row(lv, 0).findViewById(R.id.TVch2).performClick();
        // Leaving the screen starts Service_Training, which reports the unsaved answer.
        c.pause().stop().destroy();
        runService(Service_Training.class);
        // The logged rows must add up to 2 + 1 = 3 attended and 0.67 + 1 = 1.67 scored for the
        // student.
        idleUntil(() -> has("SELECT userid FROM quizlog WHERE instid=? AND userid=? GROUP BY userid HAVING SUM(attended)=3 AND SUM(score)=1.67", i2, student));
    }

    @Test
    public void rankListsAndPhotoFullScreen() throws Exception {
        // A separate institution, so these two students are the only ones ranked.
        String i3 = newInstitution("TRR14", "Rank Academy", "0"), b3 = newMaster(i3, "5", "RankBatch", "0");
        String asha = newUser("Asha", "9140000011", "pw"), ravi = newUser("Ravi", "9140000012", "pw");
        addMember(i3, b3, asha, "3");
        // Ravi belongs to the institution but not to RankBatch, which the batch filter later
        // relies on.
        addMember(i3, "0", ravi, "3");
        // Asha: 6 attended, 1 wrong, 4.67 scored, with qdate left to the table.
        server.exec("INSERT INTO quizlog(instid,userid,attended,wrong,score,lastq) VALUES(?,?,6,1,4.67,0)", i3, asha);
        // Ravi scores more, 9, but his row is dated the day before.
        server.exec("INSERT INTO quizlog(instid,userid,attended,wrong,score,lastq,qdate) VALUES(?,?,9,0,9,0,CURRENT_DATE-1)", i3, ravi);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG served as Asha's photo, so the viewer has a bitmap to decode.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        serve("uploads/asha.png", png.toByteArray());
        server.exec("INSERT INTO files(kind,head,url,ftime) VALUES('12/3',?,'uploads/asha.png','1')", asha);
        login(asha, "Asha", "9140000011", "0");
        A_Quiz_Ranklist_Student s = start(A_Quiz_Ranklist_Student.class, new Intent().putExtra("obj_model", new Model_Institution(i3, "TRR14", "Rank Academy", "3", "0", 0)));
        ListView daily = s.findViewById(R.id.LVdaily), ranks = s.findViewById(R.id.LVranks);
        // The daily list holds only Asha; Ravi's only row carries the previous day's date.
        idleUntil(() -> daily.getAdapter().getCount() == 1);
        assertEquals("Asha", rowText(daily, 0, R.id.TVname));
        ((RadioButton) s.findViewById(R.id.RBrank)).setChecked(true);
        idleUntil(() -> ranks.getAdapter().getCount() == 2);
        // Overall, Ravi's 9 ranks above Asha's 4.67.
        assertEquals("Ravi", rowText(ranks, 0, R.id.TVname));
        assertEquals("Rank #1", rowText(ranks, 0, R.id.TVrank));
        assertEquals("Rank #2", rowText(ranks, 1, R.id.TVrank));
        // Asha's accuracy is (6 - 1) / 6 = 83.33%, printed with three spaces after the label.
        assertEquals("Accuracy   83.33%", rowText(ranks, 1, R.id.TVaccuracy));

        login(teacher, "Tara Teach", "9140000001", "0");
        A_Report_Quiz_Ranklist r = start(A_Report_Quiz_Ranklist.class, new Intent().putExtra("obj_model", new Model_Institution(i3, "TRR14", "Rank Academy", "2", "0", 0)));
        ListView lv = r.findViewById(R.id.LVitems);
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        click(r, R.id.RLsearch);
        // The search screen's result is fed back by hand, with RankBatch chosen.
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("id", b3).putExtra("name", "RankBatch"));
        // Filtering by RankBatch leaves only Asha.
        idleUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("Asha", rowText(lv, 0, R.id.TVname));
        assertEquals("RankBatch", rowText(lv, 0, R.id.TVbatch));
        row(lv, 0).findViewById(R.id.IVimage).performClick();
        A_ImageViewer v = next(r, A_ImageViewer.class);
        ImageView iv = v.findViewById(R.id.ImageViewer_IVimageview);
        // The photo loads asynchronously.
        idleUntil(() -> iv.getDrawable() != null);
        click(v, R.id.IVdownload);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved in"));
        click(v, R.id.IVshare);
        Intent share = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Shared as JPEG through a chooser, though it was served as PNG.
        assertEquals("image/jpeg", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void staffSeesViewCountsViewersAndTheirAnswers() throws Exception {
        String f = newFile("1", "Viewed clip", "uploads/viewed.mp4"), q = question(f, "00:00:03", "Image type?");
        // Two view rows by the same student.
        server.exec("INSERT INTO trainviews(fileid,userid) VALUES(?,?),(?,?)", f, student, f, student);
        // An answer on the flagged choice 2, so the detail shows one attended and one scored.
        server.exec("INSERT INTO trainans(fileid,qid,detid,userid) SELECT ?, qid, id, ? FROM trainqc WHERE qid=? AND n=2", f, student, q);
        login(teacher, "Tara Teach", "9140000001", "0");
        // flag_form is passed as an int here.
        A_Report_Video r = start(A_Report_Video.class, new Intent().putExtra("obj_model", model("2")).putExtra("flag_form", 5));
        ListView lv = r.findViewById(R.id.LVitems);
        idleUntil(() -> indexOf(lv, R.id.TVname, "Viewed clip") >= 0);
        int i = indexOf(lv, R.id.TVname, "Viewed clip");
        // The two view rows show as "1 views".
        assertEquals("1 views", rowText(lv, i, R.id.TVviews));
        clickRow(lv, i);
        A_Intermediate_Student s = next(r, A_Intermediate_Student.class);
        ListView users = s.findViewById(R.id.LVitems);
        idleUntil(() -> users.getAdapter().getCount() == 1);
        // The name shows as "Sam study", with the second word in lower case.
        assertEquals("Sam study", rowText(users, 0, R.id.TVname));
        clickRow(users, 0);
        A_Report_ByStudent_Detail d = next(s, A_Report_ByStudent_Detail.class);
        idleUntil(() -> text(d, R.id.TVattended).equals("1"));
        assertEquals("1", text(d, R.id.TVscored));
    }

    @Test
    public void refusedFilesAndEmptyListsShowWhy() throws Exception {
        // A student opens the teacher's editors, which must refuse.
        login(student, "Sam Study", "9140000002", "0");
        A_Create_Training_Video v = start(A_Create_Training_Video.class, lessonIntent(A_Create_Training_Video.class));
        setText(v, R.id.ETurl, "not a link");
        setText(v, R.id.ETtitle, "Sneaky");
        click(v, R.id.BTNsubmit);
        // Text that isn't a link is refused on the field itself.
        assertEquals("Give a YouTube link", ((TextView) v.findViewById(R.id.ETurl)).getError().toString());
        setText(v, R.id.ETurl, "https://www.youtube.com/watch?v=abcdefghijk");
        click(v, R.id.BTNsubmit);
        // A valid link from a student is refused with a "Not permitted" warning, and no row is
        // made.
        assertEquals("Not permitted", dialogText(R.id.CustomWarn_TValert));
        assertFalse(has("SELECT id FROM trainfiles WHERE title='Sneaky'"));

        A_Create_Training_Document d = start(A_Create_Training_Document.class, lessonIntent(A_Create_Training_Document.class));
        // 26 MB is 27262976 bytes, over the 25 MB limit of 26214400.
        extFile("huge.pdf", 26 * 1048576);
        click(d, R.id.LLdocument);
        pick("huge.pdf");
        // The pick is rejected, so no document is kept.
        assertEquals("File size limited to 25MB", ShadowToast.getTextOfLatestToast());
        setText(d, R.id.ETtitle, "Huge");
        click(d, R.id.BTNsubmit);
        // Submitting then fails for want of a document.
        assertEquals("Select a document", ShadowToast.getTextOfLatestToast());

        // An institution with no training files.
        String i4 = newInstitution("TRE14", "Empty Academy", "0");
        addMember(i4, "0", student, "3");
        start(A_Intermediate_FileList_Multi.class, new Intent().putExtra("obj_model", new Model_Institution(i4, "TRE14", "Empty Academy", "3", "0", 0)).putExtra("flag_form", 2));
        // The multi-level list shows a toast when there is nothing to list.
        idleUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
