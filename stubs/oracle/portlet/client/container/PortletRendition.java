// Stand-in (stubs/) for the host portlet container: a rendered portlet's markup and client attributes.
package oracle.portlet.client.container;

import java.util.Map;

public class PortletRendition {
  private final String mContent;
  private final Map<String, String> mClientAttributes;

  public PortletRendition(String content, Map<String, String> clientAttributes) {
    mContent = content;
    mClientAttributes = clientAttributes;
  }

  public String getContentString() {
    return mContent;
  }

  public Map<String, String> getClientAttributes() {
    return mClientAttributes;
  }
}
