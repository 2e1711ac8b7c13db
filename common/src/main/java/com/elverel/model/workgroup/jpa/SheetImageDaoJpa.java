/*
 * Looks up cached sheet images that match a requested width, height, pixel ratio, view, language
 * and locale, finds stale or duplicated images for cleanup, and removes images in bulk. Every
 * query runs through the m_entityManager inherited from BaseDaoJpa. The two lookups return at most
 * one image, the most recently verified match. Each bulk delete except deleteByUserId flushes
 * pending changes first, because JPQL DELETE statements go straight to the database and skip the
 * persistence context.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.SheetImage;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.service.ISheetImageDao;
import com.elverel.model.workgroup.service.SheetImageOptions;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class SheetImageDaoJpa extends BaseDaoJpa<SheetImage> implements ISheetImageDao {

  public SheetImageDaoJpa() {
    super(SheetImage.class);
  }

  @Override
  public SheetImage getViewGeneratedSheetForUser(SheetImageOptions options, View view, User user) {
    // Matches only images not tied to a customized view, so images for customized views never
    // satisfy a plain view lookup.
    StringBuilder selectQueryStr = new StringBuilder();
    selectQueryStr.append("SELECT si FROM SheetImage si ");
    selectQueryStr.append("WHERE si.width = :width AND ");
    selectQueryStr.append("si.height = :height AND ");
    selectQueryStr.append("si.pixelRatio = :pixelRatio AND ");
    selectQueryStr.append("si.viewId = :viewId AND ");
    // An image generated for this user and one with no generating user both qualify; the
    // descending freshness order then decides which is returned.
    selectQueryStr.append("(si.generatedAsUserId = :generatedAsUserId OR si.generatedAsUserId IS NULL) AND ");
    selectQueryStr.append("si.languageId = :languageId AND ");
    selectQueryStr.append("si.localeId = :localeId AND ");
    selectQueryStr.append("si.customizedViewId IS NULL ");
    selectQueryStr.append("ORDER BY si.freshnessVerifiedAt DESC");

    TypedQuery<SheetImage> query = m_entityManager.createQuery(selectQueryStr.toString(), SheetImage.class);
    query.setParameter("width", options.width);
    query.setParameter("height", options.height);
    query.setParameter("pixelRatio", options.pixelRatio);
    query.setParameter("viewId", view.getId());
    query.setParameter("generatedAsUserId", user.getId());
    query.setParameter("languageId", options.languageCode.getCode());
    query.setParameter("localeId", options.localeCode.getCode());
    // Only the first row of the freshness ordering is fetched. If rows verified at t3 and t1 both
    // match, the t3 row is returned.
    query.setMaxResults(1);
    List<SheetImage> generatedSheets = query.getResultList();
    // An empty result gives null rather than the NoResultException that getSingleResult would
    // throw.
    return generatedSheets.size() == 0 ? null : generatedSheets.get(0);
  }

  @Override
  public SheetImage getCustomizedViewGeneratedSheetForUser(SheetImageOptions options, CustomizedView customizedView, User user) {
    StringBuilder selectQueryStr = new StringBuilder();
    selectQueryStr.append("SELECT si FROM SheetImage si ");
    selectQueryStr.append("WHERE si.width = :width AND ");
    selectQueryStr.append("si.height = :height AND ");
    selectQueryStr.append("si.pixelRatio = :pixelRatio AND ");
    selectQueryStr.append("si.viewId = :viewId AND ");
    selectQueryStr.append("(si.generatedAsUserId = :generatedAsUserId OR si.generatedAsUserId IS NULL) AND ");
    selectQueryStr.append("si.languageId = :languageId AND ");
    selectQueryStr.append("si.localeId = :localeId AND ");
    selectQueryStr.append("si.customizedViewId = :customizedViewId ");
    selectQueryStr.append("ORDER BY si.freshnessVerifiedAt DESC");

    TypedQuery<SheetImage> query = m_entityManager.createQuery(selectQueryStr.toString(), SheetImage.class);
    query.setParameter("width", options.width);
    query.setParameter("height", options.height);
    query.setParameter("pixelRatio", options.pixelRatio);
    // The view id comes from the customized view's parent view, so a row must match both the
    // parent view and the customized view id.
    query.setParameter("viewId", customizedView.getView().getId());
    query.setParameter("generatedAsUserId", user.getId());
    query.setParameter("languageId", options.languageCode.getCode());
    query.setParameter("localeId", options.localeCode.getCode());
    query.setParameter("customizedViewId", customizedView.getId());
    query.setMaxResults(1);
    List<SheetImage> generatedSheets = query.getResultList();
    return generatedSheets.size() == 0 ? null : generatedSheets.get(0);
  }

  @Override
  public List<SheetImage> getOldSheetImages(Date olderThan, int maxItems) {
    // There is no ORDER BY here, so the database decides which of the older rows fill the maxItems
    // limit.
    TypedQuery<SheetImage> query = m_entityManager.createQuery(
            "SELECT si FROM SheetImage si WHERE si.freshnessVerifiedAt < :olderThan ", SheetImage.class);
    query.setParameter("olderThan", olderThan);
    query.setMaxResults(maxItems);
    return query.getResultList();
  }

  @Override
  public List<SheetImage> getOldDuplicateSheetImages(int maxItems) {
    StringBuilder selectQueryStr = new StringBuilder();
    // Native SQL with a window function. Rows sharing every listed column are numbered by
    // descending freshness, so rn 1 is the freshest copy. For three copies verified at t3, t2 and
    // t1, the t2 and t1 rows are returned. The cropped sizes are part of the key here even though
    // neither lookup filters on them.
    selectQueryStr.append("WITH duplicate_sheet_images AS ");
    selectQueryStr.append("(");
    selectQueryStr.append(" SELECT *, ROW_NUMBER() OVER ");
    selectQueryStr.append("    (PARTITION BY width,height,pixel_ratio,view_id,language_id,locale_id, ");
    selectQueryStr.append("     customized_view_id,generated_as_user_id,cropped_height,cropped_width");
    selectQueryStr.append("        ORDER BY freshness_verified_at DESC) ");
    selectQueryStr.append(" AS rn FROM sheet_images ");
    selectQueryStr.append(") ");
    // The explicit column list leaves out the helper rn column, so each row maps back onto the
    // SheetImage entity.
    selectQueryStr.append("SELECT id,width,height,pixel_ratio,view_id,language_id,locale_id,");
    selectQueryStr.append("       customized_view_id,generated_as_user_id,data_storage_id,");
    selectQueryStr.append("       generated_at,freshness_verified_at,cropped_height,cropped_width ");
    selectQueryStr.append("FROM duplicate_sheet_images ");
    selectQueryStr.append("WHERE rn <> 1");

    Query query = m_entityManager.createNativeQuery(selectQueryStr.toString(), SheetImage.class);
    query.setMaxResults(maxItems);
    return query.getResultList();
  }

  @Override
  public void deleteAllByViewIds(List<Integer> viewIds) {
    // An empty id list returns early without issuing a DELETE that has an empty IN clause.
    if (viewIds.isEmpty()) {
      return;
    }
    // Writes pending changes before the bulk delete. SheetImage entities already loaded stay in
    // the context after their rows are gone.
    m_entityManager.flush();
    Query query = m_entityManager.createQuery("DELETE from SheetImage si WHERE si.viewId in :ids");
    query.setParameter("ids", viewIds);
    query.executeUpdate();
  }

  @Override
  public void deleteAllByIds(List<Integer> ids) {
    if (ids.isEmpty()) {
      return;
    }
    m_entityManager.flush();
    Query query = m_entityManager.createQuery("DELETE from SheetImage si WHERE si.id in :ids");
    query.setParameter("ids", ids);
    query.executeUpdate();
  }

  @Override
  public void deleteByUserId(Integer userId) {
    // Only rows whose generating user equals userId are removed; shared images with a null user
    // are kept.
    Query query = m_entityManager.createQuery("DELETE from SheetImage si WHERE si.generatedAsUserId = :user_id");
    query.setParameter("user_id", userId);
    query.executeUpdate();
  }

  @Override
  public void deleteByView(int viewId) {
    // Customized-view images store the parent view id, so this removes them along with the plain
    // view images.
    m_entityManager.flush();
    Query query = m_entityManager.createQuery("DELETE from SheetImage si WHERE si.viewId = :viewId");
    query.setParameter("viewId", viewId);
    query.executeUpdate();
  }

    @Override
    public void deleteByCustomizedView(CustomizedView cv) {
        // Removes only the images rendered for this customized view; images of its parent view
        // stay.
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE from SheetImage si WHERE si.customizedViewId = :customizedViewId");
        query.setParameter("customizedViewId", cv.getId());
        query.executeUpdate();
    }
}
