package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.SharedView;

/**
 * Helper class to pass both shared view information and TCV cookie information.
 */
public class GetSharedViewResponse
{
  /**
   * Public fields with no copying or checks; null values are stored as given.
   */
  public SharedView  sv;
  public String      tcv;

  /**
   * @param sharedView shared view representation.
   * @param tcvCookie TCV cookie value.
   */
  public GetSharedViewResponse (SharedView sharedView, String tcvCookie)
  {
    sv = sharedView;
    tcv = tcvCookie;
  }
}
