/*
 * Checks that each of ProducerWrapper's two exportData overloads reaches the wrapped producer. The
 * test uses the container that the ADFAdapter stub loads from stubs/registry.properties. The
 * producer's id-based fields and the flag array in each ProducerExport show which call was made.
 */
package oracle.portlet.client.adf.diagnostic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Set;

import oracle.portlet.client.adapter.adf.ADFAdapter;
import oracle.portlet.client.container.PortletContainerInstance;
import oracle.portlet.client.container.Producer;
import oracle.portlet.client.container.ProducerExport;

import org.junit.Test;

public class ProducerWrapperTest {
  @Test
  public void bothExportDataOverloadsReachTheWrappedProducer() throws Exception {
    // ADFAdapter.init() loads the registry only once per JVM, so this property has effect only if
    // no earlier test has already initialized it.
    System.setProperty("portlet.registry", "stubs/registry.properties");
    ADFAdapter.init();
    Producer producer = PortletContainerInstance.get().getPortlet("weather1").getProducer();
    ProducerWrapper wrapper = ProducerWrapper.create(null, producer);

    // The one-id set limits the export to weather1, and the two booleans arrive in order as flags.
    ProducerExport five = wrapper.exportData("owner", "label", Set.of("weather1"), true, false);
    assertSame(producer, five.producer);
    assertEquals("owner", five.owner);
    assertEquals("label", five.label);
    assertEquals("weather1", five.portlets.get(0).getId());
    assertEquals(1, five.portlets.size());
    assertArrayEquals(new boolean[] {true, false}, five.flags);

    ProducerExport four = wrapper.exportData("owner", "label", null, false);
    assertSame(producer, four.producer);
    assertArrayEquals(new boolean[] {false}, four.flags);
    // With a null set, the export holds the producer's two portlets, not just weather1.
    assertEquals(2, four.portlets.size());
  }
}
