/*
 * Data access contract for Tag entities, looked up within a site. It finds tags by name, partial
 * name or site, and the tags attached to a datasource, view or workbook. Batch queries map many
 * resource ids to their tag names, and deletes work by name list or by whole site.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Tag;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ITagDao extends IBaseDao<Tag> {

    List<Tag> findBySite(int siteId);
    /**
     * These two name lookups differ only in taking the Site entity or its int id, and in argument
     * order.
     */
    Tag findByNameAndSite(String name, Site site);
    Tag findBySiteIdAndName(int siteId, String name);
    void create(Tag tag);
    Collection<Tag> findByPartialNameAndSiteId(String partialName, int siteId);

    Set<Tag> findTags(Datasource datasource);
    Set<Tag> findTags(View view);
    Set<Tag> findTags(Workbook workbook);
    /**
     * Gathers only the tag names, across many views, into a single set.
     */
    Set<String> findTagNames(Collection<View> views);

    /**
     * Each batch query maps a resource id to the set of its tag names.
     */
    Map<Integer, Set<String>> getTagsForWorkbookIds(Collection<Integer> workbookIds);
    Map<Integer, Set<String>> getTagsForDatasources(Collection<Integer> datasourceIds);
    Map<Integer, Set<String>> getTagsForViewIds(Collection<Integer> viewIds);

    /**
     * Returns tag ids rather than entities, for the given names within one site.
     */
    Collection<Integer> findTagIdsByNameAndSite(int siteId, Set<String> tagNames);

    void deleteTagsByNameAndSite(int siteId, List<String> tagNamesToFilter);

    void deleteBySiteId(int siteId);
}
