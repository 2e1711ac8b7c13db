package com.elverel.domain.content;

/**
 * One published version of a workbook or datasource.
 */
public interface IResourceVersion {

    /**
     * The content key is the only property a version exposes.
     */
    String getContentKey();
}
