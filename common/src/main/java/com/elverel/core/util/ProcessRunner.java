package com.elverel.core.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs an outside program, collecting what it writes (standard output and error together), and
 * stops it when it runs past a timeout.
 */
public class ProcessRunner {

    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * How a run ended: the command, its exit value (that of the killed process after a timeout)
     * and its output.
     */
    public static class Result {
        public final List<String> args;
        public final int exitValue;
        public final String output;
        public final boolean timedOut;

        Result(List<String> args, int exitValue, String output, boolean timedOut) {
            this.args = args;
            this.exitValue = exitValue;
            this.output = output;
            this.timedOut = timedOut;
        }
    }

    /**
     * Runs the command with the extra environment variables and waits for it to end, or kills it
     * after timeoutInMs.
     */
    public Result runProcess(List<String> args, long timeoutInMs, Map<String, String> env)
            throws IOException, InterruptedException {
        // The callers quote inside an argument as \" (the Windows command line's escape); off
        // Windows the argument reaches the program as it is, so the escape is taken off there.
        List<String> command = new ArrayList<String>();
        for (String arg : args) {
            command.add(File.separatorChar == '\\' ? arg : arg.replace("\\\"", "\""));
        }
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.environment().putAll(env);
        builder.redirectErrorStream(true);
        final Process process = builder.start();

        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try (InputStream in = process.getInputStream()) {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        synchronized (output) {
                            output.write(buffer, 0, count);
                        }
                    }
                } catch (IOException e) {
                    // the process went away; what was read so far is kept
                }
            }
        });
        reader.start();

        boolean timedOut = !process.waitFor(timeoutInMs, TimeUnit.MILLISECONDS);
        if (timedOut) {
            process.destroyForcibly();
        }
        int exitValue = process.waitFor();
        reader.join();
        String text;
        synchronized (output) {
            text = new String(output.toByteArray(), Charset.defaultCharset());
        }
        return new Result(args, exitValue, text, timedOut);
    }

    /**
     * Logs a failed run: the command, how it ended and its output.
     */
    public void logWarning(Result result) {
        m_logger.warn(String.format("The command %s %s with exit value %d. Output:%n%s", result.args,
            result.timedOut ? "timed out" : "ended", result.exitValue, result.output));
    }
}
