package com.elverel.nativeapi.commands;

import com.elverel.nativeapi.dll.StringOptionTable;
import com.elverel.nativeapi.dll.VQLSessionDelegate;
import com.elverel.nativeapi.dll.VQLSessionPtr;
import com.elverel.nativeapi.util.Parameter;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Helper class for executing tableau commands
 * 
 */
public final class CommandHandler
{

    /**
     * method for executing commands directly
     * @param session The session ptr to execute the command.
     * @param nameSpace Tabsrv, tabui, tabdoc
     * @param command The actual command.
     * @param options Parameters for the command
     * @return Return a JSON string from the command.
     */
    public static String executeForSession(VQLSessionPtr session, 
            String nameSpace, 
            String command, 
            StringOptionTable options)
    {
        // The call is handed straight to the native delegate, and this class does no checking of
        // its own; a null session, namespace or command goes through unchanged.
        return VQLSessionDelegate.ExecuteCommandForSessionInternal(session, nameSpace, command, options);
    }

    /**
     * Call command specified with given arguments on the given Session. 
     * 
     * @param args arguments for command
     * @param namespace command namespace
     * @param command command name
     * @param returnParam parameter name that is supposed to contain the return value
     * @param parameter Parameter type corresponding to args object
     * @param session current session instance
     * @return command's output
     */
    public static <T> T doCommand(final StringOptionTable args, 
            final CommandNamespace namespace, 
            final CommandName command, 
            final String returnParam, 
            final Parameter<T> parameter,
            final VQLSessionPtr session)
    {
        // A new mapper is built on every call, so no parser state is shared between concurrent
        // commands.
        ObjectMapper mapper = new ObjectMapper();
        JsonNode root = null;
        String result;
        result = executeForSession(session, namespace.getString(), command.getString(), args);
        try
        {
            // Unparseable output leaves root null, so the caller gets the parameter's default
            // instead of an exception.
            root = mapper.readTree(result);
        }
        catch (IOException e)
        {
            // ignore exception, uses default value below
        }
        if (root != null)
        {
            // findValue searches the whole tree, not just the top level, so the first field named
            // returnParam at any depth is the one used; a missing field passes null to
            // parsedValue.
            return parameter.parsedValue(root.findValue(returnParam));
        }
        else
        {
            // On a parse failure the raw output goes to defaultValue together with the command and
            // field names.
            return parameter.defaultValue(command.getString(), returnParam, result);
        }
    }

    /**
     * Call command specified with given arguments on the given Session but here without a return object. 
     * 
     * @param args arguments for command
     * @param namespace command namespace
     * @param command command name
     * @param session current session instance
     */
    public static void doCommand(final StringOptionTable args, 
            final CommandNamespace namespace, 
            final CommandName command, 
            final VQLSessionPtr session)
    {
        // Whatever the command prints is dropped, so a failure is seen only if the native call
        // itself throws.
        executeForSession(session, namespace.getString(), command.getString(), args);
    }

    /**
     * Command Handler should not be instantiated.
     */
    private CommandHandler()
    {
    }

}
