/*
 * Result of an export: the produced file and its name.
 */
package com.elverel.model.vizql.service.dashboard;

import java.io.File;

public class ExportResponse {

    public File file;
    public String name;
}
