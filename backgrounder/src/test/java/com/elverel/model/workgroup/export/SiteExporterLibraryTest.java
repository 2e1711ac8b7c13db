package com.elverel.model.workgroup.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The site export (the bean of the backgrounder's context) of a small site of the test's own from
 * the test database, with the PostgreSQL tools of this machine. What a site export takes (the
 * exportable_types / exportable_tables rows that name the tables and columns of a site) is data
 * of the product that is not here: the export stops at the start and writes nothing.
 */
public class SiteExporterLibraryTest {

    private static SiteExporter s_exporter;

    @BeforeClass
    public static void start() throws Exception {
        s_exporter = LibraryTestRows.program().getBean(SiteExporter.class);
    }

    private static Config config(File temp) {
        return new Config.Builder().setTempDirectory(temp).setPsql("/usr/bin/psql").setPgdump("/usr/bin/pg_dump")
            .setCreatedb("/usr/bin/createdb").setDbHost("127.0.0.1").setDbPort(5432).setDbUser("postgres")
            .setDbPassword("").setProductionSchema("public").setDatabaseName(WorkgroupTestDatabase.NAME)
            .setSystemName("test").instance();
    }

    /** With no exportable types, a small site's export stops before it writes any file. */
    @Test
    public void exportWithoutExportableTypesStops() throws Exception {
        String urlNamespace = LibraryTestRows.unique("export");
        LibraryTestRows.site(urlNamespace);
        File temp = Files.createTempDirectory("export").toFile();
        File output = new File(temp, "site.zip");
        try {
            s_exporter.export(config(temp), urlNamespace, output);
            fail("a site was exported with no exportable types");
        } catch (IllegalStateException expected) {
            assertEquals("couldn't retrieve the site ExportableType", expected.getMessage());
        }
        assertEquals(0, temp.list().length);
    }

    /** An url namespace that no site has is refused. */
    @Test
    public void unknownSiteIsRefused() throws Exception {
        String urlNamespace = LibraryTestRows.unique("nosite");
        try {
            s_exporter.export(config(Files.createTempDirectory("export").toFile()), urlNamespace, new File("x.zip"));
            fail("a site that is not there was exported");
        } catch (IllegalArgumentException expected) {
            assertEquals("no site found for url namespace " + urlNamespace, expected.getMessage());
        }
    }
}
