// Stand-in (stubs/) for the host portlet container's portlet type.
package oracle.portlet.client.container;

import java.util.Iterator;
import java.util.List;

public interface Portlet {
  boolean isCopyable();

  boolean isOffered();

  List getParameterNames();

  String getDefaultName();

  String getDefaultDescription();

  String getDefaultTitle();

  boolean getRequireIframe();

  Producer getProducer();

  RunnablePortlet newRunnable() throws PortletException;

  Portlet copy(String name, String id) throws PortletException;

  void setId(String id);

  void delete() throws PortletException;

  Iterator getPublicParameterDefs() throws PortletException;

  Iterator getPortletMarkupTypes();

  Iterator getPublishedEventDefs();

  Iterator getHandledEventDefs();

  String getName();

  void setName(String name);

  String getId();
}
