// Stand-in (stubs/) for the host's ADF portlet model: init() creates the runnable of the portlet that
// getPortletInstance() names and then the model's event subscriptions; the rendition's client
// attributes go through its EventManager; release destroys the subscriptions.
package oracle.adfinternal.model.portlet.binding;

import java.util.concurrent.atomic.AtomicInteger;

import oracle.adf.model.portlet.binding.ADFPortletRendition;
import oracle.adf.model.portlet.binding.PortletModel;
import oracle.portlet.client.container.PortletContainerInstance;
import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.container.PortletRendition;
import oracle.portlet.client.container.RunnablePortlet;
import oracle.portlet.client.container.event.EventManager;
import oracle.portlet.client.container.wsrp.WSRPRunnablePortlet;

public abstract class PortletModelImpl implements PortletModel {
  private static final AtomicInteger sPortletClientIds = new AtomicInteger();

  private final int mPortletClientId = sPortletClientIds.incrementAndGet();
  private final EventManager mEventManager = new EventManager();
  private RunnablePortlet mRunnable;
  private ADFPortletRendition mRendition;
  private String mSkinFamily;

  public abstract String getPortletInstance();

  public void init() throws PortletException {
    mRunnable = PortletContainerInstance.get().getPortlet(getPortletInstance()).newRunnable();
    mRunnable.init(mPortletClientId);
    createPortletEventSubscriptions(mEventManager, mRunnable, mPortletClientId);
  }

  public void setSkinFamily(String skinFamily) {
    mSkinFamily = skinFamily;
  }

  public void setRunnableParameters() {
    mRunnable.addRequestAttribute(WSRPRunnablePortlet.SKIN_FAMILY, mSkinFamily);
  }

  public RunnablePortlet getRunnablePortlet() {
    return mRunnable;
  }

  public void prepareRendition() throws PortletException {
    PortletRendition rendition = mRunnable.getRendition();
    mEventManager.distributeClientAttributes(mPortletClientId, rendition.getClientAttributes());
    mRendition = new ADFPortletRendition(rendition);
  }

  public ADFPortletRendition getPortletRendition() {
    return mRendition;
  }

  public void releasePortletRendition() {
    destroyPortletEventSubscriptions(mEventManager);
    mRendition = null;
  }

  /** The stand-in model subscribes to nothing of its own. */
  protected void createPortletEventSubscriptions(EventManager eventManager,
                                                 RunnablePortlet runnablePortlet,
                                                 int portletClientId) {
  }

  protected void destroyPortletEventSubscriptions(EventManager eventManager) {
  }
}
