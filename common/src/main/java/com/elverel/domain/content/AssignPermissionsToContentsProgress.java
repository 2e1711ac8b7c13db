/*
 * Counts items as permissions are assigned and reports the running percentage of a fixed total to
 * a callback after each increment.
 */
package com.elverel.domain.content;

public class AssignPermissionsToContentsProgress
{
  private final int                   m_totalItems;
  private int                         m_assignedItems;
  private final IProgressUpdateCallback m_callback;

  AssignPermissionsToContentsProgress(int totalItems, IProgressUpdateCallback callback)
  {
    m_totalItems = totalItems;
    m_callback = callback;
    m_assignedItems = 0;
  }

  private int getPercentage( )
  {
    // Floors the ratio, so 2 of 3 assigned items reports 66 rather than 67.
    return (int) Math.floor( (double) m_assignedItems / m_totalItems * 100 );
  }

  void incrementAssignedItems(int newAssignments)
  {
    m_assignedItems += newAssignments;

    m_callback.onProgressUpdate( getPercentage( ) );
  }
}
