package com.elverel.model.workgroup.export;

import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The site export (the bean of the backgrounder's context) of a small site of the test's own from
 * the test database, with the PostgreSQL tools of this machine.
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

    /**
     * A small site is exported: with the site's exportable type naming one table (sites, copied by
     * its custom SQL), the export writes a zip file of the given name that holds the site's row.
     */
    @Test
    public void exportsASmallSite() throws Exception {
        if (value("SELECT id FROM exportable_types WHERE name = ?", "site") == null) {
            int typeId = insert("INSERT INTO exportable_types (id, name) SELECT coalesce(max(id), 0)"
                + " + 1, ? FROM exportable_types RETURNING id", "site");
            insert("INSERT INTO exportable_tables (id, name, primary_key_column_name,"
                + " exportable_type_id, custom_sql) SELECT coalesce(max(id), 0) + 1, ?, ?, ?, ? FROM exportable_tables"
                + " RETURNING id", "sites", "id", typeId, "INSERT INTO #target_schema#.sites SELECT * FROM"
                + " #source_schema#.sites WHERE id = #site_id#");
        }
        String urlNamespace = LibraryTestRows.unique("export");
        LibraryTestRows.site(urlNamespace);
        File temp = Files.createTempDirectory("export").toFile();
        File output = new File(temp, "site.zip");

        s_exporter.export(config(temp), urlNamespace, output);

        StringBuilder text = new StringBuilder();
        try (ZipFile zip = new ZipFile(output)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                text.append(entry.getName()).append('\n');
                text.append(IOUtils.toString(zip.getInputStream(entry), StandardCharsets.UTF_8));
            }
        }
        assertTrue(text.toString(), text.toString().contains(urlNamespace));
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
