package com.elverel.model.vizql.service.command;

import com.google.common.collect.Maps;
import com.elverel.core.util.SimpleParams;
import com.elverel.model.vizql.service.VizqlParams;

import java.util.Map;

public class CommandParams extends VizqlParams {
    final public String namespace;
    final public String command;
    final public Map<String, String> params;

    /**
     *
     * @param session               VQL session id
     * @param namespace             namespace for the command
     * @param command               command name
     * @param params                command arguments
     */
    public CommandParams(String session, String namespace, String command, SimpleParams params) {
        // Only the session id is passed; the other VizqlParams fields stay unset until they are
        // filled in later.
        super(session);
        this.namespace = namespace;
        this.command = command;
        // The arguments are copied into a new map, so later changes to the caller's SimpleParams
        // do not reach this command.
        this.params = Maps.newHashMapWithExpectedSize(params.size());
        this.params.putAll(params);
    }
}
