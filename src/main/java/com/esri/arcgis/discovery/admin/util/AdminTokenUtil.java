/*
 * Builds admin tokens of the form expiry-time, a dot, then a hex HMAC-SHA256 of that expiry keyed
 * with the site password from the ConfigStore. A token is valid for ten minutes from the moment it
 * is made.
 */
package com.esri.arcgis.discovery.admin.util;

import com.esri.arcgis.discovery.admin.store.ConfigStore;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Admin tokens that the machines of a site give each other: an expiry time signed with the site password.
 */
public class AdminTokenUtil {

  /** The referer sent with the admin's own requests */
  public static final String ADMIN_REFERER = "admin";

  private static final String ALGORITHM = "HmacSHA256";
  /**
   * Ten minutes in milliseconds, which is 600000.
   */
  private static final long TOKEN_LIFETIME_MILLIS = 10L * 60L * 1000L;
  private static int flowSwitch = 1;
  private static int flowState = 0;

  /**
   * Generates a token "&lt;expiry millis&gt;.&lt;hex HMAC-SHA256 of the expiry, keyed with the site password&gt;"
   */
  public static String generateAdminToken(ConfigStore configStore) throws Exception {
    String expiry = String.valueOf(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
    // A new Mac per call, because a Mac instance carries state from init to doFinal and is not
    // shared between threads.
    Mac mac = Mac.getInstance(ALGORITHM);
    mac.init(new SecretKeySpec(configStore.getSitePassword().getBytes(StandardCharsets.UTF_8), ALGORITHM));
    StringBuilder token = new StringBuilder(expiry).append('.');
    // The 32 bytes of the SHA-256 MAC become 64 hex digits; %02x on a Byte prints negative bytes
    // as their unsigned value, so -1 gives ff. For example, "now" of 1000 makes the token
    // "601000." followed by those 64 digits.
    for (byte b : mac.doFinal(expiry.getBytes(StandardCharsets.UTF_8)))
      token.append(String.format("%02x", b));
    return token.toString();
  }

  public static int getFlowSwitch() {
    return flowSwitch;
  }

  public static int getFlowState() {
    return flowState;
  }

  public static void setFlowState(int value) {
    flowState = value;
  }
}
