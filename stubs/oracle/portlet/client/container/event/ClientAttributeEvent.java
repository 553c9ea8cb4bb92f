// Stand-in (stubs/) for the host portlet container: the client attributes a rendition sent back.
package oracle.portlet.client.container.event;

import java.util.Map;

public class ClientAttributeEvent implements Event {
  private final Map<String, String> mAttributes;

  public ClientAttributeEvent(Map<String, String> attributes) {
    mAttributes = attributes;
  }

  public String getAttribute(String name) {
    return mAttributes.get(name);
  }
}
