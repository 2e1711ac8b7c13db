/*
 * Lists the command names used with CommandHandler, each constant holding the hyphenated string
 * that is sent as the command argument of executeForSession and also given to
 * Parameter.defaultValue when a reply cannot be parsed as JSON.
 */
package com.elverel.nativeapi.commands;

/**
 * Command names that can be used within Tableau server
 * 
 */
public enum CommandName
{
    EnumerateExtractsOlderThan("enumerate-extracts-older-than"),
    GetExtractsSize("get-extracts-size"),
    DeleteExtracts("delete-extracts"),
    GetExtractsId("get-extracts-id"),
    GetExtractTaskSummary("get-extract-task-summary"),
    DownloadDatasourceExtracts("download-datasource-extracts"),
    UploadDatasourceExtracts("upload-datasource-extracts"),
    DownloadWorkbookExtracts("download-workbook-extracts"),
    UploadWorkbookExtracts("upload-workbook-extracts"),
    RefreshWorkbookExtracts("refresh-workbook-extracts"),
    AppendWorkbookExtracts("append-workbook-extracts"),
    ReplaceWorkbookExtracts("replace-workbook-extracts"),
    IncrementWorkbookExtracts("increment-workbook-extracts"),
    FilterShowChildren("filter-show-children")
    ;

    CommandName(String name)
    {
        m_name = name;
    }

    /**
     * Returns the hyphenated wire name, e.g. "get-extracts-size" for GetExtractsSize, not the
     * constant's own name.
     */
    public String getString() { return m_name; }

    private String m_name;
}
