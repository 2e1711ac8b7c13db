package com.elverel.model.vizql.util;

/**
 * Exception thrown to notify clients of maintenance.
 */
@SuppressWarnings("serial")
public class MaintenanceException extends Exception {

}
