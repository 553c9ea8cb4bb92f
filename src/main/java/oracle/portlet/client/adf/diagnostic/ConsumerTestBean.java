/*
 * Backs a JSF diagnostic page for a portlet consumer. Construction sets up the ADF adapter, gets
 * the portlet container and its external config, wraps and sorts every producer, and preselects
 * the first producer and its first portlet. Selection handlers read a producer or portlet from the
 * clicked component's attributes, store it and redirect to that wrapper's test page; choosing a
 * portlet clears the parameter array that getParameterValues rebuilds lazily. Sanity checks run
 * over a cached list of portlets keyed by a properties resource, steered by the runAllSanities and
 * portletToRun properties that PortletWrapper reads back through EL.
 */
package oracle.portlet.client.adf.diagnostic;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletContext;

import oracle.portlet.client.adapter.adf.ADFAdapter;
import oracle.portlet.client.container.Portlet;
import oracle.portlet.client.container.PortletContainer;
import oracle.portlet.client.container.PortletContainerInstance;
import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.container.Producer;
import oracle.portlet.client.container.PublicParameter;
import oracle.portlet.client.containerimpl.PortletContainerExternalConfig;

public class ConsumerTestBean {
  private static final String CLASS_NAME =
    ConsumerTestBean.class.getName();
  private static final Logger LOGGER =
    Logger.getLogger(CLASS_NAME);

  private PortletContainer mContainer = null;
  private PortletContainerExternalConfig mConfig  = null;
  /**
   * Null when the no-argument constructor is used; it is handed to every wrapper and to
   * ParameterMapper, which then reads resources through the current FacesContext instead.
   */
  private ServletContext mContext = null;
  
  public ConsumerTestBean() {
    init();
  }
  
  public ConsumerTestBean(ServletContext context) {
    mContext = context;
    init();
  }
  
  /**
   * A PortletException while setting up the adapter or listing producers is logged and rethrown
   * unchecked, so construction fails instead of leaving mContainer or the producer list unset.
   */
  private void init() {
    final String METHOD = "init";
    /*
     * Resolves PortletContainer Producers and selects the first Producer
     *   and first Portlet associated with that Producer.
     */  
    try {
      ADFAdapter.init();
      mContainer =
          PortletContainerInstance.get();
      mConfig = 
        ADFAdapter.getExternalContext().getExternalConfig();
    } catch (PortletException pe) {
      LOGGER.log(Level.WARNING, METHOD, pe);
      throw new RuntimeException(pe);
    }

    try {
      // producerList is already an empty ArrayList here because field initializers run before the
      // constructor body, even though the field is declared further down.
      Collection producers = mContainer.getProducers();
      Iterator pi = producers.iterator();
      while (pi.hasNext()) {
        Producer producer = (Producer)pi.next();
        producerList.add(ProducerWrapper.create(mContext,
            producer));
      }
      // Sorts by ProducerWrapper's natural ordering, so the producer preselected below is the
      // first in that ordering, not the first one the container returned.
      Collections.sort(producerList);
    } catch (PortletException pe) {
      LOGGER.log(Level.WARNING, METHOD, pe);
      throw new RuntimeException(pe);
    }
    // With no producers, or a first producer without portlets, the matching selection stays null.
    if ((producerList != null) && (!producerList.isEmpty()))  {
      selectedProducer = (ProducerWrapper)producerList.get(0);
      if ((selectedProducer != null) && (!selectedProducer.getPortletWrapperList().isEmpty())) {
        selectedPortlet=(PortletWrapper)selectedProducer.getPortletWrapperList().get(0);
      }
    }
  }


  public PortletContainerExternalConfig getPortletContainerExternalConfig() {
    return mConfig;
  }

  private List producerList = new ArrayList();
  /**
   * setProducerList.
   * @param producerList
   **/
  public void setProducerList(List producerList) {
      this.producerList = producerList;
  }
  /**
   * getProducerList.
   **/
  public List getProducerList() {
      return producerList;
  }
  private String dimensionsFrom = "parent";
  public void setdimensionsFrom(String value) {
    this.dimensionsFrom = value;
  }

  public String getdimensionsFrom() {
    return this.dimensionsFrom;
  }  
  private ProducerWrapper selectedProducer;
  public void setSelectedProducer(ProducerWrapper selectedProducer) {
    this.selectedProducer = selectedProducer;
  }

  public ProducerWrapper getSelectedProducer() {
    return selectedProducer;
  }
  private PortletWrapper selectedPortlet;
  public void setSelectedPortlet(PortletWrapper selectedPortlet) {
    this.selectedPortlet = selectedPortlet;
    // Dropping the cached array makes the next getParameterValues rebuild it from the new
    // portlet's seeded parameters.
    this.selectedPortletParameters = null;
  }

  public PortletWrapper getSelectedPortlet() {
    return selectedPortlet;
  }
  /**
   * Changes only the selected producer, with no redirect; a click whose component carries no
   * producer attribute is ignored.
   */
  public void ProducerSelection( ActionEvent actionEvent) {
    ProducerWrapper newProducer =
      (ProducerWrapper)actionEvent.getComponent().getAttributes().get("producer");
    if (newProducer != null) {
      setSelectedProducer(newProducer);
    }
  }
  public void portletSelection( ActionEvent actionEvent) {
    final String METHOD = "portletSelection";
    PortletWrapper newPortlet =
      (PortletWrapper)actionEvent.getComponent().getAttributes().get("portlet");
    if (newPortlet != null) {
      StringBuilder portletUrl = new StringBuilder();
      setSelectedPortlet(newPortlet);
      // Remembering the id lets PortletRefresh fetch this portlet again from the container later.
      this.setPortletInstanceId(newPortlet.getWrapper().getId());
      FacesContext fctx = FacesContext.getCurrentInstance();
      ExternalContext extctx = fctx.getExternalContext();
      
      // The target is context path + servlet path + page path, for example "/app" + "/faces" + the
      // wrapper's test page path.
      portletUrl.append(extctx.getRequestContextPath());
      portletUrl.append(extctx.getRequestServletPath());
      portletUrl.append(newPortlet.getTestPageLink());
      
      try {
        extctx.redirect(portletUrl.toString());
        // Marking the response complete stops the JSF lifecycle so no page is rendered after the
        // redirect; if the redirect throws, the error is only logged and the new selection stays.
        fctx.responseComplete();
      } catch (Exception e) {
        LOGGER.log(Level.WARNING, METHOD, e);
      }
    }
  }
  /**
   * Same flow as portletSelection but for a producer: it updates the selection and redirects to
   * the producer's consumer test page without touching the portlet instance id.
   */
  public void portletProducerSelection( ActionEvent actionEvent) {
    final String METHOD = "portletProducerSelection";
    ProducerWrapper newProducer =
      (ProducerWrapper)actionEvent.getComponent().getAttributes().get("producer");
    if (newProducer != null) {
      StringBuilder portletUrl = new StringBuilder();
      setSelectedProducer(newProducer);
      FacesContext fctx = FacesContext.getCurrentInstance();
      ExternalContext extctx = fctx.getExternalContext();
      
      portletUrl.append(extctx.getRequestContextPath());
      portletUrl.append(extctx.getRequestServletPath());
      portletUrl.append(newProducer.getConsumerTestPageLink());
      
      try {
        extctx.redirect(portletUrl.toString());
        fctx.responseComplete();
      } catch (Exception e) {
        LOGGER.log(Level.WARNING, METHOD, e);
      }
    }
  }
  
   /**
     * Action handler for Refresh for individual portlet.
     *
     * @param actionEvent
     **/
    public void PortletRefresh(ActionEvent actionEvent) {
      final String METHOD = "PortletRefresh";
      String instanceId = this.getPortletInstanceId();
      try {
        // PortletWrapper.create caches by producer id and portlet id, so this may return the same
        // wrapper object as before; setSelectedPortlet still clears the parameter array so values
        // are rebuilt. On failure the old selection is kept.
        setSelectedPortlet(PortletWrapper.create(mContext, mContainer.getPortlet(instanceId)));
      } catch (PortletException e){
          LOGGER.log(Level.WARNING, METHOD + "could not create portlet instance for id: " + instanceId, e);
      }
   }
   /**
     * Set portlet instance id
     *
     * @param instanceID
     **/
    public void setPortletInstanceId(String instanceID) {
      this.updatedPortletInstanceId = instanceID;
      
    }
    /**
     * Get portlet instance id.
     *
     * @return portlet instance id
     **/
   public String getPortletInstanceId() {
      return updatedPortletInstanceId;
   }
    private String updatedPortletInstanceId=null;
    
    public void refreshPortlet(ActionEvent actionEvent) {
      String name = null;
      String value = null;
        for(int i=0; i<selectedPortletParameters.length;i++) {
          value = selectedPortletParameters[i].getValue();
          name = selectedPortletParameters[i].getName();
       }
    }
    private HashMap<String,String> portletParameterValues = new HashMap<String,String>();

    /**
     * Null means not built yet; getParameterValues fills it and setSelectedPortlet clears it.
     */
    private Param[] selectedPortletParameters = null;
    /**
     * Return the {name,value} params for
     * the selected portlet
     *
     * @return array of params
     **/
    public Object[] getParameterValues() {
      final String METHOD = "getParameterValues";
      // Needs selectedPortlet to be non-null. Only the first seeded value of each parameter is
      // kept: a parameter with values {"x","y"} becomes a Param holding "x", and one with null
      // values gets a Param with only its name.
      if (selectedPortletParameters == null) {
        List<PublicParameter> seededParams = selectedPortlet.getWrapper().getSeededParameters();
        selectedPortletParameters = new Param[seededParams.size()];
       int i=0;
       for (PublicParameter seededParam : seededParams) {
          selectedPortletParameters[i] = new Param();
          selectedPortletParameters[i].setName(seededParam.getName());
          if (seededParam.getValues() != null) {
             selectedPortletParameters[i].setValue(seededParam.getValues()[0]);
          }
          i++;
        } 
      } 
      
      return selectedPortletParameters;

      
    }
    /**
     * Return a {name,value} map of the selected portlet's params.
     *
     * @return map of params, empty if there are none.
     **/
    public HashMap<String,String> getSelectedPortletParameterValues() {
      // Reads only the array already built by getParameterValues, so it returns an empty map until
      // that has run; if two params share a name, the later one wins.
      HashMap<String,String> parameters = new HashMap<String,String>();
      if (!isParameterListEmpty()) {
        for (Param param : selectedPortletParameters) {
            parameters.put(param.getName(),param.getValue());
        } 
      }
      return parameters;

    }
    /**
     * Check if the selected portlet parameters are empty
     *
     * @return true if selectedPortletParameters is empty or null
     **/
    public boolean isParameterListEmpty() {
      return (selectedPortletParameters == null || selectedPortletParameters.length == 0);
    }

  private Map mPortletMap = null;

  private boolean runAllSanities = false;
  private Collection<PortletWrapper> mSanityPortlets = null;
  /**
   * Enumerates the list of sanity portlets from the resource
   * file.  Returns that list cached.
   * @return list of sanity portlets
   **/
  public Collection<PortletWrapper> getSanityPortlets() {
    final String METHOD = "getSanityPortlets";
    // Once built, the list is returned as is, even when an earlier load stopped part way; nothing
    // in this class clears it.
    if (mSanityPortlets != null) {
      return mSanityPortlets;
    }
    
    mSanityPortlets = new LinkedList<PortletWrapper>();
    try {
      if (mPortletMap == null) {
        mPortletMap = ParameterMapper.loadParameterMap(mContext,
          "/WEB-INF/portlet_consumer_parameter_map.properties");
      }
      ADFAdapter.init();
      PortletContainer container =
        PortletContainerInstance.get();
      // Only the keys, which are portlet instance ids, are used; the LinkedHashMap from
      // ParameterMapper keeps file order and omits instances flagged off. Any exception ends the
      // loop, keeping the portlets already added.
      Set set = mPortletMap.entrySet();
      Iterator it = set.iterator();
      while (it.hasNext()) {
        Map.Entry entry = (Map.Entry)it.next();
        Portlet portlet =  container.getPortlet((String)entry.getKey());
        mSanityPortlets.add(PortletWrapper.create(mContext, portlet));
      }
    } catch (Exception pe) {
      LOGGER.log(Level.WARNING, METHOD, pe);
    }
    return mSanityPortlets;
  }

  /**
   * @param runAllSanities
   **/
  public void setRunAllSanities(boolean runAllSanities) {
    this.runAllSanities = runAllSanities;
  }
  /**
   * @return runAllSanities
   **/
  public boolean isRunAllSanities() {
    return runAllSanities;
  }
  /**
   * @return true if running all sanities.
   **/
  public boolean isSanitiesRun() {
    // Reports the same flag as isRunAllSanities.
    return runAllSanities;
  }
  /**
   * Runs the entire set of sanities.
   * @param actionEvent
   **/
  public void runAllSanityChecks(ActionEvent actionEvent) {
    // The flag is never set back to false in this class, so after one run-all, every wrapper whose
    // status is cleared runs its check again when its status is next read.
    setRunAllSanities(true);
    for (PortletWrapper portlet : getSanityPortlets()) {
      // Clearing each cached wrapper's status forces PortletWrapper.getPortletStatus to run the
      // check again.
      portlet.resetPortletStatus();
    }
  }
  private PortletWrapper portletToRun;
  /**
   * Runs an individual selected portlet.
   * @param actionEvent
   **/
  public void checkOneSanity(ActionEvent actionEvent) {
    // The field is set even when the attribute is missing, which clears any earlier single-portlet
    // choice.
    PortletWrapper portletToRun =
      (PortletWrapper)actionEvent.getComponent().getAttributes().get("portlet");
    this.portletToRun=portletToRun;
    if (portletToRun != null) {
      portletToRun.resetPortletStatus();
    }
  }
  public PortletWrapper getPortletToRun() {
    return portletToRun;
  }
  /**
   * Opens the JAR this class was loaded from and joins two manifest attributes, substituting
   * "unknown" for either one that is missing: a version V with no label gives "V, Label: unknown".
   * If the location can't be opened as a JAR, for example a classes directory, the IOException is
   * logged and "unknown" is returned.
   */
  public String getVersionInfo() { 
        final String METHOD = "getVersionInfo";
        try {
           try (JarFile jarFile = new JarFile(new File(this.getClass().getProtectionDomain().getCodeSource().getLocation().getFile()))) {
           Manifest manifest = jarFile.getManifest();
           String implVersion = manifest.getMainAttributes().getValue("Implementation-Version");
            if (implVersion == null) {
                implVersion = "unknown";
            }
            String implLabel = manifest.getMainAttributes().getValue("Implementation-Label");
            if (implLabel == null) {
                implLabel = "unknown";
            }
            return implVersion + ", Label: " + implLabel;
           }
        }
        catch (IOException e){
              LOGGER.log(Level.INFO, METHOD , e);
            return "unknown";
        }
        
   }
}
