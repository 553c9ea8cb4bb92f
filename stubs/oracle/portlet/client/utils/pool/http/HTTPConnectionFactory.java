// Stand-in (stubs/) for the host's HTTP connection pool: a new HTTPClient connection each time, with
// the timeout and proxy given. CertificateEncodingException is the host's for client certificates;
// the stand-in has none, so it never throws it.
package oracle.portlet.client.utils.pool.http;

import HTTPClient.HTTPConnection;
import HTTPClient.URI;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;

public class HTTPConnectionFactory {
  public HTTPConnectionWrapper getConnection(URI uri, int timeout, HTTPProxyInfo proxy)
      throws IOException, CertificateEncodingException {
    HTTPConnection connection = new HTTPConnection(uri);
    connection.setTimeout(timeout);
    if (proxy != null && proxy.mHost != null) {
      connection.setCurrentProxy(proxy.mHost, proxy.mPort);
    }
    return new HTTPConnectionWrapper(connection);
  }
}
