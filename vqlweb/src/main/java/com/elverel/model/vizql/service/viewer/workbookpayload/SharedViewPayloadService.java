/*
 * Serves a shared view by resolving its guid to the shared view record, then delegating to
 * NormalWorkbookPayloadService for the payload of the shared view's base view and attaching the
 * shared view to the result. Keychain retrieval is passed through unchanged. The sticky session
 * key is the normal one, extended with the guid and, when present, the base CV's update time.
 */
package com.elverel.model.vizql.service.viewer.workbookpayload;

import com.elverel.domain.exception.MissingDataException;
import com.elverel.model.vizql.MissingViewException;
import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.util.Code;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.service.GetSharedViewResponse;
import com.elverel.model.workgroup.service.ISharedViewService;
import com.elverel.model.workgroup.util.CacheKeyGenerator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SharedViewPayloadService extends AbstractWorkbookPayloadService<SharedViewPayloadParams> {     
    @Autowired
    ISharedViewService m_sharedViewService;
    @Autowired
    NormalWorkbookPayloadService m_normalWorkbookService;
    @Autowired
    MessageHelper m_messageHelper;


    @Override
    FetchViewResponse fetchPayloadImpl(SharedViewPayloadParams params) throws Exception {
        GetSharedViewResponse svInfo;
        SharedView sv;
        try {
            svInfo = m_sharedViewService.getSharedViewResponse(params.guid);
            sv = svInfo.sv;
        } catch (MissingDataException e) {
            // A shared view that cannot be loaded is reported as a missing view.
            m_logger.error(e);
            throw new MissingViewException();
        }
        
        // A shared view without a tcv is rejected with a localized message before any workbook
        // data is fetched.
        if (svInfo.tcv == null) {
            throw new VizqlException(m_messageHelper.getString(Code.SESSION_S_NO_TCV));
        }
        
        // fetch the payload of the shared view's base view
        params.viewId = sv.getBaseView().getId();
        FetchViewResponse fetchViewResponse = m_normalWorkbookService.fetchPayload(params);
        
        // set shared view into the response
        fetchViewResponse.sharedView = sv;
        return fetchViewResponse;
    }


    @Override
    String getKeychain(SharedViewPayloadParams params, FetchViewResponse response) throws Exception {
        return m_normalWorkbookService.getKeychain(params, response);
    }


    @Override
    CacheKeyGenerator<Object> getStickyVqlSessionKey(SharedViewPayloadParams params, FetchViewResponse response) {
        CacheKeyGenerator<Object> cvKey = m_normalWorkbookService.getStickyVqlSessionKey(params, response);
        cvKey.add("guid", params.guid);

        // Include the base CV's update time, so each CV version gets its own key.
        if (response.baseCV != null && response.baseCV.getUpdatedAt() != null) {
            cvKey.add("updatedAt", response.baseCV.getUpdatedAt().getTime());
        }
        return cvKey;
    }
}
