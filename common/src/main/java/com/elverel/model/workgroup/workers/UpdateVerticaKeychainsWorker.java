/*
 * Background worker that removes the odbc-native-protocol attribute from Vertica data connections.
 * It edits both the owning workbook's or datasource's encrypted keychain and the connection's own
 * keychain attributes. execute loads the connections by class and passes each to a wrapper that
 * hands a RemoveODBCAttributeClosure to the Spring transaction aspect. The static body then runs
 * with the worker and the connection inside that transaction. The body writes its changes with
 * direct JPQL updates and records progress in both the log and the job notes.
 */
package com.elverel.model.workgroup.workers;

import com.google.common.collect.Maps;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.model.workgroup.util.YamlHelper;

import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Component
public class UpdateVerticaKeychainsWorker extends AbstractWorker {

    /**
     * Used only by executeJPQL; field injection leaves it null in a worker constructed outside the
     * container.
     */
    @PersistenceContext(unitName = "workgroup")
    private EntityManager m_entityManager;

    private Log m_logger = LogFactory.getLog(getClass());

    private IDataConnectionDao m_dataConnectionDao;
    private IWorkbookDao m_workbookDao;
    private IDatasourceDao m_datasourceDao;
    private EncryptedAttributesService m_encryptedAttributesService;

    public static final String ODBC_NATIVE_PROTOCOL = "odbc-native-protocol";

    /**
     * Join point of removeODBCAttributeFromVerticaConnection() handed to the transaction aspect.
     */
    private static JoinPoint.StaticPart s_removeODBCAttributeJoinPoint;

    static {
        // Runs at class load so the join point exists before any instance calls
        // removeODBCAttributeFromVerticaConnection; otherwise the aspect would receive null.
        initJoinPoints();
    }

    @Autowired
    public UpdateVerticaKeychainsWorker(IBackgroundJobService backgroundJobService,
                                        IDataConnectionDao dataConnectionDao,
                                        IWorkbookDao workbookDao,
                                        IDatasourceDao datasourceDao,
                                        EncryptedAttributesService encryptedAttributesService) {
        super(backgroundJobService);
        m_dataConnectionDao = dataConnectionDao;
        m_workbookDao = workbookDao;
        m_datasourceDao = datasourceDao;
        m_encryptedAttributesService = encryptedAttributesService;
    }

    @Override
    public void execute(Object ... args) throws Exception {
        // Only connections whose class is "vertica" are loaded; an empty list makes the job a
        // no-op.
        List<DataConnection> dataConnections =
            m_dataConnectionDao.findByClass("vertica");

        for (final DataConnection dc : dataConnections) {
            // Each connection goes through its own call to the transactional wrapper; an exception
            // from one propagates out of the loop, so later connections are not processed.
            removeODBCAttributeFromVerticaConnection(dc);
        }

    }

    @Override
    public boolean runIfSiteSuspended(Object... args) {
        throw new RuntimeException("Bad method call. UpdateVerticaKeychains job should have no site associated with it.");
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.UpdateVerticaKeychains;
    }

    /**
     * Convenience function to log a message (INFO) to the log file and the
     * background job notes.
     * @param msg the message
     */
    private void logAndNote(String msg) {
        m_logger.info(msg);

        addNote(msg);
    }

    /**
     * Wrap the actual work in a transaction.
     */
    @Transactional(
        rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    void removeODBCAttributeFromVerticaConnection(final DataConnection dc) {
        // The aspect runs the closure under the @Transactional attributes of the method the join
        // point names: REQUIRED joins an existing transaction or starts one, and rollbackFor =
        // Exception also rolls back on checked exceptions.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Slot 0 holds the worker and slot 1 the connection; RemoveODBCAttributeClosure.run reads
        // the connection from slot 1.
        Object[] closureState = new Object[] { this, dc };
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new RemoveODBCAttributeClosure(closureState), s_removeODBCAttributeJoinPoint);
    }

    /**
     * Execute the JPQL query, and return the count of affected rows.
     * @param jpql the JPQL query.
     * @param parameters positional parameter values
     */
    private int executeJPQL(String jpql, Object ... parameters) {
        Query query = m_entityManager.createQuery(jpql);

        // JPQL positional parameters are 1-based, hence i starts at 1 and reads parameters[i-1];
        // e.g. three values bind ?1, ?2 and ?3.
        for (int i = 1; i <= parameters.length; ++i)
            query.setParameter(i, parameters[i-1]);

        // executeUpdate needs an active transaction, which the aspect wrapper provides for the
        // body.
        return query.executeUpdate();
    }

    /**
     * The body of removeODBCAttributeFromVerticaConnection(), run inside the
     * transaction by the transaction aspect.
     * @param worker the worker the call was made on
     * @param dc the Vertica data connection
     */
    @SuppressWarnings("unchecked")
    static void removeODBCAttributeFromVerticaConnectionBody(UpdateVerticaKeychainsWorker worker,
                                                             DataConnection dc) {
        worker.logAndNote(String.format("DataConnection %d - %s", dc.getId(),dc.getName()));

        IPublishedResource resource = null;

        // Owner types other than Workbook and Datasource leave resource null and are skipped like
        // a missing owner.
        if (dc.getOwnerType() == IDataConnection.OwnerType.Workbook) {
            resource = worker.m_workbookDao.findById(dc.getOwnerId());
        } else if (dc.getOwnerType() == IDataConnection.OwnerType.Datasource) {
            resource = worker.m_datasourceDao.findById(dc.getOwnerId());
        }

        // This return also leaves the connection's own keychain untouched, because that step comes
        // after it.
        if (resource == null) {
            worker.logAndNote("DataConnection has no owner, skipping");
            return;
        }

        worker.logAndNote(String.format("Type with connection %d - %s",
                                 resource.getId(), resource.getName()));

        // Decrypt the resource's keychain:
        Keychain kc =
            new Keychain(worker.m_encryptedAttributesService.decryptAttribute(
              resource.getEmbeddedAndAssetKey()
            ).getPlainText());

        // Selector passed to changeConnectionAttribute together with the attribute name and a null
        // value; the boolean result decides whether the resource keychain is re-encrypted and
        // written.
        Map<String,String> verticaAttrs = Maps.newHashMap();
        verticaAttrs.put("class","vertica");

        boolean modified = kc.changeConnectionAttribute(verticaAttrs,
                                                        ODBC_NATIVE_PROTOCOL,
                                                        null);

        // If the keychain was modified, re-encrypt and store it.
        if(modified){
            // Re-encrypting yields new encrypted text and a new asset key id; both are written to
            // the resource row.
            EncryptedAttribute encryptedAttr =
              worker.m_encryptedAttributesService.encryptAttribute(kc.getString());
            resource.setEmbeddedAndAssetKey(encryptedAttr);

            if (resource.getResourceType() == IPublishedResource.Type.Workbook) {
                worker.executeJPQL("UPDATE Workbook"
                    + " SET embedded = ?1, asset_key_id = ?2"
                    + " WHERE id = ?3",
                    encryptedAttr.getEncryptedText(),
                    encryptedAttr.getAssetKeyId(),
                    resource.getId());
            } else {
                worker.executeJPQL("UPDATE Datasource"
                    + " SET embedded = ?1, asset_key_id = ?2"
                    + " WHERE id = ?3",
                    encryptedAttr.getEncryptedText(),
                    encryptedAttr.getAssetKeyId(),
                    resource.getId());
            }
        }

        // Change the data connection keychain:
        Map<String, String> dcKeychainAttrs =
          dc.getKeychainConnectionAttributes();

        // remove returns the old value, so the update runs only when the attribute was present; a
        // null map or a map without it changes nothing.
        if (dcKeychainAttrs != null &&
            dcKeychainAttrs.remove(ODBC_NATIVE_PROTOCOL) != null) {
            dc.setKeychainConnectionAttributes(dcKeychainAttrs);

            worker.logAndNote("New keychain for data connection: " +
                       dcKeychainAttrs.toString());

            // The row stores the remaining attributes as flow-style YAML.
            worker.executeJPQL("UPDATE DataConnection SET keychain = ?1 WHERE id = ?2",
                YamlHelper.dumpToYamlFlow(dcKeychainAttrs),
                dc.getId());
        }
    }

    private static void initJoinPoints() {
        // The join point describes removeODBCAttributeFromVerticaConnection(DataConnection dc)
        // returning void on this class, so the aspect finds the @Transactional attributes declared
        // on that method.
        Factory factory = new Factory("UpdateVerticaKeychainsWorker.java", UpdateVerticaKeychainsWorker.class);
        s_removeODBCAttributeJoinPoint = factory.makeSJP("method-execution",
            factory.makeMethodSig("0", "removeODBCAttributeFromVerticaConnection",
                "com.elverel.model.workgroup.workers.UpdateVerticaKeychainsWorker",
                "com.elverel.model.workgroup.DataConnection", "dc", "", "void"), 111);
    }
}
