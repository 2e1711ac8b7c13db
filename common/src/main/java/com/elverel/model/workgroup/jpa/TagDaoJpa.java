package com.elverel.model.workgroup.jpa;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Tag;
import com.elverel.model.workgroup.Tagging;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.ITagDao;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class TagDaoJpa extends BaseDaoJpa<Tag> implements ITagDao {

    /**
     * Protected so the container creates the bean while other code uses it through ITagDao.
     */
    protected TagDaoJpa() {
        super(Tag.class);
    }

    /**
     * Find the specified tag.
     *
     * @param name name of the tag
     * @param site site the tag belongs to
     * @return tag
     */
    @Override
    public Tag findByNameAndSite(final String name, final Site site) {
        return queryForSingleResult("SELECT t FROM Tag t WHERE t.name = ?1 AND t.site = ?2", name, site);
    }

    @Override
    public Tag findBySiteIdAndName(final int siteId, final String name) {
        return queryForSingleResult("SELECT t FROM Tag t WHERE t.site.id = ?1 AND t.name = ?2", siteId, name);
    }

    @Override
    public void create(final Tag tag) {
        persist(tag);
    }

    /**
     * Find tags for the site whose names contain the token anywhere (case-insensitive).
     * The resulting collection of tags is ordered by lower-cased tag name.
     *
     * @param token
     * @param siteId
     * @return ordered list of matching tags
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<Tag> findByPartialNameAndSiteId(String token, int siteId) {
        // Both the column and the parameter are lower-cased, which makes the match
        // case-insensitive without depending on the database collation.
        Query tagQuery = m_entityManager.createQuery("SELECT tag FROM Tag tag WHERE tag.site.id = :siteId AND " +
                "lower(tag.name) LIKE lower(:prefix) ORDER BY lower(tag.name) ");
        tagQuery.setParameter("siteId", siteId);
        // The token is wrapped in % on both sides, so "sal" matches "Sales" and "presales"; LIKE
        // wildcards inside the token are not escaped and still act as wildcards.
        tagQuery.setParameter("prefix", Character.valueOf('%') + token + '%');
        return tagQuery.getResultList();
    }

    /**
     * @param datasource
     * @return tags
     */
    @Override
    public Set<Tag> findTags(Datasource datasource) {
        return findTags(Tagging.TaggedType.Datasource, datasource.getId());
    }

    /**
     * Find all the tags associated with the given view. Returns a set of Tag objects or the
     * empty set if nothing tagged.
     *
     * @param view
     * @return tags
     */
    @Override
    public Set<Tag> findTags(View view) {
        return findTags(Tagging.TaggedType.View, view.getId());
    }

    /**
     * @param workbook
     * @return tags
     */
    @Override
    public Set<Tag> findTags(Workbook workbook) {
        return findTags(Tagging.TaggedType.Workbook, workbook.getId());
    }

    /**
     * Find all tags for given views. Returns a set of Tag names or empty set if nothing tagged.
     *
     * @param views
     * @return tag names
     */
    @Override
    public Set<String> findTagNames(Collection<View> views) {
        Set<String> foundTags = new HashSet<>();
        for (View view : views) {
            Set<Tag> viewTags = findTags(view);
            for (Tag tag : viewTags) {
                foundTags.add(tag.getName());
            }
        }
        return foundTags;
    }

    /**
     * Find tag names for given workbooks (as collection of workbook ids).
     *
     * @param workbookIds
     * @return
     */
    @Override
    @SuppressWarnings("unchecked")
    public Map<Integer, Set<String>> getTagsForWorkbookIds(Collection<Integer> workbookIds) {
        // An empty IN list would be invalid SQL on most databases, so null or empty input returns
        // an empty map before any query is built.
        if (workbookIds == null || workbookIds.size() == 0) {
            return Maps.newHashMap();
        }
        // Workbook tags here are the tags on the workbook's views, not taggings of type Workbook;
        // a tag used on two views of the same workbook appears once because results are gathered
        // into sets.
        String sql = "SELECT workbook.id, tag.name "
                     + "FROM workbooks workbook "
                     + "INNER JOIN views view ON view.workbook_id = workbook.id "
                     + "INNER JOIN taggings tagging ON tagging.taggable_id = view.id AND tagging.taggable_type = 'View' "
                     + "INNER JOIN tags tag ON tag.id = tagging.tag_id "
                     + "WHERE workbook.id IN (:workbookIds)";

        Query query = m_entityManager.createNativeQuery(sql);
        query.setParameter("workbookIds", workbookIds);

        return convertIdStringQueryResultToMappedSet(query.getResultList());
    }

    @Override
    public Map<Integer, Set<String>> getTagsForViewIds(Collection<Integer> viewIds) {
        return getTagsForTaggableTypeIds(viewIds, Tagging.TaggedType.View);
    }

    @Override
    public Map<Integer, Set<String>> getTagsForDatasources(Collection<Integer> datasourceIds) {
        return getTagsForTaggableTypeIds(datasourceIds, Tagging.TaggedType.Datasource);
    }

    @SuppressWarnings("unchecked")
    private Map<Integer, Set<String>> getTagsForTaggableTypeIds(Collection<Integer> taggableIds,
            Tagging.TaggedType taggableType) {
        // Same guard as for workbooks: an empty IN list must never reach the native query.
        if (taggableIds == null || taggableIds.size() == 0) {
            return Maps.newHashMap();
        }

        String sql = "SELECT tagging.taggable_id, tag.name "
                        + "FROM taggings tagging "
                        + "INNER JOIN tags tag ON tag.id = tagging.tag_id "
                        + "WHERE tagging.taggable_id in (:taggableIds) AND tagging.taggable_type = :taggableType";

        Query query = m_entityManager.createNativeQuery(sql);
        query.setParameter("taggableIds", taggableIds);
        // The enum is bound by its string form because the native query compares it with the raw
        // taggable_type column.
        query.setParameter("taggableType", taggableType.toString());

        return convertIdStringQueryResultToMappedSet(query.getResultList());
    }

    /**
     * Helper method for converting id/string results into map of id to set of strings.
     *
     * @param dbResults
     * @return
     */
    static Map<Integer, Set<String>> convertIdStringQueryResultToMappedSet(List<Object[]> dbResults) {
        // A LinkedHashMap keeps ids in the order the rows arrive, and each TreeSet keeps names
        // sorted and free of duplicates, e.g. rows (5,"b"),(5,"a"),(5,"b") give 5 -> [a, b].
        Map<Integer, Set<String>> results = Maps.newLinkedHashMap();
        if (dbResults.size() > 0) {
            for (Object[] result : dbResults) {
                // The cast assumes the driver returns the id column as Integer; another numeric
                // type would throw ClassCastException.
                Integer id = (Integer) result[0];
                if (!results.containsKey(id)) {
                    Set<String> set = Sets.newTreeSet();
                    results.put(id, set);
                }
                String string = (String) result[1];
                results.get(id).add(string);
            }
            return results;
        }
        return results;
    }

    /**
     * Find all the tags associated with the given object. Returns a set of Tag objects or
     * the empty set if nothing tagged.
     *
     * @param targetType
     * @param targetId
     * @return tags
     */
    private Set<Tag> findTags(Tagging.TaggedType targetType, final Integer targetId) {
        StringBuilder queryStrBuilder = new StringBuilder();
        // DISTINCT removes the duplicates that appear when several users put the same tag on one
        // target.
        queryStrBuilder.append("SELECT DISTINCT tagging.tag ").append("FROM Tagging tagging ")
                .append("WHERE tagging.targetId = :targetId AND tagging.targetType = :targetType");

        TypedQuery<Tag> query = m_entityManager.createQuery(queryStrBuilder.toString(), Tag.class);
        query.setParameter("targetId", targetId);
        query.setParameter("targetType", targetType);

        Set<Tag> foundTags = new HashSet<>();
        foundTags.addAll(query.getResultList());
        return foundTags;
    }

    /**
     * Finds matching tags for a site and set of tagNames, in the form of tag ids.
     *
     * @param siteId
     * @param tagNames
     * @return Collection of tag ids that match.
     */
    @Override
    public Collection<Integer> findTagIdsByNameAndSite(int siteId, Set<String> tagNames) {
        // An empty tagNames set is not guarded here, unlike the delete below.
        TypedQuery<Integer> query = m_entityManager.createQuery(
                "SELECT DISTINCT tag.id FROM Tag tag WHERE tag.site.id = :siteId AND tag.name IN " +
                "(:tagNames)", Integer.class);
        query.setParameter("siteId", siteId);
        query.setParameter("tagNames", tagNames);
        return query.getResultList();
    }

    /**
     * Deletes tags in a site that have names in list of tag names.
     *
     * @param siteId
     * @param tagNames
     */
    @Override
    public void deleteTagsByNameAndSite(int siteId, List<String> tagNames) {
        // Null or empty names return without running a delete, so no empty IN list is sent.
        if (tagNames == null || tagNames.size() == 0) {
            return;
        }

        Query query = m_entityManager.createQuery(
                "DELETE from Tag t WHERE t.site.id = :siteId AND t.name IN (:tagNames)");
        query.setParameter("siteId", siteId)
                .setParameter("tagNames", tagNames)
                .executeUpdate();
    }

    /**
     * @param siteId site ID
     * @return tags
     */
    @Override
    public List<Tag> findBySite(int siteId) {
        return queryForMultipleResults("SELECT t FROM Tag t WHERE t.site.id = ?1", siteId);
    }

    @Override
    public void deleteBySiteId(int siteId) {
        // Bulk JPQL deletes go straight to the database and skip the persistence context, so
        // pending changes are flushed first to keep them from being written after the delete or
        // lost.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM Tag t WHERE t.site.id = :siteId")
                    .setParameter("siteId", siteId)
                    .executeUpdate();
    }
}
