/*
 * Data access contract for stored sheet images, adding to the base DAO lookups of a user's
 * generated image for a view or customized view under given options, batched queries for old or
 * duplicate images, and deletes by ids, user, view or customized view.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.SheetImage;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import java.util.Date;
import java.util.List;

public interface ISheetImageDao extends IBaseDao<SheetImage>{
    public SheetImage getCustomizedViewGeneratedSheetForUser(SheetImageOptions options, CustomizedView CustomizedView, User user);
    public SheetImage getViewGeneratedSheetForUser(SheetImageOptions options, View view, User user);
    /**
     * Both batch queries take a batchSize, so callers can handle old or duplicate images in
     * bounded chunks.
     */
    public List<SheetImage> getOldSheetImages(Date threshold, int batchSize);
    public List<SheetImage> getOldDuplicateSheetImages(int batchSize);
    public void deleteAllByIds(List<Integer> ids);
    public void deleteByUserId(Integer user_id);
    public void deleteByView(int id);
    public void deleteByCustomizedView(CustomizedView cv);
    public void deleteAllByViewIds(List<Integer> views);
}
