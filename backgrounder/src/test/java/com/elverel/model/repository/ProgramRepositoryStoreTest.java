/*
 * Checks the repository store for three values of repository.type. The first uses the shared
 * program's own repository, which keeps files in the database. The second uses blob storage on a
 * local S3-compatible server. It builds a child context while the shared settings are changed for
 * a moment, and restores them right after refresh. It then checks the bucket, the read-back and
 * the reaping of unused data. The third builds the TDFS repository by hand and checks the file on
 * disk under repository.data.dir.
 */
package com.elverel.model.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.core.configuration.IApp;
import com.elverel.model.repository.dao.IRepositoryDataDao;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.workers.PgWorkerJobs;
import com.elverel.model.workgroup.workers.ReapRepositoryWorker;
import com.elverel.tdfs.client.ITdfs;
import com.elverel.test.OutsideServer;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The repository store that RepositoryServiceFactory picks for repository.type (the program's:
 * DBBasedRepository, files in the database; TDFSBasedRepository, files in repository.data.dir; or the
 * README's blob storage on S3).
 */
public class ProgramRepositoryStoreTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    /** A document stored is a repository_data row of its name, and reads back the same. */
    @Test
    public void databaseRepositoryKeepsDocuments() throws Exception {
        IRepositoryService repository = s_program.getBean(IRepositoryService.class);
        String name = "wt-e-" + UUID.randomUUID();
        // The returned id is the repository_data row id, used both for the SQL check and for the
        // read-back.
        long id = repository.insertString("<workbook/>", name);
        try (Connection connection = WorkgroupTestDatabase.connect();
             PreparedStatement select = connection.prepareStatement("SELECT name FROM repository_data WHERE id = ?")) {
            select.setLong(1, id);
            ResultSet row = select.executeQuery();
            row.next();
            assertEquals(name, row.getString(1));
        }
        // The string goes in as UTF-8 and must read back byte for byte.
        assertArrayEquals("<workbook/>".getBytes(StandardCharsets.UTF_8), repository.get(id));
    }

    /**
     * The README's settings of blob storage on S3, on the local S3-compatible server that its
     * command starts, which the AWS SDK reaches through its own settings: the program's factories
     * give a repository whose workbook file lands in the bucket and reads back the same, and
     * ReapRepository deletes object and row once nothing uses them.
     */
    @Test
    public void blobRepositoryKeepsFilesInTheBucket() throws Exception {
        // Brings up the S3-compatible server from config/s3 with its npm start.
        OutsideServer.ensure(4568, 180, "npm", "--prefix", "config/s3", "start");
        // Relative to maven.multiModuleProjectDirectory when Maven sets it, otherwise to "..", the
        // parent of the working directory.
        File s3 = new File(System.getProperty("maven.multiModuleProjectDirectory", ".."), "config/s3");
        // These JVM-wide properties are what the AWS SDK reads: the region file, the trust store
        // for TLS and the credentials of the local server.
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", new File(s3, "regions.xml").getPath());
        System.setProperty("javax.net.ssl.trustStore", new File(s3, "truststore.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "elverel");
        System.setProperty("aws.accessKeyId", "S3RVER");
        System.setProperty("aws.secretKey", "S3RVER");
        // keys and values are parallel: the value at each index is for the key at the same index.
        String[] keys = { "repository.type", "blobstorage.type", "blobstorage.s3.bucket_name", "blobstorage.s3.region",
            "repository.blobbased.key_prefix" };
        String[] values = { "BlobBasedRepository", "AmazonS3", "elverel-repository", "us-east-1", "test/" };
        // The live properties of the shared app, not a copy, so the change is seen by the
        // factories and must be undone.
        Properties settings = s_program.getBean(IApp.class).getProperties();
        AnnotationConfigApplicationContext program = new AnnotationConfigApplicationContext();
        // With the shared root as parent, the factories and the reaper get the program's other
        // beans from it.
        program.setParent(s_program.root());
        program.register(BlobStorageServiceFactory.class, RepositoryServiceFactory.class, ReapRepositoryWorker.class);
        for (int i = 0; i < keys.length; i++) {
            // setProperty returns the previous value, which is saved back into values; a key that
            // was unset saves null.
            values[i] = (String) settings.setProperty(keys[i], values[i]);
        }
        try {
            // Refreshed while the blob settings are in place, so the factories read them; the
            // finally then restores the shared settings for the other tests.
            program.refresh();
        } finally {
            for (int i = 0; i < keys.length; i++) {
                // A null means the key was not set before, so it is removed rather than set.
                if (values[i] == null) {
                    settings.remove(keys[i]);
                } else {
                    settings.setProperty(keys[i], values[i]);
                }
            }
        }
        File file = new File("target/test-tmp", UUID.randomUUID() + ".twb");
        String workbook = "<?xml version='1.0' encoding='utf-8' ?>\n<workbook version='9.0'/>\n";
        FileUtils.writeStringToFile(file, workbook, StandardCharsets.UTF_8);
        // Uses the region file and the credentials set above as system properties.
        AmazonS3 bucket = AmazonS3ClientBuilder.standard().withRegion("us-east-1").build();
        try {
            IRepositoryService repository = program.getBean(IRepositoryService.class);
            long id = repository.insertFile(file.getPath(), "Sales.twb");
            // The bucket key is the key_prefix followed by the row id, e.g. id 42 gives "test/42".
            String key = "test/" + id;
            // with a copy in the database (repository.blobbased.write_to_db) the put is asynchronous
            for (int i = 0; i < 100 && !bucket.doesObjectExist("elverel-repository", key); i++) {
                // Up to 100 waits of 100 ms, about ten seconds, for the upload before reading the
                // object.
                Thread.sleep(100);
            }
            assertEquals(workbook, bucket.getObjectAsString("elverel-repository", key));
            assertArrayEquals(workbook.getBytes(StandardCharsets.UTF_8), repository.get(id));

            // Backdates the row by two hours; the reap that follows is expected to delete it,
            // since nothing uses it.
            WorkgroupTestDatabase.execute("UPDATE repository_data SET created_at = now() - interval '2 hours'"
                + " WHERE id = ?", id);
            // The job's output must contain the reaper's message for deleted data.
            assertTrue(PgWorkerJobs.run(program.getBean(ReapRepositoryWorker.class), BackgroundJobType.ReapRepository)
                .contains("Deleted repository data that nothing uses."));
            // The reap must remove both the bucket object and the database row.
            assertFalse(bucket.doesObjectExist("elverel-repository", key));
            assertNull(WorkgroupTestDatabase.value("SELECT id FROM repository_data WHERE id = ?", id));
        } finally {
            // The client, the child context and the temporary file are released even if an
            // assertion fails.
            bucket.shutdown();
            program.close();
            file.delete();
        }
    }

    /** With TDFSBasedRepository a file stored is a row and a file of its key, and reads back the same. */
    @Test
    public void tdfsRepositoryKeepsFiles() throws Exception {
        // as RepositoryServiceFactory makes it for repository.type=TDFSBasedRepository
        IApp app = s_program.getBean(IApp.class);
        ScalableRepositoryServiceImpl repository = new ScalableRepositoryServiceImpl(app,
            s_program.getBean(IRepositoryDataDao.class), s_program.getBean(ITdfs.class));
        // The content is the file's own unique name, so matching bytes show it is this file.
        File file = new File("target/test-tmp", "wt-e-" + UUID.randomUUID() + ".twbx").getAbsoluteFile();
        Files.write(file.toPath(), file.getName().getBytes(StandardCharsets.UTF_8));
        File copy = File.createTempFile("repository", ".twbx");
        try {
            long id = repository.insertFile(file.getPath(), file.getName());

            // The file is stored under repository.data.dir, named by the id zero-padded to 19
            // digits, e.g. 42 gives 0000000000000000042.
            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(
                app.getString("repository.data.dir"), String.format("%019d", id)).toPath()));
            // Copies the stored file out to the temporary path for the comparison.
            repository.getFile(copy.getPath(), id);
            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));
        } finally {
            copy.delete();
            repository.shutdown();
        }
    }
}
