/*
 * Carries an admin error message together with the HTTP status code that the remote side answered.
 */
package com.esri.arcgis.discovery.admin.util;

import com.esri.arcgis.discovery.admin.AdminException;

/**
 * An error that a remote admin answered, with the HTTP code it gave.
 */
public class HttpException extends AdminException {
  private static final long serialVersionUID = 1L;

  public HttpException(String message, int code) {
    super(message);
    // The code is passed on through the setter that AdminException provides.
    setHttpErrorCode(code);
  }
}
