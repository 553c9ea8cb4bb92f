package oracle.portlet.client.adf.diagnostic;

/**
 * A portlet parameter's name and value, as shown and edited on the portlet test page.
 */
public class Param {
  /**
   * Both fields stay null until set, and the getters hand null back until then.
   */
  private String name;
  private String value;

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
