// Stand-in (stubs/) for the host's ADF portlet rendition: reads the client attributes of a rendition.
package oracle.adf.model.portlet.binding;

import oracle.portlet.client.container.PortletRendition;

public class ADFPortletRendition {
  private final PortletRendition mRendition;

  public ADFPortletRendition(PortletRendition rendition) {
    mRendition = rendition;
  }

  public String getAttribute(String name) {
    return mRendition.getClientAttributes().get(name);
  }
}
