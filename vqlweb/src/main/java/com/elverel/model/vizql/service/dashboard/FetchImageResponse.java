/*
 * Result of an image fetch: the file, its name and its MIME type string.
 */
package com.elverel.model.vizql.service.dashboard;

import java.io.File;

public class FetchImageResponse {

    public String mimeType;
    public String name;
    public File file;
}
