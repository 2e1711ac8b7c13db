package com.elverel.model.vizql.service.command;

import com.elverel.model.vizql.util.SessionAttributes;
import com.elverel.model.workgroup.Extract;
import com.elverel.model.workgroup.ExtractSession;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.service.IExtractService;
import com.elverel.model.workgroup.service.IWorkbookService;
import com.elverel.model.workgroup.service.KeychainService;
import com.elverel.model.workgroup.util.SessionSite;
import com.elverel.nativeapi.commands.DocParams;
import com.elverel.nativeapi.dll.VQLSessionPtr;

import java.io.File;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/*
 * We use the workbook and the info in CommandParams.session to determine whether
 * the vqlSession is up to date; if not we build the extract keychain and pass it
 * to the command.
 */

@Component
public class RefreshDataInterceptor implements ICommandInterceptor {
    
    protected Log m_logger = LogFactory.getLog(getClass());
    
    private final IWorkbookService m_workbookService;
    private final IExtractService m_extractService;
    private final KeychainService m_keychainService;
    
    @Autowired
    public RefreshDataInterceptor(
            IWorkbookService workbookService, 
            IExtractService extractService, 
            KeychainService keychainService) {
        m_workbookService = workbookService;
        m_extractService = extractService;
        m_keychainService = keychainService;
    }

    // We're in the model so we need to start a transaction
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public CommandParams preProcess(CommandParams p) {
        return preProcessBody(this, p);
    }

    /**
     * Static so the AspectJ closure can run the body outside the transactional proxy; returns p
     * unchanged on every early exit.
     */
    static final CommandParams preProcessBody(RefreshDataInterceptor interceptor, CommandParams p) {
        // If workbook doesn't contain extracts, there is nothing to intercept
        if (SessionAttributes.get(p.session, SessionAttributes.WORKBOOK_HAS_REFRESHABLE_EXTRACTS).compareTo("false") == 0) {
            return p;
        }

        // Get Workbook
        Workbook workbook = null;
        try {
            // Look up the workbook named in the session
            String workbookName = SessionAttributes.get(p.session, SessionAttributes.WORKBOOK_NAME);
            // A missing or non-numeric project id throws NumberFormatException, which is logged
            // and leaves workbook null.
            Integer projectId = Integer.valueOf(
                    SessionAttributes.get(p.session, SessionAttributes.PROJECT_ID));
            workbook = interceptor.m_workbookService.findByNameAndProjectId(
                    workbookName,
                    projectId,
                    SessionSite.getSite());
        } catch (NumberFormatException e) {
            interceptor.m_logger.error("Number format exception parsing project from vqlsession", e);
        }

        // If there is no workbook, leave the command unchanged
        if (workbook == null) {
            return p;
        }

        // If there isn't a newer extract available than is in the command
        // session, do nothing
        if (!interceptor.newExtractAvailable(p.session,
                        SessionAttributes.WORKBOOK_EXTRACT_FULL_REFRESH_TIME,
                        workbook.getExtractsRefreshedAt())
                && !interceptor.newExtractAvailable(p.session,
                        SessionAttributes.WORKBOOK_EXTRACT_INCREMENTAL_REFRESH_TIME,
                        workbook.getExtractsIncrementedAt())) {
            return p;
        }

        String sSessionRevision = SessionAttributes.get(p.session, SessionAttributes.WORKBOOK_REVISION);
        // A session on a different workbook revision is left alone, so the keychain is built only
        // for the revision it was opened with.
        if (sSessionRevision.compareTo(workbook.getRevision()) != 0) {
            return p;
        }

        // Retrieve the workbook file
        File wbFile = null;
        try {
            wbFile = interceptor.m_workbookService.getWorkbookFile(workbook);
        } catch (Exception e) {
            interceptor.m_logger.error("Unable to retrieve workbook file for mapping keychain", e);
        }
        if (wbFile == null) {
            return p;
        }

        // Create the datasource keychain from the workbook.
        String mappingKeychain = interceptor.m_keychainService.createMappingKeychainForVQLSession(p.session, wbFile.getPath());
        // The file from getWorkbookFile is deleted once the keychain is built, as it is only
        // needed for this step.
        wbFile.delete();

        // Commands carrying the refresh flag take the keychain under the DocParams key; others get
        // the literal "keychain-xml" key.
        if (p.params.containsKey(DocParams.s_shouldRefreshDS)) {
            p.params.put(DocParams.s_keychainXML, mappingKeychain);
        } else {
            p.params.put("keychain-xml", mappingKeychain);
        }

        // Associate workbook extract with session
        Extract extract = interceptor.m_extractService.getExtractForWorkbook(workbook);
        interceptor.m_extractService.associateExtractWithSession(extract, p.sessionId, ExtractSession.SessionType.Workbook);
    
        return p;
    }

    /**
     * Returns the command response unchanged.
     */
    @Override
    public CommandResponse postProcess(CommandParams p, CommandResponse r) {
        return r;
    }
    
    /**
     * Nothing to clean up after the command.
     **/
    @Override
    public void postFinally(CommandParams p) {
    }    
    
    // See if there's a newer extract available than the one associated with the session
    public boolean newExtractAvailable (
            VQLSessionPtr session, 
            SessionAttributes attribute, 
            Date workbookRefreshTime) {

        Date sessionRefreshTime = null;
        String attrSessionRefreshTime = SessionAttributes.get(session, attribute);
        // An empty attribute leaves sessionRefreshTime null, so any non-null workbook time counts
        // as newer.
        if (attrSessionRefreshTime.length() > 0) {
            try {
                // The attribute holds epoch milliseconds as decimal text, e.g. "1000" becomes one
                // second past the epoch.
                sessionRefreshTime = new Date(Long.parseLong(attrSessionRefreshTime));
            } catch (NumberFormatException e) {
                m_logger.error(String.format(
                        "Unable to parse value of attribute %s: %s",
                        attribute,
                        attrSessionRefreshTime));
                return false;
            }
         } // Else sessionRefreshTime should be null, otherwise null comparison fails later

        // Any difference in time counts as available, even an older workbook time; a null workbook
        // time never does.
        if( (workbookRefreshTime != null) 
                && !workbookRefreshTime.equals(sessionRefreshTime))  {
            return true;
        }
        return false;
    }

}
