package candle.kev.adapters;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager for servers that present their own self-signed certificates:
 * no known issuer is asked for, and a chain is accepted while every
 * certificate in it is within its validity dates.
 */
public class ItmIceTrustManager implements X509TrustManager {
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		checkValidity(chain);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		checkValidity(chain);
	}

	public X509Certificate[] getAcceptedIssuers() {
		// The array is empty, so no issuer is named to the peer.
		return new X509Certificate[0];
	}

	private void checkValidity(X509Certificate[] chain) throws CertificateException {
		// A null or empty chain is refused with IllegalArgumentException rather than
		// CertificateException.
		if (chain == null || chain.length == 0) {
			throw new IllegalArgumentException("No certificate chain");
		}
		for (int i = 0; i < chain.length; i++) {
			// Checks each certificate against the current time; the first one outside its dates
			// throws a CertificateException subclass.
			chain[i].checkValidity();
		}
	}
}
