package oracle.portlet.client.adf.diagnostic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

import oracle.portlet.client.container.Portlet;
import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.container.PortletRendition;
import oracle.portlet.client.container.Producer;
import oracle.portlet.client.container.PublicParameter;
import oracle.portlet.client.container.PublicParameterDef;
import oracle.portlet.client.container.RunnablePortlet;

/**
 * Delegating Portlet wrapper that adds seeded-parameter sanity runs and bean properties for the
 * diagnostic pages.
 */
public class PortletWrapper implements Portlet {
  private Portlet mPortlet;
  private Map mPortletMap = null;
  private ServletContext mContext = null;
  private static final String CLASS_NAME =
    PortletWrapper.class.getName();
  private static final Logger LOGGER =
    Logger.getLogger(CLASS_NAME);
  /**
   * Static; create is synchronized on the class. Entries live for the life of the class and keep
   * the ServletContext given on first creation.
   */
  private static  HashMap sPortletMap = new HashMap();  // Cache of wrappers by producer and portlet id.
  public static synchronized PortletWrapper create(ServletContext context, Portlet portlet) {
      PortletWrapper ret = null;
      // Keyed by producer id and portlet id, so equal portlet ids under different producers do not
      // collide.
      String fullId = portlet.getProducer().getId()+"_##_"+portlet.getId();
      ret = (PortletWrapper) sPortletMap.get(fullId);
      if (ret == null) {
          ret = new PortletWrapper(context, portlet);
          sPortletMap.put(fullId, ret);
      }
      return ret;
  }
  
  private PortletWrapper(ServletContext context, Portlet portlet){
    mContext = context;
    mPortlet = portlet;
  }
  public boolean isCopyable() { return mPortlet.isCopyable(); }
  public boolean isOffered() { return mPortlet.isOffered(); }
  public List getParameterNames() { return mPortlet.getParameterNames(); }
  public String getDefaultName() { return mPortlet.getDefaultName(); }
  public String getDefaultDescription() {return mPortlet.getDefaultDescription(); }
  public String getDefaultTitle() { return mPortlet.getDefaultTitle(); }
  public boolean getRequireIframe() { return mPortlet.getRequireIframe(); }
  public Producer getProducer() { return mPortlet.getProducer(); }
  public RunnablePortlet newRunnable() {
    final String METHOD = "newRunnable";
    RunnablePortlet runnable = null;
    // Checked exceptions from the container are logged and turned into null returns in this and
    // the following delegates.
    try {
      runnable = mPortlet.newRunnable();
    } catch (PortletException e) {
      LOGGER.log(Level.WARNING, METHOD, e);
    }
    return runnable;
  }
  public Portlet copy(String name, String id) {
    final String METHOD = "copy";
    Portlet portlet = null;
    try {
      portlet = mPortlet.copy(name, id);
    } catch (PortletException e) {
      LOGGER.log(Level.WARNING, METHOD, e);
    }
    return portlet;
  }

  public void setId(String id) { mPortlet.setId(id); }
  public void delete() {
    final String METHOD = "delete";
    try {
      mPortlet.delete();
    } catch (PortletException e) {
      LOGGER.log(Level.WARNING, METHOD, e);
    }
  }
  public Iterator getPublicParameterDefs() {
    final String METHOD = "getPublicParameterDefs";
    Iterator it = null;
    try {
      it = mPortlet.getPublicParameterDefs();
    } catch (PortletException e) {
      LOGGER.log(Level.WARNING, METHOD, e);
    }
    return it;
  }
  public Iterator getPortletMarkupTypes() {
    return mPortlet.getPortletMarkupTypes();
  }

  public Iterator getPublishedEventDefs() {
    return mPortlet.getPublishedEventDefs();
  }

  public Iterator getHandledEventDefs() {
    return mPortlet.getHandledEventDefs();
  }

  public String getName() { return mPortlet.getName(); }
  public void setName(String name) { mPortlet.setName(name); }
  public String getId() { return mPortlet.getId(); }

  /**
   * Primes the env default parameter values.  More aptly seeds
   * the env.  Aimed at running the sanity checks against the 
   * environment for a specific portlet.
   * @return a list of real parameter values that will be used for
   * a sanity check.
   **/
  public List<PublicParameter> getSeededParameters() {
     List<PublicParameter> params = new ArrayList<PublicParameter>();
    // A null iterator, returned when the definitions could not be read, gives no parameters.
    Iterator<PublicParameterDef> paramDefs =  getPublicParameterDefs();
    if (paramDefs != null && paramDefs.hasNext()) {
      if (mPortletMap == null) {
        mPortletMap = ParameterMapper.loadParameterMap(mContext,
          "/WEB-INF/portlet_consumer_parameter_map.properties");
      }
      // Null if the file has no entry for this id or it is flagged "off"; parameters then stay
      // unvalued.
      Map portletParamMap = (Map)mPortletMap.get(getId());
      while (paramDefs.hasNext()) {
        PublicParameterDef paramDef = paramDefs.next();
        PublicParameter param = new PublicParameter();
        String paramName = paramDef.getName();
        param.setName(paramName);
        String seededValue = null;
        if (portletParamMap != null) {
          seededValue = (String) portletParamMap.get(paramName);
        }
        if (seededValue != null) {
          param.setValues(new String[]{seededValue});
        }
        params.add(param);
      }
    }
    return params;
  }

  /**
   * Runs this portlet as a sanity check with its seeded parameters.
   * @return pass or fail
   **/
  public String getRunStatus() {
    final String METHOD = "getRunStatus";
    PortletRendition pr = null;
    try {
      RunnablePortlet runnable = newRunnable();
      // A null runnable from a failed newRunnable throws here and is reported as "Fail".
      runnable.init(0);
      List<PublicParameter> params = getSeededParameters();
      runnable.setPublicParameters(params);
      pr = runnable.getRendition();
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE,"Sanity Check portlet failed - Name: "
        + getName() + "; InstanceId: " + getId(), e);
      return "Fail";
    }
    // "Pass" means only that a rendition was obtained without an exception; the markup is logged
    // only at FINE.
    LOGGER.log(Level.INFO,"Sanity Check portlet passed - Name: "
        + getName() + "; InstanceId: " + getId());
    if (pr != null) {
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.log(Level.FINE,
          "Sanity Check portlet markup for InstanceId: " + getId() + "=>" + pr.getContentString());
      }
    }
    return "Pass";
  }
  public String getRunUrl(){
		return "/faces/runItForm?portletInstance="+this.getId();
	}
        public String getTestPageLink() {
                return "/oracle/portlet/client/adf/diagnostic/pages/ConsumerTestPagePortlet.jspx";
        }
     public String getStatus(){
         return this.getRunStatus();
     }
     public String getDesc(){
         return this.getDefaultDescription();
     }
     public PortletWrapper getWrapper(){
         return this;
     }
     public List<PublicParameter> getParamList() {
         List<PublicParameter> params = new ArrayList<PublicParameter>();
         Iterator paramDefs =  getPublicParameterDefs();
         while (paramDefs != null && paramDefs.hasNext()) {
           PublicParameterDef paramDef = (PublicParameterDef)paramDefs.next();
           PublicParameter param = new PublicParameter();
           String paramName = paramDef.getName();
           param.setName(paramName);
           params.add(param);
         }
         return params;
    }
     public ProducerWrapper getProducerWrapper(){
       return ProducerWrapper.create(mContext, this.getProducer());
         }
        private String portletStatus = null;
        /**
         * Clears the status, so that the next getPortletStatus runs the check again.
         */
        public void resetPortletStatus() {
            portletStatus = null;
        }
        /**
         * Computed once and kept in the statically cached wrapper until a sanity button resets it.
         */
        public String getPortletStatus() {
          // running sanity check against portlet if the sanity button is hit or as per portlet refresh
            if (portletStatus == null) {
                Boolean runAllPortlets = (Boolean)invokeValueExpression("#{ConsumerTestBean.runAllSanities}", Object.class);
                boolean runThisPortlet = false;
                Portlet portletToRun = (Portlet)invokeValueExpression("#{ConsumerTestBean.portletToRun}", Object.class);
                // Compared by id, so a different wrapper object for the same portlet still counts.
                if ( portletToRun!=null && portletToRun.getId().equals(this.getId()) )
                  runThisPortlet = true;
                // Unboxing throws NullPointerException if the EL expression resolves
                // runAllSanities to null.
                if ( runAllPortlets || runThisPortlet ) 
                    portletStatus = this.getRunStatus();
            }
            return portletStatus;
        }
    /**
     * Invoke the EL expression provided as expr and return the
     * evaluated expression as an object of type returnType.
     *
     * @param expr EL expression to be evaluated
     * @param returnType class type of return Object
     * @return Object representation of evaluated expression
     **/
    private Object invokeValueExpression(String expr, Class returnType) {

        FacesContext fc = FacesContext.getCurrentInstance();
        Application app = fc.getApplication();
        ExpressionFactory elFactory = app.getExpressionFactory();
        ELContext elContext = fc.getELContext();
        ValueExpression valueExp = elFactory.createValueExpression(elContext, expr, returnType);
        return valueExp.getValue(elContext);
    }
	 public String getPortletOutput(){
	  return "This is portlet output!";
	 }
}
