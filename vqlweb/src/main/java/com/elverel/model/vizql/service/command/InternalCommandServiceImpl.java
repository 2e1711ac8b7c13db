package com.elverel.model.vizql.service.command;

import com.elverel.core.util.SimpleParams;
import com.elverel.model.vizql.util.Capabilities;
import com.elverel.nativeapi.commands.DocParams;
import com.elverel.nativeapi.dll.VQLSessionPtr;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

//--------------------------------------------------------------------------
// Private interface that can be used internally to make internal
// direct calls to execeute commands
//--------------------------------------------------------------------------
@Service
public class InternalCommandServiceImpl implements IInternalCommandService {

    @Autowired
    private ICommandService m_commandService;

    // -------------------------------------------------------------------
    // Parsing data templates
    // -------------------------------------------------------------------
    private interface IParse<X> {
        X result(JsonNode n);
    }

    private interface IDefault<X> {
        X result() throws RuntimeException;
    }

    // null HashMap provider
    private class DefaultHashMap implements IDefault<HashMap<String, String>> {
        @Override
        public HashMap<String, String> result() {
            return null;
        }
    }

    // empty string provider
    private class DefaultString implements IDefault<String> {
        @Override
        public String result() {
            return "";
        }
    }

    // boolean provider
    private class ParseBoolean implements IParse<Boolean> {
        @Override
        public Boolean result(JsonNode n) {
            return n.getBooleanValue();
        }
    }

    // PresModel JSON provider
    private class ParsePresModelToStringMap implements
            IParse<HashMap<String, String>> {
        @Override
        public HashMap<String, String> result(JsonNode n) {
            // A non-object node (such as a string or array) yields null rather than an empty map.
            if (!n.isObject()) {
                return null;
            }

            HashMap<String, String> retval = new HashMap<String, String>();

            Iterator<Map.Entry<String, JsonNode>> iter = n.getFields();
            while (iter.hasNext()) {
                Map.Entry<String, JsonNode> item = iter.next();
                // asText flattens nested objects to text, so each value in the map is a string,
                // not structured JSON.
                retval.put(item.getKey(), item.getValue().asText());
            }

            return retval;
        }
    }

    // string provider
    private class ParseString implements IParse<String> {
        @Override
        public String result(JsonNode n) {
            // getTextValue returns null for non-text nodes, so a numeric attribute value comes
            // back as null, not its digits.
            return n.getTextValue();
        }
    }

    // require a response template
    private class DefaultError<X> implements IDefault<X> {
        private String m_command;

        public DefaultError(String command) {
            m_command = command;
        }

        @Override
        public X result() throws RuntimeException {
            throw new RuntimeException("Expected response for command "
                    + m_command + " was missing.");
        }
    }

    // -------------------------------------------------------------------
    // Private command execution helper functions
    // -------------------------------------------------------------------
    private <X> X doCommand(String sessionId, HashMap<String, String> args,
            String command, String returnParam, IParse<X> parsedReturn,
            IDefault<X> defaultReturn, VQLSessionPtr session) {
        // Set up params to execute via CommandService
        SimpleParams params = new SimpleParams(args);
        // Every command here is issued under the fixed "tabsrv" name, so all callers share that
        // identity.
        CommandParams p = new CommandParams(sessionId, "tabsrv", command,
                params);
        CommandResponse response;

        // A supplied session pointer is attached to the params and sent through the
        // session-specific call; without one the service resolves the session from sessionId.
        if (session != null) {
            p.session = session;
            response = m_commandService.executeCommandInternalForSession(p);
        } else {
            response = m_commandService.executeCommandInternal(p);
        }

        ObjectMapper mapper = new ObjectMapper();
        JsonNode root = null;

        // A parse failure leaves root null, which selects the default provider below instead of
        // propagating the IOException.
        try {
            root = mapper.readTree(response.jsonResult);
        } catch (IOException e) {
            // unparseable result falls back to the default below
        }

        JsonNode found = (root != null) ? root.findValue(returnParam) : null;
        if (found != null) {
            // findValue searches the whole tree, so returnParam may sit at any depth; if it is
            // absent the default below is used.
            return parsedReturn.result(found);
        } else {
            // Callers choose here whether a missing response yields "" or null, or raises a
            // RuntimeException through DefaultError.
            return defaultReturn.result();
        }
    }

    /*
     * * Helper function to call a command without checking the result
     */
    private void doCommand(String sessionId, HashMap<String, String> args,
            String command) {
        // Set up params to execute via CommandService
        SimpleParams params = new SimpleParams(args);
        CommandParams p = new CommandParams(sessionId, "tabsrv", command,
                params);

        m_commandService.executeCommandInternal(p);
    }

    // -------------------------------------------------------------------
    // Implementations of command execution
    // -------------------------------------------------------------------

    /*
     * get-session-attribute: get the value of a VQLSession attribute
     */
    @Override
    public String getSessionAttribute(String sessionId, String key) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(DocParams.s_sessionAttributeKey, key);

        return doCommand(sessionId, args, "get-session-attribute",
                DocParams.s_sessionAttributeValue, new ParseString(),
                new DefaultString(), null);
    }

    /*
     * set-session-attribute: Set the value of a session attribute used by
     * VQLSession
     */
    @Override
    public void setSessionAttribute(String sessionId, String key, String value) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(DocParams.s_sessionAttributeKey, key);
        args.put(DocParams.s_sessionAttributeValue, value);
        doCommand(sessionId, args, "set-session-attribute");
    }

    /*
     * get-base-sheet-attribute: get the value of a VQLSheet attribute
     */
    @Override
    public String getBaseSheetAttribute(String sessionId, String sheet, String key) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(DocParams.s_sheetAttributeKey, key);
        args.put(DocParams.s_sheet, sheet);

        return doCommand(sessionId, args, "get-base-sheet-attribute",
                DocParams.s_sheetAttributeValue, new ParseString(),
                new DefaultString(), null);
    }

    /*
     * set-base-sheet-attribute: Set the value of a sheet attribute used by
     * VQLSheet
     */
    @Override
    public void setBaseSheetAttribute(String sessionId, String sheet,
            String key, String value) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(DocParams.s_sheetAttributeKey, key);
        args.put(DocParams.s_sheetAttributeValue, value);
        args.put(DocParams.s_sheet, sheet);

        doCommand(sessionId, args, "set-base-sheet-attribute");
    }

    /*
     * ensure-layout-exists: if a layout exists for the worksheet reference the
     * existing layout in the session and return its layout ID, otherwise create
     * and register a default layout and return the new ID.
     */
    @Override
    public String ensureLayoutExists(String sessionId, String sheetName) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(DocParams.s_ensureSheet, sheetName);
        // Always sent as not embedded.
        args.put(DocParams.s_isEmbedded, "false");

        return doCommand(sessionId, args, "ensure-layout-exists",
                DocParams.s_layoutID, new ParseString(), new DefaultString(),
                null);
    }

    /*
     * save-customized-view: Saves a customized view for a view using the
     * existing session
     */
    @Override
    public String saveCustomizedView(String sessionId, String layoutId) {
        final String command = "save-customized-view";

        HashMap<String, String> args = new HashMap<String, String>();
        args.put(DocParams.s_layoutID, layoutId);

        return doCommand(sessionId, args, command,
                DocParams.s_customizedViewXML, new ParseString(),
                new DefaultError<String>(command), null);
    }

    /*
     * write-thumbnail: Writes a thumbnail for a view that exists in the session
     */
    @Override
    public void writeThumbnail(String sessionId, String path, String mimeType,
            String layoutId) {
        final String command = "write-thumbnail";

        HashMap<String, String> args = new HashMap<String, String>();
        args.put(DocParams.s_layoutID, layoutId);
        args.put(DocParams.s_mimeType, mimeType);
        args.put(DocParams.s_thumbnailPath, path);

        doCommand(sessionId, args, command);
    }

    /*
     * has-capability-response: Returns whether a VQLSession is using a
     * particular data source feature
     */
    @Override
    public Boolean hasCapability(VQLSessionPtr session, String sessionId,
            Capabilities capability) {
        final String command = "has-capability";

        HashMap<String, String> args = new HashMap<String, String>();
        // The capability travels as its integer value in decimal text, e.g. a capability of value
        // 7 is sent as "7".
        args.put(DocParams.s_capabilityId,
                Integer.toString(capability.getValue()));

        return doCommand(sessionId, args, command, DocParams.s_isCapable,
                new ParseBoolean(), new DefaultError<Boolean>(command), session);
    }

    /*
     * fill-cache: Returns back a temporary URL that can be used to download the
     * contents of the vizql cache. Optionally will also add a tile to the cache
     * if tileFactor and forceCache are provided
     */
    @Override
    public String fillCache(String sessionId, String viewId, int tileFactor,
            boolean forceCache) {
        final String command = "fill-cache";

        HashMap<String, String> args = new HashMap<String, String>();
        args.put(DocParams.s_viewId, viewId);
        args.put(DocParams.s_tileFactor, Integer.toString(tileFactor));
        args.put(DocParams.s_forceCache, Boolean.toString(forceCache));

        return doCommand(sessionId, args, command, DocParams.s_cacheUrl,
                new ParseString(), new DefaultError<String>(command), null);
    }

    /*
     * get-filter-items : Returns the list of items for a filter card in a dash
     * we have to fudge this a bit mapping old naming to new naming, until we
     * can change the client we have to copy these items to the new items we do
     * this in the params with get-filter-items-json-response and
     * get-filter-items-json
     */
    @Override
    public HashMap<String, String> getFilterItemsJson(VQLSessionPtr session,
            String sessionId, String sheet, String fieldNameString, int from,
            int to) {
        final String command = "get-filter-items";

        HashMap<String, String> args = new HashMap<String, String>();
        args.put(DocParams.s_sheet, sheet);
        args.put(DocParams.s_fieldNameString, fieldNameString);
        args.put(DocParams.s_indexFrom, Integer.toString(from));
        args.put(DocParams.s_indexTo, Integer.toString(to));

        // DefaultHashMap returns null, so an unparseable response yields null.
        HashMap<String, String> retval = doCommand(sessionId, args, command,
                DocParams.s_getFilterItemsResponse,
                new ParsePresModelToStringMap(),
                new DefaultHashMap(), session);
        if (retval == null) {
            return null;
        }

        // Note: not using DocParams names for the copy yet
        retval.put("get-filter-items-json-response", retval.get(DocParams.s_getFilterItemsJsonResponse));
        retval.put("get-filter-items-json", retval.get(DocParams.s_getFilterItemsJson));
        retval.remove(DocParams.s_getFilterItemsJsonResponse);
        retval.remove(DocParams.s_getFilterItemsJson);

        return retval;
    }

    /*
     * filter-search: Executes a request to do a search for a term in a filter.
     * Returns an array of items that match, along with information about the
     * number of results
     */
    @Override
    public HashMap<String, String> filterSearchJson(VQLSessionPtr session,
            String sessionId, String sheet, String fieldNameString,
            String query, int maxRows) {
        final String command = "filter-search";

        HashMap<String, String> args = new HashMap<String, String>();
        args.put(DocParams.s_sheet, sheet);
        args.put(DocParams.s_fieldNameString, fieldNameString);
        args.put(DocParams.s_filterSearchQuery, query);
        args.put(DocParams.s_maxRows, Integer.toString(maxRows));

        HashMap<String, String> retval = doCommand(sessionId, args, command,
                DocParams.s_filterSearchResponse,
                new ParsePresModelToStringMap(),
                new DefaultHashMap(), session);
        if (retval == null) {
            return null;
        }

        // Note: not using DocParams names for the copy yet
        retval.put("filter-search-json-response", retval.get(DocParams.s_filterSearchJsonResponse));
        retval.put("filter-search-json", retval.get(DocParams.s_filterSearchJson));
        retval.remove(DocParams.s_filterSearchJsonResponse);
        retval.remove(DocParams.s_filterSearchJson);

        return retval;
    }

    /*
     * filter-search-with-index: Executes a request to do a search for a term in
     * a filter. Returns an array of items that match, along with information
     * about the number of results
     */
    @Override
    public HashMap<String, String> filterSearchWithIndexJson(
            VQLSessionPtr session, String sessionId, String sheet,
            String fieldId, String query, int maxRows, String domain) {
        final String command = "filter-search-with-index";

        HashMap<String, String> args = new HashMap<String, String>();
        args.put(DocParams.s_sheet, sheet);
        args.put(DocParams.s_fieldNameString, fieldId);
        args.put(DocParams.s_filterSearchQuery, query);
        args.put(DocParams.s_maxRows, Integer.toString(maxRows));
        args.put(DocParams.s_filterSearchDomain, domain);

        HashMap<String, String> retval = doCommand(sessionId, args, command,
                DocParams.s_filterSearchWithIndexResponse,
                new ParsePresModelToStringMap(),
                new DefaultHashMap(), session);
        if (retval == null) {
            return null;
        }

        // Note: not using DocParams names for the copy yet
        retval.put("filter-search-with-index-json-response", retval.get(DocParams.s_filterSearchWithIndexJsonResponse));
        retval.put("filter-search-with-index-json", retval.get(DocParams.s_filterSearchWithIndexJson));
        retval.remove(DocParams.s_filterSearchWithIndexJsonResponse);
        retval.remove(DocParams.s_filterSearchWithIndexJson);

        return retval;
    }
}
