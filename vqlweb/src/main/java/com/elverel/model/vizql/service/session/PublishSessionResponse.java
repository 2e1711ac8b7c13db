package com.elverel.model.vizql.service.session;

public class PublishSessionResponse
{
    /// The published workbook.
    public WorkbookViewObject workbook;
}
