package com.elverel.model.workgroup.service.publishing;

/**
 * Represents the parameters provided for a view in a published source item.
 */
public class PublishViewParams {
    /**
     * Public mutable fields; isUnpublished is boxed and may be null.
     */
    public String name;
    public String publishedName;
    public String fields;
    public String title;
    public String caption;
    public String sheettype;
    public String thumbnailPath;
    public Boolean isUnpublished;
}
