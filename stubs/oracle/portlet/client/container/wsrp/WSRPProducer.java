// Stand-in (stubs/) for the host portlet container: a WSRP producer read from the stand-in registry
// (keys producer.<id>.name, .skinFamily, .offered and .instances, the last two lists of portlet ids).
package oracle.portlet.client.container.wsrp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import oracle.portlet.client.connection.wsrp.WSRPProducerConnection;
import oracle.portlet.client.container.Portlet;
import oracle.portlet.client.container.PortletContainer;
import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.container.Producer;
import oracle.portlet.client.container.ProducerExport;

public class WSRPProducer implements Producer {
  private final PortletContainer mContainer;
  private final String mId;
  private String mName;
  final String mSkinFamily;
  final WSRPProducerConnection mConnection;
  final List<Portlet> mOffered = new ArrayList<>();
  final List<Portlet> mInstances = new ArrayList<>();

  public WSRPProducer(Properties registry, String id, PortletContainer container) {
    String prefix = "producer." + id + ".";
    mContainer = container;
    mId = id;
    mName = registry.getProperty(prefix + "name", id);
    mSkinFamily = registry.getProperty(prefix + "skinFamily");
    mConnection = new WSRPProducerConnection(registry, id);
    for (String portletId : PortletContainer.list(registry, prefix + "offered")) {
      mOffered.add(new WSRPPortlet(registry, portletId, this, true));
    }
    for (String portletId : PortletContainer.list(registry, prefix + "instances")) {
      mInstances.add(new WSRPPortlet(registry, portletId, this, false));
    }
  }

  public String getProducerConnectionId() {
    return mId;
  }

  public Iterator getPortlets() {
    return mInstances.iterator();
  }

  public Iterator getOfferedPortlets() {
    return mOffered.iterator();
  }

  /** The registry is read once, so there is nothing to fetch again. */
  public void refresh() {
  }

  public void delete() throws PortletException {
    mContainer.getProducers().remove(this);
  }

  public void delete(boolean p1) throws PortletException {
    delete();
  }

  /** Exports the portlet instances whose ids are in p3, or all of them when p3 is null. */
  public ProducerExport exportData(Object p1, String p2, Set p3, boolean p4, boolean p5) {
    return new ProducerExport(this, p1, p2, exported(p3), p4, p5);
  }

  public ProducerExport exportData(Object p1, String p2, Set p3, boolean p4) {
    return new ProducerExport(this, p1, p2, exported(p3), p4);
  }

  private List<Portlet> exported(Set portletIds) {
    List<Portlet> portlets = new ArrayList<>();
    for (Portlet portlet : mInstances) {
      if (portletIds == null || portletIds.contains(portlet.getId())) {
        portlets.add(portlet);
      }
    }
    return portlets;
  }

  /** The stand-in keeps no user session state. */
  public void userSessionEnded(Map p1) {
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    mName = name;
  }

  public String getId() {
    return mId;
  }
}
