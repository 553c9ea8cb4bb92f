/*
 * Wraps a portlet Producer for the diagnostic pages. Most producer calls pass straight through,
 * with PortletException caught and logged at warning level instead of thrown. Wrappers come from
 * create, which caches one per producer id, and the constructor wraps each offered portlet and
 * each portlet instance in PortletWrapper lists. For WSRP producers it looks up the producer
 * connection, derives the WSDL URL and a test page URL from it, and pings the WSDL through
 * TestUtils to judge whether the producer can be reached. getSkinMatched renders the first offered
 * portlet that requires an iframe through an inner test portlet model and reads back whether the
 * remote skin matches.
 */
package oracle.portlet.client.adf.diagnostic;

import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.adf.model.portlet.binding.ADFPortletRendition;
import oracle.adf.model.portlet.binding.PortletModel;
import oracle.adf.share.ADFContext;
import oracle.adfinternal.model.portlet.binding.PortletModelImpl;
import oracle.adfinternal.view.faces.renderkit.core.portlet.CorePortletRendererBehaviour;
import oracle.portlet.client.adapter.adf.ADFAdapter;
import oracle.portlet.client.connection.wsrp.WSRPProducerConnection;
import oracle.portlet.client.container.ConnectionNotFoundException;
import oracle.portlet.client.container.Portlet;
import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.container.Producer;
import oracle.portlet.client.container.ProducerExport;
import oracle.portlet.client.container.RunnablePortlet;
import oracle.portlet.client.container.event.ClientAttributeEvent;
import oracle.portlet.client.container.event.ClientAttributeEventSubscription;
import oracle.portlet.client.container.event.Event;
import oracle.portlet.client.container.event.EventConsumer;
import oracle.portlet.client.container.event.EventManager;
import oracle.portlet.client.container.event.EventSubscription;
import oracle.portlet.client.container.event.PortletEventProducer;
import oracle.portlet.client.container.wsrp.WSRPPortlet;
import oracle.portlet.client.container.wsrp.WSRPProducer;
import oracle.portlet.client.container.wsrp.WSRPRunnablePortlet;

/**
 * Producer wrapper.
 */
public class ProducerWrapper
  implements Producer, Comparable<ProducerWrapper> 
{
  /**
   * The wrapped producer; every pass-through method delegates to it, and getWsrpProducer casts it
   * only when it is a WSRPProducer.
   */
  private Producer mProducer;

  /**
   * Servlet context handed to each PortletWrapper built in init.
   */
  private ServletContext mContext = null;

  /**
   * Request attribute asking the remote producer to test whether
   * its skin matches.
   */
  private static final String REQUEST_ATTRIBUTE_SKIN_MATCH_TEST = 
    "ORG.APACHE.MYFACES.TRINIDAD.SKIN.MATCH.TEST";

  private static final String CLASS_NAME =
    ProducerWrapper.class.getName();

  private static final Logger LOGGER =
    Logger.getLogger(ProducerWrapper.CLASS_NAME);

  /**
   * Cache of wrappers keyed by producer id, shared across the whole class loader; a wrapper built
   * for one servlet context is returned for any later context with the same id. create is
   * synchronized on the class, so concurrent first calls for one id build a single wrapper.
   */
  private static HashMap sProducerMap = new HashMap();

  /**
   * Returns the cached wrapper for the producer's id, or builds and caches a new one; on a cache
   * hit both the given context and the given producer object are ignored, so the wrapper keeps
   * whatever it was first built with.
   */
  public static synchronized ProducerWrapper create(
    ServletContext          context,
    Producer                producer)
  {
    ProducerWrapper ret = null;

    ret = (ProducerWrapper)sProducerMap.get(producer.getId());

    if (null == ret)
    {
      // The constructor runs init, so building a wrapper also wraps all of its portlets while the
      // class lock is held.
      ret = new ProducerWrapper(context, producer);
      sProducerMap.put(producer.getId(), ret);
    }

    return ret;
  }

  private
  ProducerWrapper(
    ServletContext  context,
    Producer        producer)
  {
    mContext = context;
    mProducer = producer;
    // init reads mProducer and mContext, so both must be assigned first.
    init();
  }

  public Iterator getPortlets()
  {
    return mProducer.getPortlets();
  }

  public Iterator getOfferedPortlets()
  {
    return mProducer.getOfferedPortlets();
  }

  /**
   * PortletException is logged and swallowed, so callers get no signal that the refresh failed;
   * both delete methods and userSessionEnded follow the same pattern.
   */
  public void refresh()
  {
    String METHOD = "refresh";

    try
    {
      mProducer.refresh();
    }
    catch (PortletException exception)
    {
      LOGGER.log(Level.WARNING, METHOD, exception);
    }
  }

  public void delete()
  {
    String METHOD = "delete";

    try
    {
      mProducer.delete();
    }
    catch (PortletException exception)
    {
      LOGGER.log(Level.WARNING, METHOD, exception);
    }
  }

  public void delete(boolean p1)
  {
    String METHOD = "delete";

    try
    {
      mProducer.delete(p1);
    }
    catch (PortletException exception)
    {
      LOGGER.log(Level.WARNING, METHOD, exception);
    }
  }

  public ProducerExport exportData(
    Object  p1,
    String  p2,
    Set     p3,
    boolean p4,
    boolean p5)
  {
    return mProducer.exportData(p1,
                      p2,
                      p3,
                      p4,
                      p5);
  }

  public ProducerExport exportData(
    Object  p1,
    String  p2,
    Set     p3,
    boolean p4)
  {
    return mProducer.exportData(p1,
                      p2,
                      p3,
                      p4);
  }
  

  public void userSessionEnded(Map p1)
  {
    String METHOD = "userSessionEnded";

    try
    {
      mProducer.userSessionEnded(p1);
    }
    catch (PortletException exception)
    {
      LOGGER.log(Level.WARNING, METHOD, exception);
    }
  }

  public String getName()
  {
    return mProducer.getName();
  }

  public void setName(String name)
  {
    mProducer.setName(name);
  }

  public String getId()
  {
    return mProducer.getId();
  }

  /**
   * Copies the offered-portlet iterator into a new list on each call; each element is cast to
   * Portlet, so an element of another type raises ClassCastException.
   */
  public Collection<Portlet> getOfferedPortletList()
  {
    Collection<Portlet> portlets = new LinkedList<Portlet>();
    Iterator            op = mProducer.getOfferedPortlets();

    while (op.hasNext())
    {
      portlets.add((Portlet)op.next());
    }

    return portlets;
  }

  /**
   * Same copy as getOfferedPortletList, but over the producer's portlet instances.
   */
  public Collection<Portlet> getPortletList()
  {
    Collection<Portlet> portlets = new LinkedList<Portlet>();
    Iterator            op = mProducer.getPortlets();

    while (op.hasNext())
    {
      portlets.add((Portlet)op.next());
    }

    return portlets;
  }

  /**
   * Returns null unless the wrapped producer is a WSRPProducer.
   */
  public WSRPProducer getWsrpProducer()
  {
    WSRPProducer wsrpProducer = null;

    if (mProducer instanceof WSRPProducer)
    {
      wsrpProducer = (WSRPProducer)mProducer;
    }

    return wsrpProducer;
  }

  /**
   * Looks up the producer's connection by its connection id in the ADF connections context;
   * returns null for a non-WSRP producer, or when fetching the context or the lookup fails, with
   * the failure logged.
   */
  public WSRPProducerConnection getWsrpProducerConnection()
  {
    String                  METHOD = "getProducerConnection";
    WSRPProducerConnection  conn = null;
    
    try
    {
      Context ctx =
        ADFAdapter
          .getExternalContext()
            .getConnectionsContext();

      if (mProducer instanceof WSRPProducer )
      {
        WSRPProducer w = (WSRPProducer)mProducer;
        conn =
          (WSRPProducerConnection)
            ctx.lookup(w.getProducerConnectionId());
      }
    } 
    catch (PortletException pe)
    {
      LOGGER.log(Level.WARNING, METHOD, pe);
    }
    catch (NamingException ne)
    {
      LOGGER.log(Level.WARNING, METHOD, ne);
    }
    return conn;
  }

  /**
   * Returns null when there is no WSRP connection or when the connection reports
   * ConnectionNotFoundException.
   */
  public URL getWsdlUrl() 
  {
    String METHOD = "getWsdlUrl";

    URL   url = null;

    try
    {
      WSRPProducerConnection
        conn = getWsrpProducerConnection();

      if (conn != null)
      {
        url = conn.getWSDLUrl();
      }
    } 
    catch (ConnectionNotFoundException e)
    {
      LOGGER.log(Level.WARNING, METHOD, e);
    }

    return url;
  }

  /**
   * Null when no WSDL URL is known; otherwise the ping result, which is itself null if the request
   * failed.
   */
  public HTTPResponse getPingWsdlUrl()
  {
    URL url = getWsdlUrl();

    if (url == null)
    {
      return null;
    }

    return TestUtils.ping(url.toExternalForm(), this);
  }

  /**
   * Builds the producer's info page URL from the WSDL URL by keeping its first path segment as the
   * context root. For a WSDL path of /ctx/portlets/wsdl, indexOf finds the slash at 4, the context
   * root is /ctx and the result path is /ctx/info; a path of /wsdl or an empty path yields /info.
   * Returns null when no WSDL URL is known or the URL cannot be built.
   */
  public String getTestPageUrl()
  {
    String METHOD = "getTestPageUrl";
    String testUrl = null;

    URL url = getWsdlUrl();

    if (url != null)
    {
      String path = url.getPath();
      // A path of one segment has the root context.
      int contextEnd = path.indexOf("/", 1);
      String contextRoot =
        contextEnd < 0 ? "" : path.substring(0, contextEnd);
      try
      {
        // Resolved against the WSDL URL, so only its scheme and authority are kept.
        testUrl = new URL(url, contextRoot + "/info").toExternalForm();
      }
      catch (MalformedURLException e)
      {
        LOGGER.log(Level.WARNING, METHOD, e);
      }
    }

    return testUrl;
  }

  /**
   * Asks the producer whether its skin matches by rendering a bridge portlet, the first offered
   * portlet whose getRequireIframe is true, through a TestPortletModelImpl. Returns false when
   * there is no such portlet, when a step throws PortletException, or when the rendition carries
   * no isSkinMatch attribute.
   */
  public boolean getSkinMatched()
  {
    String METHOD = "getSkinMatched";

    boolean isSkinMatched = false;

    Collection<Portlet> portlets = getOfferedPortletList();

    Portlet bridgePortlet = null;

    for (Portlet portlet: portlets)
    {
      if (portlet.getRequireIframe())
      {
        bridgePortlet = portlet;
        break;
      }
    }

    if (bridgePortlet == null)
    {
      LOGGER.log(Level.WARNING,
          METHOD +
          ": There is no bridge portlet in this producer.");
      return false;
    }

    PortletModel model = new TestPortletModelImpl(bridgePortlet);

    try
    {
      model.init();

      FacesContext fc = FacesContext.getCurrentInstance();

      CorePortletRendererBehaviour rendererBehaviour =
        new CorePortletRendererBehaviour();

      // Skin attributes are taken from the current FacesContext, so the answer depends on the skin
      // of the current JSF request.
      rendererBehaviour.setSkinAttributes(model,fc);
      
      model.setRunnableParameters();

      // The test flag is attached to the runnable portlet after its parameters are set and before
      // prepareRendition, so it is part of the render sent to the producer.
      model
        .getRunnablePortlet()
          .addRequestAttribute(
              REQUEST_ATTRIBUTE_SKIN_MATCH_TEST, 
              "true");

      model.prepareRendition();

      ADFPortletRendition portletRendition =
        model.getPortletRendition();
      
      String skinMatchAttr =
        portletRendition.getAttribute("isSkinMatch");

      // The attribute has already been read into a local, so the rendition can be released before
      // the result is decided.
      model.releasePortletRendition();
      
      if (skinMatchAttr == null)
      {
        return false;
      }
        
      // parseBoolean yields true only for "true" in any letter case; any other value counts as no
      // match.
      isSkinMatched = Boolean.parseBoolean(skinMatchAttr);
      return isSkinMatched;
    } 
    catch (PortletException e)
    {
      LOGGER.log(Level.WARNING, METHOD, e);
      return false;
    }  
  }

  /**
   * Minimal portlet model for a one-off render outside a page. Page state lives in the session
   * scope, the namespace and page path are empty, the instance id is the portlet id, and the base
   * URL is the current request URL. It also subscribes to the isSkinMatch client attribute, so an
   * event from the portlet sets mIsSkinMatch.
   */
  public class TestPortletModelImpl extends PortletModelImpl
  {
    private Portlet mPortlet = null;

    private boolean mIsSkinMatch = false;

    // event subscriptions for this portlet model instance
    private List<EventSubscription> _eventSubscriptions;

    public TestPortletModelImpl(Portlet portlet)
    {
      super();
      this.mPortlet = portlet;

    }

    protected Map getPageStateMap()
    {
      return ADFContext.getCurrent().getSessionScope();
    }

    public String getPageStateNamespace()
    {
      return "";
    }

    public String getName()
    {
      return mPortlet.getName();
    }

    public boolean getRetainHeader()
    {
      return false;
    }

    /**
     * Null when the current ADF environment request is not an HttpServletRequest.
     */
    public String getRunnableBaseUrl()
    {
      Object request =
        ADFContext
          .getCurrent()
            .getEnvironment()
              .getRequest();

      if (request instanceof HttpServletRequest)
      {
        return ((HttpServletRequest)request)
          .getRequestURL()
            .toString();
      }

      return null;
    }

    public String getPortletInstance()
    {
      return mPortlet.getId();
    }

    public String getPagePath()
    {
      return "";
    }

    @Override
    protected void createPortletEventSubscriptions(
        EventManager eventManager,
        RunnablePortlet runnablePortlet,
        int portletClientId)
    {
      // The superclass subscriptions are registered first, and the skin-match ones are added after
      // them.
      super.createPortletEventSubscriptions(
          eventManager,
          runnablePortlet,
          portletClientId);

      // add the skin match subscriptions for this portlet
      _eventSubscriptions =
        getPortletEventSubscriptions(
            eventManager, 
            runnablePortlet,
            portletClientId);
      for (EventSubscription es:_eventSubscriptions)
      {
        eventManager.addEventSubscription(es);
      }
    }

    @Override
    protected void destroyPortletEventSubscriptions(
        EventManager eventManager)
    {
      super.destroyPortletEventSubscriptions(eventManager);

      // The null check covers a destroy with no earlier create; clearing the list means a repeated
      // destroy removes nothing a second time.
      if (_eventSubscriptions != null)
      {
        for (EventSubscription es:_eventSubscriptions)
        {
          eventManager.removeEventSubscription(es);
        }
        _eventSubscriptions.clear();
      }
    }

    public boolean isSkinMatch()
    {
      return mIsSkinMatch;
    }

    private void setSkinMatch(boolean isSkinMatch)
    {
      mIsSkinMatch = isSkinMatch;
    }

    /**
     * Returns an empty list for a non-WSRP runnable portlet; for a WSRP one it returns a single
     * subscription that routes the isSkinMatch client attribute from this portlet's client id to
     * the consumer below.
     */
    private List<EventSubscription> getPortletEventSubscriptions(
        EventManager eventManager,
        RunnablePortlet runnablePortlet,
        int portletClientId)
    {
      List<EventSubscription> subscriptions =
        new LinkedList<EventSubscription>();

      if (runnablePortlet instanceof WSRPRunnablePortlet)
      {
        WSRPRunnablePortlet wsrpRunnable =
          (WSRPRunnablePortlet)runnablePortlet;

        WSRPPortlet wsrpPortlet =
          (WSRPPortlet)wsrpRunnable.getPortlet();

        // consumes the isSkinMatch client attribute sent back by
        // the portlet
        EventConsumer clientAttributeConsumer =
          new EventConsumer()
          {
            public void handleEvent(Event event)
            {
              // A missing attribute parses as false.
              boolean isSkinMatch =
                Boolean.parseBoolean(
                    ((ClientAttributeEvent)event)
                      .getAttribute("isSkinMatch"));

              TestPortletModelImpl.this.setSkinMatch(isSkinMatch);
            }

            public void startDistributeRemoteEvents()
            {
            }

            public boolean completeDistributeRemoteEvents()
            {
              return false;
            }
          };

        subscriptions.add(
            new ClientAttributeEventSubscription(
                clientAttributeConsumer,
                "isSkinMatch", 
                new PortletEventProducer(portletClientId)));
      }
      return subscriptions;
    }
  }

  /**
   * Display value changed only through setSkinMatches; getSkinMatched neither reads nor sets it.
   */
  private String skinMatches = "Yes";

  private static Random generator = new Random();

  private String timeOutUsed = "No";

  private String security = "No";

  /**
   * Filled by init with one PortletWrapper per offered portlet; setPortletWrapperList replaces the
   * whole list.
   */
  private List portletList = new ArrayList();

  /**
   * Filled by init with one PortletWrapper per portlet instance; setPortletWrapperInstanceList
   * replaces the whole list.
   */
  private List portletInstanceList = new ArrayList();

  public void setSkinMatches(String skinMatches)
  {
    this.skinMatches = skinMatches;
  }

  public String getSkinMatches()
  {
    return skinMatches;
  }

  public void setTimeOutUsed(String timeOutUsed)
  {
    this.timeOutUsed = timeOutUsed;
  }

  public String getTimeOutUsed()
  {
    return timeOutUsed;
  }

  public ProducerWrapper getWrapper()
  {
    return this;
  }

  /**
   * True only for an HTTP 200 answer to the WSDL ping; a null response, or an IOException or
   * ModuleException while reading the status, gives false.
   */
  public boolean isProducerAcessible()
  {
    boolean status = false;
    try
    {
      HTTPResponse response = getWrapper().getPingWsdlUrl();
      status = (response != null && response.getStatusCode() == 200);
    }
    catch (IOException ioe)
    {
    }
    catch (ModuleException me)
    {
    }

    return status;
  }

  /**
   * Any exception stops the wrapping and is logged, leaving the lists with whatever was added
   * before it.
   */
  private void init()
  {
    String METHOD = "init";
    try
    {
      Iterator offeredPortlets = getOfferedPortlets();

      while (offeredPortlets.hasNext())
      {
        PortletWrapper portletWrapper = PortletWrapper.create(
            mContext,
            (Portlet)offeredPortlets.next());
        portletList.add(portletWrapper);
      }

      Iterator portletInstances = getPortlets();

      while (portletInstances.hasNext())
      {
        PortletWrapper portletWrapper = PortletWrapper.create(
            mContext,
            (Portlet)portletInstances.next());
        portletInstanceList.add(portletWrapper);
      }

    }
    catch (Exception e)
    {
      LOGGER.log(Level.WARNING, METHOD, e);
    }
  }

  public void setSecurity(String security)
  {
    this.security = security;
  }

  public String getSecurity()
  {
    return security;
  }

  public void setPortletWrapperInstanceList(List portletInstanceList)
  {
    this.portletInstanceList = portletInstanceList;
  }

  public List getPortletWrapperInstanceList()
  {
    return portletInstanceList;
  }

  public void setPortletWrapperList(List portletList)
  {
    this.portletList = portletList;
  }

  public List getPortletWrapperList()
  {
    return portletList;
  }

  /**
   * Orders wrappers by producer id, the same key the create cache uses.
   */
  public int compareTo(ProducerWrapper o)
  {
    return getId().compareTo(o.getId());
  }

  public String getProducerTestPageLink()
  {
    return getTestPageUrl();
  }

  /**
   * Fixed page path, the same for every producer.
   */
  public String getConsumerTestPageLink()
  {
    return "/oracle/portlet/client/adf/diagnostic/pages/ConsumerTestPage.jspx";
  }  
}
