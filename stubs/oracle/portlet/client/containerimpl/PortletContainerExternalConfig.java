// Stand-in (stubs/) for the host portlet container's settings, read from the stand-in registry
// (keys container.maximumTimeout, in milliseconds, and consumer.skinFamily).
package oracle.portlet.client.containerimpl;

import java.util.Properties;

public class PortletContainerExternalConfig {
  private final Properties mRegistry;

  public PortletContainerExternalConfig(Properties registry) {
    mRegistry = registry;
  }

  public long getMaximumTimeout() {
    return Long.parseLong(mRegistry.getProperty("container.maximumTimeout", "10000"));
  }

  public String getSkinFamily() {
    return mRegistry.getProperty("consumer.skinFamily");
  }
}
