package com.elverel.model.vizql.service.viewer.workbookpayload;

import com.elverel.model.workgroup.util.CacheKeyGenerator;

import org.apache.log4j.Logger;

/**
 * Template for fetching payloads: subclasses build the response, and this class then adds the
 * keychain and the session key.
 */
public abstract class AbstractWorkbookPayloadService<T extends IFetchPayloadParams> implements IWorkbookPayloadService<T>
{
    /**
     * logger.
     */
    protected Logger m_logger = Logger.getLogger(getClass());


    @Override
    public FetchViewResponse fetchPayload(T params) throws Exception
    {
        // A null result skips both the keychain and the sticky key steps.
        FetchViewResponse ret = fetchPayloadImpl(params);

        //Add the keychain in here
        if (ret != null)
        {
            try 
            {
                // A failing keychain lookup does not fail the fetch; the keychain falls back to an
                // empty string.
                ret.keychain = getKeychain(params, ret);
            }
            catch (Exception e) 
            {
                m_logger.error("Error grabbing keychain. Trying default.", e);
                ret.keychain = "";
            }

            // Create an identifier for the workbook.  Retrieve payload will use this to ensure the same container is associated
            // with the payload as the VQLSession.
            ret.stickyVqlSessionKey = getStickyVqlSessionKey(params, ret).toKey();
            
        }

        return ret;
    }

    abstract FetchViewResponse fetchPayloadImpl(T params) throws Exception;

    abstract String getKeychain(T params, FetchViewResponse response) throws Exception;

    abstract CacheKeyGenerator<Object> getStickyVqlSessionKey(T params, FetchViewResponse response);


}
