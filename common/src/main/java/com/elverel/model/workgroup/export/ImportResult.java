/*
 * Marks the outcome of an import; all its state and behavior come from AbstractResult.
 */
package com.elverel.model.workgroup.export;

public class ImportResult extends AbstractResult {
}
