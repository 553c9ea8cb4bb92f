/*
 * Holds one static helper that sends an HTTP GET through the pooled HTTP connection factory. It
 * uses the proxy host and port of a producer's WSRP connection and the maximum timeout from the
 * ADF external configuration.
 */
package oracle.portlet.client.adf.diagnostic;

import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.ParseException;
import HTTPClient.URI;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.portlet.client.adapter.adf.ADFAdapter;
import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.utils.pool.http.HTTPConnectionFactory;
import oracle.portlet.client.utils.pool.http.HTTPConnectionWrapper;
import oracle.portlet.client.utils.pool.http.HTTPProxyInfo;

/**
 * Wrapper utility class to test connections
 */
public class TestUtils
{
  private static final String CLASS_NAME =
    TestUtils.class.getName();

  private static final Logger LOGGER =
    Logger.getLogger(TestUtils.CLASS_NAME);

  /**
   * Simple ping to server to see if it is there
   * @param url the URL to fetch
   * @param producer supplies the proxy settings
   * @return the response, or null if the request failed
   */
  public static HTTPResponse ping(
    String          url, 
    ProducerWrapper producer)
  {
    String METHOD = "ping";
    
    // Stays null unless the GET completes; every caught failure is logged at warning level and
    // leads to a null return.
    HTTPResponse response = null;
    try
    {
      URI uri = new URI(url);
      HTTPConnectionFactory factory = new HTTPConnectionFactory();

      // proxy settings from the producer connection
      String proxyHost =
        producer
          .getWsrpProducerConnection()
            .getProxyHost();

      String proxyPort =
        producer
          .getWsrpProducerConnection()
            .getProxyPort();

      // -1 stands for no proxy port when the connection gives none.
      int proxyPortNum = -1;
      if (proxyPort != null)
      {
        proxyPortNum = Integer.parseInt(proxyPort);
      }
      
      HTTPProxyInfo proxyInfo =
        new HTTPProxyInfo(
            proxyHost,
            proxyPortNum,
            // proxy user
            null,
            // proxy password
            null,
            // auth scheme
            null);
     
      // The configured maximum timeout is narrowed to int for the connection factory.
      HTTPConnectionWrapper conn =
        factory
          .getConnection(
            uri,
            (int)ADFAdapter
              .getExternalContext()
                .getExternalConfig()
                  .getMaximumTimeout(),
            proxyInfo);

      // Get receives the same full URL string the URI was parsed from.
      response = conn.get().Get(url);
    } 
    catch (ParseException pe)
    {
      LOGGER.log(Level.WARNING, METHOD, pe);
    } 
    catch (IOException ioe)
    {
      LOGGER.log(Level.WARNING, METHOD, ioe);
    }
    catch (CertificateEncodingException cee)
    {
      LOGGER.log(Level.WARNING, METHOD, cee);
    }
    catch (ModuleException me)
    {
      LOGGER.log(Level.WARNING, METHOD, me);
    }
    catch (PortletException pe)
    {
      LOGGER.log(Level.WARNING, METHOD, pe);
    }

    return response;
  }

}
