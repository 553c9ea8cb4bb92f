// Stand-in (stubs/) for the host portlet container: the producers of the stand-in registry file.
package oracle.portlet.client.container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.portlet.client.container.wsrp.WSRPProducer;

public class PortletContainer {
  private final Map<String, Producer> mProducers = new LinkedHashMap<>();

  public PortletContainer(Properties registry) {
    for (String id : list(registry, "producers")) {
      mProducers.put(id, new WSRPProducer(registry, id, this));
    }
  }

  /** The live collection: removing a producer from it deletes the producer. */
  public Collection getProducers() throws PortletException {
    return mProducers.values();
  }

  /** Finds a portlet instance or an offered portlet of any producer by its id. */
  public Portlet getPortlet(String id) throws PortletException {
    for (Producer producer : mProducers.values()) {
      for (Iterator it : List.of(producer.getPortlets(), producer.getOfferedPortlets())) {
        while (it.hasNext()) {
          Portlet portlet = (Portlet)it.next();
          if (portlet.getId().equals(id)) {
            return portlet;
          }
        }
      }
    }
    throw new PortletException("No portlet with id " + id);
  }

  /** The comma-separated values of a registry key, empty ones left out. */
  public static List<String> list(Properties registry, String key) {
    List<String> values = new ArrayList<>();
    for (String value : registry.getProperty(key, "").split(",")) {
      if (!value.isBlank()) {
        values.add(value.trim());
      }
    }
    return values;
  }
}
