// Stand-in (stubs/) for the host portlet container: a portlet set up for one rendering.
package oracle.portlet.client.container;

import java.util.List;

public interface RunnablePortlet {
  void init(int portletClientId);

  void setPublicParameters(List publicParameters);

  void addRequestAttribute(String name, String value);

  PortletRendition getRendition() throws PortletException;
}
