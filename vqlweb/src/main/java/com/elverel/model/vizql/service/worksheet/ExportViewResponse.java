/*
 * Worksheet export result; it adds nothing to the dashboard ExportResponse it extends.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.dashboard.ExportResponse;

public class ExportViewResponse extends ExportResponse {

}
