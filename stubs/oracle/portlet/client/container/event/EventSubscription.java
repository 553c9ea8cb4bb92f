// Stand-in (stubs/) for the host portlet container: a subscription that the EventManager hands
// a portlet's client attributes to.
package oracle.portlet.client.container.event;

import java.util.Map;

public interface EventSubscription {
  void deliver(int portletClientId, Map<String, String> clientAttributes);
}
