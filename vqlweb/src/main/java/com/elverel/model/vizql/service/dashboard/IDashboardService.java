/*
 * Contract of the dashboard service: each operation takes one parameter object and returns a
 * matching response type, except setCurrentPage and the two shared-view image methods, which
 * return nothing.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.session.GetTempFileParams;
import com.elverel.model.vizql.service.session.GetTempFileResponse;

public interface IDashboardService {

    /**
     * Returns the layout as a String and is the only method whose declared checked exception is
     * VizqlException.
     */
    String doWebLayout(LayoutParams params)
        throws VizqlException;

    FetchImageResponse fetchImage(FetchImageParams params)
        throws Exception;

    /**
     * refresh, both auto-update methods and setCurrentPage declare no checked exceptions, so their
     * failures can only surface unchecked.
     */
    RefreshResponse refresh(VizqlParams params);

    ExportResponse export(ExportParams params)
        throws Exception;

    AutoUpdateResponse getAutoupdate(VizqlParams params);

    GetTempFileResponse getTempFile(GetTempFileParams params)
        throws Exception;

    AutoUpdateResponse setAutoupdate(AutoUpdateParams params);

    ApplyLinkResponse applyLink(ApplylinkParams params) throws Exception;

    void setCurrentPage(SetCurrentPageParams params);

    SetParameterResponse setParameter(ParameterParams params) throws Exception;

    AutocompleteResponse getAutocomplete(AutocompleteParams params) throws Exception;

    void generateSharedViewStaticImageIfNeeded(ExportParams exportParams)
        throws Exception;

    void generateSharedViewThumbnail(ThumbnailParams params)
            throws Exception;
}
