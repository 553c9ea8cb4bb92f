// Stand-in (stubs/) for the host portlet container: a public parameter and its values.
package oracle.portlet.client.container;

public class PublicParameter {
  private String mName;
  private String[] mValues;

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    mName = name;
  }

  public String[] getValues() {
    return mValues;
  }

  public void setValues(String[] values) {
    mValues = values;
  }
}
