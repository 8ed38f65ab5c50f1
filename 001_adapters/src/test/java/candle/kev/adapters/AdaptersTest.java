/*
 * Drives the event viewer adapter against an AEL stub server started once for the class. Each
 * logon test runs the adapter's blocking logon on a worker thread. Meanwhile the test thread finds
 * the dialogs it opens by title among the showing windows, and fills their fields and presses
 * their buttons on the Swing event thread. Further tests check the login dialog's port fallback
 * and help button, and that the SSL socket factory accepts a certificate only within its validity
 * dates.
 */
package candle.kev.adapters;

import static org.junit.Assert.*;

import aelstub.AELServer;
import candle.fw.util.SecurityKey;
import candle.fw.util.SecurityKeyMgr;
import candle.kev.resources.KevBundle;
import candle.kjr.resource.Bundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdaptersTest {
    static AELServer server;
    /**
     * Titles and most labels are matched through the same bundle the dialogs read, by resource
     * key.
     */
    static Bundle texts = KevBundle.getBundle();
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh adapter and
     * frame.
     */
    AELEventViewerAdapter adapter = new AELEventViewerAdapter(new JFrame());

    /**
     * Configures two users, of which only sysadmin may view, and the known service ids 100 and
     * 200; the tests read the server's port back with server.getPort().
     */
    @BeforeClass public static void startServer() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("user.sysadmin", "secret");
        settings.setProperty("user.guest", "guest");
        settings.setProperty("viewers", "sysadmin");
        settings.setProperty("services", "100,200");
        server = new AELServer(0, settings);
    }

    @AfterClass public static void stopServer() {
        server.stop();
    }

    /** Runs the adapter's logon as the portal would, leaving this thread to answer its dialogs. */
    FutureTask<Boolean> logon() {
        // Clears the shared logon entries first, because adapter.logon opens its dialog with them;
        // otherwise an earlier test's host, user and port would carry over.
        AELLoginManager.setLoginInfo(null, null, null, 0);
        // logon() loops until the dialog is done, so it runs on its own thread, and the FutureTask
        // lets the test take its boolean with a timeout.
        FutureTask<Boolean> logon = new FutureTask<>(adapter::logon);
        new Thread(logon).start();
        return logon;
    }

    static Dialog waitFor(String titleKey) throws InterruptedException {
        return waitFor(titleKey, false);
    }

    /** Waits for the dialog with that title: the error box, or the dialog of that name. */
    static Dialog waitFor(String titleKey, boolean errorBox) throws InterruptedException {
        // Polls 200 times at 50 ms, about ten seconds, before failing.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // An error box can share its title with the login dialog, so the two are told
                // apart by whether the window holds a JOptionPane, which must be present exactly
                // when errorBox is true.
                if (w.isShowing() && w instanceof Dialog && ((Dialog) w).getTitle().equals(texts.getString(titleKey))
                    && all(w, JOptionPane.class, new ArrayList<>()).isEmpty() != errorBox)
                    return (Dialog) w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + titleKey);
    }

    /**
     * Collects descendants depth first, in component order; the field indexes used below depend on
     * that order.
     */
    static <T> List<T> all(Container root, Class<T> type, List<T> found) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) all((Container) c, type, found);
        }
        return found;
    }

    static AbstractButton button(Container root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class, new ArrayList<>()))
            if (b.getText().equals(text)) return b;
        throw new AssertionError("no button " + text);
    }

    /**
     * In the login dialog, indexes 0 to 3 are host, port, user and password, as fill uses them.
     */
    static JTextField field(Container root, int index) {
        return all(root, JTextField.class, new ArrayList<>()).get(index);
    }

    /**
     * invokeAndWait, so the change is done before the next assertion reads it.
     */
    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Presses a button later on the event thread: its action may show a modal dialog. */
    static void press(Container root, String text) {
        // invokeLater, because a click that opens a modal dialog would not return until that
        // dialog closed, and the test thread must stay free to answer it.
        SwingUtilities.invokeLater(() -> button(root, text).doClick());
    }

    /** Reads and dismisses the error box with that title. */
    static String error(String titleKey) throws Exception {
        JOptionPane pane = all(waitFor(titleKey, true), JOptionPane.class, new ArrayList<>()).get(0);
        String message = (String) pane.getMessage();
        // Setting the pane's value closes the box as pressing OK would.
        onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        return message;
    }

    static void fill(Dialog login, String host, String port, String user, String password) throws Exception {
        onEdt(() -> {
            field(login, 0).setText(host);
            field(login, 1).setText(port);
            field(login, 2).setText(user);
            field(login, 3).setText(password);
        });
    }

    /**
     * OK stays disabled until user and password are filled; the portal-credentials button fills
     * both from the logon security key and disables them, then clears and re-enables them on the
     * next click.
     */
    @Test public void logsOnWithThePortalKeyAndChoosesAService() throws Exception {
        SecurityKeyMgr.setLogonSecurityKey(new SecurityKey("sysadmin", "secret"));
        FutureTask<Boolean> logon = logon();
        Dialog login = waitFor("KEV_ID_LOGON_DIALOG_TITLE");
        AbstractButton ok = button(login, "OK");
        assertFalse(ok.isEnabled());
        fill(login, "localhost", "" + server.getPort(), "", "");
        assertFalse(ok.isEnabled());

        AbstractButton portalLogon = button(login, texts.getString("KEV_ID_USE_TEP_CREDENTIALS"));
        onEdt(() -> portalLogon.doClick());
        assertEquals("sysadmin", field(login, 2).getText());
        assertEquals("secret", field(login, 3).getText());
        assertFalse(field(login, 2).isEnabled() || field(login, 3).isEnabled());
        assertTrue(ok.isEnabled());
        onEdt(() -> portalLogon.doClick());
        assertEquals("", field(login, 2).getText() + field(login, 3).getText());
        assertTrue(field(login, 2).isEnabled() && field(login, 3).isEnabled());
        assertFalse(ok.isEnabled());
        // A third click puts the portal credentials back for the real logon.
        onEdt(() -> portalLogon.doClick());
        press(login, "OK");

        Dialog services = waitFor("KEV_ID_SERVICE_ID_TITLE");
        // An empty, a non-numeric and an unknown id are each refused with the invalid-service box
        // before 200 is accepted.
        for (String id : new String[] {"", "abc", "999"}) {
            onEdt(() -> field(services, 0).setText(id));
            press(services, texts.getString("KEV_ID_OK"));
            assertEquals(texts.getString("KEV_ID_INVALID_SERVICE"), error("KEV_ID_INVALID_SERVICE_TITLE"));
        }
        onEdt(() -> field(services, 0).setText("200"));
        press(services, texts.getString("KEV_ID_OK"));
        // The worker finishes only once the services dialog has closed, so its result is taken
        // here with a timeout.
        assertTrue(logon.get(10, TimeUnit.SECONDS));
        assertEquals("200", adapter.getServiceId());
    }

    @Test public void failedTriesShowTheirMessageAndTheDialogAgain() throws Exception {
        FutureTask<Boolean> logon = logon();
        String port = "" + server.getPort();
        // A wrong password gives the invalid-host message, and a user outside viewers gives the
        // no-permission message; after each the login dialog comes back.
        String[][] tries = {{"sysadmin", "wrong", "KEV_ID_LOGON_MSG_INVALID_HOST"},
                            {"guest", "guest", "KEV_ID_LOGON_MSG_NO_PERMISSION"}};
        for (String[] t : tries) {
            Dialog login = waitFor("KEV_ID_LOGON_DIALOG_TITLE");
            fill(login, "localhost", port, t[0], t[1]);
            press(login, "OK");
            assertEquals(texts.getString(t[2]), error("KEV_ID_LOGON_DIALOG_TITLE"));
        }
        Dialog login = waitFor("KEV_ID_LOGON_DIALOG_TITLE");
        // The reopened dialog keeps the last user tried.
        assertEquals("guest", field(login, 2).getText());
        press(login, "Cancel");
        // Cancel ends the loop in logon with false, and no service is chosen.
        assertFalse(logon.get(10, TimeUnit.SECONDS));
        assertNull(adapter.getServiceId());
    }

    @Test public void portFallsBackAndHelpAsksForTheLoginTopic() throws Exception {
        AELLoginDialog login = new AELLoginDialog(adapter, "localhost", "sysadmin", 0);
        // Port 0, and later the unparsable text 16x, both read back as 16152.
        assertEquals(16152, login.getPort());
        onEdt(() -> field(login.getWindow(), 1).setText("16x"));
        assertEquals(16152, login.getPort());
        assertSame(field(login.getWindow(), 3), login.getInitialFocusComponent());

        List<String> topics = new ArrayList<>();
        Logger help = Logger.getLogger("candle.kjr.help");
        help.addHandler(new Handler() {
            public void publish(LogRecord r) { topics.add(r.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        // Pressing the button the panel holds under 8 should log exactly one help topic, the login
        // dialog's, on the candle.kjr.help logger.
        onEdt(() -> login.getButtonPanel().getButton(8).doClick());
        assertEquals(List.of("help topic kev.dialog.login"), topics);
        login.cleanup();
    }

    /** Serves one TLS connection with the certificate of a test keystore, and says whether the factory's socket took it. */
    static boolean handshake(String keystore) throws Exception {
        // Builds a TLS server from a PKCS12 test resource whose store and key use one password.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = AdaptersTest.class.getResourceAsStream("/" + keystore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random source: the server side only needs to present its
        // certificate.
        context.init(managers.getKeyManagers(), null, null);
        try (SSLServerSocket listener = (SSLServerSocket) context.getServerSocketFactory()
                 .createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Accepts on another thread, since the client's connect below drives the handshake; a
            // refused certificate surfaces here as an exception and is dropped.
            new Thread(() -> {
                try (SSLSocket s = (SSLSocket) listener.accept()) {
                    s.getOutputStream().write(42);
                } catch (Exception e) {
                    // the client refused the certificate
                }
            }).start();
            try (SSLSocket socket = (SSLSocket) new ItmSSLSocketFactory()
                     .createSocket(InetAddress.getLoopbackAddress(), listener.getLocalPort())) {
                // The byte 42 arrives only after a completed handshake, so reading it back means
                // the client trusted the certificate.
                return socket.getInputStream().read() == 42;
            } catch (java.io.IOException e) {
                return false;
            }
        }
    }

    /**
     * A self-signed certificate within its dates passes, an expired one fails, and an empty chain
     * raises IllegalArgumentException rather than CertificateException.
     */
    @Test public void sslFactoryTrustsOnlyCertificatesWithinTheirDates() throws Exception {
        assertTrue(handshake("self-signed.p12"));
        assertFalse(handshake("expired.p12"));
        try {
            new ItmIceTrustManager().checkServerTrusted(new X509Certificate[0], "RSA");
            fail();
        } catch (IllegalArgumentException e) {
        }
    }
}
