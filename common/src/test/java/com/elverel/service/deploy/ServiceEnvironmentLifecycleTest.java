/*
 * Each disk test builds an environment under a fresh temporary folder through makeEnvironment and
 * deletes that folder in a finally block, so a failed assertion leaves nothing behind. The first
 * test follows the full life cycle: create the environment, add one service instance, try to
 * install it, then destroy the environment. The two failure tests give a service a stop or
 * uninstall action whose shell exits with code 3. They expect a RuntimeException that reports the
 * code. The runner test starts a real printf process.
 */
package com.elverel.service.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.service.EnvironmentManifest;
import com.elverel.service.ServiceActions;
import com.elverel.service.ServiceEnvironment;
import com.elverel.service.ServiceManifest;
import com.elverel.service.Services;
import com.elverel.service.SystemServiceManagerCommands;
import com.elverel.service.TabProcessRunner;
import com.elverel.service.lineprocessorsink.StringSinkProcessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * A service environment made and removed on disk (the parts that run off Windows): its root
 * folders and manifest, a service instance in it, and the service manager's commands, which
 * refuse a platform with no service manager.
 */
public class ServiceEnvironmentLifecycleTest {

    @Test
    public void makesAnEnvironmentWithAServiceAndRemovesIt() throws Exception {
        Path base = Files.createTempDirectory("environment");
        try {
            Path environmentRoot = makeEnvironment(base);
            Path roots = base.resolve("roots");

            assertTrue(Files.isDirectory(roots.resolve("logs")));
            // Reads the manifest back from the path that Services derives for this root, and
            // checks that the cluster id given in makeEnvironment was stored.
            assertEquals("cluster-1", EnvironmentManifest.loadJson(Services.getEnvironmentManifestPath(
                environmentRoot)).getClusterId());

            ServiceEnvironment service = new ServiceConstructor(null).createInstance(environmentRoot,
                new ServiceManifest.Builder("search").build(), 1, "10-0");
            // The expected config name is tabsvc, not the manifest name search.
            assertEquals("tabsvc", service.getConfigName());
            assertTrue(Files.isDirectory(service.getLogDir()));

            // With null as the second argument, install must throw UnsupportedOperationException
            // with exactly this message. Any other exception fails the test, and a normal return
            // reaches fail.
            try {
                new SystemServiceManagerCommands(service, null).install();
                fail("a service was installed with no service manager");
            } catch (UnsupportedOperationException expected) {
                assertEquals("Service platform is not supported.", expected.getMessage());
            }

            // Destroying must remove both the environment root and the log root, which lies
            // outside it, under roots.
            new EnvironmentDestructor().destroy(environmentRoot);
            assertFalse(Files.exists(environmentRoot));
            assertFalse(Files.exists(roots.resolve("logs")));
        } finally {
            FileUtils.deleteDirectory(base.toFile());
        }
    }

    @Test
    public void runsACommandWhoseArgumentHoldsASpaceWithThatArgumentAsGiven() throws Exception {
        StringBuilder output = new StringBuilder();
        // printf gets "two words" as one argument, so its single %s prints it whole. Split at the
        // space, it would reuse the format and print [two][words].
        int exitCode = TabProcessRunner.newInstance().withCommands("printf", "[%s]", "two words")
            .withLineProcessor(new StringSinkProcessor(output)).execute(10, TimeUnit.SECONDS);

        assertEquals(0, exitCode);
        assertEquals("[two words]", output.toString().trim());
    }

    @Test
    public void reportsAnUninstallActionThatFails() throws Exception {
        Path base = Files.createTempDirectory("environment");
        try {
            ServiceEnvironment service = new ServiceConstructor(null).createInstance(makeEnvironment(base),
                new ServiceManifest.Builder("search").withActions(new ServiceActions.Builder()
                    .withUninstall("sh -c 'exit 3'").build()).build(), 1, "10-0");

            try {
                new ServiceDestructor().uninstallService(service);
                fail("an uninstall action that exited with 3 was reported as done");
            } catch (RuntimeException expected) {
                // Only the end of the message is checked, so any wording before the code is
                // accepted. The message also serves as the assertion text.
                assertTrue(expected.getMessage(), expected.getMessage().endsWith("exited with code 3"));
            }
        } finally {
            FileUtils.deleteDirectory(base.toFile());
        }
    }

    @Test
    public void reportsAStopActionThatFails() throws Exception {
        Path base = Files.createTempDirectory("environment");
        try {
            ServiceEnvironment service = new ServiceConstructor(null).createInstance(makeEnvironment(base),
                new ServiceManifest.Builder("search").withActions(new ServiceActions.Builder()
                    .withStop("sh -c 'exit 3'").build()).build(), 1, "10-0");

            try {
                // Same setup as the uninstall test, but here stopService must report the failing
                // stop action.
                new ServiceDestructor().stopService(service);
                fail("a stop action that exited with 3 was reported as done");
            } catch (RuntimeException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().endsWith("exited with code 3"));
            }
        } finally {
            FileUtils.deleteDirectory(base.toFile());
        }
    }

    /**
     * Creates the environment at base/tabsvc/services with cluster id cluster-1 and six roots,
     * each its own folder under base/roots, and returns that environment root.
     */
    private static Path makeEnvironment(Path base) {
        Path environmentRoot = base.resolve("tabsvc/services");
        Path roots = base.resolve("roots");
        new EnvironmentConstructor().create(environmentRoot, new EnvironmentManifest.Builder("cluster-1",
            new EnvironmentManifest.Roots.Builder().withCache(roots.resolve("cache").toString())
                .withConfiguration(roots.resolve("config").toString())
                .withCrashDump(roots.resolve("dumps").toString()).withData(roots.resolve("data").toString())
                .withLog(roots.resolve("logs").toString()).withTemp(roots.resolve("temp").toString()).build())
            .build());
        return environmentRoot;
    }
}
