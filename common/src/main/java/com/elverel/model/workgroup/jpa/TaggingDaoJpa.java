package com.elverel.model.workgroup.jpa;

import com.google.common.collect.Maps;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Tag;
import com.elverel.model.workgroup.Tagging;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.ITaggingDao;

import java.math.BigInteger;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class TaggingDaoJpa extends BaseDaoJpa<Tagging> implements ITaggingDao {

    protected TaggingDaoJpa() {
        super(Tagging.class);
    }

    /**
     * Remove all tags for the given datasource. Returns the number of tags removed.
     *
     * @param datasource
     * @return int
     */
    @Override
    public int removeTags(Datasource datasource) {
        return removeTags(Tagging.TaggedType.Datasource, datasource.getId());
    }

    /**
     * Remove all tags for the given view. Returns the number of tags removed.
     *
     * @param view
     * @return int
     */
    @Override
    public int removeTags(View view) {
        return removeTags(Tagging.TaggedType.View, view.getId());
    }

    /**
     * Remove all tags for the given workbook. Returns the number of tags removed.
     *
     * @param workbook
     * @return int
     */
    @Override
    public int removeTags(Workbook workbook) {
        return removeTags(Tagging.TaggedType.Workbook, workbook.getId());
    }

    /**
     *
     * Remove a tagging that user put in a view.
     *
     * @param tag view tag
     * @param view view that tagged
     * @param user who tagged the view
     * @return if tagging is removed
     */
    @Override
    public boolean removeTagging(Tag tag, View view, User user) {
        // True only when exactly one row was deleted; zero rows, or duplicate taggings that delete
        // more than one row, give false.
        if (removeTagging(Tagging.TaggedType.View, view.getId(), tag, user) == 1) {
            return true;
        }
        return false;
    }

    /**
     *
     * Remove a tag for a group of views.
     *
     * @param tag tag for views
     * @param views views that tagged with this tag
     * @param user who tagged those views
     * @return if any tagging is removed
     */
    @Override
    public boolean removeTagging(Tag tag, List<View> views, User user) {
        // Every view is processed, with no early exit; the result is true if at least one tagging
        // was deleted.
        int deletions = 0;
        for (View view : views) {
            // Auto-boxing the primitive boolean here cannot produce null.
            Boolean deleted = removeTagging(tag, view, user);
            if (deleted) {
                deletions++;
            }
        }
        if (deletions > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void create(Tagging tagging) {
        persist(tagging);
    }

    @Override
    public void removeTagFromView(Tag tag, View view) {
        m_entityManager.flush();
        Query query = m_entityManager.createQuery(
                "DELETE FROM Tagging t WHERE t.targetId = :targetId AND t.targetType = :targetType AND t.tag = :tag");
        query.setParameter("targetId", view.getId());
        query.setParameter("targetType", Tagging.TaggedType.View);
        query.setParameter("tag", tag);
        query.executeUpdate();
    }

    /**
     * Helper that scopes delete statement to a single target at a time.
     *
     * @param targetType
     * @param targetId
     * @return int
     */
    private int removeTags(Tagging.TaggedType targetType, final Integer targetId) {
        // The flush sends pending inserts to the database before the bulk delete runs, so new
        // taggings for this target are removed too.
        m_entityManager.flush();
        StringBuilder queryStrBuilder = new StringBuilder();
        queryStrBuilder.append("DELETE FROM Tagging t ").append("WHERE t.targetId = :targetId AND t.targetType = " +
                ":targetType");

        Query query = m_entityManager.createQuery(queryStrBuilder.toString());
        query.setParameter("targetId", targetId);
        query.setParameter("targetType", targetType);
        return query.executeUpdate();
    }

    /**
     * Helper that removes a tagging.
     *
     * @param targetType
     * @param targetId
     * @param tag
     * @param user
     * @return int
     */
    private int removeTagging(Tagging.TaggedType targetType, final Integer targetId, final Tag tag,
            final User user) {
        m_entityManager.flush();
        StringBuilder queryStrBuilder = new StringBuilder();
        queryStrBuilder.append("DELETE FROM Tagging t ").append("WHERE t.targetId = :targetId AND t.targetType = " +
                ":targetType ").append("AND t.tag =:tag AND t.user =:user");
        Query query = m_entityManager.createQuery(queryStrBuilder.toString());
        query.setParameter("targetId", targetId);
        query.setParameter("targetType", targetType);
        query.setParameter("tag", tag);
        query.setParameter("user", user);

        return query.executeUpdate();
    }

    @Override
    public List<Tagging> findTaggings(Tagging.TaggedType targetType, Collection<Integer> targetIds,
            Set<String> tagNames) {
        return queryForMultipleResults("SELECT t FROM Tagging t WHERE t.targetId IN (?1) AND t.targetType = ?2 AND "
                + "t.tag.name IN (?3)", targetIds, targetType, tagNames);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Long> findTaggingCountUsingTagNameForUser(int userId, Set<String> tagNames) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT tags.name, count(taggings.id) ")
                .append("FROM taggings ")
                .append("JOIN tags on taggings.tag_id = tags.id ")
                .append("WHERE taggings.user_id = :userId AND tags.name IN (:tagNames) GROUP BY tags.name");

        Query query = m_entityManager.createNativeQuery(sql.toString());
        query.setParameter("userId", userId);
        // An empty tagNames set is not guarded before it goes into the IN clause.
        query.setParameter("tagNames", tagNames);

        return getTaggingCounts(query);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Long> findTaggingCountUsingTagNameAndSite(Set<String> tagNames, int siteId) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT tags.name, count(taggings.id) ")
                .append("FROM taggings ")
                .append("JOIN tags on taggings.tag_id = tags.id ")
                .append("WHERE tags.site_id = :siteId AND tags.name IN (:tagNames) GROUP BY tags.name");

        Query query = m_entityManager.createNativeQuery(sql.toString());
        query.setParameter("siteId", siteId);
        query.setParameter("tagNames", tagNames);

        return getTaggingCounts(query);
    }

    /**
     * Helper method to process native query results.
     *
     * @param query
     *            native query result from tagging count by tag name.
     * @return mapping from tag name to count, in the order returned by the query.
     */
    private Map<String, Long> getTaggingCounts(Query query) {
        // The LinkedHashMap keeps the query's row order; names with no taggings are missing from
        // the result rather than mapped to zero.
        Map<String, Long> results = Maps.newLinkedHashMap();
        List<Object[]> dbResults = query.getResultList();
        if (dbResults.size() > 0) {
            for (Object[] result : dbResults) {
                // Native COUNT comes back as BigInteger on this driver, so it is converted to
                // long; a different numeric type would fail the cast.
                results.put((String) result[0], ((BigInteger) result[1]).longValue());
            }
            return results;
        }
        return results;
    }

    /**
     * Deletes all taggings for a user.
     *
     * @param userId
     */
    @Override
    public void deleteTaggingsByUser(Integer userId) {
        // Flushes before the bulk delete for the same reason as the other deletes: bulk JPQL skips
        // the persistence context.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM Tagging t WHERE t.user.id = :userId")
                    .setParameter("userId", userId)
                    .executeUpdate();
    }

    @Override
    public void deleteTaggingsByTag(Tag tag) {
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM Tagging t WHERE t.tag = :tag")
                    .setParameter("tag", tag)
                    .executeUpdate();
    }

    @Override
    public void deleteById(int id) {
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM Tagging t WHERE t.id = :id")
                    .setParameter("id", id)
                    .executeUpdate();
    }
}
