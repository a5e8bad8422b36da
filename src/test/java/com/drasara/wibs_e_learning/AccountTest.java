/*
 * Drives the account screens end to end under Robolectric. Each test starts a screen, types into
 * its fields, clicks its views, then checks the next screen, toasts, dialogs, the stored session
 * and rows on the shared server. The static helpers chain these steps and later tests reuse them:
 * verified takes a phone through the code screen, and logIn returns the menu it opens. Server
 * answers arrive asynchronously, so most steps wait with answered or idleUntil before reading
 * results. Permissions are granted before each test.
 */
package com.drasara.wibs_e_learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drasara.wibs_e_learning.activities.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The account jobs: first run, sign up, log in, forgot password, home, profile, log out, contact us. */
public class AccountTest extends AppTest {
    /**
     * The application object whose permissions, started services and started activities the
     * shadows record and the tests inspect.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Global.permissions);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** waits until the screen's progress dialog closes (the server has answered) */
    static void answered() {
        // A screen shows a ProgressDialog while its request runs. Waiting until the latest dialog
        // is not such a dialog, or is no longer showing, marks the answer as handled.
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** the code the replacement made: no SMS here, so it is read where the screen keeps it */
    static String otp(Activity o) throws Exception {
        // The field is private, so it is read by reflection after setAccessible.
        Field f = A_OTPRegister_Live.class.getDeclaredField("verificationCode");
        f.setAccessible(true);
        return (String) f.get(o);
    }

    /** A_Login's link → A_OTPRegister_Live: sends the number, types the code, returns the screen after it */
    static <T extends Activity> T verified(Activity login, int link, String phone, Class<T> after) throws Exception {
        click(login, link);
        Activity o = next(login, A_OTPRegister_Live.class);
        setText(o, R.id.ETmobile, phone);
        click(o, R.id.LLsend);
        answered();
        // The second section must be visible before the code is typed, which shows that the send
        // step succeeded.
        assertEquals(View.VISIBLE, o.findViewById(R.id.LLsecond).getVisibility());
        setText(o, R.id.ETotp, otp(o));
        click(o, R.id.LLverify);
        // Verifying gets two seconds of idle time before the following screen is looked for.
        idleFor(2000);
        return next(o, after);
    }

    /** logs in on A_Login; the A_Menu that opens, or null */
    static A_Menu logIn(Activity login, String phone, String pass) {
        setText(login, R.id.ETphone, phone);
        setText(login, R.id.ETpassword, pass);
        click(login, R.id.BTNlogin);
        answered();
        // A refused login starts no activity, so null here means the credentials were rejected.
        return shadowOf(login).peekNextStartedActivity() == null ? null : next(login, A_Menu.class);
    }

    /** picks a picture with the screen's gallery button and waits until it shows */
    static void pickPhoto(Activity a) throws Exception {
        File f = File.createTempFile("photo", ".jpg");
        f.deleteOnExit();
        // A real 40x40 JPEG is written so the screen has a decodable picture to load from the
        // returned URI.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", f);
        ImageView iv = a.findViewById(R.id.IVimage);
        // The current drawable is kept so the wait below ends only when the view shows a different
        // one.
        Drawable before = iv.getDrawable();
        click(a, R.id.IVgallery);
        // Answers the gallery request with RESULT_OK and the file's URI, as a picker would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idleUntil(() -> iv.getDrawable() != before);
    }

    /** runs the upload service the screen started (Robolectric runs no service by itself) */
    void runUpload(String head) {
        Intent i = shadowOf(app).getNextStartedService();
        // Builds the service from the screen's own intent and runs one start command. It then
        // waits until the server holds a files row of kind '12/3' for that head.
        Robolectric.buildService(FRService_Upload.class, i).create().startCommand(0, 1);
        idleUntil(() -> has("SELECT id FROM files WHERE kind='12/3' AND head=?", head));
    }

    static Activity flash() {
        // Launches the entry screen with a MAIN intent and lets three seconds pass before the
        // caller looks for the screen it opens.
        Activity f = Robolectric.buildActivity(A_Flash.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idleFor(3000);
        return f;
    }

    @Test
    public void firstRun() {
        Activity p = next(flash(), A_PermissionsConfirm.class);
        Spanned s = (Spanned) ((TextView) p.findViewById(R.id.TVterms)).getText();
        ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
        // The terms text must hold exactly two links. Each one must open A_PrivacyTerms, titled
        // Privacy Policy or Terms and Conditions to match its label.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String label = s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)).toString().trim();
            link.onClick(p.findViewById(R.id.TVterms));
            AppCompatActivity t = next(p, A_PrivacyTerms.class);
            assertEquals(label.startsWith("Privacy") ? "Privacy Policy" : "Terms and Conditions", t.getSupportActionBar().getTitle());
        }
        // With the box unchecked, OK shows a toast and starts nothing; once it is checked, OK
        // leads to A_Login.
        click(p, R.id.BTNOK);
        assertEquals("Please agree to our Terms and Conditions", toast());
        assertNull(shadowOf(p).getNextStartedActivity());
        ((CheckBox) p.findViewById(R.id.CBcheck)).setChecked(true);
        click(p, R.id.BTNOK);
        next(p, A_Login.class);
        // A second launch is expected to go straight to A_Login, without the permissions screen.
        next(flash(), A_Login.class);
    }

    @Test
    public void signUp() throws Exception {
        // The sign-up link passes through phone verification, and the verified number must arrive
        // prefilled on A_SignUp.
        A_SignUp s = verified(start(A_Login.class, new Intent()), R.id.TVsignup, "9800000801", A_SignUp.class);
        assertEquals("9800000801", text(s, R.id.ETmobile));
        setText(s, R.id.ETname, "Asha Signup");
        setText(s, R.id.ETaddress, "Lake Road");
        setText(s, R.id.ETpassword, "secret123");
        setText(s, R.id.ETrepassword, "secret123");
        pickPhoto(s);
        click(s, R.id.BTNcreate);
        answered();
        String id = server.row("SELECT id FROM users WHERE phone='9800000801' AND name='Asha Signup'").getString("id");
        // The session must hold the server's id for the new user, and the photo upload is then
        // expected under that same id.
        assertEquals(id, new SessionManager(app).getUserDetails().get("userid"));
        runUpload(id);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Successfully registered", ((TextView) d.findViewById(R.id.CustomSaved_TValert)).getText().toString());
        // Confirming the saved dialog must lead on to A_Menu.
        d.findViewById(R.id.CustomSaved_BTNyes).performClick();
        next(s, A_Menu.class);
    }

    @Test
    public void logIn() throws Exception {
        String id = newUser("Meera Login", "9800000803", "pass12345");
        assertNotNull(logIn(start(A_Login.class, new Intent()), "9800000803", "pass12345"));
        assertEquals(id, new SessionManager(app).getUserDetails().get("userid"));
    }

    @Test
    public void forgotPassword() throws Exception {
        newUser("Ravi Forgot", "9800000802", "oldpass123");
        // The forgot link passes through the same verification, and A_Forgot_Password must show
        // the name registered to that number.
        A_Forgot_Password f = verified(start(A_Login.class, new Intent()), R.id.TVforgot, "9800000802", A_Forgot_Password.class);
        assertEquals("Ravi Forgot", text(f, R.id.TVname));
        setText(f, R.id.ETpassword, "newpass123");
        setText(f, R.id.ETretype, "newpass123");
        click(f, R.id.LLchangepassword);
        answered();
        assertEquals("Password Updated", toast());
        A_Login l = next(f, A_Login.class);
        // Both tries use the same login screen: the old password must now be refused and the new
        // one accepted.
        assertNull(logIn(l, "9800000802", "oldpass123"));
        assertNotNull(logIn(l, "9800000802", "newpass123"));
    }

    @Test
    public void menu() throws Exception {
        String u = newUser("Nila Menu", "9800000807", "pass12345");
        // Two memberships exist before the menu opens. A third is added only after the list has
        // loaded, to prove that a refresh picks it up.
        addMember(newInstitution("AC8A", "Acme School", "0"), "0", u, "1");
        addMember(newInstitution("AC8B", "Bright College", "1"), "0", u, "3");
        // A versions row exists while the menu loads and is deleted afterwards, so the check for
        // no dialog below runs with it in place.
        String v = server.insert("INSERT INTO versions(transid,code) VALUES('1','12')");
        login(u, "Nila Menu", "9800000807", "0");
        A_Menu m = start(A_Menu.class, new Intent());
        ListView lv = m.findViewById(R.id.LVinstitutions);
        idleUntil(() -> lv.getCount() == 2);
        addMember(newInstitution("AC8C", "City Academy", "0"), "0", u, "2");
        // SwipeRefreshLayout keeps its refresh listener private, so it is read by reflection and
        // called directly, as a swipe would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(m.findViewById(R.id.SRload))).onRefresh();
        idleUntil(() -> lv.getCount() == 3);
        // A short idle lets the list lay out its child views before they are read one by one.
        idleFor(100);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) names.add(((TextView) lv.getChildAt(i).findViewById(R.id.TVname)).getText().toString());
        assertEquals(Arrays.asList("Acme School", "Bright College", "City Academy"), names);
        // Opening the menu is also expected to register an active token for the user on the server
        // and to store the user id in the notification settings.
        idleUntil(() -> has("SELECT id FROM tokens WHERE userid=? AND active='1'", u));
        idleUntil(() -> u.equals(new NotificationManager_Firebase(app).get_notifyItems().get("firebase_client_userid")));
        assertNull(ShadowDialog.getLatestDialog());
        server.exec("DELETE FROM versions WHERE id=?", v);

        // Each entry pairs a menu item with the screen it must start and the flag_show extra it
        // must carry; null means no such extra.
        Object[][] items = {{R.id.ITMprofile, A_Update_Profile.class, null}, {R.id.ITMinstitution, A_Create_Institution.class, null},
                {R.id.ITMprivacy_policy, A_PrivacyTerms.class, "1"}, {R.id.ITMterms_conditions, A_PrivacyTerms.class, "2"},
                {R.id.ITMcontact, A_Contacts_Us.class, null}};
        for (Object[] it : items) {
            shadowOf(m).clickMenuItem((int) it[0]);
            Intent i = shadowOf(m).getNextStartedActivity();
            assertEquals(((Class<?>) it[1]).getName(), i.getComponent().getClassName());
            assertEquals(it[2], i.getStringExtra("flag_show"));
        }
        shadowOf(m).clickMenuItem(R.id.ITMrate);
        // Rate must open the store page for the app's own package.
        assertEquals("market://details?id=com.drasara.wibs_e_learning", shadowOf(m).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateProfile() throws Exception {
        String u = newUser("Old Name", "9800000810", "pass12345");
        login(u, "Old Name", "9800000810", "0");
        Activity a = start(A_Update_Profile.class, new Intent());
        // Fields are typed into only once the form container is visible.
        idleUntil(() -> a.findViewById(R.id.LLcontainer).getVisibility() == View.VISIBLE);
        setText(a, R.id.ETname, "New Name");
        pickPhoto(a);
        click(a, R.id.LLupdateprofile);
        answered();
        assertEquals("Profile Updated", toast());
        runUpload(u);
        // Saving reopens the same screen, which must show the new name, and the session must hold
        // the new name too.
        Activity b = next(a, A_Update_Profile.class);
        idleUntil(() -> b.findViewById(R.id.LLcontainer).getVisibility() == View.VISIBLE);
        assertEquals("New Name", text(b, R.id.ETname));
        assertEquals("New Name", new SessionManager(app).getUserDetails().get("username"));
        setText(b, R.id.ETpassword, "newpass123");
        setText(b, R.id.ETretype, "newpass123");
        click(b, R.id.LLchangepassword);
        answered();
        assertEquals("Password Updated", toast());
        // The changed password is proved by a real login on a fresh A_Login.
        assertNotNull(logIn(start(A_Login.class, new Intent()), "9800000810", "newpass123"));
    }

    @Test
    public void logOut() throws Exception {
        login(newUser("Kiran Logout", "9800000809", "pass12345"), "Kiran Logout", "9800000809", "0");
        // With a stored session, the entry screen is expected to lead to A_Menu rather than
        // A_Login.
        A_Menu m = next(flash(), A_Menu.class);
        shadowOf(m).clickMenuItem(R.id.ITMlogout);
        next(m, A_Login.class);
        assertFalse(new SessionManager(app).isLoggedIn());
        // Log out must clear the session, open A_Login and finish the menu.
        assertTrue(m.isFinishing());
    }

    @Test
    public void contactUs() {
        Activity c = start(A_Contacts_Us.class, new Intent());
        click(c, R.id.LLphone);
        Intent dial = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial and mail intents must carry the contact phone and address from string
        // resources, under the tel: and mailto: schemes.
        assertEquals("tel:" + c.getString(R.string.contact_phone), dial.getDataString());
        click(c, R.id.LLmail);
        Intent mail = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + c.getString(R.string.contact_mail), mail.getDataString());
    }

    @Test
    public void loginRules() throws Exception {
        newUser("Lal Rules", "9800000804", "pass12345");
        Activity l = start(A_Login.class, new Intent());
        setText(l, R.id.ETphone, "9800000804");
        click(l, R.id.BTNlogin);
        // With the password left empty no progress dialog appears, so nothing is sent to the
        // server.
        idleFor(500);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(logIn(l, "9800000804", "wrongpass1"));
        assertEquals("Invalid mobile number or password", toast());
        assertFalse(new SessionManager(app).isLoggedIn());
    }

    @Test
    public void otpRules() throws Exception {
        newUser("Om Rules", "9800000805", "pass12345");
        Activity o = start(A_OTPRegister_Live.class, new Intent().putExtra("flag_form", "1"));
        // A five-digit number is refused on the screen with a toast, so there is no answer to wait
        // for.
        setText(o, R.id.ETmobile, "98000");
        click(o, R.id.LLsend);
        assertEquals("Invalid phone number", toast());
        setText(o, R.id.ETmobile, "9800000805");
        click(o, R.id.LLsend);
        answered();
        // With flag_form "1", a number already held by a user is refused by the server; a free
        // number then gets a code sent.
        assertEquals("Mobile number already registered", toast());
        setText(o, R.id.ETmobile, "9800000806");
        click(o, R.id.LLsend);
        answered();
        // A made-up code must be refused with Incorrect OTP and must not open a next screen.
        setText(o, R.id.ETotp, "1234567");
        click(o, R.id.LLverify);
        idleFor(2000);
        assertEquals("Incorrect OTP", toast());
        assertNull(shadowOf(o).getNextStartedActivity());
    }

    @Test
    public void signUpRules() {
        Activity s = start(A_SignUp.class, new Intent().putExtra("phoneNumber", "9800000811"));
        setText(s, R.id.ETname, "Sam Rules");
        setText(s, R.id.ETaddress, "Hill Road");
        setText(s, R.id.ETpassword, "secret123");
        setText(s, R.id.ETrepassword, "secret124");
        click(s, R.id.BTNcreate);
        idleFor(500);
        // Mismatched passwords set an error on the retype field, and no user row is created for
        // the number.
        assertEquals("Password not matching", ((TextView) s.findViewById(R.id.ETrepassword)).getError().toString());
        assertFalse(has("SELECT id FROM users WHERE phone='9800000811'"));
    }
}
