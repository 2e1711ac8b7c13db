package com.elverel.model.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The repository store that RepositoryServiceFactory picks for repository.type (the program's:
 * DBBasedRepository, files in the database).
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
}
