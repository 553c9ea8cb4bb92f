// Stand-in (stubs/) for the host portlet container: a WSRP portlet read from the stand-in registry
// (keys portlet.<id>.name, .description, .requireIframe and .parameters, a list of public
// parameter names).
package oracle.portlet.client.container.wsrp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import oracle.portlet.client.container.Portlet;
import oracle.portlet.client.container.PortletContainer;
import oracle.portlet.client.container.Producer;
import oracle.portlet.client.container.PublicParameterDef;
import oracle.portlet.client.container.RunnablePortlet;

public class WSRPPortlet implements Portlet {
  final WSRPProducer mProducer;
  private final String mDefaultName;
  private final String mDescription;
  private final boolean mRequireIframe;
  private final boolean mOffered;
  private final List<String> mParameterNames;
  private String mId;
  private String mName;

  WSRPPortlet(Properties registry, String id, WSRPProducer producer, boolean offered) {
    this(producer, id, registry.getProperty("portlet." + id + ".name", id),
         registry.getProperty("portlet." + id + ".description", ""),
         Boolean.parseBoolean(registry.getProperty("portlet." + id + ".requireIframe")),
         PortletContainer.list(registry, "portlet." + id + ".parameters"), offered);
  }

  private WSRPPortlet(WSRPProducer producer, String id, String name, String description,
                      boolean requireIframe, List<String> parameterNames, boolean offered) {
    mProducer = producer;
    mId = id;
    mName = name;
    mDefaultName = name;
    mDescription = description;
    mRequireIframe = requireIframe;
    mParameterNames = parameterNames;
    mOffered = offered;
  }

  public boolean isCopyable() {
    return true;
  }

  public boolean isOffered() {
    return mOffered;
  }

  public List getParameterNames() {
    return mParameterNames;
  }

  public String getDefaultName() {
    return mDefaultName;
  }

  public String getDefaultDescription() {
    return mDescription;
  }

  public String getDefaultTitle() {
    return mDefaultName;
  }

  public boolean getRequireIframe() {
    return mRequireIframe;
  }

  public Producer getProducer() {
    return mProducer;
  }

  public RunnablePortlet newRunnable() {
    return new WSRPRunnablePortlet(this);
  }

  /** A copy is a new portlet instance of the same producer. */
  public Portlet copy(String name, String id) {
    Portlet copy = new WSRPPortlet(mProducer, id, name, mDescription, mRequireIframe,
                                   mParameterNames, false);
    mProducer.mInstances.add(copy);
    return copy;
  }

  public void setId(String id) {
    mId = id;
  }

  public void delete() {
    mProducer.mInstances.remove(this);
    mProducer.mOffered.remove(this);
  }

  public Iterator getPublicParameterDefs() {
    List<PublicParameterDef> defs = new ArrayList<>();
    for (String name : mParameterNames) {
      defs.add(new PublicParameterDef(name));
    }
    return defs.iterator();
  }

  /** The registry declares no markup types and no events. */
  public Iterator getPortletMarkupTypes() {
    return Collections.emptyIterator();
  }

  public Iterator getPublishedEventDefs() {
    return Collections.emptyIterator();
  }

  public Iterator getHandledEventDefs() {
    return Collections.emptyIterator();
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
