// Stand-in (stubs/) for the host's WSRP producer connection, read from the stand-in registry (keys
// producer.<id>.wsdlUrl, .proxyHost and .proxyPort; an empty proxy setting means none).
package oracle.portlet.client.connection.wsrp;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import oracle.portlet.client.container.ConnectionNotFoundException;

public class WSRPProducerConnection {
  private final String mWsdlUrl;
  private final String mProxyHost;
  private final String mProxyPort;

  public WSRPProducerConnection(Properties registry, String producerId) {
    String prefix = "producer." + producerId + ".";
    mWsdlUrl = registry.getProperty(prefix + "wsdlUrl");
    mProxyHost = emptyToNull(registry.getProperty(prefix + "proxyHost"));
    mProxyPort = emptyToNull(registry.getProperty(prefix + "proxyPort"));
  }

  private static String emptyToNull(String value) {
    return value == null || value.isBlank() ? null : value.trim();
  }

  public URL getWSDLUrl() throws ConnectionNotFoundException {
    try {
      return new URL(mWsdlUrl);
    } catch (MalformedURLException e) {
      throw new ConnectionNotFoundException("Bad WSDL URL " + mWsdlUrl, e);
    }
  }

  public String getProxyHost() {
    return mProxyHost;
  }

  public String getProxyPort() {
    return mProxyPort;
  }
}
