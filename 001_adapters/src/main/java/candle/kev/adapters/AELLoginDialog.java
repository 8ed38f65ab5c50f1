/*
 * Builds a modal login form for host, port, user and password, and on OK stores the entries
 * through AELLoginManager and asks the owning AELEventViewerAdapter to log in. One document
 * listener re-runs validateFields on edits to the watched fields, so OK is enabled, and made the
 * Enter default, only while host and user are non-empty. A checkbox switches the user and password
 * fields between hand entry and the values from the logon security key. Callers read the outcome
 * afterwards through isLoggedIn, isCancelled and the getters, which read the live field contents.
 */
package candle.kev.adapters;

import candle.fw.FW_Globals;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.util.SecurityKey;
import candle.fw.util.SecurityKeyMgr;
import candle.kev.resources.KevBundle;
import candle.kev.resources.KevIds;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Login dialog panel, for entering the connection info for an AEL server.
 */
public class AELLoginDialog extends DialogAdapter implements KevIds {
	private static final String IBMCopyright = FW_Globals.IBMCopyright;

	/**
	 * One listener instance is shared by the host, user and password documents, so an edit in any
	 * of them re-runs validateFields.
	 */
	private EDocumentListener dl = null;

	private AELEventViewerAdapter teva_ = null;

	/**
	 * Set only by editOK: true after login returns 0, false after any other result.
	 */
	private boolean loggedIn_ = false;

	/** The dialog input components */

	private JTextField host_ = null;

	private JTextField port_ = null;

	private JTextField user_ = null;

	private JPasswordField pass_ = null;

	/**
	 * When selected, the user and password fields are filled from the logon security key and
	 * locked; when cleared, both are emptied and unlocked for typing.
	 */
	private JCheckBox useTEPCreds_ = null;

	/** Did both the host and user strings get set from args to the constructor? */
	private boolean userAndHostSet_ = false;

	/** Has the user cancelled the dialog? */
	private boolean cancelled_ = false;

	/*****************************************************************************************************************************
	 * Diagnostic Trace variables
	 ****************************************************************************************************************************/
	// create the function
	private static Unit unit = null;
	private static Bundle resBundle = KevBundle.getBundle();

	static {
		// Create an instance of the Function for Tracing
		unit = new Unit("AELLoginDialog", "candle.kev.adapters", "$Revision: 1.0 $");

	}

	/* Function Variables */
	Function ras1 = null;

	/** Constructor. */
	public AELLoginDialog(AELEventViewerAdapter teva, String hostName, String userName, int port)

	{
		super(teva.getCandleFrame(), true, 11, false);

		// check trace is on and create an entry instance to trace the method

		ras1 = unit.entry(entryOf.Public, "AELLoginDialog");

		//EventListeners
		dl = new EDocumentListener();

		JPanel hostPanel = new JPanel(new GridBagLayout());
		Insets insets = new Insets(5, 5, 5, 5);

		setTitle(resBundle.getString("KEV_ID_LOGON_DIALOG_TITLE"));
		setResizable(false);

		teva_ = teva;

		host_ = new JTextField(8);
		if (hostName != null) {
			host_.setText(hostName);
		}
		host_.getDocument().addDocumentListener(dl);

		port_ = new JTextField(8);
		// A port of 0 means none was given, so the field stays blank and getPort falls back to its
		// default.
		if (port != 0) {
			port_.setText(Integer.toString(port));
		}
		port_.getDocument().removeDocumentListener(dl);

		user_ = new JTextField(8);
		if (userName != null) {
			user_.setText(userName);
		}
		user_.getDocument().addDocumentListener(dl);

		// Both names must be non-null for initial focus to skip straight to the password field.
		userAndHostSet_ = userName != null && hostName != null;

		pass_ = new JPasswordField(8);

		pass_.getDocument().addDocumentListener(dl);

		String credentialCheckbox = resBundle.getString("KEV_ID_USE_TEP_CREDENTIALS");

		useTEPCreds_ = new JCheckBox(credentialCheckbox);
		useTEPCreds_.setSelected(false);
		useTEPCreds_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				try {
					Object source = e.getItemSelectable();
					if (source == useTEPCreds_) {
						if (ItemEvent.DESELECTED == e.getStateChange()) {
							user_.setText("");
							user_.setEnabled(true);
							pass_.setText("");
							pass_.setEnabled(true);
						}
						else {
							// Index 0 of the logon key supplies both the user ID and the password;
							// the setText calls fire the document listener, so validation follows
							// the new user value.
							SecurityKey logonKey = SecurityKeyMgr.getLogonSecurityKey(false);
							user_.setText(logonKey.getUserId(0));
							user_.setEnabled(false);

							pass_.setText(logonKey.getPassword(0));
							pass_.setEnabled(false);
						}
					}

				} catch (Exception ex) {
					// A failure while reading the key is only traced; the fields keep whatever
					// state they had reached.
					ras1.print(ex, true);
				}
			}
		});

		hostPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));

		GridBagHelper.addComponent(hostPanel, new JLabel(resBundle.getString("KEV_ID_LOGON_HELP")), 0, 0, 3, 1, 0, 0,
				insets, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

		GridBagHelper.addComponent(hostPanel, new JLabel(resBundle.getString("KEV_ID_LOGON_HOST")), 0, 1, 1, 1, 0, 0,
				insets, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
		GridBagHelper.addComponent(hostPanel, host_, 2, 1, 1, 1, 1, 1, insets, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST);

		GridBagHelper.addComponent(hostPanel, new JLabel(resBundle.getString("KEV_ID_LOGON_PORT")), 0, 2, 1, 1, 0, 0,
				insets, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
		GridBagHelper.addComponent(hostPanel, port_, 2, 2, 1, 1, 1, 1, insets, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST);

		GridBagHelper.addComponent(hostPanel, new JLabel(resBundle.getString("KEV_ID_LOGON_USER")), 0, 3, 1, 1, 0, 0,
				insets, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
		GridBagHelper.addComponent(hostPanel, user_, 2, 3, 1, 1, 1, 1, insets, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST);

		GridBagHelper.addComponent(hostPanel, new JLabel(resBundle.getString("KEV_ID_LOGON_PASS")), 0, 4, 1, 1, 0, 0,
				insets, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
		GridBagHelper.addComponent(hostPanel, pass_, 2, 4, 1, 1, 1, 1, insets, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST);

		Insets cbInsets = new Insets(7, 2, 2, 5);

		GridBagHelper.addComponent(hostPanel, useTEPCreds_, 0, 5, 1, 1, 1, 1, cbInsets, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST);

		getClientPane().add(hostPanel, BorderLayout.CENTER);
		getWindow().pack();

		// Center the dialog made by the panel

		Dimension screen = dialog.getToolkit().getScreenSize();
		Dimension mySize = dialog.getSize();

		// Screen-centre position, e.g. a 1280x1024 screen and a 400x200 dialog give (440, 412);
		// setSuitableLocation then receives this point along with the parent frame.
		int xpos = (screen.width - mySize.width) / 2;
		int ypos = (screen.height - mySize.height) / 2;

		Point point = new Point(xpos, ypos);

		setSuitableLocation(point, teva.getCandleFrame());

		// Text preset above was set before the listeners were attached and raised no event, so the
		// button state is computed once here from the initial values.
		validateFields();

		ras1.exit();

	}

	/** Return the component which should receive initial focus. */
	public Component getInitialFocusComponent() {
		// Focus starts in the host field unless host and user were both supplied.
		Component focused = host_;
		if (userAndHostSet_) {
			focused = pass_;
		}
		return focused;
	}

	/** Cleanup. */
	public void cleanup() {
		// Detaches the listener from the host document and drops the adapter reference before the
		// base class cleanup runs.
		ras1 = unit.entry(entryOf.Public, "cleanup()");

		host_.getDocument().removeDocumentListener(dl);

		teva_ = null;
		super.cleanup();

		ras1.exit();

	}

	public void editOK(EditEvent e) {
		try {
			setBusyCursor();

			ras1 = unit.entry(entryOf.Public, "editOK(EditEvent)");

			// The password is never written to the trace, only a fixed mask.
			ras1.print("OK button pressed, host=" + getHostName() + ", port=" + getPort() + ", user=" + getUser()
					+ ", password=********");

			// Default message for any failed login whose result is not 7.
			String errID = "KEV_ID_LOGON_MSG_INVALID_HOST";
			// Set current host, user, password, port to AELLoginManager entry
			AELLoginManager.setLoginInfo(getHostName(), getUser(), new String(getPassword()), getPort());

			ras1.print("Issuing request to login to AELEventAdapter.");
			// Result 0 marks success and closes the dialog; 7 selects the no-permission message;
			// any other value shows the invalid-host message in a box titled like this dialog.
			int loginResult = teva_.login();

			if (loginResult == 0) {
				loggedIn_ = true;
				close();
			}
			else {
				loggedIn_ = false;
				setNormalCursor();
				if (loginResult == 7) {
					errID = "KEV_ID_LOGON_MSG_NO_PERMISSION";
					teva_.showError(resBundle.getString(errID), dialog.getTitle());
				}
				else {
					teva_.showError(resBundle.getString(errID), dialog.getTitle());
				}

			}

			ras1.exit();
		} finally {
			// setNormalCursor also hides the dialog, so this runs after every OK attempt,
			// successful or not.
			setNormalCursor();
		}
	}

	public void editCancel(EditEvent e) {
		ras1 = unit.entry(entryOf.Public, "editCancel(EditEvent)");

		cancelled_ = true;

		close();

		ras1.exit();

	}

	public boolean isCancelled() {
		return cancelled_;
	}

	public void editHelp(EditEvent e) {
		ras1 = unit.entry(entryOf.Public, "editHelp(EditEvent)");

		HelpManager.loadTopic("kev.dialog.login", null);

		ras1.exit();

	}

	/**
	 * Besides the wait cursor, the dialog is made visible.
	 */
	private void setBusyCursor() {
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		//Setting visible;
		dialog.setVisible(true);
	}

	private void setNormalCursor() {
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		dialog.setVisible(false);

	}

	public boolean isLoggedIn() {
		return loggedIn_;
	}

	public String getHostName() {
		return host_.getText();
	}

	public String getUser() {
		return user_.getText();
	}

	/**
	 * Empty or non-numeric text such as "" or "abc", or a number beyond int range, falls back to
	 * 16152; any text that parses as an int, negative included, is returned unchanged.
	 */
	public int getPort() {
		int aPort = 0;
		try {
			aPort = Integer.parseInt(port_.getText());
		}
		catch (NumberFormatException e) {
			aPort = 16152;
		}

		return aPort;
	}

	public char[] getPassword() {
		return pass_.getPassword();
	}

	private void validateFields() {
		// Port and password play no part: for example host "h" with user "" disables OK and makes
		// Cancel the Enter default.
		boolean valid = getHostName().length() > 0 && getUser().length() > 0;

		JButton okay = getButtonPanel().getButton(1);
		JButton cancel = getButtonPanel().getButton(2);

		okay.setEnabled(valid);

		dialog.getRootPane().setDefaultButton(valid ? okay : cancel);

	}

	/** Document listener */
	private class EDocumentListener implements DocumentListener {
		/** A change has been made to the document, revalidate fields. */
		public void insertUpdate(DocumentEvent e) {
			// Each kind of document change runs the same full check over host and user.
			validateFields();
		}

		/** A change has been made to the document, revalidate fields. */
		public void removeUpdate(DocumentEvent e) {
			validateFields();
		}

		/** A change has been made to the document, revalidate fields. */
		public void changedUpdate(DocumentEvent e) {
			validateFields();
		}
	}
}
