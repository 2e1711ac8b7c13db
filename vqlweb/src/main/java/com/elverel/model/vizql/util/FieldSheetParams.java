package com.elverel.model.vizql.util;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

/**
 * A broader abstraction for params that carry both a field and a sheet.
 */
public class FieldSheetParams extends VizqlParams {
  /**
   * Both fields start null; callers fill them in after construction.
   */
  public String fieldId;
  public SheetLocator sheetLocator;

  public FieldSheetParams(String sessionId) {
    super(sessionId);
  }
}
