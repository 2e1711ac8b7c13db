package com.elverel.domain.solr.schema;

/** Defines the names of fields in the site Document. */
public class SiteDocumentFields extends BaseDocumentFields {

    /**
     * Site documents carry only id, name and URL namespace; any added field needs a matching
     * schema entry.
     */
    public static final DocumentField<Integer> ID = new DocumentField<Integer>("id");
    
    public static final DocumentField<String> NAME = new DocumentField<String>("name");

    /**
     * The site's URL namespace, kept separately from the display name.
     */
    public static final DocumentField<String> URL_NAMESPACE = new DocumentField<String>(
            "url_namespace");
}
