package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.util.GeneratedSheetFile;

import java.util.Date;
import java.util.List;

/**
 * Serves sheet images, caches them and cleans them up.
 */
public interface ISheetImageService {

    /**
     * maxAgeMinutes is the maximum acceptable age of a stored image. The customizedView may select
     * a customized version of the view.
     */
    public GeneratedSheetFile getViewSheetImage(View view, User user,
                                                CustomizedView customizedView,
                                                int maxAgeMinutes,
                                                SheetImageOptions options) throws Exception;
    /**
     * Removes images older than the given date.
     */
    public void cleanUp(Date old);
    /**
     * Fills the cache ahead of time and reports the result as a boolean.
     */
    public boolean populateCache(View view, User user,
    		CustomizedView customizedView, int maxAgeMinutes,
            SheetImageOptions options) throws Exception;
    /**
     * Deletes the images of all listed views.
     */
    public void deleteAllWithViewIds(List<Integer> viewIds);
}
