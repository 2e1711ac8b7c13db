/*
 * Holds inputs for FilterServiceImpl.getFilterItems, where from and to are passed unchanged as the
 * item bounds to the native lookup.
 */
package com.elverel.model.vizql.service.filter;

import com.elverel.model.vizql.util.FieldSheetParams;

public class GetFilterItemsParams extends FieldSheetParams {
  public int from;
  public int to;
  public String domain;

  public GetFilterItemsParams(String sessionId) {
    super(sessionId);
  }
}
