// Stand-in (stubs/) for the host's pooled HTTP connection: holds a real HTTPClient connection.
package oracle.portlet.client.utils.pool.http;

import HTTPClient.HTTPConnection;

public class HTTPConnectionWrapper {
  private final HTTPConnection mConnection;

  HTTPConnectionWrapper(HTTPConnection connection) {
    mConnection = connection;
  }

  public HTTPConnection get() {
    return mConnection;
  }
}
