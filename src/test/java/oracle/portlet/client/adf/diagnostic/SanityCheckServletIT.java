/*
 * Fetches the sanity check report from the running server and matches the exact XML lines of each
 * test. weather1 must pass and headlines1 must fail as the last entry, and stocks1 must not
 * appear.
 */
package oracle.portlet.client.adf.diagnostic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;

/** Runs against the program that the build starts for the integration tests. */
public class SanityCheckServletIT {
  @Test
  public void reportsEachSanityPortletOfTheParameterMap() throws Exception {
    String report = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI.create("http://localhost:8080/diagnostic/sanitycheck")).build(),
        HttpResponse.BodyHandlers.ofString()).body();
    // (?s) lets . span newlines, so other text may come before <tests>. An ECID of any word
    // characters and hyphens is accepted.
    assertTrue(report, report.matches("(?s).*<tests>\n<test>\n<name>Weather in town</name>\n"
        + "<instanceid>weather1</instanceid>\n<description>Forecast for one city</description>\n"
        + "<ecid>[\\w-]+</ecid>\n<status>Pass</status>\n</test>\n.*"));
    // The pattern ends at </tests>\n, so headlines1 must be the last test. The "&" in the
    // description must be escaped as &amp;.
    assertTrue(report, report.matches("(?s).*<test>\n<name>Headlines</name>\n"
        + "<instanceid>headlines1</instanceid>\n<description>News headlines &amp; topics</description>\n"
        + "<ecid>[\\w-]+</ecid>\n<status>Fail</status>\n</test>\n</tests>\n"));
    assertFalse(report, report.contains("stocks1"));
  }
}
