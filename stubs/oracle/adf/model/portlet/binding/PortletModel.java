// Stand-in (stubs/) for the host's ADF portlet model: one portlet rendered for a page.
package oracle.adf.model.portlet.binding;

import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.container.RunnablePortlet;

public interface PortletModel {
  void init() throws PortletException;

  void setSkinFamily(String skinFamily);

  void setRunnableParameters();

  RunnablePortlet getRunnablePortlet();

  void prepareRendition() throws PortletException;

  ADFPortletRendition getPortletRendition();

  void releasePortletRendition();
}
