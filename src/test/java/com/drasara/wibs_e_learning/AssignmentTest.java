package com.drasara.wibs_e_learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.DatePicker;
import android.widget.ListView;

import com.drasara.wibs_e_learning.activities.*;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** Issue 11: assignments and offline exams, created, assigned, submitted, valuated, published and reported. */
public class AssignmentTest extends AppTest {
    static int seq;
    String inst, subj, batch, teacher, student, other;
    Model_Institution model;

    @Before
    public void fixtures() throws Exception {
        int n = ++seq;
        inst = newInstitution("ASG" + n, "Assign School " + n, "0");
        subj = newMaster(inst, "subject", "physics", "0");
        batch = newMaster(inst, "5", "Batch A" + n, "0");
        teacher = newUser("teacher", "96110" + n + "001", "pw");
        student = newUser("stella", "96110" + n + "002", "pw");
        other = newUser("otto", "96110" + n + "003", "pw");
        addMember(inst, "0", teacher, "2");
        addMember(inst, batch, student, "3");
        addMember(inst, batch, other, "3");
        model = new Model_Institution(inst, "ASG" + n, "Assign School", "2", "0", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** an item (transid 0 assignment, 1 offline exam) of max 20 marks due next year, tagged to the batch */
    String item(String transid, String topic) throws Exception {
        String id = server.insert("INSERT INTO assign(instid,subjectid,transid,name,descr,instruct,subdate,mark,active,userid)"
                + " VALUES(?,?,?,?,'read it','by hand',DATEADD(YEAR,1,LOCALTIMESTAMP),'20','1',?)", inst, subj, transid, topic, teacher);
        tag(transid.equals("0") ? 3 : 6, id, batch, inst);
        return id;
    }

    String submission(String id, String user, String transid, int status) throws Exception {
        server.exec("INSERT INTO files(kind,head,userid,name,url,ext,size) VALUES(?,?,?,'answer.pdf','uploads/answer.pdf','pdf',2048)",
                "69/" + transid, id, user);
        return server.insert("INSERT INTO assign_sub(assignid,userid,mark,status) VALUES(?,?,?,?)", id, user, status == 1 ? "12" : "", status);
    }

    Intent with(Class<?> c, Object... kv) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("obj_model", model);
        for (int k = 0; k < kv.length; k += 2)
            if (kv[k + 1] instanceof Integer) i.putExtra((String) kv[k], (int) (Integer) kv[k + 1]);
            else i.putExtra((String) kv[k], (java.io.Serializable) kv[k + 1]);
        return i;
    }

    static File file(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(f.toPath(), ("content of " + name).getBytes());
        return f;
    }

    /** taps the view that opens the file chooser and chooses f in it */
    static void choose(Activity a, int id, File f) {
        click(a, id);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = java.util.Arrays.asList(shadowOf(d).getItems());
        shadowOf(d).clickOnItem(items.indexOf(f.getName()));
    }

    /** sets the due date a year ahead through the date/time picker */
    static void dueNextYear(Activity a) {
        click(a, R.id.ETdate);
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 15);
        d.findViewById(R.id.date_time_set).performClick();
    }

    /** runs the upload service the screen has started */
    static void runUpload() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no upload started", i);
        // Ion builds no request for a service that ActivityManager does not list as running
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = i.getComponent();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setServices(List.of(info));
        com.koushikdutta.ion.Ion.getDefault(RuntimeEnvironment.getApplication()).configure().setLogging("ION", android.util.Log.VERBOSE);
        Robolectric.buildService(FRService_Upload.class, i).create().startCommand(0, 1);
    }

    static int rows(ListView lv) {
        idleFor(10);
        return lv.getAdapter().getCount();
    }

    @Test
    public void teacherCreatesAndEditsAssignmentWithAttachment() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        login(teacher, "teacher", "", "0");
        Intent in = with(A_Create_Assignment.class, "obj_subject", new Model_SubInter(subj, "physics", "", "1"));
        Activity a = start(A_Create_Assignment.class, in);
        setText(a, R.id.ETtopic, "Optics");
        setText(a, R.id.ETmarks, "20");
        dueNextYear(a);
        choose(a, R.id.LLdocument, file("optics.pdf"));
        assertEquals("optics.pdf", text(a, R.id.TVdocument_name));
        click(a, R.id.BTNsave);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.CustomSaved_TValert) != null);
        String id = server.row("SELECT id FROM assign WHERE instid=? AND name='Optics' AND transid='0'", inst).getString("id");
        runUpload();
        idleUntil(() -> { try { return server.row("SELECT url FROM files WHERE kind='90/0' AND head=?", id) != null; } catch (Exception e) { throw new RuntimeException(e); } });

        Activity b = start(A_Create_Assignment.class, in);
        ListView lv = b.findViewById(R.id.LVitems);
        idleUntil(() -> rows(lv) == 1);
        shadowOf(lv).performItemClick(0);
        idleUntil(() -> text(b, R.id.BTNsave).equals("UPDATE"));
        assertEquals("Optics", text(b, R.id.ETtopic));
        assertEquals("optics.pdf", text(b, R.id.TVattach));
        setText(b, R.id.ETtopic, "Optics II");
        click(b, R.id.BTNsave);
        idleUntil(() -> { try { return server.row("SELECT id FROM assign WHERE id=? AND name='Optics II'", id) != null; } catch (Exception e) { throw new RuntimeException(e); } });
    }
}
