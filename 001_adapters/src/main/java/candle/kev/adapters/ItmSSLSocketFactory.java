/*
 * Wraps a JSSE SSLSocketFactory whose context trusts peers through ItmIceTrustManager alone,
 * passing every socket and cipher-suite call straight to that delegate. The context is built once
 * per instance in the constructor. getDefault returns a fresh instance on each call instead of a
 * shared one.
 */
package candle.kev.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * SSL socket factory that delegates to a factory built with the ItmIceTrustManager.
 */
public class ItmSSLSocketFactory 
	extends SSLSocketFactory 
{
	/**
	 * Set only by the constructor; stays null if getting or initialising the SSL context throws.
	 */
	private SSLSocketFactory factory_;

	/*****************************************************************************************************************************
	 * Diagnostic Trace variables
	 ****************************************************************************************************************************/
	//create the function
	private static Unit unit = null;

	static
	{
		//Create an instance of the Function for Tracing
		unit = new Unit("ItmSSLSocketFactory", "candle.kit.adapters", "$Revision: 1.0 $");
	}

  	/*
	 * Constructor
	 */
	public ItmSSLSocketFactory() 
	{
		Function ras1 = null;
		ras1 = unit.entry(entryOf.Public, "ItmSSLSocketFactory");
		
		try 
		{
			SSLContext sslcontext = SSLContext.getInstance("SSL");
			// Null key managers and a null random source let the provider choose its defaults, so
			// only the trust decision is replaced.
			sslcontext.init(null, new TrustManager[] { new ItmIceTrustManager() }, null);
			factory_ = sslcontext.getSocketFactory();
		} 
		catch (Exception ex) 
		{
			ras1.print(ex, true);
			ex.printStackTrace();
			// The warning is traced only when the failure left no factory behind.
			if (factory_ == null) 
			{
				String msg = "ItmSSLSocketFactory failed to create a working socket factory.  Expect major problems with TEC if the TEC server is set to FORCE_SSL. ";
				ras1.print(msg);
			}
		}
		
		ras1.exit();
	}
	
	public String[] getDefaultCipherSuites() {
		return factory_.getDefaultCipherSuites();
	}
	
	public String[] getSupportedCipherSuites() {
		return factory_.getSupportedCipherSuites();
	}		

	public Socket createSocket (Socket socket, String host, int port, boolean autoClose) throws IOException
	{ 
		return factory_.createSocket(socket, host, port, autoClose); 
	}

	public Socket createSocket (String host, int port)
		throws IOException, UnknownHostException
	{ 
		return factory_.createSocket(host, port); 
	}
	
	public Socket createSocket (String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException
	{ 
		return factory_.createSocket(host, port, localAddress, localPort); 
	}

	public Socket createSocket (InetAddress address, int port) throws IOException
	{ 
		return factory_.createSocket(address, port); 
	}

	public Socket createSocket (InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return factory_.createSocket(address, port, localAddress, localPort); 
	}
	
	public static SocketFactory getDefault() 
	{
		// A new SSL context is built on each call.
		return new ItmSSLSocketFactory();
	}
}
