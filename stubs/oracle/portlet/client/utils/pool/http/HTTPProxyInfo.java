// Stand-in (stubs/) for the host's HTTP proxy settings; a null host means no proxy.
package oracle.portlet.client.utils.pool.http;

public class HTTPProxyInfo {
  final String mHost;
  final int mPort;

  public HTTPProxyInfo(String host, int port, String user, String password, String authScheme) {
    mHost = host;
    mPort = port;
  }
}
