// Stand-in (stubs/) for the host portlet container's producer type.
package oracle.portlet.client.container;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public interface Producer {
  Iterator getPortlets();

  Iterator getOfferedPortlets();

  void refresh() throws PortletException;

  void delete() throws PortletException;

  void delete(boolean p1) throws PortletException;

  ProducerExport exportData(Object p1, String p2, Set p3, boolean p4, boolean p5);

  ProducerExport exportData(Object p1, String p2, Set p3, boolean p4);

  void userSessionEnded(Map p1) throws PortletException;

  String getName();

  void setName(String name);

  String getId();
}
