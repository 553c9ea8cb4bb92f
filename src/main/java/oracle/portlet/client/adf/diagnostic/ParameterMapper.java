/*
 * Reads a properties-style resource into an ordered map from portlet instance id to that
 * instance's own parameter map. loadParameterMap opens the resource through the given
 * ServletContext, or through the current FacesContext when that is null, passes the stream to
 * readProperties and closes it afterwards. An "id=flag" line registers an instance unless the flag
 * is off, and an "id#param=value" line adds a parameter only to an instance registered on an
 * earlier line.
 */
package oracle.portlet.client.adf.diagnostic;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

public class ParameterMapper {
  private static final String CLASS_NAME =  ParameterMapper.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
  public static Map loadParameterMap(ServletContext context,String resourceFile) {

    final String METHOD = "loadParameterMap";
    // Loads parameter values, which assumes one name=value per line.

    InputStream is = null;
    Map portletMap =  null;
    try {
      if (context != null) {
        is = context.getResourceAsStream(resourceFile);
      } else {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        is = facesContext.getExternalContext().getResourceAsStream(resourceFile);
      }
        portletMap = readProperties(is);
      } catch(IOException e) {
          LOGGER.log(Level.INFO, METHOD, e);
      } finally {
          try {
              if (is != null) {
                  is.close();
              }
          } catch (IOException e) {
              LOGGER.log(Level.INFO, METHOD, e);
          }
      }
      return portletMap;
  }

/**
 * Read the property values associated with specific portlet instances.
 * @param is stream to read, may be null
 * @throws IOException
 * @return map of portlet instance id to its parameter map
 **/
private static Map readProperties(InputStream is)throws IOException {
  final String METHOD = "readProperties";
  Map portletMap =  new LinkedHashMap();
  // A missing resource gives an empty map, not null.
  if (is == null) {
    return portletMap;
  }
  Scanner scanner =  new Scanner(is);
  Pattern portletPattern = Pattern.compile("\\s*(\\S*)\\s*=(.*)$");
  Pattern paramPattern = Pattern.compile("\\s*(\\S*)\\#(\\S*)\\s*=(.*)$");
  while (scanner.hasNextLine()) {
    String line = scanner.nextLine();
    // Only lines whose first character is # count as comments; blank lines and lines without =
    // match neither pattern and are dropped too.
    if (!line.matches("^#.*")) {
      Matcher paramMatcher = paramPattern.matcher(line);
      Matcher portletMatcher = portletPattern.matcher(line);
      // The parameter pattern is tried first because an "id#param=value" line also matches the
      // instance pattern, whose \S* accepts #. Example: "p1=on", "p1#color=red", "p2=off",
      // "p2#size=3" gives {p1={color=red}}; size is dropped because p2 was never registered.
      if (paramMatcher.matches()) {
        String portletInstance = paramMatcher.group(1);
        String param = paramMatcher.group(2);
        // The value keeps any spaces after =, so "p1#color= red" stores " red"; a repeated name
        // overwrites the earlier value.
        String value = paramMatcher.group(3);
        Map paramMap =  (Map)portletMap.get(portletInstance);
        if (paramMap != null) {
          paramMap.put(param,value);
          LOGGER.log(Level.FINE, METHOD + " add to portletInstance: " +
            portletInstance + " => " + param + "=" + value);  
        }
      } else if (portletMatcher.matches()) {
         String portletInstance = portletMatcher.group(1);
         // The flag is trimmed and compared ignoring case, so " OFF " skips the line; any other
         // value, even an empty one, registers the instance.
         String flag = portletMatcher.group(2);
         // Portlet instances flagged "off" are skipped
         if (flag.trim().equalsIgnoreCase("off")) {
           LOGGER.log(Level.FINE, METHOD + " skip portletInstance: " +  portletInstance);
           continue;
         }
         // A repeated instance line keeps the existing map and its parameters, and a later off
         // line does not remove an instance already registered.
         Map paramMap =  (Map)portletMap.get(portletInstance);
         if (paramMap == null) {
           paramMap =   new LinkedHashMap();
           portletMap.put(portletInstance,paramMap);
           LOGGER.log(Level.FINE, METHOD + " found portletInstance: " +  portletInstance);
         }
      }
    }
  }
  return portletMap;
}
}
