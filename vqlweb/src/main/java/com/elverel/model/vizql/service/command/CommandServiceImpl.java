/*
 * Runs VQL session commands by name, optionally wrapped in interceptors. registerAll builds, once
 * at startup, a map from command name to an ordered interceptor list: refresh-data-server gets the
 * refresh interceptor, ensure-layout-for-sheet gets a lock upgrade and then the access audit.
 * executeCommand runs the matching preProcess hooks in order, then the native command, then the
 * postProcess hooks in reverse, then postFinally for each interceptor that was entered. The two
 * internal methods skip interceptors and call a different native entry point.
 */
package com.elverel.model.vizql.service.command;

import com.google.common.collect.Maps;
import com.elverel.core.configuration.IApp;
import com.elverel.model.vizql.util.WithSession;
import com.elverel.nativeapi.commands.CommandHandler;
import com.elverel.nativeapi.dll.StringOptionTable;
import com.elverel.nativeapi.dll.VQLSession;
import com.elverel.nativeapi.dll.VQLSessionDelegate;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommandServiceImpl implements ICommandService {

    @Autowired
    IApp m_app;

    @Autowired
    RefreshDataInterceptor m_rdi;
    
    @Autowired
    AccessViewInterceptor m_avi;

    /**
     * Written only by registerAll and read by executeCommand; no code here changes it after
     * startup.
     */
    private Map<String, List<ICommandInterceptor>> m_interceptors;

    private static void register(Map<String, List<ICommandInterceptor>> map, String cmdName,
            ICommandInterceptor i) {
        // Lists are created on first use and keep registration order, which becomes preProcess
        // order; registering the same interceptor twice runs it twice.
        List<ICommandInterceptor> l = map.get(cmdName);
        if (l == null) {
            l = new LinkedList<ICommandInterceptor>();
            map.put(cmdName, l);
        }
        l.add(i);
    }

    @PostConstruct
    void registerAll() {
        Map<String, List<ICommandInterceptor>> map = Maps.newHashMap();
        // Keys must match the namespace:command form that getCommandName builds, or executeCommand
        // finds no interceptors for the command.
        String cmdName = VQLSession.GetCommandName("tabsrv", "refresh-data-server");
        register(map, cmdName, m_rdi);
        cmdName = VQLSession.GetCommandName("tabsrv", "ensure-layout-for-sheet");
        // Registered before the audit interceptor, so the writer upgrade happens first and its
        // postProcess runs last.
        register(map, cmdName, new CommandLockerInterceptor());
        register(map, cmdName, m_avi);

        m_interceptors = map;
    }

    @Override
    @WithSession
    public CommandResponse executeCommandInternal(CommandParams p) {
        return executeCommandInternalForSession(p);
    }

    @Override
	public CommandResponse executeCommandInternalForSession(CommandParams p) {
        // Copies every parameter into the native option table, and an empty map gives an empty
        // table; no interceptor hooks run on this path.
        StringOptionTable args = new StringOptionTable();
        for (Map.Entry<String, String> arg : p.params.entrySet()) {
            args.put(arg.getKey(), arg.getValue());
        }
        // Goes through CommandHandler, whereas executeCommand calls VQLSessionDelegate directly.
        String jsonResult = CommandHandler.executeForSession(p.session, p.namespace, p.command,
                args);

        return new CommandResponse(jsonResult);
	}

    
    @Override
    @WithSession
    public CommandResponse executeCommand(CommandParams p) {
        String cmdName = getCommandName(p.namespace, p.command);
        // Null when no interceptor is registered for the command, in which case only the native
        // call runs.
        List<ICommandInterceptor> lPre = m_interceptors.get(cmdName);
        LinkedList<ICommandInterceptor> lPost = new LinkedList<ICommandInterceptor>();

        try {
            if (lPre != null) {
                for (ICommandInterceptor i : lPre) {
                    // An interceptor may return a different params object, which later hooks and
                    // the command then use; if preProcess throws, that interceptor is not in
                    // lPost, so only the earlier ones get postFinally.
                    p = i.preProcess(p);

                    /*
                     *  lPost is a LIFO (Stack): each interceptor is inserted at
                     *  position 0, so when they are iterated below the postProcess
                     *  calls run in the reverse order of the preProcess calls.
                     */
                    lPost.addFirst(i);
                }
            }

            StringOptionTable args = new StringOptionTable();
            for (Map.Entry<String, String> arg : p.params.entrySet()) {
                args.put(arg.getKey(), arg.getValue());
            }

            // If this throws, no postProcess runs, but the finally block still calls postFinally.
            String jsonResult = VQLSessionDelegate.ExecuteCommandForSession(p.session,
                    p.namespace,
                    p.command, args);
            CommandResponse r = new CommandResponse(jsonResult);

            // For ensure-layout-for-sheet, lPost is [audit, locker], so the audit's postProcess
            // runs first; each may replace r.
            for (ICommandInterceptor i : lPost) {
                r = i.postProcess(p, r);
            }
            return r;
        }
        finally {
            // Every interceptor whose preProcess ran gets postFinally, whether the command returned
            // normally or an exception was thrown.
            for (ICommandInterceptor i : lPost) {
                i.postFinally(p);
            }
        }
    }

    private String getCommandName(String namespace, String command) {
        // String.valueOf turns a null namespace into "null"; for example ("tabsrv",
        // "refresh-data-server") gives "tabsrv:refresh-data-server".
        return new StringBuilder(String.valueOf(namespace)).append(":").append(command).toString();
    }
}
