/*
 * Keeps one process-wide set of AEL logon entries in static fields. setLoginInfo replaces all four
 * under the class lock, and each getter reads one field under the same lock. Until the first set,
 * the strings are null and the port is 0.
 */
package candle.kev.adapters;

/**
 * Keeps the entries of the last logon to an AEL server.
 */
public class AELLoginManager {
	private static String hostName_ = null;

	private static String user_ = null;

	private static String password_ = null;

	private static int port_ = 0;

	public static synchronized void setLoginInfo(String hostName, String user, String password, int port) {
		hostName_ = hostName;
		user_ = user;
		password_ = password;
		port_ = port;
	}

	public static synchronized String getHostName() {
		return hostName_;
	}

	public static synchronized String getUser() {
		return user_;
	}

	public static synchronized String getPassword() {
		return password_;
	}

	public static synchronized int getPort() {
		return port_;
	}
}
