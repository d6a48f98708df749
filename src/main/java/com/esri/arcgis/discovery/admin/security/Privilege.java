/*
 * Privilege kinds for access checks; ACCESS is the only one defined.
 */
package com.esri.arcgis.discovery.admin.security;

public enum Privilege {
	ACCESS
}
