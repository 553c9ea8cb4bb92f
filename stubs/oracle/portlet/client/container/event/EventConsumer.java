// Stand-in (stubs/) for the host portlet container: receives the events of its subscriptions.
package oracle.portlet.client.container.event;

public interface EventConsumer {
  void handleEvent(Event event);

  void startDistributeRemoteEvents();

  boolean completeDistributeRemoteEvents();
}
