/*
 * Covers the admin side of the app through its screens under Robolectric. A user requests an
 * institution with a logo, and the admin approves or rejects requests, publishes a version that
 * forces users to update and manages up to three ad boards. The institution profile can be edited
 * by its admin, while members can only view it. Tests log in as different users in turn against
 * the shared server and session, then check screens, toasts, dialogs and server rows. Lists are
 * read through their adapters, and uploads run by starting the upload service by hand and waiting
 * for its files row.
 */
package com.drasara.wibs_e_learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.wibs_e_learning.activities.*;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Request;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Admin jobs: institution requests and their approval, versions, ad boards, the institution's profile. */
public class AdminTest extends AppTest {
    static Application app() { return RuntimeEnvironment.getApplication(); }

    /** picks a new PNG from the "gallery" of screen a and waits until its preview shows */
    static void pickImage(Activity a) throws Exception {
        // A name built from nanoTime gives each pick its own file in the cache directory.
        File f = new File(app().getCacheDir(), "pick" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ImageView iv = a.findViewById(R.id.IVimage);
        Drawable before = iv.getDrawable();
        click(a, R.id.IVgallery);
        // The picker is read as an activity started for result, then answered with RESULT_OK and
        // the file URI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(f)));
        idleUntil(() -> iv.getDrawable() != before);
    }

    /** runs the upload service a screen has started, as the system would, until the server holds the file */
    static void runUpload(String kind, String head) throws Exception {
        Intent i = shadowOf(app()).getNextStartedService();
        // The started service must be the upload service before it is run.
        assertEquals(FRService_Upload.class.getName(), i.getComponent().getClassName());
        // The activity manager shadow reports this service as running and A_AdBoards as the top
        // task, so any such query made during the upload sees these entries.
        ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
        s.service = i.getComponent();
        ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
        t.topActivity = new ComponentName(app(), A_AdBoards.class);
        ShadowActivityManager am = shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE));
        am.setServices(Collections.singletonList(s));
        am.setTasks(Collections.singletonList(t));
        Robolectric.buildService(FRService_Upload.class, i).create().startCommand(0, 1);
        // Waits for a files row of the given kind whose head is the given institution or user id.
        idleUntil(() -> has("SELECT id FROM files WHERE kind=? AND head=?", kind, head));
    }

    /** requester asks for an institution from A_Menu's menu, with a logo; returns its id */
    static String request(String code) throws Exception {
        // The user logged in before the call becomes the requester of the new institution.
        A_Menu menu = start(A_Menu.class, null);
        shadowOf(menu).clickMenuItem(R.id.ITMinstitution);
        A_Create_Institution c = next(menu, A_Create_Institution.class);
        setText(c, R.id.ETcode, code);
        setText(c, R.id.ETname, "Inst " + code);
        setText(c, R.id.ETaddress, "1 Main Road");
        setText(c, R.id.ETphone, "9876500000");
        setText(c, R.id.ETemail, "office@" + code + ".example");
        setText(c, R.id.ETwebsite, "www." + code + ".example");
        pickImage(c);
        click(c, R.id.FABsave);
        assertEquals("Request Submitted", dialogText(R.id.CustomSaved_TValert));
        // The institution row is found by its code once the saved dialog has shown.
        String id = server.row("SELECT id FROM institutions WHERE code=?", code).getString("id");
        // The logo upload is run with kind '12/2' and the new institution's id as head.
        runUpload("12/2", id);
        return id;
    }

    static String dialogText(int id) {
        // Waits until a dialog exists and contains the wanted view, since another dialog may still
        // be the latest one.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh row view, so rows can be read even when the ListView has not
     * laid them out.
     */
    static View row(ListView lv, int pos) { return lv.getAdapter().getView(pos, null, lv); }

    static String rowText(ListView lv, int pos, int id) { return ((TextView) row(lv, pos).findViewById(id)).getText().toString(); }

    static void clickRow(ListView lv, int pos) {
        // The position doubles as the row id. The main looper is idled so the activity or dialog
        // the click starts is in place on return.
        lv.performItemClick(row(lv, pos), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** position of the first row whose view id shows text, waiting for it */
    static int find(ListView lv, int id, String text) {
        // A one-cell array is used because the lambda can only capture effectively final locals;
        // it stays -1 until a row's text matches.
        int[] p = {-1};
        idleUntil(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) if (rowText(lv, i, id).equals(text)) { p[0] = i; return true; }
            return false;
        });
        return p[0];
    }

    /**
     * The admin id is read from the server by phone number rather than written into the tests.
     */
    static String adminId() throws Exception { return server.row("SELECT id FROM users WHERE phone='9000000001'").getString("id"); }

    static Model_Institution model(String id, String code, String name, String usertype) {
        // In these tests usertype is "1" for the management home and "3" for the student home.
        Model_Institution m = new Model_Institution(id, code, name, usertype, "0", 0);
        // A url of "-1" passes through get_urlImage unchanged, as the helper tests show.
        m.url = "-1";
        m.file_time = "";
        return m;
    }

    static Intent home(Model_Institution m) { return new Intent(app(), A_Menu_Managment.class).putExtra("obj_model", m); }

    @Test
    public void requestInstitution() throws Exception {
        String uid = newUser("Req One", "9100000001", "pw");
        login(uid, "Req One", "9100000001", "0");
        String id = request("ADM1");
        // The new request must be stored with status 0 and the logged-in user as requester, and
        // its logo must be on the server.
        assertTrue(has("SELECT id FROM institutions WHERE id=? AND name='Inst ADM1' AND status=0 AND requester=?", id, uid));
        assertTrue(has("SELECT id FROM files WHERE kind='12/2' AND head=?", id));
    }

    @Test
    public void requiredFieldsAndTakenCodeAreRefused() throws Exception {
        newInstitution("ADMTAKEN", "Taken", "0");
        login(newUser("Req Two", "9100000002", "pw"), "Req Two", "9100000002", "0");
        A_Create_Institution c = start(A_Create_Institution.class, null);
        setText(c, R.id.ETcode, "ADMTAKEN");
        click(c, R.id.FABsave);
        // With only a code typed, the name error is set. Later a bad email sets the email error
        // and no dialog opens yet.
        assertEquals("Type Name", ((EditText) c.findViewById(R.id.ETname)).getError().toString());
        setText(c, R.id.ETname, "Second");
        setText(c, R.id.ETaddress, "2 Road");
        setText(c, R.id.ETphone, "9876500002");
        setText(c, R.id.ETemail, "not-an-email");
        setText(c, R.id.ETwebsite, "www.second.example");
        click(c, R.id.FABsave);
        assertEquals("Type valid Email", ((EditText) c.findViewById(R.id.ETemail)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        setText(c, R.id.ETemail, "a@second.example");
        click(c, R.id.FABsave);
        // Once every field is valid, the taken code is refused in a warning dialog and no second
        // institution is created.
        assertEquals("Institution code already exists", dialogText(R.id.CustomWarn_TValert));
        assertFalse(has("SELECT id FROM institutions WHERE name='Second'"));
    }

    @Test
    public void adminApprovesAndRejectsRequests() throws Exception {
        String uid = newUser("Req Three", "9100000003", "pw");
        login(uid, "Req Three", "9100000003", "0");
        String ok = request("ADM3A");
        // The second request is inserted straight into the server, without a logo, to be rejected.
        String no = server.insert("INSERT INTO institutions(code,name,requester) VALUES('ADM3B','Inst ADM3B',?)", uid);

        login(adminId(), "Admin", "9000000001", "1");
        A_Menu menu = start(A_Menu.class, null);
        ListView lv = menu.findViewById(R.id.LVinstitutions);
        // The admin's menu has two rows: Institution Requests is found by name, and Version Update
        // is the second row.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Version Update", rowText(lv, 1, R.id.TVname));
        clickRow(lv, find(lv, R.id.TVname, "Institution Requests"));
        A_Admin_Requests reqs = next(menu, A_Admin_Requests.class);
        ListView rl = reqs.findViewById(R.id.LVrequests);
        // Each entry holds the name, the expected toast, the institution id, the status to expect
        // and the insti_type to expect. An insti_type of "1" clicks the class radio, any other the
        // batch radio. A status of "1" clicks approve, any other reject.
        for (String[] r : new String[][]{{"Inst ADM3A", "Approved", ok, "1", "1"}, {"Inst ADM3B", "Rejected", no, "2", "0"}}) {
            clickRow(rl, find(rl, R.id.TVname, r[0]));
            A_Admin_RequestDetails d = next(reqs, A_Admin_RequestDetails.class);
            idleUntil(() -> text(d, R.id.TVname).equals(r[0]));
            assertEquals("Req Three", text(d, R.id.TVrequester));
            click(d, r[4].equals("1") ? R.id.RBclass : R.id.RBbatch);
            click(d, r[3].equals("1") ? R.id.BTNapprove : R.id.BTNreject);
            idleUntil(() -> r[1].equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            // The details screen must be finishing once the toast shows, and the server row must
            // carry the chosen status and type.
            assertTrue(d.isFinishing());
            assertTrue(has("SELECT id FROM institutions WHERE id=? AND status=? AND insti_type=?", r[2], r[3], r[4]));
        }

        login(uid, "Req Three", "9100000003", "0");
        A_Menu mine = start(A_Menu.class, null);
        ListView ml = mine.findViewById(R.id.LVinstitutions);
        idleUntil(() -> ml.getAdapter().getCount() > 0);
        // Back as the requester, only the approved institution is listed, and its level icon must
        // be show_admin_white.
        assertEquals(1, ml.getAdapter().getCount());
        assertEquals("Inst ADM3A", rowText(ml, 0, R.id.TVname));
        View r = ml.getChildAt(0);
        assertEquals(R.drawable.show_admin_white, shadowOf(((ImageView) r.findViewById(R.id.IVlevel)).getDrawable()).getCreatedFromResId());
        ImageView logo = r.findViewById(R.id.IVinsti);
        // the placeholder is 48 px wide; the logo from the replacement comes circle-cropped to the 56 px view
        idleUntil(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 56);
    }

    static int appVersion() throws Exception { return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode; }

    /** starts A_Menu with the stored version code and returns the update dialog, or null */
    static Dialog versionCheck(int code) throws Exception {
        // The row is inserted before A_Menu starts, so the code the menu logs is this one.
        server.exec("INSERT INTO versions(transid,code,comment,userid) VALUES('1',?,'',0)", String.valueOf(code));
        // Dialogs and logs are cleared so the latest dialog and the awaited log line come from
        // this start alone.
        ShadowDialog.reset();
        ShadowLog.clear();
        start(A_Menu.class, null);
        // The space after the code stops a longer code from matching: a wait for 12 does not
        // accept a line for 120.
        idleUntil(() -> ShadowLog.getLogsForTag("A_Menu").stream().anyMatch(l -> l.msg.startsWith("Server code -> " + code + " ")));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void versionUpdateAsksUsersToUpdate() throws Exception {
        int v = appVersion();
        try {
            login(adminId(), "Admin", "9000000001", "1");
            A_Menu menu = start(A_Menu.class, null);
            // Row 1 of the admin menu is Version Update, as the approval test checks.
            clickRow(menu.findViewById(R.id.LVinstitutions), 1);
            A_Admin_VersionUpdate u = next(menu, A_Admin_VersionUpdate.class);
            click(u, R.id.TVupdate);
            // An empty version is refused with an error on its field.
            assertEquals("Type new version", ((EditText) u.findViewById(R.id.ETversion)).getError().toString());
            setText(u, R.id.ETversion, String.valueOf(v + 1));
            setText(u, R.id.ETcomment, "New screens");
            click(u, R.id.TVupdate);
            // Saving finishes the screen and reopens it showing the new current version.
            idleUntil(u::isFinishing);
            A_Admin_VersionUpdate again = next(u, A_Admin_VersionUpdate.class);
            idleUntil(() -> text(again, R.id.TVversion).equals("Current Version " + (v + 1)));
            assertTrue(has("SELECT id FROM versions WHERE code=? AND comment='New screens'", String.valueOf(v + 1)));

            login(newUser("Ver User", "9100000004", "pw"), "Ver User", "9100000004", "0");
            Dialog d = versionCheck(v + 1);
            assertEquals("To use this app, download the latest version", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            // A user whose app is older than the stored code must get an update dialog that cannot
            // be cancelled.
            assertFalse(shadowOf(d).isCancelable());
        } finally {
            // All versions rows are removed even when the test fails, so later tests start with
            // none.
            server.exec("DELETE FROM versions");
        }
    }

    @Test
    public void versionAtOrBelowAppsAsksNothing() throws Exception {
        int v = appVersion();
        login(newUser("Ver User2", "9100000008", "pw"), "Ver User2", "9100000008", "0");
        try {
            // A stored code equal to the app's own version code must bring no update dialog.
            assertNull(versionCheck(v));
        } finally {
            server.exec("DELETE FROM versions");
        }
    }

    @Test
    public void requestsFilteredByDateAndProcessedOnesRefused() throws Exception {
        String uid = newUser("Req Nine", "9100000009", "pw");
        String id = server.insert("INSERT INTO institutions(code,name,requester) VALUES('ADM9','Inst ADM9',?)", uid);
        login(adminId(), "Admin", "9000000001", "1");
        A_Admin_Requests reqs = start(A_Admin_Requests.class, null);
        ListView rl = reqs.findViewById(R.id.LVrequests);
        find(rl, R.id.TVname, "Inst ADM9");
        // Setting tomorrow as the from date excludes a request made today, so the list empties and
        // No data found is shown.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        click(reqs, R.id.LLfdate);
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "No data found".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rl.getAdapter().getCount());

        // The status is set to 2 outside the app. Approving from a details screen is then refused,
        // and the screen stays open.
        server.exec("UPDATE institutions SET status=2 WHERE id=?", id);
        A_Admin_RequestDetails d = start(A_Admin_RequestDetails.class,
                new Intent(app(), A_Admin_RequestDetails.class).putExtra("model", new Model_Request(id, "ADM9", "Inst ADM9", "Req Nine", "")));
        idleUntil(() -> text(d, R.id.TVname).equals("Inst ADM9"));
        click(d, R.id.BTNapprove);
        idleUntil(() -> "Request not found or already processed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(d.isFinishing());
    }

    @Test
    public void adBoardsUploadListDeleteAndShowOnHome() throws Exception {
        String inst = newInstitution("ADM5", "Board School", "0"), uid = newUser("Board Admin", "9100000005", "pw");
        addMember(inst, "0", uid, "1");
        login(uid, "Board Admin", "9100000005", "0");
        Model_Institution m = model(inst, "ADM5", "Board School", "1");
        A_Menu_Managment h = start(A_Menu_Managment.class, home(m));
        ListView nl = h.findViewById(R.id.LVnormals);
        // Ad boards are reached from the management home through Settings and then Advertisement
        // Boards.
        clickRow(nl, find(nl, R.id.TVname, "Settings"));
        A_Intermediate im = next(h, A_Intermediate.class);
        ListView il = im.findViewById(R.id.LVnitermediate);
        clickRow(il, find(il, R.id.settings_text, "Advertisement Boards"));
        A_AdBoards b = next(im, A_AdBoards.class);
        pickImage(b);
        click(b, R.id.LLupload);
        runUpload("12/5", inst);
        idleUntil(b::isFinishing); // the service's broadcast makes the screen reload itself
        A_AdBoards b2 = next(b, A_AdBoards.class);
        GridView g = b2.findViewById(R.id.GVimages);
        idleUntil(() -> g.getAdapter().getCount() == 1);
        // The uploaded file's url is kept to prove later that deleting the first tile removes this
        // file.
        String url = server.row("SELECT url FROM files WHERE kind='12/5' AND head=?", inst).getString("url");

        // Two more board rows are inserted directly, which makes three for the institution.
        for (int i = 0; i < 2; i++)
            server.exec("INSERT INTO files(kind,head,url,ftime) VALUES('12/5',?,?,'1')", inst, "uploads/adm5_" + i + ".jpg");
        A_AdBoards full = start(A_AdBoards.class, b2.getIntent());
        GridView fg = full.findViewById(R.id.GVimages);
        idleUntil(() -> fg.getAdapter().getCount() == 3);
        click(full, R.id.IVgallery);
        // At three boards, the gallery button is refused with a toast.
        assertEquals("Maximum limit of Ad Boards is 3", ShadowToast.getTextOfLatestToast());

        // Both the management and the student home of the same institution must show all three
        // boards in their RecyclerView.
        for (Activity h2 : new Activity[]{start(A_Menu_Managment.class, home(m)), start(A_Menu_Student.class,
                new Intent(app(), A_Menu_Student.class).putExtra("obj_model", model(inst, "ADM5", "Board School", "3")))}) {
            RecyclerView rv = h2.findViewById(R.id.RV_adboard);
            idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
            assertEquals(View.VISIBLE, rv.getVisibility());
        }

        // The first tile's close button asks for confirmation. Its positive button must delete
        // that file on the server, leaving two.
        fg.getAdapter().getView(0, null, fg).findViewById(R.id.FABclose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Deleted", dialogText(R.id.CustomSaved_TValert));
        assertFalse(has("SELECT id FROM files WHERE url=?", url));
        assertEquals(2, server.rows("SELECT id FROM files WHERE kind='12/5' AND head=?", inst).length());
    }

    @Test
    public void profileEditedByAdminOnlyFromHome() throws Exception {
        String inst = newInstitution("ADM6", "Profile School", "0"), uid = newUser("Prof Admin", "9100000006", "pw");
        String stu = newUser("Prof Student", "9100000007", "pw");
        addMember(inst, "0", uid, "1");
        addMember(inst, "0", stu, "3");
        login(uid, "Prof Admin", "9100000006", "0");
        A_Menu_Managment h = start(A_Menu_Managment.class, home(model(inst, "ADM6", "Profile School", "1")));
        // TLaction on the management home opens the institution form filled from the server, with
        // the name field locked.
        click(h, R.id.TLaction);
        A_Create_Institution c = next(h, A_Create_Institution.class);
        idleUntil(() -> text(c, R.id.ETname).equals("Profile School"));
        assertFalse(c.findViewById(R.id.ETname).isEnabled());
        setText(c, R.id.ETaddress, "6 New Street");
        setText(c, R.id.ETphone, "9876500006");
        setText(c, R.id.ETemail, "desk@adm6.example");
        setText(c, R.id.ETwebsite, "www.adm6.example");
        click(c, R.id.FABsave);
        assertEquals("Updated", dialogText(R.id.CustomSaved_TValert));
        assertTrue(has("SELECT id FROM institutions WHERE id=? AND address='6 New Street' AND email='desk@adm6.example'", inst));

        login(stu, "Prof Student", "9100000007", "0");
        A_Menu_Student sh = start(A_Menu_Student.class, new Intent(app(), A_Menu_Student.class).putExtra("obj_model", model(inst, "ADM6", "Profile School", "3")));
        click(sh, R.id.TLaction);
        A_Create_Institution v = next(sh, A_Create_Institution.class);
        idleUntil(() -> text(v, R.id.ETaddress).equals("6 New Street"));
        // For a student, the same form has no save button and the address field is disabled.
        assertEquals(View.GONE, v.findViewById(R.id.FABsave).getVisibility());
        assertFalse(v.findViewById(R.id.ETaddress).isEnabled());
    }
}
