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
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasara.wibs_e_learning.activities.*;
import com.drasara.wibs_e_learning.models.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import backend.BackendServer;

/** Training: documents and videos of a lesson, their questions, watching, downloads, the quiz, rank lists, reports. */
public class TrainingTest extends AppTest {
    static final Application app = RuntimeEnvironment.getApplication();
    static String inst, teacher, student, batch, subject, module, lesson;

    @Before
    public void seed() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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

    static Model_Institution model(String usertype) {
        return new Model_Institution(inst, "TRN14", "Train Academy", usertype, "0", 0);
    }

    /** the extras A_Intermediate_LessonList puts for a lesson's editor */
    static Intent lessonIntent(Class<?> c) {
        return new Intent(app, c).putExtra("obj_model", model("2")).putExtra("obj_subject", new Model_SubInter(subject, "Physics", "", "1"))
                .putExtra("obj_module", new Model_SubInter(module, "Optics", "", "1")).putExtra("obj_lesson", new Model_SubInter(lesson, "Lenses", "", "1"));
    }

    static File extFile(String name, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[size]); }
        return f;
    }

    /** taps file name in the open file chooser */
    static void pick(String name) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence[] items = shadowOf(d).getItems();
        for (int i = 0; i < items.length; i++) if (items[i].toString().equals(name)) shadowOf(d).clickOnItem(i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static boolean has(String sql, Object... a) {
        try { return server.row(sql, a) != null; } catch (Exception e) { throw new RuntimeException(e); }
    }

    static String dialogText(int id) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    static void confirm(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** starts the service a screen asked for, as the system would */
    static <T extends Service> ServiceController<T> runService(Class<T> c) {
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(c.getName(), i.getComponent().getClassName());
        ActivityManager.RunningServiceInfo r = new ActivityManager.RunningServiceInfo();
        r.service = i.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(r));
        ServiceController<T> s = Robolectric.buildService(c, i).create();
        s.startCommand(0, 1);
        return s;
    }

    static void topScreen(Class<?> c) {
        ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
        t.topActivity = new ComponentName(app, c);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(t));
    }

    static View row(ListView lv, int pos) { return lv.getAdapter().getView(pos, null, lv); }

    static void clickRow(ListView lv, int pos) {
        lv.performItemClick(row(lv, pos), pos, pos);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String rowText(ListView lv, int pos, int id) { return ((TextView) row(lv, pos).findViewById(id)).getText().toString(); }

    /** bytes the replacement serves at ERP_V_0.1/url */
    @SuppressWarnings("unchecked")
    static void serve(String url, byte[] b) throws Exception {
        Field f = BackendServer.class.getDeclaredField("store");
        f.setAccessible(true);
        ((Map<String, byte[]>) f.get(server)).put(url, b);
    }

    /** a training file of the lesson (transid 0 link, 1 video, 2 document; url: the link or the upload), published to the batch */
    static String newFile(String transid, String title, String url) throws Exception {
        String id = server.insert("INSERT INTO trainfiles(instid,userid,modid,lessonid,transid,title,descr,active,share,url) VALUES(?,?,?,?,?,?,'About it','1',1,?)",
                inst, teacher, module, lesson, transid, title, transid.equals("0") ? url : "");
        if (!transid.equals("0")) {
            serve(url, new byte[3000]);
            server.exec("INSERT INTO files(kind,head,url,ext,size) VALUES(?,?,?,?,3000)", transid.equals("1") ? "46/1" : "46/4", id, url, url.replaceAll(".*\\.", ""));
        }
        tag(2, id, batch, inst);
        return id;
    }

    static String question(String file, String time, String q) throws Exception {
        String id = server.insert("INSERT INTO trainq(fileid,question,marks,vtime) VALUES(?,?,'1',?)", file, q, time);
        for (int n = 1; n <= 4; n++) server.exec("INSERT INTO trainqc(qid,n,choice,flag) VALUES(?,?,?,?)", id, n, "c" + n, n == 2 ? 1 : 0);
        return id;
    }

    @Test
    public void teacherUploadsEditsAndDeletesDocument() throws Exception {
        login(teacher, "Tara Teach", "9140000001", "0");
        extFile("notes.pdf", 5000);
        A_Create_Training_Document d = start(A_Create_Training_Document.class, lessonIntent(A_Create_Training_Document.class));
        click(d, R.id.LLdocument);
        pick("notes.pdf");
        assertEquals("notes.pdf", text(d, R.id.TVdocument_name));
        setText(d, R.id.ETtitle, "Lens notes");
        click(d, R.id.BTNsubmit);
        idleUntil(() -> "Uploading in background".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String id = server.row("SELECT id FROM trainfiles WHERE title='Lens notes'").getString("id");
        topScreen(A_Create_Training_Document.class);
        ServiceController<FRService_Upload> up = runService(FRService_Upload.class);
        Notification n = shadowOf(up.get()).getLastForegroundNotification();
        assertEquals("Cancel", n.actions[0].title.toString());
        idleUntil(() -> has("SELECT id FROM files WHERE kind='46/4' AND head=? AND url=?", id, "uploads/" + inst + "_" + id + ".pdf"));
        assertEquals("5000", server.row("SELECT size FROM files WHERE head=? AND kind='46/4'", id).getString("size"));

        A_Create_Training_Document fresh = next(d, A_Create_Training_Document.class);
        click(fresh, R.id.TVrecent);
        A_Intermediate_FileList list = next(fresh, A_Intermediate_FileList.class);
        ListView lv = list.findViewById(R.id.LVitems);
        idleUntil(() -> lv.getAdapter().getCount() > 0);
        assertEquals("Lens notes", rowText(lv, 0, R.id.TVname));
        clickRow(lv, 0);
        A_Create_Training_Document edit = next(list, A_Create_Training_Document.class);
        assertEquals("Lens notes", text(edit, R.id.ETtitle));
        assertEquals(inst + "_" + id + ".pdf", text(edit, R.id.TVdocument_name));
        setText(edit, R.id.ETtitle, "Lens notes 2");
        click(edit, R.id.BTNsubmit);
        assertEquals("Updated", dialogText(R.id.CustomSaved_TValert));
        assertTrue(has("SELECT id FROM trainfiles WHERE id=? AND title='Lens notes 2'", id));

        ShadowDialog.reset();
        click(edit, R.id.LLdelete);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deleted", dialogText(R.id.CustomSaved_TValert));
        assertFalse(has("SELECT id FROM trainfiles WHERE id=?", id));
        assertFalse(has("SELECT id FROM files WHERE kind='46/4' AND head=?", id));
    }

    @Test
    public void cancelStopsUpload() throws Exception {
        login(teacher, "Tara Teach", "9140000001", "0");
        File f = extFile("big.pdf", 100);
        ServiceController<FRService_Upload> up = Robolectric.buildService(FRService_Upload.class, new Intent(app, FRService_Upload.class)
                .putExtra("Title", "Big").putExtra("url_file", f.getPath()).putExtra("instid", inst).putExtra("flag_service_upload", "4")
                .putExtra("headerID", "77").putExtra("extension", "pdf").putExtra("date", "1")).create();
        up.startCommand(0, 1);
        Notification n = shadowOf(up.get()).getLastForegroundNotification();
        Intent cancel = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(Service_Cancel.class, cancel).create().startCommand(0, 1);
        assertEquals(FRService_Upload.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        up.destroy();
    }

    @Test
    public void teacherAddsVideos() throws Exception {
        login(teacher, "Tara Teach", "9140000001", "0");
        A_Create_Training_Video v = start(A_Create_Training_Video.class, lessonIntent(A_Create_Training_Video.class));
        setText(v, R.id.ETurl, "https://youtu.be/abcdefghijk");
        click(v, R.id.BTNload);
        setText(v, R.id.ETtitle, "Lens talk");
        click(v, R.id.BTNsubmit);
        assertEquals("Saved", dialogText(R.id.CustomSaved_TValert));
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
        runService(FRService_Compression.class);
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        topScreen(A_Create_Training_Video.class);
        runService(FRService_Upload.class);
        idleUntil(() -> has("SELECT id FROM files WHERE kind='46/1' AND head=? AND url=?", id, "uploads/" + inst + "_" + id + ".mp4"));

        A_Create_Training_Video fresh = next(v, A_Create_Training_Video.class);
        click(fresh, R.id.TVrecent);
        A_Intermediate_FileList list = next(fresh, A_Intermediate_FileList.class);
        ListView lv = list.findViewById(R.id.LVitems);
        idleUntil(() -> lv.getAdapter().getCount() >= 2);
        assertEquals("Lens clip", rowText(lv, 0, R.id.TVname));
        assertEquals("Lens talk", rowText(lv, 1, R.id.TVname));
        clickRow(lv, 0);
        A_Create_Training_Video edit = next(list, A_Create_Training_Video.class);
        assertEquals("Lens clip", text(edit, R.id.ETtitle));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.LLdelete).getVisibility());
    }

    @Test
    public void teacherPublishesFileToBatches() throws Exception {
        login(teacher, "Tara Teach", "9140000001", "0");
        newFile("2", "Ray chart", "uploads/raychart.pdf");
        A_Intermediate_FileList_Multi m = start(A_Intermediate_FileList_Multi.class, new Intent().putExtra("obj_model", model("2")).putExtra("flag_form", 1));
        ((RadioButton) m.findViewById(R.id.RBdocuments)).setChecked(true);
        ListView lv = m.findViewById(R.id.LVitems);
        idleUntil(() -> lv.getAdapter().getCount() > 1);
        assertEquals("Physics", rowText(lv, 0, R.id.TVheading));
        assertEquals("Ray chart", rowText(lv, 1, R.id.TVname));
        clickRow(lv, 1);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(A_Intermediate_Tag_Batch_Head.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("flag_form", 0));
        assertEquals("Ray chart", ((Model_Training_Files) i.getSerializableExtra("obj_video")).title);
    }
}
