// Stand-in (stubs/) for the host portlet container: an event handed to an EventConsumer.
package oracle.portlet.client.container.event;

public interface Event {
}
