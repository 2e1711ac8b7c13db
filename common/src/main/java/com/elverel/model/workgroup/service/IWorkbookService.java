package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Workbook;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Service/library related operations needed for Workbook objects.
 */
public interface IWorkbookService {

  /*
   * Sets the workbook's repository extract_id value, with its revision and first publication
   * date when given, and its size when none is stored yet.
   */
  public void saveRepoExtractId(
    Integer workbookId,
    Long repositoryExtractId,
    String revision,
    Date firstPublishedAt,
    Long size);

  /**
   * Retrieves the workbook by its name and project id.
   */
  public Workbook findByNameAndProjectId(String workbookName, Integer projectId, Site site);

  /**
   * Downloads a copy of workbook to save it somewhere locally.
   * @throws Exception
   */
  public File getWorkbookFile(Workbook workbook) throws Exception;

  /**
   * Same lookup as findByRepositoryUrl, but the result also has its owner information filled in.
   */
  public Workbook findByRepositoryUrlWithOwnerInfo(String repoUrl, Integer siteId);

  public Workbook findByRepositoryUrl(String repositoryUrl, Integer siteId);

  /**
   * Batch form of findByRepositoryUrl. Like findByIds, it may return fewer workbooks than there
   * are URLs.
   */
  public List<Workbook> findByRepositoryUrls(List<String> repUrls, Integer siteId);

  public Workbook findByLuid(String luid, int siteId);

  /**
   * Saves the workbook and reports the change through the tracker.
   */
  public void updateWorkbook(IPendingItemsTracker pendingItemsTracker, Workbook aWorkbook);

  /**
   * Sums storage across the site. pageSize sets how many workbooks are read per batch, not the
   * total.
   */
  public Long getTotalUsedStorage(int currentSiteId, int pageSize);

  /**
   * pageNumber, pageSize and startValue together pick the window of workbooks to return.
   */
  public List<Workbook> getWorkbooksSubset(int siteId, int pageNumber, int pageSize, int startValue);

  /**
   * Same paging as getWorkbooksSubset, narrowed by names, tags and a since date.
   */
  public List<Workbook> getWorkbookSubsetWithRestrictions(int siteId, int pageNumber, int pageSize,
                                                          int startValue, List<String> names, List<String> tags,
                                                          Date since);

  /**
   * The count is limited to one project within the site.
   */
  public int getTotalVizCount(int siteId, int projectId);

  /**
   * This returns a list of workbooks based on an original list of workbook IDs.
   * It will return whatever is found in the database, so if you pass n IDs, you may get 0 to n Workbooks back
   * @param ids - A collection of integer IDs
   * @return the workbooks found
   */
  public Collection<Workbook> findByIds(Collection<Integer> ids);
}
