// Stand-in (stubs/) for the host portlet container: hands one client attribute of one portlet
// client to its consumer.
package oracle.portlet.client.container.event;

import java.util.Map;

public class ClientAttributeEventSubscription implements EventSubscription {
  private final EventConsumer mConsumer;
  private final String mAttributeName;
  private final PortletEventProducer mProducer;

  public ClientAttributeEventSubscription(EventConsumer consumer, String attributeName,
                                          PortletEventProducer producer) {
    mConsumer = consumer;
    mAttributeName = attributeName;
    mProducer = producer;
  }

  public void deliver(int portletClientId, Map<String, String> clientAttributes) {
    if (portletClientId == mProducer.getPortletClientId()
        && clientAttributes.containsKey(mAttributeName)) {
      mConsumer.startDistributeRemoteEvents();
      mConsumer.handleEvent(new ClientAttributeEvent(clientAttributes));
      mConsumer.completeDistributeRemoteEvents();
    }
  }
}
