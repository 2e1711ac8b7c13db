package com.elverel.test;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;

/**
 * An outside server that a test talks to (search server, ZooKeeper, file store, mail server, ...):
 * started by its README command, from the repository root, as a child process of the test JVM
 * unless something already answers on its port on 127.0.0.1, and stopped with its children when
 * the JVM ends, the last started first (Solr before its ZooKeeper, so that it leaves no session
 * behind). A Maven command gets the test run's own local repository (maven.repo.local).
 */
public final class OutsideServer {

    private static final List<Process> s_started = new ArrayList<Process>();

    private OutsideServer() {
    }

    /**
     * Answers once the server answers on the port; starts it with the command first unless it
     * already does. Fails when the command ends or the port stays closed for waitSeconds.
     */
    public static synchronized void ensure(int port, int waitSeconds, String... command)
            throws IOException, InterruptedException {
        if (answers(port)) {
            return;
        }
        // Maven sets maven.multiModuleProjectDirectory. Without it, ".." takes the parent of the
        // working directory, the module folder, as the repository root.
        File root = new File(System.getProperty("maven.multiModuleProjectDirectory", "..")).getAbsoluteFile();
        List<String> commandLine = new ArrayList<String>(Arrays.asList(command));
        String localRepository = System.getProperty("maven.repo.local");
        if (commandLine.get(0).equals("mvn") && localRepository != null) {
            // Inserted right after "mvn" so it comes before the goals. For example, "mvn -pl
            // common ..." becomes "mvn -Dmaven.repo.local=... -pl common ...".
            commandLine.add(1, "-Dmaven.repo.local=" + localRepository);
        }
        // One log per port under the working directory's target folder. It is overwritten by each
        // start and shown when the start fails.
        File log = new File("target/outside-server-" + port + ".log").getAbsoluteFile();
        final Process process = new ProcessBuilder(commandLine).directory(root).redirectErrorStream(true)
            .redirectOutput(log).start();
        // The hook is added once, with the first start. s_started is never emptied, so later
        // starts add none.
        if (s_started.isEmpty()) {
            Runtime.getRuntime().addShutdownHook(new Thread(OutsideServer::stopAll));
        }
        s_started.add(process);
        // waitSeconds * 1000L is computed as a long.
        long deadline = System.currentTimeMillis() + waitSeconds * 1000L;
        while (!answers(port)) {
            // A command that has ended will not open the port, so it fails at once rather than
            // waiting out the deadline.
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                stop(process);
                throw new IllegalStateException("outside server " + commandLine + " does not answer on port " + port
                    + ":\n" + FileUtils.readFileToString(log, StandardCharsets.UTF_8));
            }
            // Polls every half second; each probe itself may take up to a second.
            Thread.sleep(500);
        }
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket()) {
            // Any failure to connect within one second counts as not answering.
            socket.connect(new InetSocketAddress("127.0.0.1", port), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static synchronized void stopAll() {
        // A copy, reversed, so the last started stops first. This holds the same lock as ensure,
        // so no start runs meanwhile.
        List<Process> started = new ArrayList<Process>(s_started);
        Collections.reverse(started);
        for (Process process : started) {
            stop(process);
            try {
                process.waitFor(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt ends the loop; the processes not yet reached are left as they are.
                return;
            }
        }
    }

    /** Stops the process and the processes it started (a forked Jetty, for example). */
    private static void stop(Process process) {
        try {
            // ProcessHandle and Process.descendants are reached by reflection. If the running JVM
            // lacks them, the lookup fails with IllegalStateException before the process itself is
            // destroyed.
            Class<?> handle = Class.forName("java.lang.ProcessHandle");
            Method destroy = handle.getMethod("destroy");
            Stream<?> children = (Stream<?>) Process.class.getMethod("descendants").invoke(process);
            // Descendants are listed and destroyed while the parent still runs, and the parent
            // last.
            children.forEach(child -> {
                try {
                    destroy.invoke(child);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        process.destroy();
    }
}
