// Stand-in (stubs/) for the host portlet container: renders a WSRP portlet by an HTTP GET of its
// producer's WSDL URL with the public parameters as query; an unreachable producer or an error
// status is a PortletException. Asked for the skin-match test, the rendition carries the client
// attribute isSkinMatch: whether the consumer's skin family is the producer's.
package oracle.portlet.client.container.wsrp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.portlet.client.adapter.adf.ADFAdapter;
import oracle.portlet.client.container.Portlet;
import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.container.PortletRendition;
import oracle.portlet.client.container.PublicParameter;
import oracle.portlet.client.container.RunnablePortlet;

public class WSRPRunnablePortlet implements RunnablePortlet {
  /** Request attribute that carries the consumer's skin family. */
  public static final String SKIN_FAMILY = "oracle.portlet.client.skinFamily";
  private static final String SKIN_MATCH_TEST = "ORG.APACHE.MYFACES.TRINIDAD.SKIN.MATCH.TEST";

  private final WSRPPortlet mPortlet;
  private final Map<String, String> mRequestAttributes = new HashMap<>();
  private List<PublicParameter> mParameters = Collections.emptyList();

  WSRPRunnablePortlet(WSRPPortlet portlet) {
    mPortlet = portlet;
  }

  public Portlet getPortlet() {
    return mPortlet;
  }

  /** The stand-in keeps no per-client state. */
  public void init(int portletClientId) {
  }

  public void setPublicParameters(List publicParameters) {
    mParameters = publicParameters;
  }

  public void addRequestAttribute(String name, String value) {
    mRequestAttributes.put(name, value);
  }

  public PortletRendition getRendition() throws PortletException {
    // This stub fetches markup with a plain GET of the WSDL URL, while WSRP itself has consumers
    // call the producer's getMarkup operation over SOAP.
    StringBuilder url = new StringBuilder(mPortlet.mProducer.mConnection.getWSDLUrl().toExternalForm());
    char separator = '?';
    for (PublicParameter parameter : mParameters) {
      for (String value : parameter.getValues() == null ? new String[0] : parameter.getValues()) {
        url.append(separator).append(URLEncoder.encode(parameter.getName(), StandardCharsets.UTF_8))
           .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        separator = '&';
      }
    }
    try {
      HttpURLConnection connection = (HttpURLConnection)new URL(url.toString()).openConnection();
      int timeout = (int)ADFAdapter.getExternalContext().getExternalConfig().getMaximumTimeout();
      connection.setConnectTimeout(timeout);
      connection.setReadTimeout(timeout);
      if (connection.getResponseCode() >= 400) {
        throw new PortletException(url + " answered " + connection.getResponseCode());
      }
      String content;
      try (InputStream in = connection.getInputStream()) {
        content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      Map<String, String> clientAttributes = new HashMap<>();
      if ("true".equals(mRequestAttributes.get(SKIN_MATCH_TEST))) {
        clientAttributes.put("isSkinMatch", String.valueOf(
            mPortlet.mProducer.mSkinFamily != null
            && mPortlet.mProducer.mSkinFamily.equals(mRequestAttributes.get(SKIN_FAMILY))));
      }
      return new PortletRendition(content, clientAttributes);
    } catch (IOException e) {
      throw new PortletException("Cannot render portlet " + mPortlet.getId() + " from " + url, e);
    }
  }
}
