// Stand-in (stubs/) for the host's ADF adapter of the portlet container. init() loads the stand-in
// registry once: the properties file named by the system property portlet.registry, by default
// stubs/registry.properties.
package oracle.portlet.client.adapter.adf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.naming.NamingException;

import oracle.portlet.client.container.PortletContainer;
import oracle.portlet.client.container.PortletContainerInstance;
import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.containerimpl.PortletContainerExternalContext;

public class ADFAdapter {
  private static PortletContainerExternalContext sExternalContext;

  public static synchronized void init() throws PortletException {
    if (sExternalContext != null) {
      return;
    }
    String file = System.getProperty("portlet.registry", "stubs/registry.properties");
    Properties registry = new Properties();
    try (InputStream in = new FileInputStream(file)) {
      registry.load(in);
      PortletContainerInstance.set(new PortletContainer(registry));
      sExternalContext = new PortletContainerExternalContext(registry);
    } catch (IOException | NamingException e) {
      throw new PortletException("Cannot load the portlet registry " + file, e);
    }
  }

  public static PortletContainerExternalContext getExternalContext() throws PortletException {
    if (sExternalContext == null) {
      throw new PortletException("ADFAdapter.init() has not run");
    }
    return sExternalContext;
  }
}
