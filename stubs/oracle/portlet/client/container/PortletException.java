// Stand-in (stubs/) for the host portlet container's checked exception.
package oracle.portlet.client.container;

public class PortletException extends Exception {
  public PortletException(String message) {
    super(message);
  }

  public PortletException(String message, Throwable cause) {
    super(message, cause);
  }
}
