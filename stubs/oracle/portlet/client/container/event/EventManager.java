// Stand-in (stubs/) for the host portlet container: keeps a portlet model's event subscriptions.
package oracle.portlet.client.container.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventManager {
  private final List<EventSubscription> mSubscriptions = new ArrayList<>();

  public void addEventSubscription(EventSubscription subscription) {
    mSubscriptions.add(subscription);
  }

  public void removeEventSubscription(EventSubscription subscription) {
    mSubscriptions.remove(subscription);
  }

  public void distributeClientAttributes(int portletClientId, Map<String, String> clientAttributes) {
    for (EventSubscription subscription : new ArrayList<>(mSubscriptions)) {
      subscription.deliver(portletClientId, clientAttributes);
    }
  }
}
