// Stand-in (stubs/) for the host's ADF context: the scopes and request of the current JSF request.
package oracle.adf.share;

import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

public class ADFContext {
  private final ExternalContext mEnvironment;

  private ADFContext(ExternalContext environment) {
    mEnvironment = environment;
  }

  public static ADFContext getCurrent() {
    return new ADFContext(FacesContext.getCurrentInstance().getExternalContext());
  }

  public Map getSessionScope() {
    return mEnvironment.getSessionMap();
  }

  public ExternalContext getEnvironment() {
    return mEnvironment;
  }
}
