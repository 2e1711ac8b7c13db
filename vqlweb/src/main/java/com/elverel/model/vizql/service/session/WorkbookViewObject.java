/*
 * Jackson-serialized description of a workbook and its views; null fields are left out, but the
 * primitive displayTabs is always written.
 */
package com.elverel.model.vizql.service.session;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WorkbookViewObject {
    public String name;
    public String repositoryUrl;
    public String primaryContentUrl;
    public boolean displayTabs;
    public ViewViewObject[] views;
}
