/*
 * Exercises HttpUtil against a JDK HTTP server bound to a free loopback port, which is started
 * before and stopped after each test. Its single handler records the last request's headers, raw
 * query and body in volatile fields. Tests read these after each call to check what HttpUtil sent:
 * form and multipart bodies, the f=json format, the referer, basic credentials, extra headers and
 * the async job id. Every path is answered with JSON that echoes the path, except two. A /secure
 * request without Authorization gets a 401 with a Basic challenge, and /download returns five raw
 * bytes as an attachment.
 */
package com.esri.arcgis.discovery.admin.util;

import static org.junit.Assert.*;

import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.system.AsyncJobsManager;
import com.esri.arcgis.discovery.json.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpUtilTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private HttpServer server;
  private String base;
  /**
   * These are volatile because the handler runs on the server's threads while the asserts run on
   * the test thread. They only ever hold the most recent request.
   */
  private volatile Headers lastHeaders;
  private volatile String lastQuery;
  private volatile String lastBody;

  @Before
  public void startServer() throws IOException {
    // Port 0 lets the system pick a free port, and base is then built from the port actually
    // bound.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      // The request body is read fully before replying so it can be recorded as UTF-8 text.
      byte[] body = IOUtils.toByteArray(ex.getRequestBody());
      lastHeaders = ex.getRequestHeaders();
      lastQuery = ex.getRequestURI().getRawQuery();
      lastBody = new String(body, StandardCharsets.UTF_8);
      String path = ex.getRequestURI().getPath();
      // Echoes the path, so /admin/x is answered with {"status":"success","path":"/admin/x"}.
      byte[] answer = "{\"status\":\"success\",\"path\":\"".concat(path).concat("\"}").getBytes(StandardCharsets.UTF_8);
      int code = 200;
      // Only /secure challenges, and only when no Authorization header arrived.
      if (path.equals("/secure") && ex.getRequestHeaders().getFirst("Authorization") == null) {
        ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"admin\"");
        code = 401;
      } else if (path.equals("/download")) {
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"report.bin\"");
        answer = new byte[] {1, 2, 3, 4, 5};
      }
      // The exact byte count is sent as the content length, five for /download.
      ex.sendResponseHeaders(code, answer.length);
      try (OutputStream os = ex.getResponseBody()) {
        os.write(answer);
      }
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  private boolean hasField(String name, String value) {
    // True when the multipart body has a part naming this field whose content is exactly value.
    // The pattern is the name line, any further header lines ending in CRLF, a blank line, then
    // the value and CRLF, and (?s) lets .* cross line breaks. Name and value go into the regex
    // unescaped, so they must hold no regex metacharacters, as with f and json.
    return lastBody.matches("(?s).*name=\"" + name + "\"\r\n([^\r]+\r\n)*\r\n" + value + "\r\n.*");
  }

  @After
  public void stopServer() {
    // Clears the job id so one set during a test is not sent by the next.
    AsyncJobsManager.setAsyncJobId(null);
    server.stop(0);
  }

  @Test
  public void postsToRemoteAdminAndChecksAnswer() throws Exception {
    JSONObject answer = HttpUtil.postPropsToURL(base + "/admin/x", new HashMap<String, String>(Collections.singletonMap("a", "1")), null, null);
    assertEquals("/admin/x", answer.getString("path"));
    // The echoed answer has status success, so it is accepted.
    HttpUtil.assertResponseSuccess(answer, base);
  }

  @Test
  public void formPostsSendFormatReferersCredentialsAndJobId() throws Exception {
    HttpUtil.postPropsToURL(base + "/secure", new HashMap<String, String>(Collections.singletonMap("a", "x y")), "admin", "pw");
    // "x y" is form-encoded as x+y, f=json is added, and no jobId is sent while none is set.
    assertTrue(lastBody, lastBody.contains("a=x+y"));
    assertTrue(lastBody, lastBody.contains("f=json") && !lastBody.contains("jobId"));
    // HttpUtil adds the admin referer when the caller gives none.
    assertEquals(AdminTokenUtil.ADMIN_REFERER, lastHeaders.getFirst("Referer"));
    assertEquals("Basic " + Base64.getEncoder().encodeToString("admin:pw".getBytes(StandardCharsets.UTF_8)),
        lastHeaders.getFirst("Authorization"));

    AsyncJobsManager.setAsyncJobId("job-7");
    // Once a job id is set, both overloads send it in the body as jobId=job-7. The admin referer
    // is still added alongside the caller's extra headers.
    HttpUtil.postPropsToURL(base + "/p", null, Collections.singletonMap("X-Extra", "1"));
    assertTrue(lastBody, lastBody.contains("jobId=job-7"));
    assertEquals("1", lastHeaders.getFirst("X-Extra"));
    assertEquals(AdminTokenUtil.ADMIN_REFERER, lastHeaders.getFirst("Referer"));
    HttpUtil.postPropsToURL(base + "/p", null, null, null);
    assertTrue(lastBody, lastBody.contains("jobId=job-7"));

    // a referer that the caller sets is kept
    List<NameValuePair> list = new ArrayList<NameValuePair>();
    list.add(new BasicNameValuePair("k", "v"));
    // With the plain postToURL the body is exactly k=v, with no f=json and no jobId although job-7
    // is still set. A Referer given by the caller is kept.
    HttpUtil.postToURL(base + "/p", list, Collections.singletonMap("Referer", "mine"), null, null);
    assertEquals("k=v", lastBody);
    assertEquals("mine", lastHeaders.getFirst("Referer"));

    Map<String, List<String>> multi = new HashMap<String, List<String>>();
    multi.put("m", List.of("1", "2"));
    // Several values for one key are sent as repeated pairs, m=1&m=2, plus f=json.
    HttpUtil.postMultValPropsToURL(base + "/p", multi, null, null);
    assertTrue(lastBody, lastBody.contains("m=1&m=2") && lastBody.contains("f=json"));
  }

  @Test
  public void multipartPostsCarryFilesStreamsAndFields() throws Exception {
    File file = tmp.newFile("upload.txt");
    Files.write(file.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
    // The part name is the map key and the filename is the file's own name. f=json travels as a
    // separate multipart field, and the admin referer is set.
    HttpUtil.postFilesToURL(base + "/upload", Collections.singletonMap("itemFile", file.getPath()),
        null, null, null);
    assertTrue(lastHeaders.getFirst("Content-Type").startsWith("multipart/form-data"));
    assertTrue(lastBody, lastBody.contains("name=\"itemFile\"; filename=\"upload.txt\""));
    assertTrue(lastBody, lastBody.contains("file content"));
    assertTrue(lastBody, hasField("f", "json"));
    assertEquals(AdminTokenUtil.ADMIN_REFERER, lastHeaders.getFirst("Referer"));

    Map<String, InputStream> streams = Collections.singletonMap("data",
        (InputStream) new ByteArrayInputStream("stream content".getBytes(StandardCharsets.UTF_8)));
    // For streams the filename equals the part name, data. Form properties become fields and extra
    // headers are sent, but no Referer is added, unlike postFilesToURL.
    HttpUtil.postInputStreamToURL(base + "/upload", streams, new HashMap<String, String>(Collections.singletonMap("desc", "d1")),
        Collections.singletonMap("X-Extra", "2"), null, null);
    assertTrue(lastBody, lastBody.contains("name=\"data\"; filename=\"data\""));
    assertTrue(lastBody, lastBody.contains("stream content"));
    assertTrue(lastBody, hasField("desc", "d1"));
    assertTrue(lastBody, hasField("f", "json"));
    assertEquals("2", lastHeaders.getFirst("X-Extra"));
    assertNull(lastHeaders.getFirst("Referer"));
  }

  @Test
  public void getsJsonStreamsAndDownloads() throws Exception {
    // With a list of pairs the query is exactly q=a+b, so no f=json is appended.
    JSONObject json = HttpUtil.getFromURL(base + "/info", List.of(new BasicNameValuePair("q", "a b")), Collections.singletonMap("X-Extra", "3"));
    assertEquals("/info", json.getString("path"));
    assertEquals("q=a+b", lastQuery);
    assertEquals("3", lastHeaders.getFirst("X-Extra"));

    // The map form returns the raw stream. Each pair is encoded and ends with &, so "a b&c"
    // becomes q=a+b%26c&, and f=json is added. contains is used because HashMap order is not
    // fixed.
    InputStream is = HttpUtil.getFromURL(base + "/stream", new HashMap<String, String>(Collections.singletonMap("q", "a b&c")), null, null);
    assertEquals("/stream", new JSONObject(new String(IOUtils.toByteArray(is), StandardCharsets.UTF_8)).getString("path"));
    assertTrue(lastQuery, lastQuery.contains("q=a+b%26c&"));
    assertTrue(lastQuery, lastQuery.contains("f=json&"));
    assertEquals(AdminTokenUtil.ADMIN_REFERER, lastHeaders.getFirst("Referer"));

    HttpUtil.DownloadFileResponse dl = HttpUtil.getDownloadFileResponseFromURL(base + "/download",
        Collections.singletonMap("name", "r1"), null, null);
    // The download query is exactly name=r1&, with no f=json and a trailing &.
    assertEquals("name=r1&", lastQuery);
    // The filename comes from the quoted Content-Disposition, and the same five bytes are given
    // both as an array and as a stream.
    assertEquals("report.bin", dl.getFilename());
    assertEquals(5, dl.getFileLength());
    assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, dl.getData());
    assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, IOUtils.toByteArray(dl.getInstream()));
  }

  @Test
  public void assertResponseSuccessRejectsErrorAnswers() throws Exception {
    // {"success":true} passes without any status field.
    HttpUtil.assertResponseSuccess(new JSONObject("{\"success\":true}"), base);
    // Both an ERROR status and success false are rejected. The messages array is joined with no
    // separator, so ["m1","m2"] gives m1m2.
    String[] bad = {"{\"status\":\"ERROR\",\"messages\":[\"m1\",\"m2\"]}", "{\"success\":false,\"messages\":[\"m1\",\"m2\"]}"};
    for (String b : bad) {
      try {
        HttpUtil.assertResponseSuccess(new JSONObject(b), base);
        fail(b);
      } catch (Exception ex) {
        assertEquals(AgsadminLogCode.AGS_HOST_RETURNED_ERROR.params(base, "m1m2").message(), ex.getMessage());
      }
    }
    try {
      // An error object throws HttpException carrying its code, 498, and its message.
      HttpUtil.assertResponseSuccess(new JSONObject("{\"error\":{\"code\":498,\"message\":\"Invalid token\"}}"), base);
      fail();
    } catch (HttpException ex) {
      assertEquals(498, ex.getHttpErrorCode());
      assertEquals(AgsadminLogCode.AGS_HOST_RETURNED_ERROR.params(base, "Invalid token").message(), ex.getMessage());
    }
  }

  @Test
  public void closedPortGivesConnectionErrors() throws Exception {
    int port;
    // The socket is bound only to learn a free port and is closed at once, so this test leaves
    // nothing listening there.
    try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
      port = s.getLocalPort();
    }
    String url = "http://127.0.0.1:" + port + "/admin/info";
    try {
      // The message names the URL without the ?token=t query.
      HttpUtil.postPropsToURL(url + "?token=t", null, null, null);
      fail();
    } catch (IOException ex) {
      assertTrue(ex.getMessage(), ex.getMessage().startsWith(AgsadminLogCode.AGS_COMPONENT_CONNECTION_ERROR.params(url).message()));
    }
    try {
      // getFromURL fails with a different log code that names only the host, 127.0.0.1.
      HttpUtil.getFromURL(url, null, null);
      fail();
    } catch (IOException ex) {
      assertEquals(AgsadminLogCode.AGS_CONNECTION_ERROR.params("127.0.0.1").message(), ex.getMessage());
    }
    assertFalse(HttpUtil.isURLAlive(url));
    assertTrue(HttpUtil.isURLAlive(base + "/info"));
  }

  @Test
  public void adminUrlsSwapSchemeAndPort() {
    // The admin URL moves between http on 6080 and https on 6443, and a URL already in the asked
    // scheme comes back unchanged. A URL on any other port, such as 8080, is left as it is by
    // getAdminUrlComplement.
    String http = "http://host.example:6080/admin/";
    String https = "https://host.example:6443/admin/";
    assertEquals(https, HttpUtil.getHttpsAdminUrl(http));
    assertEquals(https, HttpUtil.getHttpsAdminUrl(https));
    assertEquals(http, HttpUtil.getHttpAdminUrl(https));
    assertEquals(http, HttpUtil.getHttpAdminUrl(http));
    assertEquals(http, HttpUtil.getAdminUrlComplement(https));
    assertEquals(https, HttpUtil.getAdminUrlComplement(http));
    assertEquals("http://host.example:8080/admin/", HttpUtil.getAdminUrlComplement("http://host.example:8080/admin/"));
  }

  @Test
  public void parameterMapFromRequestAddsFormat() {
    Map<String, String> in = new HashMap<String, String>();
    in.put("a", "1");
    in.put("b", "2");
    // A dynamic proxy stands in for the request. getParameterNames returns the map's keys, and
    // every other method looks up its first argument in the map, which serves getParameter(name).
    HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {HttpServletRequest.class}, (p, m, args) -> m.getName().equals("getParameterNames")
            ? Collections.enumeration(in.keySet()) : in.get((String) args[0]));
    Map<String, String> out = HttpUtil.getParameterMapFromRequest(req);
    // The expected map gains f=json after the call, because HttpUtil adds the format to the
    // parameters it reads.
    in.put("f", "json");
    assertEquals(in, out);
  }
}
