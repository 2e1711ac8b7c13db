package com.elverel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.config.DbConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.core.env.StandardEnvironment;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.support.ResourcePropertySource;

/**
 * The rules of the programs' settings that their start rests on: a key that is not set reads as
 * null, so a start that needs it fails on it; a key whose value is not of the type read fails with
 * the key's name.
 */
public class AppImplTest {

    /** An AppImpl over one property file, as a program's @PropertySource gives it. */
    private static AppImpl app(String properties) throws IOException {
        StandardEnvironment environment = new StandardEnvironment();
        // StandardEnvironment already holds system properties and environment variables, and
        // addLast puts this file behind them, so a key set in those sources overrides the file.
        environment.getPropertySources().addLast(new ResourcePropertySource("config.properties",
            new ByteArrayResource(properties.getBytes(StandardCharsets.ISO_8859_1))));
        AppImpl app = new AppImpl();
        app.setEnvironment(environment);
        return app;
    }

    @Test
    public void aMissingKeyReadsAsNullAndStopsTheStartThatNeedsIt() throws IOException {
        // The file holds neither key, so both reads below are null.
        AppImpl app = app("worker_id=0\n");
        assertNull(app.getBool(DbConfig.FAST_FAILOVER_FEATURE_FLAG));
        assertNull(app.getInt("jdbc.wg.connections"));
        try {
            // A missing flag throws; it does not read as off.
            DbConfig.isFastFailoverFeatureOn(app);
            fail("a missing features.FastFailover must not pass for off");
        } catch (NullPointerException expected) {
        }
        assertFalse(DbConfig.isFastFailoverFeatureOn(app("features.FastFailover=false\n")));
        // The value is not case-sensitive: TRUE reads as true.
        assertTrue(DbConfig.isFastFailoverFeatureOn(app("features.FastFailover=TRUE\n")));
    }

    @Test
    public void aMistypedKeyFailsWithItsName() throws IOException {
        // The padded " 7200 " shows that numbers are trimmed before parsing; "yes" shows that only
        // true or false count as booleans.
        AppImpl app = app("worker_id=one\nfeatures.FastFailover=yes\nbackgrounder.querylimit= 7200 \n");
        assertEquals(Integer.valueOf(7200), app.getInt("backgrounder.querylimit"));
        try {
            app.getInt("worker_id");
            fail("worker_id=one must not read as a number");
        } catch (NumberFormatException expected) {
            assertTrue(expected.getMessage().contains("worker_id"));
        }
        try {
            DbConfig.isFastFailoverFeatureOn(app);
            fail("features.FastFailover=yes must not read as true or false");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("features.FastFailover"));
        }
    }
}
