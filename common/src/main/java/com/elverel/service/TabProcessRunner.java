package com.elverel.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.exec.CommandLine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Run an external process as a subprocess.
 *
 * <p>Abstracts away some of the issues with ProcessBuilder, and provides a method
 * to synchronously run a subprocess and nicely format the std error and std out
 * streams of the subprocess.  Assumes the subprocess throws error messages and
 * other relevant output to std error and std out, respectively.
 *
 */
public final class TabProcessRunner
{
    private static Logger s_logger =
        LoggerFactory.getLogger(TabProcessRunner.class);

    private final ProcessBuilder m_procBuilder;
    private CommandLine m_command;
    private ILineProcessor m_lineProcessor;
    private Process m_process;
    private Thread m_lineProcessorThread;
    /**
     * Set only when a line processor exists, so tests waiting on it return immediately when there
     * is none.
     */
    private CountDownLatch m_lineProcessorThreadRunningLatch;

    private TabProcessRunner(ProcessBuilder bld)
    {
        Preconditions.checkNotNull(bld);
        m_procBuilder = bld;
    }

    /**
     * Create a new runner with a default process builder.
     *
     * @return a new runner
     */
    public static TabProcessRunner newInstance()
    {
        ProcessBuilder bld = new ProcessBuilder();

        // By default configure the process builder to merge std error and std out.
        // It is easier to have a single stream of output anyway.
        bld.redirectErrorStream(true);
        return newInstance(bld);
    }

    /**
     * Create a new runner with the given process builder.
     *
     * @param builder  configured process builder
     *
     * @return a new runner
     */
    public static TabProcessRunner newInstance(ProcessBuilder builder)
    {
        return new TabProcessRunner(builder);
    }

    /**
     * Set the command line, parsing the line into a
     * command and arguments.
     *
     * @param cmdLine
     * @return the runner (for chaining/fluent style)
     */
    public TabProcessRunner withCommandLine(String cmdLine)
    {
        // Replaces any earlier command rather than appending to it. The words are split as
        // CommandLine.parse splits them (the line only stands in as a throwaway executable), then
        // added unquoted as withCommands adds them.
        return withCommands(new CommandLine(cmdLine).addArguments(cmdLine, false).getArguments());
    }

    /**
     * Set the command.
     *
     * @param command
     * @return the runner (for chaining/fluent style)
     */
    public TabProcessRunner withCommand(CommandLine command)
    {
        Preconditions.checkNotNull(command);

        m_command = command;
        return this;
    }

    /**
     * Set the command line with a command and arguments.
     *
     * @param commandLineElements - the command, followed by any arguments.
     *
     * @return the runner (for chaining/fluent style)
     */
    public TabProcessRunner withCommands(List<String> commandLineElements)
    {
        Preconditions.checkNotNull(commandLineElements);

        // Use splitted arguments, and let ProcessBuilder sort out the quoting.
        m_command = new CommandLine(commandLineElements.get(0));
        for (int i = 1; i < commandLineElements.size(); i++)
        {
            // Added without CommandLine's quoting: ProcessBuilder passes each argument to the
            // process as it is, so added quotes would reach the process literally.
            m_command.addArgument(commandLineElements.get(i), false);
        }

        return this;
    }

    /**
     * Set the command line with a command and arguments.
     *
     * @param commandLineElements - the command, followed by any arguments.
     *
     * @return the runner (for chaining/fluent style)
     */
    public TabProcessRunner withCommands(String... commandLineElements)
    {
        return withCommands(Lists.newArrayList(commandLineElements));
    }

    /**
     * Add an argument to the command line.
     *
     * @param command  an additional argument for the command
     *
     * @return the runner (for chaining/fluent style)
     */
    public TabProcessRunner appendCommand(String command)
    {
        Preconditions.checkNotNull(command);

        if (m_command == null)
        {
            // When no command exists yet, the first value appended becomes the executable rather
            // than an argument.
            m_command = new CommandLine(command);
        }
        else
        {
            // Added without CommandLine's quoting, as in withCommands.
            m_command.addArgument(command, false);
        }

        return this;
    }

    /**
     * Redirect from std error from process to std out.
     * <p>
     * By default this value is {@code true}, though the proc builder given to the
     * runner could optionally override this.
     *
     * @param value  should error be redirected to std out
     *
     * @return the runner (for chaining/fluent style)
     */
    public TabProcessRunner withRedirectErrorStream(boolean value)
    {
        m_procBuilder.redirectErrorStream(value);

        return this;
    }

    /**
     * Set the working directory for the process.  A {@code null} directory
     * is ignored.
     *
     * @param directory  working directory
     *
     * @return the runner (for chaining/fluent style)
     */
    public TabProcessRunner withDirectory(Path directory)
    {
        if (directory != null)
        {
            // With no directory set, the process builder's default working directory is used.
            m_procBuilder.directory(directory.toFile());
        }

        return this;
    }

    /**
     * Setup a line processor.
     *
     * If a line processor is defined, then it will be used to process the
     * process output, which includes std error when error redirection is enabled.
     *
     * Additionally, if a line processor is used, all processing of the std
     * streams is asynchronous.
     *
     * @param processor  the line processor
     *
     * @return the runner (for chaining/fluent style)
     */
    public TabProcessRunner withLineProcessor(ILineProcessor processor)
    {
        m_lineProcessor = processor;

        return this;
    }

    /**
     * Execute the process.
     *
     * Execution provides synchronous and asynchronous methods for processing
     * external processes.  It relies on the basic Java model for process input,
     * output, and error streams.
     *
     * There are certain characteristics which should be kept in mind when using
     * the runner to execute sub-processes:
     *
     * <ul>
     * <li>The buffer capacity of the process streams is limited.  If the
     * subprocess writes to the standard input and output streams without invoking
     * the runner to consume and process the stream, than the subprocess will block
     * when the buffers become full.
     * <li>The output and error streams can be interleaved by performing one or
     * more of the following steps:
     * <ol>
     * <li>Process standard out with the line processor (default behavior).
     * <li>Modify the command to redirect all standard error to standard out
     * (use the shell redirection via something like "$> program 2>&1").
     * <li>Modify the command to emit progress to standard error
     * (i.e., {@code System.err.println(progress)}).
     * </ol>
     * </ul>
     *
     * @return the process exit code
     */
    public int execute(long timeout, TimeUnit timeUnit)
        throws IOException, InterruptedException, ExecutionException, TimeoutException
    {
        // The child is started before the wait begins, so a timeout applies only to how long the
        // process runs.
        Future<Integer> future = executeAsync();

        // Wait for the future to complete, will return the exit value or throw a timeout
        // exception if the process is not done before the timeout expires.
        return future.get(timeout, timeUnit);
    }

    /**
     * Execute the process asynchronously.  Returns immediately with the future result.
     * Getting the future result waits for the underlying process and line
     * processing thread to both complete.
     *
     * @return the future result
     */
    public Future<Integer> executeAsync()
        throws IOException, InterruptedException
    {
        // Create the process.

        m_procBuilder.command(m_command.toStrings());
        s_logger.info("Executing command \"{}\"", m_command.toString());
        m_process = m_procBuilder.start();

        // Create a background thread to handle process output if necessary.

        if (m_lineProcessor != null)
        {
            m_lineProcessorThreadRunningLatch = new CountDownLatch(1);
            m_lineProcessorThread = new ProcessInputStreamHandlerThread(
                m_process, m_lineProcessor, m_command);
            m_lineProcessorThread.start();
        }

        // The thread may be null here, and the future handles that case.
        return new ProcessExecuteFuture(m_process, m_lineProcessorThread, m_command);
    }

    public Process getProcess()
    {
        return m_process;
    }

    /**
     * Wait for the line processor thread to start, used for test purposes.
     *
     * @param timeout  how long to wait for the status thread to start.
     * @param timeUnit  the unit of time to apply to the timeout
     */
    void waitForLineProcessorToStart(long timeout, TimeUnit timeUnit)
        throws InterruptedException
    {
        if (m_lineProcessorThreadRunningLatch != null)
        {
            m_lineProcessorThreadRunningLatch.await(timeout, timeUnit);
        }
    }

    /**
     * Line processing function interface.  Interface should be implemented as
     * needed and assigned to a runner to instruct the runner on how to process
     * the lines of output from the process.
     */
    public interface ILineProcessor extends AutoCloseable
    {
        /**
         * Process an individual line from the input stream.
         * If the line processor implementation throws an exception, processing
         * of the remaining output stops.
         *
         * @param line - text to process
         */
        void processLine(String line);
    }

    /**
     * A background thread that reads the process input stream and hands it
     * line-by-line to the line processor.
     *
     */
    private class ProcessInputStreamHandlerThread extends Thread
    {
        private final CommandLine m_command;
        private final Process m_process;
        private final ILineProcessor m_lineProcessor;

        ProcessInputStreamHandlerThread(Process process, ILineProcessor lineProcessor, CommandLine command)
        {
            Preconditions.checkNotNull(process);
            Preconditions.checkNotNull(lineProcessor);
            Preconditions.checkNotNull(command);

            m_process = process;
            m_lineProcessor = lineProcessor;
            m_command = command;
        }

        /**
         * Read each line from the output and process it.
         */
        @Override
        public void run()
        {
            s_logger.debug("Starting to process output from command \"{}\"", m_command.toString());
            // Counted down before the stream opens, which signals only that the thread started,
            // not that output was read.
            m_lineProcessorThreadRunningLatch.countDown();
            // The line processor is listed as a resource, so it is closed when reading ends,
            // including after a failure or EOF.
            try (InputStreamReader streamReader = new InputStreamReader(m_process.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(streamReader);
                ILineProcessor lineProcessor = getLineProcessor()
            )
            {
                String line;

                while ((line = bufferedReader.readLine()) != null)
                {
                    lineProcessor.processLine(line);
                }
            }
            catch (Exception e)
            {
                s_logger.error("Error capturing external process output.", e);  //NOSONAR
            }
            finally
            {
                s_logger.debug("Finished processing output from command \"{}\"", m_command.toString());
            }
        }

        private ILineProcessor getLineProcessor()
        {
            return m_lineProcessor;
        }
    }

    private class ProcessExecuteFuture implements Future<Integer>
    {
        private final Process m_process;
        private final Thread m_lineProcessingThread;
        private boolean m_wasKilled;
        private final CommandLine m_command;

        ProcessExecuteFuture(Process process, Thread lineProcessingThread, CommandLine command)
        {
            Preconditions.checkNotNull(process);
            Preconditions.checkNotNull(command);

            m_process = process;
            m_command = command;
            m_lineProcessingThread = lineProcessingThread;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning)
        {
            // If the process is already complete, then cancelling the pending tasks
            // does not make any sense.

            if (!m_process.isAlive())
            {
                return false;
            }

            // Interruption of the thread before cancel is not allowed, not sure
            // what the correct return value is in that case.

            if (!mayInterruptIfRunning)
            {
                return false;
            }

            // Destroy the process.  There is no need to destroy the background
            // line processing thread since we destroyed the process, directly.
            // When the process is destroyed, the thread will get EOF and
            // terminate as well.

            s_logger.warn("Forcefully terminating command \"{}\"", m_command.toString());
            // Destroying the child closes its output pipe, so the reader reaches EOF and the join
            // below can finish.
            m_process.destroy();

            // Although we have killed the process, we also force the line
            // processing thread to join to unblock.

            if (m_lineProcessingThread != null)
            {
                try
                {
                    // Joins with no timeout. If the process is destroyed the reader gets EOF, so
                    // this is expected to return.
                    m_lineProcessingThread.join();
                }
                catch (InterruptedException e)
                {
                    s_logger.error("Error while joining line processing thread.", e);  //NOSONAR
                }
            }
            // Set only after a successful destroy, so isCancelled is false for normal completion.
            m_wasKilled = true;
            return true;
        }

        @Override
        public Integer get() throws InterruptedException, ExecutionException
        {
            // Wait for the process to exit.
            int exitValue = m_process.waitFor();

            // Wait on the line processing thread.
            waitForLineProcessingThreadToJoin();

            return exitValue;
        }

        @Override
        public Integer get(long timeOut, TimeUnit timeUnit)
            throws InterruptedException, ExecutionException, TimeoutException
        {
            // Wait for the process to finish for a specific period of time.

            boolean exited = m_process.waitFor(timeOut, timeUnit);

            // Even if the process did not complete, join with the line processing
            // thread if it exists.  A process still running at this point is
            // destroyed first.
            waitForLineProcessingThreadToJoin();

            if (!exited)
            {
                // By this point a timed-out process has already been destroyed and marked as
                // killed.
                throw new TimeoutException();
            }

            return m_process.exitValue();
        }

        @Override
        public boolean isCancelled()
        {
            return m_wasKilled;
        }

        @Override
        public boolean isDone()
        {
            // Reflects only the process, so a reader that is still running does not delay isDone.
            return !m_process.isAlive();
        }

        private void waitForLineProcessingThreadToJoin() throws InterruptedException
        {
            // Destroy the underlying process first if it is still running.
            if (m_process.isAlive())
            {
                m_process.destroy();
                // A forced destroy here also makes isCancelled report true.
                m_wasKilled = true;
            }

            // For output handling thread.
            if (m_lineProcessingThread != null)
            {
                m_lineProcessingThread.join();
            }
        }
    }
}
