// Stand-in (stubs/) for what the host hands the portlet container: its settings and the naming
// context of the producer connections, one per producer of the stand-in registry, named by its id.
package oracle.portlet.client.containerimpl;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.portlet.client.connection.wsrp.WSRPProducerConnection;

public class PortletContainerExternalContext {
  private final PortletContainerExternalConfig mConfig;
  private final Context mConnections;

  public PortletContainerExternalContext(Properties registry) throws NamingException {
    mConfig = new PortletContainerExternalConfig(registry);
    // Only lookup(String) reads the registry; lookup(Name) still uses the default JNDI context.
    mConnections = new InitialContext(true) {
      public Object lookup(String name) throws NamingException {
        if (registry.getProperty("producer." + name + ".wsdlUrl") == null) {
          throw new NameNotFoundException(name);
        }
        return new WSRPProducerConnection(registry, name);
      }
    };
  }

  public PortletContainerExternalConfig getExternalConfig() {
    return mConfig;
  }

  public Context getConnectionsContext() {
    return mConnections;
  }
}
