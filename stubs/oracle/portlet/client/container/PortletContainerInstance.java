// Stand-in (stubs/) for the host portlet container: holds the container that ADFAdapter.init() loads.
package oracle.portlet.client.container;

public class PortletContainerInstance {
  private static PortletContainer sContainer;

  public static PortletContainer get() throws PortletException {
    if (sContainer == null) {
      throw new PortletException("ADFAdapter.init() has not loaded the portlet container");
    }
    return sContainer;
  }

  public static void set(PortletContainer container) {
    sContainer = container;
  }
}
