// Stand-in (stubs/) for the host's ADF portlet renderer: gives the model the consumer's skin family
// from the container settings.
package oracle.adfinternal.view.faces.renderkit.core.portlet;

import javax.faces.context.FacesContext;

import oracle.adf.model.portlet.binding.PortletModel;
import oracle.portlet.client.adapter.adf.ADFAdapter;
import oracle.portlet.client.container.PortletException;

public class CorePortletRendererBehaviour {
  public void setSkinAttributes(PortletModel model, FacesContext context) throws PortletException {
    model.setSkinFamily(ADFAdapter.getExternalContext().getExternalConfig().getSkinFamily());
  }
}
