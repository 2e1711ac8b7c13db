package com.elverel.nativeapi.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elverel.nativeapi.dll.VQLSessionPtr;
import com.elverel.nativeapi.enums.GetJsonResponseEnum;
import com.elverel.nativeapi.util.PresModelParameter;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

/**
 * The rules the extract and filter commands rest on, run through the native stand-in (which gives
 * no answer to a filter command): a required answer the engine does not give stops the command
 * with a message naming it, and the filter answer's response codes map onto GetJsonResponseEnum.
 */
public class CommandHandlerRulesTest {

    @Test
    public void aRequiredAnswerMissingFailsNamingTheCommandAndField() {
        VQLSessionPtr session = new VQLSessionPtr();
        try {
            // The engine gives no answer to a filter command, so the required response field comes
            // back empty and the command must stop.
            new FilterCommands().filterShowChildren(session, "Sheet 1", "[Region]", 1, "");
            fail("no answer from the engine must not pass as the filter's children");
        } catch (RuntimeException e) {
            // The message names the command and the missing field, then quotes the answer, which
            // is empty here; hence the bare "was .".
            assertEquals("Command filter-show-children requires response for "
                    + DocParams.s_filterShowChildrenResponse + " but response was .", e.getMessage());
        } finally {
            // The session is deleted in finally, so a failed assertion still releases it.
            session.delete();
        }
    }

    @Test
    public void filterAnswerCodesMapOntoTheResponseEnum() throws Exception {
        assertEquals(GetJsonResponseEnum.ok, code("ok"));
        assertEquals(GetJsonResponseEnum.noSheet, code("no-sheet"));
        assertEquals(GetJsonResponseEnum.invalidField, code("invalid-field"));
        // A code other than the known ones maps to invalidField, never to ok.
        assertEquals(GetJsonResponseEnum.invalidField, code("something-else"));
        // The JSON payload arrives as a string inside the answer and comes back unescaped: the
        // escaped {\"a\":1} reads as {"a":1}.
        assertEquals("{\"a\":1}", new PresModelParameter(true).parsedValue(new ObjectMapper().readTree(
                "{\"" + DocParams.s_filterShowChildrenJson + "\":\"{\\\"a\\\":1}\",\""
                        + DocParams.s_filterShowChildrenJsonResponse + "\":\"ok\"}")).json);
    }

    /**
     * Builds an answer with an empty JSON payload and the given response code, and returns the
     * code as parsed.
     */
    private static GetJsonResponseEnum code(String responseCode) throws Exception {
        String answer = "{\"" + DocParams.s_filterShowChildrenJson + "\":\"{}\",\""
                + DocParams.s_filterShowChildrenJsonResponse + "\":\"" + responseCode + "\"}";
        return new PresModelParameter(true).parsedValue(new ObjectMapper().readTree(answer)).responseCode;
    }
}
