/*
 * Settings are made as an anonymous AppImpl subclass built from key and value pairs. The
 * repository factory receives them through its private m_app field, set by reflection, while the
 * blob store factory takes them as an argument. For the blob store, the store actually chosen is
 * found by reading the field of the returned delegate whose type is IBlobStorageService.
 */
package com.elverel.model.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.core.AppImpl;
import com.elverel.core.blobstorage.BlobStorageServiceDelegate;
import com.elverel.core.blobstorage.IBlobStorageService;
import com.elverel.core.blobstorage.NullBlobStorageService;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.repository.service.impl.BlobStorageBasedRepositoryService;
import com.elverel.model.repository.service.impl.RepositoryServiceImpl;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;

/**
 * The choice of the repository's file store (repository.type) and of its blob store
 * (blobstorage.type), which every job that reads or writes workbooks and extracts rests on.
 */
public class RepositoryServiceFactoryTest {

    /** The type is read without regard to case and spaces; another type stops the start. */
    @Test
    public void repositoryTypeChoosesTheService() throws Exception {
        // The blanks around the type and its lower case still select RepositoryServiceImpl.
        assertEquals(RepositoryServiceImpl.class, repositoryService(" dbbasedrepository ").getClass());
        assertEquals(BlobStorageBasedRepositoryService.class, repositoryService("BlobBasedRepository").getClass());
        try {
            repositoryService("FileBasedRepository");
            fail("an unknown repository type was taken");
        } catch (IllegalArgumentException expected) {
            // The whole message is compared, so its wording is part of the rule.
            assertEquals("RepositoryServiceType: FileBasedRepository is not supported.", expected.getMessage());
        }
    }

    /** No blob store type gives the null store; another than AmazonS3 stops the start. */
    @Test
    public void blobStorageTypeChoosesTheStore() throws Exception {
        // A type made only of blanks counts as no type and gives a delegate around the null store.
        IBlobStorageService none = new BlobStorageServiceFactory().createBlobStorageService(app("blobstorage.type", "  "));
        assertTrue(none instanceof BlobStorageServiceDelegate);
        assertEquals(NullBlobStorageService.class, delegate(none).getClass());
        try {
            new BlobStorageServiceFactory().createBlobStorageService(app("blobstorage.type", "AzureBlob"));
            fail("an unknown blob store type was taken");
        } catch (IllegalArgumentException expected) {
            assertEquals("BlobStorageServiceType: AzureBlob is not supported.", expected.getMessage());
        }
    }

    private static IRepositoryService repositoryService(String type) throws Exception {
        RepositoryServiceFactory factory = new RepositoryServiceFactory();
        // The settings go into the private field m_app by reflection before
        // createRepositoryService reads them.
        Field app = RepositoryServiceFactory.class.getDeclaredField("m_app");
        app.setAccessible(true);
        // Every call gets the same settings; only repository.type differs between them.
        app.set(factory, app("repository.type", type, "repository.blobbased.expiration_minutes", "60",
            "repository.blobbased.fallback_to_db_on_read_failure", "true", "repository.blobbased.write_to_db", "true",
            "repository.blobbased.key_prefix", ""));
        IRepositoryService service = factory.createRepositoryService();
        // shutdown is looked up by name on the created class and called once the type check is
        // done; getMethod throws NoSuchMethodException if that class has no public shutdown.
        service.getClass().getMethod("shutdown").invoke(service);
        return service;
    }

    /** The store that the delegate hands its calls to. */
    private static Object delegate(IBlobStorageService delegate) throws Exception {
        // The first field whose type is assignable to IBlobStorageService is returned;
        // getDeclaredFields has no fixed order, so this depends on the delegate holding a single
        // such field.
        for (Field field : BlobStorageServiceDelegate.class.getDeclaredFields()) {
            if (IBlobStorageService.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                return field.get(delegate);
            }
        }
        throw new AssertionError("the delegate holds no store");
    }

    /** Settings of the given keys and values. */
    private static AppImpl app(final String... keysAndValues) {
        return new AppImpl() {
            {
                Properties properties = new Properties();
                // Arguments are read in pairs, so ("a", "1", "b", "2") sets a=1 and b=2; an odd
                // count throws ArrayIndexOutOfBoundsException on the last key.
                for (int i = 0; i < keysAndValues.length; i += 2) {
                    properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
                }
                // This instance initializer runs inside the anonymous subclass's constructor, so
                // the properties are set before app returns.
                setProperties(properties);
            }
        };
    }
}
