/*
 * Parameters for saving the current view as a shared view, built on the session-scoped base
 * params.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

public class CreateAndSaveSharedViewParams extends VizqlParams
{
    public SheetLocator sheetLocator;
    public Integer parentId;
    public String primaryContentUrl;
    public String shareButton;

    /**
     * Maps arguments onto differently named fields: contentUrl goes to primaryContentUrl,
     * showCommands to shareButton, and ancestorId to parentId.
     */
    public CreateAndSaveSharedViewParams(String session, SheetLocator locatorToSave, String contentUrl, String showCommands,
        Integer ancestorId)
    {
        super(session);
        sheetLocator = locatorToSave;
        parentId = ancestorId;
        primaryContentUrl = contentUrl;
        shareButton = showCommands;
    }
}
