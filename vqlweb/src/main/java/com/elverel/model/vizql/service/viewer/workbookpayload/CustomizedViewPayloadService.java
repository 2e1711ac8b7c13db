/*
 * Builds the viewer payload for a customized view by first fetching the ordinary workbook payload
 * and then adding the named user's saved customization on top. fetchPayloadImpl looks the owner up
 * by name on the session's site and finds the customization for the base view and for each
 * published view. It stores their text and objects in the response maps, keyed by view name. The
 * keychain and the sticky-session key reuse the normal service's results, and the sticky key is
 * extended by the customization's name, owner and update time.
 */
package com.elverel.model.vizql.service.viewer.workbookpayload;

import com.google.common.base.Strings;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.service.ICustomizedViewDataService;
import com.elverel.model.workgroup.util.CacheKeyGenerator;
import com.elverel.model.workgroup.util.SessionSite;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class is used to generate payload for customized views.
 */

@Service
public class CustomizedViewPayloadService extends AbstractWorkbookPayloadService<CustomizedViewPayloadParams> {

    // Fields
    private NormalWorkbookPayloadService m_normalWorkbookPayloadService;
    private IUserService m_userService;
    private ICustomizedViewDataService m_customizedViewService;

    @Autowired
    public CustomizedViewPayloadService(
            NormalWorkbookPayloadService normalWorkbookPayloadService,
            IUserService userService,
            ICustomizedViewDataService customizedViewService) {
        m_normalWorkbookPayloadService = normalWorkbookPayloadService;
        m_userService = userService;
        m_customizedViewService = customizedViewService;
    }

    @Override
    FetchViewResponse fetchPayloadImpl(CustomizedViewPayloadParams params) throws Exception {
        FetchViewResponse response = m_normalWorkbookPayloadService.fetchPayload(params);
        
        // The owner is looked up within the current session site; if none is found, every
        // customization lookup is skipped, baseCV stays null and the check below throws.
        IUser cvIUser = m_userService.getUserByName(params.customizedViewUser, SessionSite.getSiteId(), false);
        // A null name becomes the empty namespace, so the lookups and the error message use ""
        // rather than null.
        String cvNamespace = Strings.nullToEmpty(params.customizedViewName);
        if (cvIUser != null) {
            User cvUser = (User) cvIUser.getStructuralObject();

            View baseView = response.view;
            response.baseCV = m_customizedViewService.findCustomizedViewByUrlId(baseView, cvUser, cvNamespace);

            // Sheets without a customization are skipped; one whose text is null still goes into
            // cvs but not into cvDatas, so the two maps can hold different view names.
            for (View view : response.views) {
                CustomizedView cv = m_customizedViewService.findCustomizedViewByUrlId(view, cvUser, cvNamespace);
                if (cv == null) {
                    continue;
                }
                String cvText = m_customizedViewService.getCustomizedViewText(cv);
                if (cvText != null) {
                    response.cvDatas.put(view.getName(), cvText);
                }
                response.cvs.put(view.getName(), cv);
            }
        }

        // Only the base view decides success: missing customizations on other sheets are
        // tolerated, but without one for the viewed sheet the fetch fails.
        if (response.baseCV == null) {
            throw new MissingDataException("Customized view now found: "+params.customizedViewUser+"/"+cvNamespace);
        }
        return response;
    }

    @Override
    String getKeychain(CustomizedViewPayloadParams params, FetchViewResponse response) throws Exception {
        return m_normalWorkbookPayloadService.getKeychain(params, response);
    }

    @Override
    CacheKeyGenerator<Object> getStickyVqlSessionKey(CustomizedViewPayloadParams params, FetchViewResponse response) {
        // Starting from the normal key means a customized session differs from a plain session of
        // the same sheet only by the fields added here.
        CacheKeyGenerator<Object> cvKey =  m_normalWorkbookPayloadService.getStickyVqlSessionKey(params, response);

        // We'll include the IDs of the CV (name and user)
        cvKey.add("customizedViewName", params.customizedViewName).add("customizedViewUser", params.customizedViewUser);

        // If we pulled out a CV that was updated on a certain date, we want a different sticky for
        // a later updated version
        if (response.baseCV != null && response.baseCV.getUpdatedAt() != null) {
            // getTime gives milliseconds, so each re-save of the customization yields a new key
            // value.
            cvKey.add("customizedViewUpdatedAt", response.baseCV.getUpdatedAt().getTime());
        }

        return cvKey;
    }
}
