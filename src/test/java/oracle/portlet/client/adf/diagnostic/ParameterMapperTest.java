/*
 * Unit tests for ParameterMapper.loadParameterMap. The first test stubs the properties resource
 * with a Mockito ServletContext. The second passes a null context and serves the file through the
 * current FacesContext's external context instead.
 */
package oracle.portlet.client.adf.diagnostic;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

import org.junit.Test;

public class ParameterMapperTest {
  private static final String FILE = "/WEB-INF/portlet_consumer_parameter_map.properties";

  private static InputStream stream(String text) {
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  public void readsInstancesParametersOffFlagsAndComments() {
    ServletContext context = mock(ServletContext.class);
    // The expectations trace the rules. Paris comes before early=on and is not kept. The #kept
    // line is a comment. The value " Lisbon" keeps the space after "=". OFF and off, with or
    // without spaces around "=", leave an instance out.
    when(context.getResourceAsStream(FILE)).thenReturn(stream(
        "early#city=Paris\nearly=on\n#kept#city=Rome\nkept=on\n kept#city = Lisbon\n"
        + "skipped=OFF\nskipped#city=Oslo\nspaced = off\n"));
    Map map = ParameterMapper.loadParameterMap(context, FILE);
    // Compares order too, so the map must list instances in the order they appear in the file.
    assertEquals(List.of("early", "kept"), List.copyOf(map.keySet()));
    assertEquals(Map.of(), map.get("early"));
    assertEquals(Map.of("city", " Lisbon"), map.get("kept"));
  }

  @Test
  public void readsThroughTheFacesContextWithoutAServletContext() {
    // Deep stubs let getExternalContext() return a mock that can be stubbed in the same chain.
    FacesContext faces = mock(FacesContext.class, RETURNS_DEEP_STUBS);
    when(faces.getExternalContext().getResourceAsStream(FILE)).thenReturn(stream("solo=on\nsolo#p=v\n"));
    CurrentFaces.set(faces);
    try {
      assertEquals(Map.of("solo", Map.of("p", "v")), ParameterMapper.loadParameterMap(null, FILE));
    } finally {
      // Cleared in finally so that later tests on this thread do not see the mock context.
      CurrentFaces.set(null);
    }
  }

  /**
   * FacesContext.setCurrentInstance is protected, so this subclass, which is never instantiated,
   * exposes it to the test.
   */
  private abstract static class CurrentFaces extends FacesContext {
    static void set(FacesContext context) {
      setCurrentInstance(context);
    }
  }
}
