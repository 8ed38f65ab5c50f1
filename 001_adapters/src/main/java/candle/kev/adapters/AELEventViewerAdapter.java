package candle.kev.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Frame;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.swing.JOptionPane;

/**
 * The event viewer adapter that the portal starts with its frame. It logs on
 * to an AEL server through AELLoginDialog and keeps the service chosen
 * through AELServicesDialog.
 */
public class AELEventViewerAdapter {
	private Frame frame_ = null;

	private AELLoginDialog loginDialog_ = null;

	private String serviceId_ = null;

	/*****************************************************************************************************************************
	 * Diagnostic Trace variables
	 ****************************************************************************************************************************/
	private static Unit unit = new Unit("AELEventViewerAdapter", "candle.kev.adapters", "$Revision: 1.0 $");

	public AELEventViewerAdapter(Frame frame) {
		frame_ = frame;
	}

	public Frame getCandleFrame() {
		return frame_;
	}

	/**
	 * Shows the login dialog until the user has logged in or cancelled.
	 * Returns whether the user logged in.
	 */
	public boolean logon() {
		Function ras1 = unit.entry(entryOf.Public, "logon()");

		// The dialog starts with the entries of the last logon kept by AELLoginManager, so a
		// failed try comes back with what the user typed.
		loginDialog_ = new AELLoginDialog(this, AELLoginManager.getHostName(), AELLoginManager.getUser(),
				AELLoginManager.getPort());
		// Each pass shows the dialog once more, so a failed try shows it again; the loop ends only
		// on a logon or a cancel.
		while (!loginDialog_.isLoggedIn() && !loginDialog_.isCancelled()) {
			loginDialog_.getWindow().setVisible(true);
		}
		boolean loggedIn = loginDialog_.isLoggedIn();
		// loginDialog_ is set only while logon() runs, and login() parents the services dialog on
		// its window, so login() must be called from within this loop.
		loginDialog_.cleanup();
		loginDialog_ = null;

		ras1.exit();
		return loggedIn;
	}

	/**
	 * Logs in to the AEL server with AELLoginManager's entries: 0 when the
	 * server accepts, 7 for a user without permission, 1 otherwise. Once
	 * accepted, asks which service to view.
	 */
	public int login() {
		Function ras1 = unit.entry(entryOf.Public, "login()");

		int status = request("/login");
		ras1.print("AEL server answered " + status);
		if (status != HttpURLConnection.HTTP_OK) {
			ras1.exit();
			// 403 maps to 7; every other status, including -1 when no answer came, maps to 1.
			return status == HttpURLConnection.HTTP_FORBIDDEN ? 7 : 1;
		}

		String serviceId = new AELServicesDialog(this, loginDialog_.getWindow()).getServiceId();
		// An empty service id is kept as null, the same as no choice.
		serviceId_ = serviceId.length() > 0 ? serviceId : null;

		ras1.exit();
		return 0;
	}

	/** Asks the AEL server whether it knows the service. */
	public boolean isServiceId(String serviceId) {
		// Any status other than 200, including -1 when no answer came, counts as an unknown
		// service.
		return request("/services/" + serviceId) == HttpURLConnection.HTTP_OK;
	}

	/** The service chosen at the last logon, or null. */
	public String getServiceId() {
		return serviceId_;
	}

	public void showError(String message, String title) {
		JOptionPane.showMessageDialog(frame_, message, title, JOptionPane.ERROR_MESSAGE);
	}

	/** Sends a GET with AELLoginManager's credentials; returns the status, or -1 when no answer came. */
	private int request(String path) {
		try {
			URL url = new URL("http", AELLoginManager.getHostName(), AELLoginManager.getPort(), path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			String credentials = AELLoginManager.getUser() + ":" + AELLoginManager.getPassword();
			// Basic authentication carries "user:password" as UTF-8 in Base64; user a with
			// password b gives "Basic YTpi".
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			// A timeout is an IOException, so an unreachable server gives -1 after about 5 seconds
			// instead of blocking the logon loop.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// An error status such as 403 is returned here as a number, not thrown.
			int status = connection.getResponseCode();
			connection.disconnect();
			return status;
		} catch (IOException e) {
			return -1;
		}
	}
}
