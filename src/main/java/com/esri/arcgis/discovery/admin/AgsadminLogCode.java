/*
 * Lists the admin's log messages as enum constants implementing LogCode, each holding a fixed text
 * that message() returns. Texts with numbered placeholders expect that many arguments, in order.
 * Three static flags sit beside the constants and are shared by all of them.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.logging.LogCode;

/**
 * The log codes of the admin, each with its message.
 * A message may hold {0}-style placeholders that params() fills in.
 */
public enum AgsadminLogCode implements LogCode {

    REMOTE_ADMIN_UNRESPONSIVE("The remote admin did not respond."),
    AGS_CONNECTION_ERROR("Could not connect to the server on host {0}."),
    AGS_COMPONENT_CONNECTION_ERROR("Could not connect to {0}"),
    /**
     * Takes two arguments in order: the server location for {0} and the error text for {1}.
     */
    AGS_HOST_RETURNED_ERROR("The server at {0} returned an error: {1}"),
    METRIC_DELETE_SUCCEEDED("Deleted the metric {0}."),
    METRIC_DELETE_FAILED("Failed to delete the metric {0}."),
    FAILED_TO_RETURN_CLUSTER_CONFIGURATIONS("Failed to return the configurations."),
    CREATING_METRIC("Creating the metric {0}."),
    METRIC_CREATED("Created the metric {0}."),
    METRIC_CREATION_FAILED("Failed to create the metric {0}."),
    METRIC_ALREADY_EXISTS("The metric {0} already exists."),
    FAILED_TO_RETURN_METRIC_CONFIGURATION("Failed to return the configuration of the metric {0}."),
    METRIC_DOES_NOT_EXIST("The metric {0} does not exist."),
    METRIC_EDIT_SUCCEEDED("Updated the metric {0}."),
    METRIC_EDIT_FAILED("Failed to update the metric {0}."),
    LOGSETTING_SAVE_FAIL("Failed to save the log settings."),
    FAILED_TO_UPDATE_LOG_SETTINGS("Failed to update the log settings on machine {0}. "),
    LOG_CONFIG_UDPATE_INTERRUPTED("The update of the log settings was interrupted."),
    LOG_SERVICE_INACCESSIBLE("The log service cannot be reached."),
    METRIC_GATHERING_FAILED("Failed to gather the metric data: {0}"),
    NULL_ADMSVCURL_ERROR("The admin URL of the machine cannot be null."),
    /**
     * Takes two arguments, the names of the two expected XML elements.
     */
    MISSING_XML_ELEMS("The XML is missing one of the elements {0} and {1}."),
    SERVICE_NOT_FOUND("The service was not found.");

    /**
     * marked and flowChecked are never reassigned in this class, so isMarked and isFlowChecked
     * always return true.
     */
    private static boolean marked = true;
    /**
     * The only flag with a setter; because it is static, one setToggled call changes it for every
     * constant.
     */
    private static boolean toggled = false;
    private static boolean flowChecked = true;

    private final String message;

    private AgsadminLogCode(String message) {
        this.message = message;
    }

    public String message() {
        return message;
    }

    public static boolean isMarked() {
        return marked;
    }

    public static boolean isToggled() {
        return toggled;
    }

    public static void setToggled(boolean value) {
        toggled = value;
    }

    public static boolean isFlowChecked() {
        return flowChecked;
    }
}
