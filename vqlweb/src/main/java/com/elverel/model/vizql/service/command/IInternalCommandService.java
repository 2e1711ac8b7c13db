/*
 * Declares commands run directly against a VQL session named by sessionId: reading and writing
 * session and sheet attributes, preparing layouts, saved views, thumbnails and cache exports,
 * checking capabilities, and listing or searching filter items.
 */
package com.elverel.model.vizql.service.command;

import com.elverel.model.vizql.util.Capabilities;
import com.elverel.nativeapi.dll.VQLSessionPtr;

import java.util.HashMap;

//--------------------------------------------------------------------------
// Private interface that can be used internally to make internal
// direct calls to execeute commands
//--------------------------------------------------------------------------
public interface IInternalCommandService {
    String getSessionAttribute(String sessionId, String key);

    void setSessionAttribute(String sessionId, String key, String value);

    String getBaseSheetAttribute(String sessionId, String sheet, String key);

    void setBaseSheetAttribute(String sessionId, String sheet, String key,
            String value);

    String ensureLayoutExists(String sessionId, String sheetName);

    String saveCustomizedView(String sessionId, String layoutId);

    void writeThumbnail(String sessionId, String path, String mimeType,
            String layoutId);

    /**
     * When session is non-null, InternalCommandServiceImpl sends the command to that handle, and
     * it throws RuntimeException if the reply lacks the capability flag.
     */
    Boolean hasCapability(VQLSessionPtr session, String sessionId,
            Capabilities capability);

    String fillCache(String sessionId, String viewId, int tileFactor,
            boolean forceCache);

    /**
     * from and to are sent as decimal strings bounding the item indexes; the implementation
     * returns null when no response object is found.
     */
    HashMap<String, String> getFilterItemsJson(VQLSessionPtr session,
            String sessionId, String sheet, String fieldNameString, int from,
            int to);

    HashMap<String, String> filterSearchJson(VQLSessionPtr session,
            String sessionId, String sheet, String fieldNameString,
            String query, int maxRows);

    HashMap<String, String> filterSearchWithIndexJson(VQLSessionPtr session,
            String sessionId, String sheet, String fieldId, String query,
            int maxRows, String domain);

}
