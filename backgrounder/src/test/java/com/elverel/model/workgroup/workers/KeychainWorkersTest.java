/*
 * Encrypts a fixed keychain XML with the program's EncryptedAttributesService and stores the
 * cipher text, with its asset key id, in the tables the jobs rewrite. Each test then runs one job
 * and reads the results back through decrypt, which first checks the row's asset key id and then
 * decrypts with it. The re-encryption test adds an asset key row and has the service reload its
 * key parameters before the job runs. In finally it removes that key and reloads again, so later
 * tests see the previous key set. Every test deletes its own rows in finally.
 */
package com.elverel.model.workgroup.workers;

import static com.elverel.model.workgroup.workers.PgWorkerJobs.string;
import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.test.WorkgroupTestDatabase;

import org.apache.commons.codec.binary.Base64;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs that rewrite stored credentials: ReencryptKeychains (every keychain not encrypted with
 * the current asset key is encrypted with it) and UpdateVerticaKeychains (the odbc-native-protocol
 * attribute is taken out of Vertica keychains, embedded in the owner and on the connection).
 */
public class KeychainWorkersTest {

    /**
     * The connection carries odbc-native-protocol, giving UpdateVerticaKeychains something to
     * remove, and a value, so the tests can see the secret survives the rewrite.
     */
    private static final String KEYCHAIN = "<keychain version=\"1\"><connection class=\"vertica\""
        + " server=\"vertica-host\" odbc-native-protocol=\"yes\"><value>secret</value></connection></keychain>";

    private static EncryptedAttributesService s_encryption;

    @BeforeClass
    public static void start() throws Exception {
        // Fetched once; the same service encrypts the rows and decrypts them in the checks.
        s_encryption = PgWorkerJobs.program().getBean(EncryptedAttributesService.class);
    }

    /**
     * With a new asset key, the keychains of the old key (managed, embedded in a workbook and a data
     * source, of a user) are encrypted with the new one and still read the same.
     */
    @Test
    public void reencryptKeychainsEncryptsWithTheCurrentAssetKey() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // Encrypted before the new key row is added, so it carries the asset key id that is
            // current at this point.
            EncryptedAttribute old = s_encryption.encryptAttribute(KEYCHAIN);
            int managed = insert(connection, "INSERT INTO managed_keychains (keychain, asset_key_id)"
                + " VALUES (?, ?) RETURNING id", old.getEncryptedText(), old.getAssetKeyId());
            int workbook = workbook(connection, old);
            int datasource = insert(connection, "INSERT INTO datasources (name, state, embedded, asset_key_id)"
                + " VALUES ('test keychain datasource', 'active', ?, ?) RETURNING id", old.getEncryptedText(),
                old.getAssetKeyId());
            // System.nanoTime in the name keeps user names distinct between runs.
            int user = insert(connection, "INSERT INTO system_users (name, keychain, asset_key_id, admin_level, state)"
                + " VALUES (?, ?, ?, 0, 'active') RETURNING id", "keychain user " + System.nanoTime(),
                old.getEncryptedText(), old.getAssetKeyId());
            // The new id is one above the highest present, computed inside the INSERT; the key
            // data is Base64 of a 16-byte string, which is a valid AES key length.
            int key = insert(connection, "INSERT INTO asset_key_meta_data (id, algorithm, key_data) SELECT"
                + " coalesce(max(id), 0) + 1, 'AES', ? FROM asset_key_meta_data RETURNING id",
                Base64.encodeBase64String("test asset key16".getBytes("UTF-8")));
            // Makes the service read its key parameters again now that the new key row is in.
            s_encryption.reInitializeSymmetricEncryptionParameters();
            try {
                String notes = PgWorkerJobs.run(BackgroundJobType.ReencryptKeychains);

                assertTrue(notes, notes.startsWith("A total of "));
                // decrypt first asserts that the row now carries the new key id, then the plain
                // text is compared with the original.
                assertEquals(KEYCHAIN, decrypt(connection, "managed_keychains", "keychain", managed, key));
                assertEquals(KEYCHAIN, decrypt(connection, "workbooks", "embedded", workbook, key));
                assertEquals(KEYCHAIN, decrypt(connection, "datasources", "embedded", datasource, key));
                assertEquals(KEYCHAIN, decrypt(connection, "system_users", "keychain", user, key));
            } finally {
                execute(connection, "DELETE FROM asset_key_meta_data WHERE id = ?", key);
                // Reloaded again once the key row is gone, so later tests encrypt with the key set
                // as it was before.
                s_encryption.reInitializeSymmetricEncryptionParameters();
                execute(connection, "DELETE FROM managed_keychains WHERE id = ?", managed);
                execute(connection, "DELETE FROM workbooks WHERE id = ?", workbook);
                execute(connection, "DELETE FROM datasources WHERE id = ?", datasource);
                execute(connection, "DELETE FROM system_users WHERE id = ?", user);
            }
        }
    }

    /** A keychain of an asset key that is not there stops the job, which notes why and does not fail. */
    @Test
    public void reencryptKeychainsNotesKeychainOfUnknownAssetKey() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // The row names an asset key id that the test never inserts into the key table.
            int managed = insert(connection, "INSERT INTO managed_keychains (keychain, asset_key_id)"
                + " VALUES ('AAAA', 424242) RETURNING id");
            try {
                assertEquals("There is no asset key 424242\n", PgWorkerJobs.run(BackgroundJobType.ReencryptKeychains));
                // The row still has that asset key id, showing the job stopped without rewriting
                // it.
                assertEquals("424242", string(connection, "SELECT asset_key_id FROM managed_keychains WHERE id = ?", managed));
            } finally {
                execute(connection, "DELETE FROM managed_keychains WHERE id = ?", managed);
            }
        }
    }

    @Test
    public void updateVerticaKeychainsRemovesOdbcNativeProtocol() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            EncryptedAttribute embedded = s_encryption.encryptAttribute(KEYCHAIN);
            int workbook = workbook(connection, embedded);
            // The data connection's keychain column holds plain attribute text naming the same
            // option, so both places can be checked.
            int dataConnection = insert(connection, "INSERT INTO data_connections (owner_id, owner_type, dbclass,"
                + " server, name, keychain) VALUES (?, 'Workbook', 'vertica', 'vertica-host', 'test vertica', ?)"
                + " RETURNING id", workbook, "{class: vertica, server: vertica-host, odbc-native-protocol: 'yes'}");
            try {
                PgWorkerJobs.run(BackgroundJobType.UpdateVerticaKeychains);

                // Decrypted with the key id it was written with, since this job is not expected to
                // change the key.
                String keychain = decrypt(connection, "workbooks", "embedded", workbook, embedded.getAssetKeyId());
                assertTrue(keychain, keychain.contains("<value>secret</value>"));
                assertFalse(keychain, keychain.contains("odbc-native-protocol"));
                String attributes = string(connection, "SELECT keychain FROM data_connections WHERE id = ?", dataConnection);
                assertTrue(attributes, attributes.contains("server: vertica-host"));
                assertFalse(attributes, attributes.contains("odbc-native-protocol"));
            } finally {
                execute(connection, "DELETE FROM data_connections WHERE id = ?", dataConnection);
                execute(connection, "DELETE FROM workbooks WHERE id = ?", workbook);
            }
        }
    }

    /**
     * A workbook row holding the given cipher text in embedded and its key id in asset_key_id.
     */
    private static int workbook(Connection connection, EncryptedAttribute embedded) throws Exception {
        return insert(connection, "INSERT INTO workbooks (name, state, embedded, asset_key_id)"
            + " VALUES ('test keychain workbook', 'active', ?, ?) RETURNING id", embedded.getEncryptedText(),
            embedded.getAssetKeyId());
    }

    /** The column of the row decrypted, checking that it is of the asset key. */
    private static String decrypt(Connection connection, String table, String column, int id, int keyId)
            throws Exception {
        // coalesce turns a missing key id into 0, so a row without a key fails the equality with a
        // visible value. The table and column names are spliced into the SQL text, so only this
        // class's fixed names are passed.
        assertEquals(String.valueOf(keyId), string(connection,
            "SELECT coalesce(asset_key_id, 0) FROM " + table + " WHERE id = ?", id));
        return s_encryption.decryptAttribute(new EncryptedAttribute(keyId,
            string(connection, "SELECT " + column + " FROM " + table + " WHERE id = ?", id))).getPlainText();
    }
}
