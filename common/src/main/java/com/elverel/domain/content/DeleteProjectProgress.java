package com.elverel.domain.content;

/**
 * This class calculates percentage of deleted items and
 * invokes progress update callback when number of deleted items was increased.
 */
class DeleteProjectProgress {

  private final IProgressUpdateCallback m_callback;
  private final int m_totalItems;
  private int m_deletedItems = 0;

  public DeleteProjectProgress(int totalItems, IProgressUpdateCallback callback) {
    m_totalItems = totalItems;
    m_callback = callback;
  }

  /**
   * Rounds down, so for example 3 of 7 items gives 42 and 100 is reached only when every item is
   * counted.
   */
  private int getPercentage() {
    return (int) Math.floor(((double) m_deletedItems / (double) m_totalItems) * 100);
  }

  /**
   * Adds to the running count and reports the new percentage on every call; nothing caps the count
   * at the total.
   */
  public void incrementDeletedItems(int count) {
    m_deletedItems += count;
    // The callback is optional; without it the count is still kept but nothing is reported.
    if (m_callback != null) {
      m_callback.onProgressUpdate(getPercentage());
    }
  }

}
