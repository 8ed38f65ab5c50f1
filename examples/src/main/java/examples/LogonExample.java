package examples;

import candle.fw.util.SecurityKey;
import candle.fw.util.SecurityKeyMgr;
import candle.kev.adapters.AELEventViewerAdapter;
import candle.kev.adapters.AELLoginManager;
import candle.kev.resources.KevBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Does the portal's part: its frame, its logon credentials, and the event
 * viewer adapter's logon. Arguments: host port portal-user portal-password
 * [service]. With a service, the dialogs are answered here as a person would
 * answer them: log on with the portal's credentials, then that service.
 */
public class LogonExample {
    public static void main(String[] args) throws Exception {
        SecurityKeyMgr.setLogonSecurityKey(new SecurityKey(args[2], args[3]));
        AELLoginManager.setLoginInfo(args[0], null, null, Integer.parseInt(args[1]));
        JFrame frame = new JFrame("Portal");
        frame.setSize(640, 480);
        frame.setVisible(true);

        if (args.length > 4) {
            String service = args[4];
            Thread person = new Thread(() -> {
                try {
                    Dialog login = waitFor("KEV_ID_LOGON_DIALOG_TITLE");
                    press(login, KevBundle.getBundle().getString("KEV_ID_USE_TEP_CREDENTIALS"));
                    press(login, "OK");
                    Dialog services = waitFor("KEV_ID_SERVICE_ID_TITLE");
                    SwingUtilities.invokeAndWait(() -> find(services, JTextField.class, null).setText(service));
                    press(services, KevBundle.getBundle().getString("KEV_ID_OK"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            person.setDaemon(true);
            person.start();
        }

        AELEventViewerAdapter adapter = new AELEventViewerAdapter(frame);
        boolean loggedIn = adapter.logon();
        System.out.println("Logged in: " + loggedIn + ", service: " + adapter.getServiceId());
        System.exit(loggedIn ? 0 : 1);
    }

    static Dialog waitFor(String titleKey) throws InterruptedException {
        String title = KevBundle.getBundle().getString(titleKey);
        for (;;) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle()))
                    return (Dialog) w;
            }
            Thread.sleep(100);
        }
    }

    /** The first component of that type, with that text when one is given. */
    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
                return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static void press(Container root, String text) {
        SwingUtilities.invokeLater(() -> find(root, AbstractButton.class, text).doClick());
    }
}
