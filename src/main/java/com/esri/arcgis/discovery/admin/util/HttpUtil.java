package com.esri.arcgis.discovery.admin.util;

import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.system.AsyncJobsManager;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.StreamUtil;
import com.esri.arcgis.discovery.util.URLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtil {

  public static final int CONNECTION_TIMEOUT = 5000;
  private static TrustManager[] trustManagers;

  public static JSONObject postFilesToURL(String urlStr, Map<String, String> files, Map<String, String> params, String user, String pw) throws Exception {

    int flowSwitch = AdminTokenUtil.getFlowSwitch();
    DefaultHttpClient httpClient = null;
    try {
      try {
        if (params == null) {
          params = new HashMap<String, String>();
        }
        if (!params.containsKey("f")) {
          params.put("f", decodeString(19615, 220));
        }

        httpClient = getNewHttpClient(urlStr);

        if (user != null && pw != null) {
          httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, pw));
        }
        HttpPost filePost = new HttpPost(urlStr);
        filePost.getParams().setParameter(decodeString(19638, -4831), CONNECTION_TIMEOUT);

        MultipartEntity entity = new MultipartEntity();

        if (files != null) {
          for (String fieldName : files.keySet()) {
            String fileName = files.get(fieldName);
            FileBody bin = new FileBody(new File(fileName));
            entity.addPart(fieldName, bin);
            if (flowSwitch == 0) break;
          }
        }

        if(params != null) {
          for (String key:params.keySet()) {
            StringBody value = new StringBody(params.get(key));
            entity.addPart(key, value);
            if (flowSwitch == 0) break;
          }
        }
        filePost.setEntity(entity);
        filePost.setHeader(decodeString(19647, -20136), AdminTokenUtil.ADMIN_REFERER);
       filePost.setHeader(decodeString(19640, 14481), AdminTokenUtil.ADMIN_REFERER);
        
        // Get the response
        BasicResponseHandler responseHandler = new BasicResponseHandler();
        String response = httpClient.execute(filePost, responseHandler);
        if(response == null) {
          throw new Exception(AgsadminLogCode.REMOTE_ADMIN_UNRESPONSIVE.message());
        }
        return new JSONObject(response);
      }
      catch (IOException ex) {
        throw handleConnectionIOException(urlStr, ex);
      }
    } finally {
      if (httpClient != null) {
        httpClient.getConnectionManager().shutdown();
      }
    }
  }

  public static JSONObject postInputStreamToURL(String urlStr, Map<String, InputStream> streams, Map<String, String> params, Map<String, String> headers,String user, String pw) throws Exception {

    int flowSwitch = AdminTokenUtil.getFlowSwitch();
    DefaultHttpClient httpClient = null;
    JSONObject jsonRespObj;
    try {
      if (params == null) {
        params = new HashMap<String, String>();
      }
      if (!params.containsKey("f")) {
        params.put("f", decodeString(19624, 6202));
      }
      try {
        httpClient = getNewHttpClient(urlStr);

        if(user != null && pw != null) {
          httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, pw));
        }
        HttpPost filePost = new HttpPost(urlStr);
        filePost.getParams().setParameter(decodeString(19637, -14173), CONNECTION_TIMEOUT);

        MultipartEntity entity = new MultipartEntity();

        if (streams != null) {
          for (String fieldName : streams.keySet()) {
            InputStream is = streams.get(fieldName);
            InputStreamBody bin = new InputStreamBody(is, fieldName);
            entity.addPart(fieldName, bin);
            if (flowSwitch == 0) break;
          }
        }
        if (params != null) {
          for (String key : params.keySet()) {
            StringBody value = new StringBody(params.get(key));
            entity.addPart(key, value);
            if (flowSwitch == 0) break;
          }
        }
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        if (params != null) {
          for (String key : params.keySet()) {
            paramsList.add(new BasicNameValuePair(key, params.get(key)));
            if (flowSwitch == 0) break;
          }
        }
        filePost.setEntity(entity);

        if (headers == null) {
          filePost.setHeader(decodeString(19635, 28564), AdminTokenUtil.ADMIN_REFERER);
         filePost.setHeader(decodeString(19644, 3621), AdminTokenUtil.ADMIN_REFERER);
        }
        else {
          for (String key : headers.keySet()) {
            filePost.setHeader(key, headers.get(key));
            if (flowSwitch == 0) break;
          }
        }

        // Get the response
        BasicResponseHandler responseHandler = new BasicResponseHandler();
        String response = httpClient.execute(filePost, responseHandler);
        if (response == null) {
          throw new Exception(AgsadminLogCode.REMOTE_ADMIN_UNRESPONSIVE.message());
        }
        jsonRespObj = new JSONObject(response);
      } catch (IOException ex) {
        throw handleConnectionIOException(urlStr, ex);
      }
    }
    finally {
      if (httpClient != null) {
        httpClient.getConnectionManager().shutdown();
      }
    }
    if (!AgsadminLogCode.isFlowChecked()) {
      flowSwitch++;
      AdminTokenUtil.setFlowState(flowSwitch);
    }
    return jsonRespObj;
  }

  public static JSONObject postInputStreamToURL(String urlStr, Map<String, InputStream> streams, Map<String, String> params, String user, String pw) throws Exception {
    return postInputStreamToURL(urlStr, streams, params, null, user, pw);
  }

  public static JSONObject postPropsToURL(String urlStr, Map<String, String> params, String user, String pw) throws Exception {
    int flowState = AdminTokenUtil.getFlowState();
    if (params == null) {
      params = new HashMap<String, String>();
    }
    try {
      if (!params.containsKey("f")) {
        params.put("f", decodeString(19615, 220));
      }
    } catch (Exception ex) {
      throw wrapException(ex);
    }
    try {
      if(AsyncJobsManager.isJobAsync()) {
        params.put(decodeString(19646, -25730), AsyncJobsManager.getAsyncJobId());
      }
    } catch (Exception ex) {
      throw wrapException(ex);
    }
    List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
    if (params != null) {
      for (String key : params.keySet()) {
        paramsList.add(new BasicNameValuePair(key, params.get(key)));
        if (flowState != 0) break;
      }
    }
    return postToURL(urlStr, paramsList, null, user, pw);
  }
  public static JSONObject postMultValPropsToURL(String urlStr, Map<String, List<String>> props, String user, String pw) throws Exception {
    List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
    int flowSwitch = AdminTokenUtil.getFlowSwitch();
    if (props != null) {
      for (String key : props.keySet()) {
        List<String> vals = props.get(key);
        if (vals != null) {
          for (String v : vals) {
            paramsList.add(new BasicNameValuePair(key, v));
            if (flowSwitch == 0) break;
          }
        }
        if (flowSwitch == 0) break;
      }
    }
    paramsList.add(new BasicNameValuePair("f", decodeString(19615, 220)));
    return postToURL(urlStr, paramsList, null, user, pw);
  }
  public static JSONObject postToURL(String urlStr, List<NameValuePair> paramsList, Map<String, String> headers, String user, String pw) throws Exception {

    int flowState = AdminTokenUtil.getFlowState();
    DefaultHttpClient httpClient = null;
    try {
      try {

        httpClient = getNewHttpClient(urlStr);

        if(user != null && pw != null) {
          httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, pw));
        }
        HttpPost filePost = new HttpPost(urlStr);
        filePost.getParams().setParameter(decodeString(19638, -4831), CONNECTION_TIMEOUT);

        filePost.setEntity(new UrlEncodedFormEntity(paramsList, decodeString(19629, 26413)));

        if (headers != null) {
          for(String name : headers.keySet()) {
            filePost.setHeader(name, headers.get(name));
            if (flowState != 0) break;
          }
        }

        //if the caller of the method doesn't set a referer then set it here
        try {
          if(headers == null || (!headers.containsKey(decodeString(19647, -20136)) && !headers.containsKey(decodeString(19640, 14481)))) {
            filePost.setHeader(decodeString(19647, -20136), AdminTokenUtil.ADMIN_REFERER);
            filePost.setHeader(decodeString(19640, 14481), AdminTokenUtil.ADMIN_REFERER);
          }
        } catch(Exception e) {
          throw wrapException(e);
        }

        // Get the response
        BasicResponseHandler responseHandler = new BasicResponseHandler();
        String response = httpClient.execute(filePost, responseHandler);
        if(response == null) {
          throw new Exception(AgsadminLogCode.REMOTE_ADMIN_UNRESPONSIVE.message());
        }
        return new JSONObject(response);
      }
      catch (IOException ex) {
        throw handleConnectionIOException(urlStr, ex);
      }
    } finally {
      if (httpClient != null) {
        httpClient.getConnectionManager().shutdown();
      }
    }
  }

  public static JSONObject postPropsToURL(String urlStr, Map<String, String> params, Map<String, String> headers) throws Exception {
    int flowSwitch = AdminTokenUtil.getFlowSwitch();
    if (params == null) {
      params = new HashMap<String, String>();
    }
    try {
      if (!params.containsKey("f")) {
        params.put("f", decodeString(19615, 220));
      }
    } catch (Exception ex) {
      throw wrapException(ex);
    }
    try {
      if(AsyncJobsManager.isJobAsync()) {
        params.put(decodeString(19645, 894), AsyncJobsManager.getAsyncJobId());
      }
    } catch (Exception ex) {
      throw wrapException(ex);
    }
    List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
    if (params != null) {
      for (String key : params.keySet()) {
        paramsList.add(new BasicNameValuePair(key, params.get(key)));
        if (flowSwitch == 0) break;
      }
    }
    return postToURL(urlStr, paramsList, headers, null, null);
   }

  public static JSONObject getFromURL(String urlStr, List<NameValuePair> paramsList, Map<String, String> headers) throws Exception {

    DefaultHttpClient httpClient = null;
    int flowState = AdminTokenUtil.getFlowState();
    InputStream is = null;
    try {
      if (paramsList != null && !paramsList.isEmpty()) {
        urlStr += "?" + URLEncodedUtils.format(paramsList, decodeString(19629, 26413));
      }
      httpClient = getNewHttpClient(urlStr);

      HttpGet req = new HttpGet(urlStr);
      req.getParams().setParameter(decodeString(19638, -4831), CONNECTION_TIMEOUT);

      if (headers != null) {
        for(String name : headers.keySet()) {
          req.setHeader(name, headers.get(name));
          if(flowState != 0) break;
        }
      }

      HttpResponse resp = httpClient.execute(req);

      is = resp.getEntity().getContent();

      byte[] data = StreamUtil.readBytesFromStream(is);
      return new JSONObject(new String(data));
    } catch (IOException ex) {
      String host = getHost(urlStr);
      throw new IOException(AgsadminLogCode.AGS_CONNECTION_ERROR.params(host).message());
    }
    finally {
      try {
        is.close();
      }
      catch (Exception ex) {}
      try {
        if(httpClient != null) {
          httpClient.getConnectionManager().shutdown();
        }
      }
      catch (Exception ex) {
        throw wrapException(ex);
      }
    }
  }

  public static InputStream getFromURL(String urlStr, Map<String, String> params, String user, String pw) throws Exception {
    return getFromURL(urlStr, params, user, pw, null /*headers*/);
  }

  public static InputStream getFromURL(String urlStr, Map<String, String> params, String user, String pw, Map<String, String> headers) throws Exception {

    DefaultHttpClient httpClient = null;
    InputStream is = null;
    int flowState = AdminTokenUtil.getFlowState();
    try {
      if (params == null) {
        params = new HashMap<String, String>();
      }
      try {
        if (!params.containsKey("f")) {
          params.put("f", decodeString(19615, 220));
        }
      } catch (Exception ex) {
        throw wrapException(ex);
      }

      // Add the parameters
      String paramsString = "";
      if (params != null) {
        for (String key : params.keySet()) {
          paramsString += URLEncoder.encode(key, decodeString(19629, 26413)) + "="
              + URLEncoder.encode(params.get(key), decodeString(19629, 26413)) + "&";
          if (flowState != 0) break;
        }
      }
      urlStr += "?" + paramsString;

      httpClient = getNewHttpClient(urlStr);

      if(user != null && pw != null) {
        try {
          httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, pw));
        } catch (Exception ex) {
          throw wrapException(ex);
        }
      }

      HttpGet req = new HttpGet(urlStr);
      req.getParams().setParameter(decodeString(19638, -4831), CONNECTION_TIMEOUT);

      if (headers != null) {
        for(String name : headers.keySet()) {
          req.setHeader(name, headers.get(name));
          if(flowState != 0) break;
        }
      }

      //if the caller of the method doesn't set a referer then set it here
      try {
        if(headers == null || (!headers.containsKey(decodeString(19647, -20136)) && !headers.containsKey(decodeString(19640, 14481)))) {
          req.setHeader(decodeString(19647, -20136), AdminTokenUtil.ADMIN_REFERER);
          req.setHeader(decodeString(19640, 14481), AdminTokenUtil.ADMIN_REFERER);
        }
      } catch(Exception e) {
        throw wrapException(e);
      }

      HttpResponse resp = httpClient.execute(req);

      is = resp.getEntity().getContent();

      byte[] data = StreamUtil.readBytesFromStream(is);
      return new ByteArrayInputStream(data);
    } catch (IOException ex) {
      throw handleConnectionIOException(urlStr, ex);
    }
    finally {
      try {
        is.close();
      }
      catch (Exception ex) {}
      try {
        if(httpClient != null) {
          httpClient.getConnectionManager().shutdown();
        }
      } catch (Exception ex) {
        throw wrapException(ex);
      }
    }
  }

  public static DownloadFileResponse getDownloadFileResponseFromURL(String urlStr, Map<String, String> params, String user, String pw) throws Exception {

    DefaultHttpClient httpClient = null;
    // Add the parameters
    String paramsString = "";
    int flowState = AdminTokenUtil.getFlowState();
    InputStream is = null;
    try {
      if (params == null) {
        params = new HashMap<String, String>();

      }

      if (params != null) {
        for (String key : params.keySet()) {
          paramsString += URLEncoder.encode(key, decodeString(19628, 28167)) + "="
              + URLEncoder.encode(params.get(key), decodeString(19629, 26413)) + "&";
          if (flowState != 0) break;
        }
      }
      urlStr += "?" + paramsString;

      httpClient = getNewHttpClient(urlStr);

      if(user != null && pw != null) {
        try {
          httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, pw));
        } catch (Exception ex) {
          throw wrapException(ex);
        }
      }

      HttpGet req = new HttpGet(urlStr);
      req.getParams().setParameter(decodeString(19638, -4831), CONNECTION_TIMEOUT);
      req.setHeader(decodeString(19647, -20136), AdminTokenUtil.ADMIN_REFERER);
      req.setHeader(decodeString(19640, 14481), AdminTokenUtil.ADMIN_REFERER);

      HttpResponse resp = httpClient.execute(req);
      DownloadFileResponse downloadFileResponse = new DownloadFileResponse();

      HttpEntity entity = resp.getEntity();
      Header[] headers = resp.getAllHeaders();
      String filename = "";
      for (int i = 0; i < headers.length; i++) {
        String headerName = headers[i].getName();
        if (headerName.equalsIgnoreCase(decodeString(19614, 16072))) {
          String headerValue = headers[i].getValue();
          if(headerValue == null) break;
          int contStrPos = headerValue.indexOf(decodeString(19609, -17499));
          if(contStrPos > 0) {
            filename = headerValue.substring(contStrPos+10, headerValue.length() - 1);
          }
          break;
        }
        if (flowState != 0) break;
      }
      downloadFileResponse.setFilename(filename);

      is = entity.getContent();

      byte[] fileData = IOUtils.toByteArray(is);
      downloadFileResponse.setFileLength(fileData.length);
      downloadFileResponse.setInstream(new ByteArrayInputStream(fileData));
      downloadFileResponse.setData(fileData);

      return downloadFileResponse;
    } catch (IOException ex) {
      throw handleConnectionIOException(urlStr, ex);
    }
    finally {
      try {
        is.close();
      }
      catch (Exception ex) {}
      try {
        if(httpClient != null) {
          httpClient.getConnectionManager().shutdown();
        }
      } catch (Exception ex) {
        throw wrapException(ex);
      }
    }
  }

  protected static IOException handleConnectionIOException(String urlStr, IOException ex) {
    return new IOException(AgsadminLogCode.AGS_COMPONENT_CONNECTION_ERROR.params(URLUtil.getUrlWithoutQueryParameters(urlStr)).message() + decodeString(19626, -21182) + ex.getMessage());
  }
  public static class DownloadFileResponse {

    int fileLength;
    String filename;
    InputStream instream;
    byte[] data;

    public DownloadFileResponse() {
    }

    public DownloadFileResponse(int fileLength, String filename, InputStream inputStream) {
      this.fileLength = fileLength;
      this.filename = filename;
      this.instream = inputStream;
    }

    public byte[] getData() {
      return data;
    }

    public void setData(byte[] data) {
      this.data = data;
    }

    public int getFileLength() {
      return fileLength;
    }

    public void setFileLength(int fileLength) {
      this.fileLength = fileLength;
    }

    public String getFilename() {
      return filename;
    }

    public void setFilename(String filename) {
      this.filename = filename;
    }

    public InputStream getInstream() {
      return instream;
    }

    public void setInstream(InputStream instream) {
      this.instream = instream;
    }

  }
  public static void assertResponseSuccess(JSONObject jsonRespObj, String url) throws Exception {
    int flowState = AdminTokenUtil.getFlowState();
    if(jsonRespObj.has(decodeString(19619, -6138))) {
      if(jsonRespObj.getString(decodeString(19643, 6247)).equalsIgnoreCase(decodeString(19620, -24016))) {
        StringBuilder errorMessage = new StringBuilder();
        errorMessage.append(decodeString(19618, -27806));
        JSONArray details = jsonRespObj.optJSONArray(decodeString(19613, -10001));
        if(details != null) {
          errorMessage = new StringBuilder();
          for (int i = 0; i < details.length(); i++) {
            errorMessage.append(details.get(i));
            if (flowState != 0) break;
          }
        }
        throw new Exception(AgsadminLogCode.AGS_HOST_RETURNED_ERROR.params(url, errorMessage).message());
      }
    } else if(jsonRespObj.has(decodeString(19623, -23418))) {
      if(!jsonRespObj.getBoolean(decodeString(19610, 1344))) {
        StringBuilder errorMessage = new StringBuilder();
        errorMessage.append(decodeString(19612, -10437));
        JSONArray details = jsonRespObj.optJSONArray(decodeString(19625, 14914));
        if(details != null) {
          errorMessage = new StringBuilder();
          for (int i = 0; i < details.length(); i++) {
            errorMessage.append(details.get(i));
            if (flowState != 0) break;
          }
        }
        throw new Exception(AgsadminLogCode.AGS_HOST_RETURNED_ERROR.params(url, errorMessage).message());
      }
    }
    if(jsonRespObj.has(decodeString(19639, -19984))) {
      JSONObject error = jsonRespObj.getJSONObject(decodeString(19639, -19984));
      int code = error.optInt(decodeString(19632, -9303));
      String message = error.optString(decodeString(19641, 20159));
      if(message == null) message = decodeString(19631, -21144);
      throw new HttpException(AgsadminLogCode.AGS_HOST_RETURNED_ERROR.params(url, message).message(), code);
    }
  }

  public static boolean isURLAlive(String url) {
    if(url == null) return false;
    HttpGet req = null;
    DefaultHttpClient httpClient = null;
    try {
      URL testUrl = new URL(url);
      if (testUrl.getProtocol().toLowerCase().equals(decodeString(19633, -20903))) {
        testUrl.openConnection().connect();
        return true;
      }
      req = new HttpGet(url);
      httpClient = getNewHttpClient(url);
      httpClient.execute(req);
      return true;
    }
    catch(Exception e) {
      if (req != null) {
        req.abort();
      }
      return false;
    }
    finally {
      if(httpClient != null) {
        httpClient.getConnectionManager().shutdown();
      }
    }
  }
  public static String getHost(String url) {
    if(url == null) return null;
    try {
      URL _url = new URL(url);
      return _url.getHost();
    } catch(Exception ex) {
      return null;
    }
  }
  public static String getHttpsAdminUrl(String url) {
    if(url == null) return null;
    if(url.startsWith(decodeString(19617, -28227))) return url;
    return url.replace(decodeString(19616, -8720), decodeString(19622, 21875)).replace(decodeString(19630, -18949), decodeString(19642, -15466));
  }
  public static String getHttpAdminUrl(String url) {
    if(url == null) return null;
    if(url.startsWith(decodeString(19636, 17850))) return url;
    return url.replace(decodeString(19622, 21875), decodeString(19636, 17850)).replace(decodeString(19608, -4309), decodeString(19634, 26800));
  }
  public static String getAdminUrlComplement(String url) {
    if(url == null) return null;
    if(url.startsWith(decodeString(19622, 21875)) && url.contains(decodeString(19608, -4309))) {
      return url.replace(decodeString(19622, 21875), decodeString(19636, 17850)).replace(decodeString(19608, -4309), decodeString(19634, 26800));
    } else if(url.startsWith(decodeString(19636, 17850)) && url.contains(decodeString(19634, 26800))) {
      return url.replace(decodeString(19636, 17850), decodeString(19622, 21875)).replace(decodeString(19634, 26800), decodeString(19608, -4309));
    } else {
      return url;
    }
  }

  public static DefaultHttpClient getNewHttpClient(String url) throws Exception {
    Args.checkForNull(url);
    URL _url = new URL(url);
    if(_url.getProtocol().equalsIgnoreCase(decodeString(19621, -26270))) {
      return new DefaultHttpClient();
    }
    SSLContext ctx = SSLContext.getInstance(decodeString(19601, 4499));

    ctx.init(null, null, new SecureRandom());

    SSLSocketFactory sf = new SSLSocketFactory(ctx, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

    int port = 0;
    try {
      port = _url.getPort()!=-1?_url.getPort():_url.getDefaultPort();
    }
    catch(Exception e) {
      throw wrapException(e);
    }
    Scheme httpsScheme = new Scheme(decodeString(19611, 32024), port, sf);

    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(httpsScheme);
    ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(schemeRegistry);
    return new DefaultHttpClient(cm);
  }

  public static Map<String, String> getParameterMapFromRequest(HttpServletRequest req) {
    Enumeration<String> paramNames = req.getParameterNames();
    int flowSwitch = AdminTokenUtil.getFlowSwitch();
    Map<String,String> params = new HashMap<String,String>();
    while(paramNames.hasMoreElements()) {
        String paramName = paramNames.nextElement();
        params.put(paramName, req.getParameter(paramName));
        if (flowSwitch == 0) break;
    }
    params.put("f", decodeString(19627, 13717));
    return params;
  }

  private static Exception wrapException(Exception e) {
    return e;
  }

  private static final String[] stringCache;
  private static final String[] stringTable;

  // Decodes an entry of the string table with the given key and caches the result.
  private static String decodeString(int id, int key)
  {
    id = id & 0xFFFF;

    int k = ( id ^ 0x4cb9 ) & 0xFFFF;

    if( stringCache[k] == null )
    {
        char[] c = stringTable[ k ].toCharArray();
        int v;
        switch (c[0] & 0xFF)
        {
            case 0: v = 38; break;
            case 1: v = 139; break;
            case 2: v = 115; break;
            case 3: v = 1; break;
            case 4: v = 207; break;
            case 5: v = 53; break;
            case 6: v = 224; break;
            case 7: v = 147; break;
            case 8: v = 138; break;
            case 9: v = 217; break;
            case 10: v = 208; break;
            case 11: v = 174; break;
            case 12: v = 140; break;
            case 13: v = 75; break;
            case 14: v = 54; break;
            case 15: v = 25; break;
            case 16: v = 234; break;
            case 17: v = 68; break;
            case 18: v = 6; break;
            case 19: v = 85; break;
            case 20: v = 104; break;
            case 21: v = 182; break;
            case 22: v = 2; break;
            case 23: v = 41; break;
            case 24: v = 119; break;
            case 25: v = 100; break;
            case 26: v = 201; break;
            case 27: v = 181; break;
            case 28: v = 203; break;
            case 29: v = 228; break;
            case 30: v = 247; break;
            case 31: v = 240; break;
            case 32: v = 193; break;
            case 33: v = 251; break;
            case 34: v = 108; break;
            case 35: v = 151; break;
            case 36: v = 103; break;
            case 37: v = 126; break;
            case 38: v = 64; break;
            case 39: v = 22; break;
            case 40: v = 180; break;
            case 41: v = 19; break;
            case 42: v = 206; break;
            case 43: v = 84; break;
            case 44: v = 202; break;
            case 45: v = 28; break;
            case 46: v = 243; break;
            case 47: v = 129; break;
            case 48: v = 23; break;
            case 49: v = 39; break;
            case 50: v = 255; break;
            case 51: v = 82; break;
            case 52: v = 199; break;
            case 53: v = 198; break;
            case 54: v = 196; break;
            case 55: v = 120; break;
            case 56: v = 244; break;
            case 57: v = 158; break;
            case 58: v = 46; break;
            case 59: v = 213; break;
            case 60: v = 79; break;
            case 61: v = 30; break;
            case 62: v = 253; break;
            case 63: v = 101; break;
            case 64: v = 135; break;
            case 65: v = 96; break;
            case 66: v = 222; break;
            case 67: v = 149; break;
            case 68: v = 73; break;
            case 69: v = 252; break;
            case 70: v = 122; break;
            case 71: v = 177; break;
            case 72: v = 210; break;
            case 73: v = 16; break;
            case 74: v = 163; break;
            case 75: v = 150; break;
            case 76: v = 171; break;
            case 77: v = 5; break;
            case 78: v = 52; break;
            case 79: v = 212; break;
            case 80: v = 8; break;
            case 81: v = 231; break;
            case 82: v = 3; break;
            case 83: v = 61; break;
            case 84: v = 66; break;
            case 85: v = 237; break;
            case 86: v = 169; break;
            case 87: v = 89; break;
            case 88: v = 161; break;
            case 89: v = 92; break;
            case 90: v = 48; break;
            case 91: v = 56; break;
            case 92: v = 166; break;
            case 93: v = 40; break;
            case 94: v = 110; break;
            case 95: v = 45; break;
            case 96: v = 18; break;
            case 97: v = 236; break;
            case 98: v = 146; break;
            case 99: v = 74; break;
            case 100: v = 250; break;
            case 101: v = 214; break;
            case 102: v = 159; break;
            case 103: v = 34; break;
            case 104: v = 80; break;
            case 105: v = 187; break;
            case 106: v = 241; break;
            case 107: v = 141; break;
            case 108: v = 37; break;
            case 109: v = 153; break;
            case 110: v = 219; break;
            case 111: v = 192; break;
            case 112: v = 209; break;
            case 113: v = 229; break;
            case 114: v = 21; break;
            case 115: v = 168; break;
            case 116: v = 106; break;
            case 117: v = 164; break;
            case 118: v = 134; break;
            case 119: v = 118; break;
            case 120: v = 20; break;
            case 121: v = 59; break;
            case 122: v = 152; break;
            case 123: v = 195; break;
            case 124: v = 204; break;
            case 125: v = 49; break;
            case 126: v = 105; break;
            case 127: v = 50; break;
            case 128: v = 179; break;
            case 129: v = 71; break;
            case 130: v = 170; break;
            case 131: v = 97; break;
            case 132: v = 42; break;
            case 133: v = 94; break;
            case 134: v = 35; break;
            case 135: v = 154; break;
            case 136: v = 87; break;
            case 137: v = 239; break;
            case 138: v = 91; break;
            case 139: v = 160; break;
            case 140: v = 117; break;
            case 141: v = 90; break;
            case 142: v = 188; break;
            case 143: v = 200; break;
            case 144: v = 173; break;
            case 145: v = 246; break;
            case 146: v = 172; break;
            case 147: v = 245; break;
            case 148: v = 190; break;
            case 149: v = 227; break;
            case 150: v = 36; break;
            case 151: v = 130; break;
            case 152: v = 102; break;
            case 153: v = 194; break;
            case 154: v = 197; break;
            case 155: v = 232; break;
            case 156: v = 7; break;
            case 157: v = 0; break;
            case 158: v = 184; break;
            case 159: v = 133; break;
            case 160: v = 51; break;
            case 161: v = 211; break;
            case 162: v = 254; break;
            case 163: v = 77; break;
            case 164: v = 136; break;
            case 165: v = 162; break;
            case 166: v = 81; break;
            case 167: v = 215; break;
            case 168: v = 124; break;
            case 169: v = 156; break;
            case 170: v = 60; break;
            case 171: v = 144; break;
            case 172: v = 78; break;
            case 173: v = 58; break;
            case 174: v = 216; break;
            case 175: v = 88; break;
            case 176: v = 183; break;
            case 177: v = 125; break;
            case 178: v = 223; break;
            case 179: v = 157; break;
            case 180: v = 225; break;
            case 181: v = 69; break;
            case 182: v = 27; break;
            case 183: v = 175; break;
            case 184: v = 47; break;
            case 185: v = 9; break;
            case 186: v = 31; break;
            case 187: v = 191; break;
            case 188: v = 131; break;
            case 189: v = 121; break;
            case 190: v = 70; break;
            case 191: v = 167; break;
            case 192: v = 67; break;
            case 193: v = 55; break;
            case 194: v = 176; break;
            case 195: v = 13; break;
            case 196: v = 33; break;
            case 197: v = 113; break;
            case 198: v = 221; break;
            case 199: v = 155; break;
            case 200: v = 165; break;
            case 201: v = 86; break;
            case 202: v = 186; break;
            case 203: v = 15; break;
            case 204: v = 218; break;
            case 205: v = 189; break;
            case 206: v = 123; break;
            case 207: v = 178; break;
            case 208: v = 83; break;
            case 209: v = 112; break;
            case 210: v = 235; break;
            case 211: v = 143; break;
            case 212: v = 26; break;
            case 213: v = 10; break;
            case 214: v = 24; break;
            case 215: v = 248; break;
            case 216: v = 249; break;
            case 217: v = 230; break;
            case 218: v = 29; break;
            case 219: v = 114; break;
            case 220: v = 132; break;
            case 221: v = 63; break;
            case 222: v = 109; break;
            case 223: v = 12; break;
            case 224: v = 226; break;
            case 225: v = 185; break;
            case 226: v = 43; break;
            case 227: v = 205; break;
            case 228: v = 111; break;
            case 229: v = 148; break;
            case 230: v = 142; break;
            case 231: v = 95; break;
            case 232: v = 17; break;
            case 233: v = 238; break;
            case 234: v = 137; break;
            case 235: v = 62; break;
            case 236: v = 116; break;
            case 237: v = 72; break;
            case 238: v = 76; break;
            case 239: v = 57; break;
            case 240: v = 4; break;
            case 241: v = 44; break;
            case 242: v = 128; break;
            case 243: v = 145; break;
            case 244: v = 127; break;
            case 245: v = 98; break;
            case 246: v = 65; break;
            case 247: v = 242; break;
            case 248: v = 32; break;
            case 249: v = 220; break;
            case 250: v = 93; break;
            case 251: v = 99; break;
            case 252: v = 14; break;
            case 253: v = 107; break;
            case 254: v = 11; break;
            default: v = 233; break;
        }

        int x = v & 0xFF;
        int t = ( ( key >>> 8 ) & 0xFF  ) - x;
        if ( t < 0 ) t = t + 256;
        int h = ( key & 0xFF  ) - x;
        if ( h < 0 ) h = h + 256;

        for (int i = 0; i < c.length; ++i)
        {
            if ( i % 2 == 0 )
            {
                c[i] = (char) (c[i] ^ h);
                h = (((h >>> 3) | (h << 5 ) ) ^ c[i] ) & 0xFF;
            }
            else
            {
                c[i] = (char) (c[i] ^ t);
                t = (((t >>> 3) | (t << 5 ) ) ^ c[i] ) & 0xFF;
            }
        }

        stringCache[ k ] = new String(c).intern();
    }
    return stringCache[ k ];
  }
  static
  {
    // The string table is packed into two blocks of segments; each segment after the first
    // is preceded by its length, and every block is masked with its own value.
    String[] table = new String[41];
    int count = 0;
    String packed = "]\u009f\u00d7q\u00c2\u0085\u00c4\u0007\u00e1\"\u008d\u00d0-g_\u0006&\u000fwW\u0092\u00b2\u0005 \u0004\u0082|\u0095\u0005;\u00ec\u00edn\u00b3\u000703\u00b7\u00f2j#\u00b7\u0007n\u008dX%\u0097\u00d9\u0008\u0005;\u0084\u00edc\u00b3\u0005)\u00d7\u00fbH\u00b2\u0004\u00ba\u0019\u00f3\u00fc\u0007\u0012#\u00d7\u00f0fc6\u0005\u0017\u008e`!N\u0017\u0008d\u00df>k\u000b]Z\rBY\u00b1\u009c\u0017\u00e3\u0004d:_\u00b7\u00f0\u0010\u00a2\u0007\u00a0\u009a\u00ca\u00e1\u00dd\u00bc]\u0005U\u00de\u00de\u00b0\u00d1\u0017\u00fao\u0081_\u00a0'$\u00df\"\u00f2\u00bc\u00a7 \u00d5t\\\u00961\u0001\u00d6;<\u00db\u0008f;\u00b0\u00e5.\u0017Y@\u0004\u00e8\u008e\u009a\u009a\u0004\u001f\u00fbd4\u0002&\u00ee\u0005\u00f3\u00f1\u0008\u00f5\u00f3\u0005\u00da\u001f-(W\r\n\u00b7\u001a\u0003ne\u0095O>pD\u0019\u0017\u0005RI\u00c8\u00d9[\u0008%Pz\u00b8\u0082\u0082\u00d6X\u00078L\u00d9;\u00bf\u00e7\u0011\u0006\u0094\u00a8!\u00a3X,\u0013\u0085\u0017\u00c4\u009fgc\u0015\u008a\u00d26\u00df\u00bf\u00b6\u0006O\u00ab\u0007\u00c8C\u0004$\u00b2Z\u00e4\u00050\u00c8rrD\u0007mT\u001c\n\u00ad\u00ec\u00bb\u0008\u0009*\u00ff\u00f72k\u00c0e\n\u00ed\u00d5\u00b4\u00a3]\r\u00d1\u00d3\u008d^\u0005\u00b8%\u0091X\u00f7\u0005\u0097-,\u0017H\u0007\u0006\u001aq\u00c3\u0000\u00d5\u000e\u0008<B\u00fb\u00caG\u00f2t\u00fc\u0013+\u00e6\u0011\u00a1\u00dd\u00a4Br8)\u0082\\\u001dz:$\u00a99\u0096\u0004h@\u008aC";
    int packedLength = "]\u009f\u00d7q\u00c2\u0085\u00c4\u0007\u00e1\"\u008d\u00d0-g_\u0006&\u000fwW\u0092\u00b2\u0005 \u0004\u0082|\u0095\u0005;\u00ec\u00edn\u00b3\u000703\u00b7\u00f2j#\u00b7\u0007n\u008dX%\u0097\u00d9\u0008\u0005;\u0084\u00edc\u00b3\u0005)\u00d7\u00fbH\u00b2\u0004\u00ba\u0019\u00f3\u00fc\u0007\u0012#\u00d7\u00f0fc6\u0005\u0017\u008e`!N\u0017\u0008d\u00df>k\u000b]Z\rBY\u00b1\u009c\u0017\u00e3\u0004d:_\u00b7\u00f0\u0010\u00a2\u0007\u00a0\u009a\u00ca\u00e1\u00dd\u00bc]\u0005U\u00de\u00de\u00b0\u00d1\u0017\u00fao\u0081_\u00a0'$\u00df\"\u00f2\u00bc\u00a7 \u00d5t\\\u00961\u0001\u00d6;<\u00db\u0008f;\u00b0\u00e5.\u0017Y@\u0004\u00e8\u008e\u009a\u009a\u0004\u001f\u00fbd4\u0002&\u00ee\u0005\u00f3\u00f1\u0008\u00f5\u00f3\u0005\u00da\u001f-(W\r\n\u00b7\u001a\u0003ne\u0095O>pD\u0019\u0017\u0005RI\u00c8\u00d9[\u0008%Pz\u00b8\u0082\u0082\u00d6X\u00078L\u00d9;\u00bf\u00e7\u0011\u0006\u0094\u00a8!\u00a3X,\u0013\u0085\u0017\u00c4\u009fgc\u0015\u008a\u00d26\u00df\u00bf\u00b6\u0006O\u00ab\u0007\u00c8C\u0004$\u00b2Z\u00e4\u00050\u00c8rrD\u0007mT\u001c\n\u00ad\u00ec\u00bb\u0008\u0009*\u00ff\u00f72k\u00c0e\n\u00ed\u00d5\u00b4\u00a3]\r\u00d1\u00d3\u008d^\u0005\u00b8%\u0091X\u00f7\u0005\u0097-,\u0017H\u0007\u0006\u001aq\u00c3\u0000\u00d5\u000e\u0008<B\u00fb\u00caG\u00f2t\u00fc\u0013+\u00e6\u0011\u00a1\u00dd\u00a4Br8)\u0082\\\u001dz:$\u00a99\u0096\u0004h@\u008aC".length();
    int segmentLength = '\u0007';
    int pos = -1;
    int mask = 48;
    boolean secondBlock = false;
    while (true) {
        pos++;
        char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
        int j = 0;
        do {
            int k;
            switch (j % 7) {
                case 0: k = 4; break;
                case 1: k = 89; break;
                case 2: k = 121; break;
                case 3: k = 37; break;
                case 4: k = 93; break;
                case 5: k = 67; break;
                default: k = 41; break;
            }
            chars[j] = (char) (chars[j] ^ (mask ^ k));
            j++;
        } while (j < chars.length);
        table[count++] = new String(chars).intern();
        pos += segmentLength;
        if (pos < packedLength) {
            segmentLength = packed.charAt(pos);
            continue;
        }
        if (secondBlock) {
            break;
        }
        secondBlock = true;
        packed = "\u00c3(Xa#\u00c3\u00c7\u0006\u00a6D\u00f9R6Y\u00dd\u00a2\u00f3S\u00ba\u0003,\u00ebm";
        packedLength = "\u00c3(Xa#\u00c3\u00c7\u0006\u00a6D\u00f9R6Y\u00dd\u00a2\u00f3S\u00ba\u0003,\u00ebm".length();
        segmentLength = '\u0013';
        pos = -1;
        mask = 86;
    }
    stringTable = table;
    stringCache = new String[41];
    trustManagers = null;
  }
}
