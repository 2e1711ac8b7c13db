/*
 * Page selection result; pages is left out when null, but the primitive selected is always
 * written.
 */
package com.elverel.model.vizql.service.worksheet;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SetCurrentPageResponse {

    public long selected;
    public List<String> pages;

}
