// Stand-in (stubs/) for the host portlet container: a public parameter that a portlet declares.
package oracle.portlet.client.container;

public class PublicParameterDef {
  private final String mName;

  public PublicParameterDef(String name) {
    mName = name;
  }

  public String getName() {
    return mName;
  }
}
