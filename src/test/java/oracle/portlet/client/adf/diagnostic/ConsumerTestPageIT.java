/*
 * Drives the consumer test page and the portlet test page over HTTP against a server on
 * localhost:8080, reading each page's HTML with regular expressions. One HttpClient per test
 * instance keeps cookies, so the server's session state carries from one request to the next
 * within a test. The show method stores each response in shown and requires status 200. The text
 * and click methods and the tests' URI checks all read shown, so each test must first call open.
 * The click method posts the shown form much as a browser would.
 */
package oracle.portlet.client.adf.diagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Drives the two pages as a browser does, against the program that the build starts for the
 * integration tests.
 */
public class ConsumerTestPageIT {
  /**
   * Base URL of the pages; open appends a page file name to it.
   */
  private static final String PAGES =
    "http://localhost:8080/diagnostic/faces/oracle/portlet/client/adf/diagnostic/pages/";

  /**
   * The CookieManager keeps the session cookie, so a selection made by one click is still there on
   * the next page. JUnit 4 builds a new instance for each test method, so each test starts a new
   * session. Following redirects means shown.uri() is the final page's address.
   */
  private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
    .followRedirects(HttpClient.Redirect.NORMAL).build();
  /**
   * Last page received; text and click parse its body, and click resolves the form action against
   * its URI.
   */
  private HttpResponse<String> shown;

  private void show(HttpRequest request) throws Exception {
    shown = client.send(request, HttpResponse.BodyHandlers.ofString());
    // The page body is the failure message, so a failed assertion prints the page that was
    // received.
    assertEquals(shown.body(), 200, shown.statusCode());
  }

  private String text(String id) {
    // Captures the text between the first tag with this id and the next '<'. For example, <td
    // id="f:producerId">local</td> gives "local", while a tag that begins with a nested element
    // gives "".
    Matcher m = Pattern.compile("id=\"" + id + "\"[^>]*>([^<]*)<").matcher(shown.body());
    assertTrue(id + " in " + shown.body(), m.find());
    return m.group(1);
  }

  private static String attribute(String tag, String name) {
    // The leading space keeps "name" from matching inside a longer attribute such as data-name; an
    // absent attribute gives "".
    Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(tag);
    return m.find() ? m.group(1) : "";
  }

  /** Posts the shown form with this button and the given field values, the others as shown. */
  private void click(String button, String... fieldValues) throws Exception {
    StringJoiner form = new StringJoiner("&");
    Matcher input = Pattern.compile("<input[^>]*>").matcher(shown.body());
    while (input.find()) {
      String name = attribute(input.group(), "name");
      String value = attribute(input.group(), "value");
      // fieldValues alternates names and values, e.g. ("f:params:1:value", "metric"); if a name
      // appears twice, the last pair wins.
      for (int i = 0; i < fieldValues.length; i += 2) {
        value = fieldValues[i].equals(name) ? fieldValues[i + 1] : value;
      }
      // Only the pressed submit button is sent, as a browser does; hidden and text inputs go with
      // their shown values. Only <input> tags are read.
      if (!attribute(input.group(), "type").equals("submit") || name.equals(button)) {
        // Only the value is URL-encoded as UTF-8; the name is used as it appears in the HTML.
        form.add(name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8));
      }
    }
    // Uses the first form that has an action, resolved against the current URI so that a relative
    // action works.
    Matcher action = Pattern.compile("<form [^>]*action=\"([^\"]*)\"").matcher(shown.body());
    assertTrue(action.find());
    show(HttpRequest.newBuilder(shown.uri().resolve(action.group(1)))
         .header("Content-Type", "application/x-www-form-urlencoded")
         .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build());
  }

  private void open(String page) throws Exception {
    show(HttpRequest.newBuilder(URI.create(PAGES + page)).build());
  }

  @Test
  public void listsAndSelectsProducers() throws Exception {
    open("ConsumerTestPage.jspx");
    assertTrue(text("f:version"), text("f:version").matches("1\\.0\\.0, Label: portlet-consumer-diagnostic_[\\d.]+"));
    // The local producer must be listed before offline, and as the first producer it is the one
    // selected when the page opens.
    assertTrue(shown.body().indexOf("<td>local</td>") < shown.body().indexOf("<td>offline</td>"));
    assertEquals("local", text("f:producerId"));
    assertEquals("true", text("f:reachable"));
    assertEquals("true", text("f:skinMatched"));
    assertTrue(shown.body().contains("<td>weather1</td>"));
    assertTrue(shown.body().contains("<td>weatherBridge</td>"));

    // Row 1 is offline. Its WSDL port 8099 has no listener, so it is shown as unreachable and its
    // skin does not match.
    click("f:producers:1:select");
    assertEquals("offline", text("f:producerId"));
    assertEquals("http://localhost:8099/producer/portlets.wsdl", text("f:wsdlUrl"));
    assertEquals("false", text("f:reachable"));
    assertEquals("http://localhost:8099/producer/info", text("f:testPage"));
    assertEquals("false", text("f:skinMatched"));
    assertTrue(shown.body().contains("<td>headlines1</td>"));
    assertTrue(shown.body().contains("<td>newsBridge</td>"));
  }

  @Test
  public void runsOneSanityCheckThenAll() throws Exception {
    open("ConsumerTestPage.jspx");
    // Before any check runs, both status cells are empty.
    assertEquals(List.of("", ""), List.of(text("f:sanity:0:status"), text("f:sanity:1:status")));
    // Checking row 1 runs only that check; row 0 stays empty until runAll.
    click("f:sanity:1:check");
    assertEquals(List.of("", "Fail"), List.of(text("f:sanity:0:status"), text("f:sanity:1:status")));
    click("f:runAll");
    assertEquals(List.of("Pass", "Fail"), List.of(text("f:sanity:0:status"), text("f:sanity:1:status")));

    // Pressed again, the buttons run the checks again: the offline producer's port answers for a while.
    HttpServer offline = HttpServer.create(new InetSocketAddress("localhost", 8099), 0);
    // A length of -1 sends status 200 with no body.
    offline.createContext("/", exchange -> { exchange.sendResponseHeaders(200, -1); exchange.close(); });
    offline.start();
    try {
      click("f:runAll");
      assertEquals("Pass", text("f:sanity:1:status"));
    } finally {
      // Runs in finally so that port 8099 is closed again even if the assertion fails; the last
      // check relies on the port being closed.
      offline.stop(0);
    }
    click("f:sanity:1:check");
    assertEquals("Fail", text("f:sanity:1:status"));
  }

  @Test
  public void testsAPortletWithItsParameters() throws Exception {
    open("ConsumerTestPage.jspx");
    // Testing instance row 0 opens the portlet page for weather1.
    click("f:instances:0:test");
    assertTrue(shown.uri().getPath().endsWith("/pages/ConsumerTestPagePortlet.jspx"));
    assertEquals("Weather in town", text("f:name"));
    assertEquals("weather1", text("f:id"));
    assertEquals("Forecast for one city", text("f:description"));
    assertEquals("Pass", text("f:status"));
    // A parameter with no value is shown as null.
    assertEquals("{city=Lisbon, units=null}", text("f:values"));

    // f:params:1:value is the input for the second parameter, units.
    click("f:apply", "f:params:1:value", "metric");
    assertEquals("{city=Lisbon, units=metric}", text("f:values"));

    click("f:refresh");
    assertEquals("weather1", text("f:id"));

    // Back returns to the consumer page, and the session still has the local producer selected.
    click("f:back");
    assertTrue(shown.uri().getPath().endsWith("/pages/ConsumerTestPage.jspx"));
    assertEquals("local", text("f:producerId"));
  }
}
