// Stand-in (stubs/) for the host portlet container: the portlet client whose events are wanted.
package oracle.portlet.client.container.event;

public class PortletEventProducer {
  private final int mPortletClientId;

  public PortletEventProducer(int portletClientId) {
    mPortletClientId = portletClientId;
  }

  public int getPortletClientId() {
    return mPortletClientId;
  }
}
