// Stand-in (stubs/) for the host portlet container: what Producer.exportData gives, built from its
// arguments and the producer's portlets.
package oracle.portlet.client.container;

import java.util.List;

public class ProducerExport {
  public final Producer producer;
  public final Object owner;
  public final String label;
  public final List<Portlet> portlets;
  public final boolean[] flags;

  public ProducerExport(Producer producer, Object owner, String label, List<Portlet> portlets,
                        boolean... flags) {
    this.producer = producer;
    this.owner = owner;
    this.label = label;
    this.portlets = portlets;
    this.flags = flags;
  }
}
