package examples;

import candle.fw.util.SecurityKey;
import candle.fw.util.SecurityKeyMgr;
import candle.kev.adapters.AELEventViewerAdapter;
import candle.kev.adapters.AELLoginManager;

import javax.swing.JFrame;

/**
 * Does the portal's part: its frame, its logon credentials, and the event
 * viewer adapter's logon. Arguments: host port portal-user portal-password.
 * A person answers the logon and services dialogs.
 */
public class LogonExample {
    /**
     * Fewer than four arguments end here with an ArrayIndexOutOfBoundsException, and a port that
     * is not a number ends with a NumberFormatException.
     */
    public static void main(String[] args) throws Exception {
        SecurityKeyMgr.setLogonSecurityKey(new SecurityKey(args[2], args[3]));
        AELLoginManager.setLoginInfo(args[0], null, null, Integer.parseInt(args[1]));
        JFrame frame = new JFrame("Portal");
        frame.setSize(640, 480);
        frame.setVisible(true);

        AELEventViewerAdapter adapter = new AELEventViewerAdapter(frame);
        boolean loggedIn = adapter.logon();
        System.out.println("Logged in: " + loggedIn + ", service: " + adapter.getServiceId());
        // Exits with 0 only when logon returned true. System.exit also stops the visible frame's
        // event thread, which would otherwise keep the JVM running.
        System.exit(loggedIn ? 0 : 1);
    }
}
