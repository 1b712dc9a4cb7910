/*
 * Robolectric tests of the member flows of registering, logging in and getting a forgotten
 * password: they type into fields, click, then check toasts, dialogs, saved preferences, restart
 * intents and the members the server stored. newMember registers a fresh account through screen 8
 * so the login and forgot tests have one to use. The failure tests hold AsyncTasks in pending, or
 * point Url.host at a closed port, to control when and where a request goes.
 */
package com.kt.rradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.kt.rradio.fragment.ForgotFragment;
import com.kt.rradio.fragment.HomeFragment;
import com.kt.rradio.fragment.LoginFragment;
import com.kt.rradio.fragment.RegisterFragment;
import com.kt.rradio.utils.Data;
import com.kt.rradio.utils.SettingValue;
import com.kt.rradio.utils.Url;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/** Register, Login and Forgot password, typed and clicked from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest extends ScreenTestBase {

    private void type(int id, String text) {
        ((TextView) act.findViewById(id)).setText(text);
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        // Settles after each click so toasts, dialogs and screen changes are in place before the
        // next assertion.
        settle();
    }

    /** Fills the register form (the screen must show) and presses Register. */
    private void register(String name, String email, String user, String pass) {
        type(R.id.etName, name);
        // Surname and phone are fixed; only the fields the tests vary are parameters.
        type(R.id.etSurname, "Dee");
        type(R.id.etEmail, email);
        type(R.id.etTel, "0812345678");
        type(R.id.etUserName, user);
        type(R.id.etPassword, pass);
        click(R.id.btnRegister);
    }

    /** Registers a member with a unique username through the register screen; returns it. */
    private String newMember(String name) {
        // The timestamp suffix makes each username unique, so repeated registrations on the same
        // server do not collide.
        String user = "m" + System.nanoTime() % 100000000;
        show(8);
        register(name, user + "@mail.example", user, "pass123");
        return user;
    }

    private JSONObject member(String user) throws Exception {
        // Scans the stored members by username and returns null when none matches.
        for (JSONObject m : server.members()) if (m.getString("username").equals(user)) return m;
        return null;
    }

    private String latestDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Title and message joined by ": ", the form the assertions compare against.
        return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
    }

    @Test
    public void registerKeepsTheMemberAndReturnsHome() throws Exception {
        click(R.id.tabLogin);
        click(R.id.txregister);
        assertTrue(current() instanceof RegisterFragment);
        String user = "r" + System.nanoTime() % 100000000;
        // The name mixes Latin and non-Latin script to check that it is stored unchanged; the
        // stored ip must equal Data.getLocalIpAddress().
        register("Malee ມາລີ", user + "@mail.example", user, "pass123");
        assertEquals("Registered", ShadowToast.getTextOfLatestToast());
        JSONObject m = member(user);
        assertEquals("pass123", m.getString("password"));
        assertEquals("Malee ມາລີ", m.getString("name"));
        assertEquals(Data.getLocalIpAddress(), m.getString("ip"));
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void registerDoesNotWaitForTheServer() throws Exception {
        show(8);
        // The register request runs while the server does not answer, and the call must end in the
        // connection dialog.
        whileServerHangs(() -> register("Fah", "fah@mail.example", "fahdee", "pass123"));
        assertEquals("Connection: The server cannot be reached.", latestDialog());
    }

    @Test
    public void registerTellsWhenThePostCannotReachTheServer() throws Exception {
        show(8);
        int members = server.members().size();
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        register("Fah", "fah@mail.example", "fahdee", "pass123");
        loadUntilProgressShows();

        // Binding port 0 picks a free loopback port; closing it leaves a port that refuses
        // connections.
        ServerSocket gone = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        gone.close();
        // The host is switched after the task was queued and before it runs, so only the post
        // itself fails.
        Url.host = "http://127.0.0.1:" + gone.getLocalPort() + "/";
        pending.remove(0).run();
        settle();
        assertEquals("Connection: The server cannot be reached.", latestDialog());
        // No member is added and the register screen stays.
        assertEquals(members, server.members().size());
        assertTrue(current() instanceof RegisterFragment);
    }

    @Test
    public void loginAnsweredAfterTheScreenWasLeftStillLogsIn() {
        String user = newMember("Dao");
        click(R.id.tabLogin);
        // The login task is held so it finishes only after the login screen has been left.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        type(R.id.etUsername, user);
        type(R.id.etPassword, "pass123");
        click(R.id.btnlogin);
        loadUntilProgressShows();

        act.displayView(0);
        act.getSupportFragmentManager().executePendingTransactions();
        pending.remove(0).run();
        settle();
        // The late answer must still save the login and start the activity again.
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("true", SettingValue.getData(act, Data.isLogin, ""));
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginSavesTheMemberAndRestarts() {
        String user = newMember("Nok");
        click(R.id.tabLogin);
        type(R.id.etUsername, user);
        type(R.id.etPassword, "pass123");
        click(R.id.btnlogin);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("true", SettingValue.getData(act, Data.isLogin, ""));
        assertEquals("Nok", SettingValue.getData(act, Data.username, ""));
        assertEquals("Nok", Data.name);
        Intent restart = shadowOf(act).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(act.isFinishing());
        // Clearing the name and launching the restart intent shows that the new activity reloads
        // the name from saved preferences.
        Data.name = "";
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        assertEquals("Nok", Data.name);
    }

    @Test
    public void forgotSendsThePasswordAndReturnsHome() {
        String user = newMember("Ton");
        click(R.id.tabLogin);
        click(R.id.txforgetpass);
        assertTrue(current() instanceof ForgotFragment);
        type(R.id.etUser, user);
        click(R.id.btnSend);
        assertEquals("The password was sent to " + user + "@mail.example", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void registerChecksStopBadInput() throws Exception {
        show(8);
        int members = server.members().size();
        register("Fah", "fah@mail.example", "fahdee", " "); // a blank password is an empty field
        assertEquals("Incomplete: Please fill in every field.", latestDialog());
        // An address with no dot after the @ fails the e-mail check.
        register("Fah", "fah@mail", "fahdee", "pass123");
        assertEquals("E-mail: The e-mail address is not valid.", latestDialog());
        // A four-character username is rejected by the username check.
        register("Fah", "fah@mail.example", "fahd", "pass123");
        assertEquals("ชื่อเข้าสู่ระบบไม่ถูกต้อง: ชื่อเข้าสู่ระบบต้องอยู่ระหว่าง 4 - 15 ตัวอักษร", latestDialog());
        assertEquals(members, server.members().size());
        // somchai already exists on the server, so the register request is refused with a toast
        // and nothing is added.
        register("Fah", "fah@mail.example", "somchai", "pass123");
        assertEquals("The username somchai is already taken", ShadowToast.getTextOfLatestToast());
        assertEquals(members, server.members().size());
        assertTrue(current() instanceof RegisterFragment);
    }

    @Test
    public void wrongPasswordShowsTheReasonAndStays() {
        click(R.id.tabLogin);
        type(R.id.etUsername, "somchai");
        type(R.id.etPassword, "secret2");
        click(R.id.btnlogin);
        // A wrong password leaves the login flag at its empty default, starts no activity and
        // keeps the login screen.
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals("", SettingValue.getData(act, Data.isLogin, ""));
        assertTrue(current() instanceof LoginFragment);
    }
}
