/*
 * Serves an XML report of the sanity portlets. Each GET builds a ConsumerTestBean on the servlet
 * context, takes its sanity portlets, and writes one test element per portlet inside a single
 * tests element. Each test element holds the portlet's name, instance id, description, the current
 * execution context id and the run status.
 */
package oracle.portlet.client.adf.diagnostic;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.dms.context.ExecutionContext;

/**
 * Servlet for producing a sanity check report in XML format
 */
public class SanityCheckServlet extends HttpServlet {

  private static final String CONTENT_TYPE = "text/xml; charset=UTF-8";
  private static final String XML_TYPE = 
    "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

  private static final String TESTS_TAG_BEGIN = "<tests>";
  private static final String TESTS_TAG_END   = "</tests>";
  private static final String TEST_TAG_BEGIN = "<test>";
  private static final String TEST_TAG_END   = "</test>";
  private static final String NAME_TAG_BEGIN = "<name>";
  private static final String NAME_TAG_END   = "</name>";
  private static final String INSTANCEID_TAG_BEGIN = "<instanceid>";
  private static final String INSTANCEID_TAG_END   = "</instanceid>";
  private static final String ECID_TAG_BEGIN = "<ecid>";
  private static final String ECID_TAG_END   = "</ecid>";
  private static final String STATUS_TAG_BEGIN = "<status>";
  private static final String STATUS_TAG_END   = "</status>";
  private static final String DESCRIPTION_TAG_BEGIN = "<description>";
  private static final String DESCRIPTION_TAG_END   = "</description>";

  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

  //Process the HTTP Get request
  public void doGet(HttpServletRequest request, HttpServletResponse response) 
      throws ServletException, IOException {

    response.setContentType(CONTENT_TYPE);
    PrintWriter out = response.getWriter();
    // A new bean is built for each request; nothing is kept between calls.
    ConsumerTestBean testBean = 
      new ConsumerTestBean (getServletContext());
    Collection<PortletWrapper> sanityPortlets = 
      testBean.getSanityPortlets();
    Iterator<PortletWrapper> pwi = sanityPortlets.iterator();
    out.println(XML_TYPE);
    out.println(TESTS_TAG_BEGIN);
    while(pwi.hasNext())
    {
      PortletWrapper portlet = pwi.next();
      // Each test element is assembled in its own buffer and printed whole; every text value
      // except the ECID passes through escapeXml.
      StringBuffer buff = new StringBuffer();
      buff.append(TEST_TAG_BEGIN+"\n");
      buff.append(NAME_TAG_BEGIN);
      buff.append(escapeXml(portlet.getName()));
      buff.append(NAME_TAG_END+"\n");
      buff.append(INSTANCEID_TAG_BEGIN);
      buff.append(escapeXml(portlet.getId()));
      buff.append(INSTANCEID_TAG_END+"\n");
      buff.append(DESCRIPTION_TAG_BEGIN);
      buff.append(escapeXml(portlet.getDesc()));
      buff.append(DESCRIPTION_TAG_END+"\n");
      buff.append(ECID_TAG_BEGIN);
      buff.append(ExecutionContext.get().getECID());
      buff.append(ECID_TAG_END+"\n");
      buff.append(STATUS_TAG_BEGIN);
      buff.append(escapeXml(portlet.getRunStatus()));
      buff.append(STATUS_TAG_END+"\n");
      buff.append(TEST_TAG_END+"\n");
      out.print(buff.toString());
    }
    out.println(TESTS_TAG_END);
    // Closing the writer ends the response body after the closing tests tag.
    out.close();
  }

  // escapes XML markup characters in element text
  private static String escapeXml(Object value) {
    // String.valueOf turns a null value into the text null instead of failing, so a missing name
    // or status still yields an element; for example a<b & c becomes a&lt;b &amp; c.
    String text = String.valueOf(value);
    StringBuffer escaped = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '&':  escaped.append("&amp;");  break;
        case '<':  escaped.append("&lt;");   break;
        case '>':  escaped.append("&gt;");   break;
        case '"':  escaped.append("&quot;"); break;
        case '\'': escaped.append("&apos;"); break;
        default:   escaped.append(c);
      }
    }
    return escaped.toString();
  }

}
