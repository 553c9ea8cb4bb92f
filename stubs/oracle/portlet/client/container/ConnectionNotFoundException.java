// Stand-in (stubs/) for the host portlet container: a producer connection that cannot be had.
package oracle.portlet.client.container;

public class ConnectionNotFoundException extends PortletException {
  public ConnectionNotFoundException(String message, Throwable cause) {
    super(message, cause);
  }
}
