package com.elverel.model.repository.dao;

import com.elverel.model.repository.RepositoryData;
import com.elverel.model.repository.RepositoryException;

import java.util.List;

import org.hibernate.LobHelper;

/**
 * Queries the repository_data postgres table.
 */
public interface IRepositoryDataDao {

  /**
   * Gets a LobHelper to create Blobs.
   *
   * @return the lob helper
   */
  LobHelper getLobHelper();

  /**
   * Gets the entries in this table.
   *
   * @return the ids of all rows in this table
   * @throws RepositoryException if the data returned by the query is inconsistent
   */
  List<Long> getAllIds() throws RepositoryException;

  /**
   * Persists a repositoryData object; affected by calling flush().
   *
   * @param repositoryData the data object
   */
  void persist(RepositoryData repositoryData);

  /**
   * Merges a repositoryData object; affected by calling flush().
   *
   * @param repositoryData the merged data object
   */
  RepositoryData merge(RepositoryData repositoryData);

  /**
   * Removes the given repositoryData object; affected by calling flush().
   *
   * @param repositoryData the data object to remove
   */
  void remove(RepositoryData repositoryData);

  /**
   * Refreshes the given repositoryData object.
   *
   * @param repositoryData the refreshed data object
   */
  void refresh(RepositoryData repositoryData);

  /**
   * Returns the row with the given primary key.
   */
  RepositoryData findById(Long id);

  /**
   * Removes the record from the DB with the given primary key.
   *
   * @param id the id of the record to delete
   */
  void removeById(Long id);

  /**
   * Remove records by id.
   *
   * @param idList the list of ids to delete. No-op if set is null/empty.
   */
  void deleteListOfIds(List<Long> idList);

  /**
   * Deletes orphaned repository_data rows.
   *
   * @param expirationInMinutes Compare the createdAt field of these records with the currenttime,
   *     return only rows older than this amount of time.
   * @return the number of rows that were orphaned and deleted.
   */
  int deleteOrphanedRecords(int expirationInMinutes);

  /**
   * Gets the ids of garbage rows as reported by get_garbage_repository_data.
   *
   * @param expirationInMinutes Compare the createdAt field with the currenttime, return only rows
   *     older than this amount of time.
   * @return ids of the orphaned records
   */
  List<Long> getOrphanedRecords(int expirationInMinutes);

  /**
   * Pushes pending persist, merge and remove changes to the database without committing.
   */
  void flush();

  /**
   * Gets the ids of entries whose content is still stored in this table.
   *
   * @return the ids of data that has entries with non-null content blobs
   */
  List<Long> getNonMigratedIds();

  /**
   * Nulls the content value of the entry specified.
   *
   * @param id Nulls the content column of this row.
   */
  void nullContentValue(Long id);
}
