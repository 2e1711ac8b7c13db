package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import java.util.List;

/**
 * Custom views are unique per view, creator and name; the name and urlId finders rely on that to
 * return a single result.
 */
public interface ICustomizedViewDao extends IBaseDao<CustomizedView> {

    /**
     * Find customized view by site identifier and custom view identifier.
     * 
     * @param siteId
     * @param id
     * @return
     */
    CustomizedView findBySiteIdAndId(int siteId, int id);

    /**
     * Takes the whole View; findByViewOrStartView takes a raw id instead and also matches views
     * used as the start view.
     */
    List<CustomizedView> findByView(View view);

    /**
     * Matches views either as the base view or as the start view, so deleting a view must handle
     * both links.
     */
    List<CustomizedView> findByViewOrStartView(int viewId);

    /**
     * Returns a single object, so at most one match is expected for the view, creator and name.
     */
    CustomizedView findByViewCreatorAndName(View view, User creator, String name);

    /**
     * Works on ids only, so callers do not need to load the View and User entities.
     */
    CustomizedView findByViewIdCreatorIdAndName(int viewId, int creatorId, String name);

    /**
     * The urlId is unique per view and creator.
     */
    CustomizedView findByViewCreatorAndUrlId(View view, User creator, String urlId);

    /**
     * Returns every custom view this creator made on this view, not just shared ones.
     */
    List<CustomizedView> findAllByViewAndCreator(View view, User creator);

    /**
     * Return a List of the CustomizedViews for the specified View that
     * are either owned by the specified creator or are shared.
     * @param viewId
     * @param creatorId
     * @return
     */
    List<CustomizedView> findByViewAndCreatorOrShared(Integer viewId, Integer creatorId);

    /**
     * Used to find rows whose repository data still has to be filled in.
     */
    List<CustomizedView> findWhereRepositoryDataIsNull();

    /**
     * Delete all the customized views on the given view.
     * 
     * @param view The view to delete the customized views from.
     */
    public void deleteByView(View view);

    /**
     * Delete all the customized views owned by the given user or that start with the given user's workbooks
     * 
     * @param userId
     */
    public void deleteByUser(Integer userId);

    /**
     * Find all customized views that belong to the specified user.
     * 
     * @param userId
     * @return
     */
    public List<CustomizedView> findByUser(int userId);

    /**
     * Matches shared customized views only; the name is compared as given.
     */
    CustomizedView findByViewIdCreatorIdSharedAndName(int viewId, int creatorId, String name);

    /**
     * Deletes by primary key with no site check.
     */
    public void deleteById(int id);
}
