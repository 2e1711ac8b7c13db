package com.elverel.model.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.core.configuration.IApp;
import com.elverel.model.repository.dao.IRepositoryDataDao;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl;
import com.elverel.tdfs.client.ITdfs;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The repository store that RepositoryServiceFactory picks for repository.type (the program's:
 * DBBasedRepository, files in the database; TDFSBasedRepository, files in repository.data.dir).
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
        long id = repository.insertString("<workbook/>", name);
        try (Connection connection = WorkgroupTestDatabase.connect();
             PreparedStatement select = connection.prepareStatement("SELECT name FROM repository_data WHERE id = ?")) {
            select.setLong(1, id);
            ResultSet row = select.executeQuery();
            row.next();
            assertEquals(name, row.getString(1));
        }
        assertArrayEquals("<workbook/>".getBytes(StandardCharsets.UTF_8), repository.get(id));
    }

    /** With TDFSBasedRepository a file stored is a row and a file of its key, and reads back the same. */
    @Test
    public void tdfsRepositoryKeepsFiles() throws Exception {
        // as RepositoryServiceFactory makes it for repository.type=TDFSBasedRepository
        IApp app = s_program.getBean(IApp.class);
        ScalableRepositoryServiceImpl repository = new ScalableRepositoryServiceImpl(app,
            s_program.getBean(IRepositoryDataDao.class), s_program.getBean(ITdfs.class));
        File file = new File("target/test-tmp", "wt-e-" + UUID.randomUUID() + ".twbx").getAbsoluteFile();
        Files.write(file.toPath(), file.getName().getBytes(StandardCharsets.UTF_8));
        File copy = File.createTempFile("repository", ".twbx");
        try {
            long id = repository.insertFile(file.getPath(), file.getName());

            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(
                app.getString("repository.data.dir"), String.format("%019d", id)).toPath()));
            repository.getFile(copy.getPath(), id);
            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));
        } finally {
            copy.delete();
            repository.shutdown();
        }
    }
}
