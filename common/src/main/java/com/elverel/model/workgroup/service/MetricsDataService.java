package com.elverel.model.workgroup.service;

import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.MetricsData;
import com.elverel.model.workgroup.dao.IMetricsDataDao;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * MetricsData service responsible for saving metrics data and metadata to repositories
 * and database respectively.
 */
@Service
public class MetricsDataService implements IMetricsDataService {
    // --------------------------------
    // INJECTIONS
    // --------------------------------
    @Autowired
    protected IRepositoryService m_repositoryService;

    @Autowired
    protected IMetricsDataDao m_metricsDataDao;

    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    static {
        ajc$preClinit();
    }


    // --------------------------------
    // PUBLIC METHODS
    // --------------------------------
    /**
     * Saves metrics data to repository and metadata to db
     * 
     * @param srcPath - File path to the data that will be saved.
     * @param sessionId - Session ID used to identify this data when needed for rendering a dashboard.
     */
    @Override
    @Transactional( propagation=Propagation.REQUIRED, rollbackFor={Exception.class} )
    public MetricsData saveMetricsData( String srcPath, String sessionId ) {
        // Hands the static body to the transaction aspect through its around-closure, which calls
        // it with the instance passed in explicitly.
        return (MetricsData) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new MetricsDataService$AjcClosure1(new Object[] {this, srcPath, sessionId}), ajc$tjp_0);
    }

    /**
     * Retrieve data and save to the targetPath file on the server.
     * 
     * @param metricsData - Metadata of the metrics data to be retrieved.
     * @param targetPath - Path to file where the data will be saved.
     */
    @Override
    @Transactional( propagation=Propagation.SUPPORTS, rollbackFor={Exception.class} )
    public void retreiveMetricsData( MetricsData metricsData, String targetPath ) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new MetricsDataService$AjcClosure3(new Object[] {this, metricsData, targetPath}), ajc$tjp_1);
    }

    /**
     * Removes metadata for the given metricsData and the data associated from data repository.
     * 
     * @param metricsData - Metadata of the metrics data to delete.
     */
    @Override
    @Transactional( propagation=Propagation.REQUIRED, rollbackFor={Exception.class} )
    public void destroyMetricsData( MetricsData metricsData ) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new MetricsDataService$AjcClosure5(new Object[] {this, metricsData}), ajc$tjp_2);
    }

    /**
     * Finds metricsData metadata by id and sessionId and returns it.
     * 
     * @param id - metricsData ID
     * @param sessionId - session ID
     * @return metricsData instance if found, or null if not found
     */
    @Override
    @Transactional( propagation=Propagation.SUPPORTS, rollbackFor={Exception.class} )
    public MetricsData findMetricsData( int id, String sessionId) {
        return (MetricsData) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new MetricsDataService$AjcClosure7(new Object[] {this, id, sessionId}), ajc$tjp_3);
    }

    // --------------------------------
    // METHOD BODIES (also invoked by the around closures)
    // --------------------------------
    static final MetricsData saveMetricsData_aroundBody0( MetricsDataService service, String srcPath, String sessionId ) {

        MetricsData metricsData = null;
        // Only RepositoryException is wrapped here; a failure from persist propagates unchanged,
        // and either kind rolls the transaction back because rollbackFor covers Exception.
        try {
            // save rawdata to repository
            long repositoryDataId = service.m_repositoryService.insertFile( srcPath, "metrics" );
            // The entity is created only after the file is stored, so its repository id is always
            // set before persist.
            metricsData = new MetricsData();
            metricsData.setRepositoryDataId( repositoryDataId );
            metricsData.setSessionId( sessionId );
            // Save metadata to database
            service.m_metricsDataDao.persist( metricsData );
        } catch ( RepositoryException e ) {
            // Wrapping in RuntimeException keeps the public signature free of checked exceptions
            // while preserving the cause.
            throw new RuntimeException( "Error saving metrics data to repo:" + srcPath, e );
        }

        // Returns the persisted entity; the file already sits in the repository under the
        // "metrics" category.
        return metricsData;
    }

    static final void retreiveMetricsData_aroundBody2( MetricsDataService service, MetricsData metricsData, String targetPath ) {
        // Fails fast before the repository is touched, since the repository id comes from this
        // object.
        if ( metricsData == null ) {
            throw new IllegalArgumentException( "MetricsData cannot be null when retrieving metrics data" );
        }

        try {
            service.m_repositoryService.getFile( targetPath, metricsData.getRepositoryDataId() );
        } catch ( RepositoryException re ) {
            // The message carries the metadata id rather than the repository id or the target
            // path.
            throw new RuntimeException( "MetricsData cannot be retrieved: " + metricsData.getId(), re );
        }
    }

    /**
     * Merge first so remove() works on an instance attached to the current persistence context;
     * the reassignment matters because merge returns the attached copy. The repository file is
     * deleted before the metadata row.
     */
    static final void destroyMetricsData_aroundBody4( MetricsDataService service, MetricsData metricsData ) {

        // Merge the entity into the current persistence context
        metricsData = service.m_metricsDataDao.merge( metricsData );

        // delete from repository
        service.m_repositoryService.delete( metricsData.getRepositoryDataId() );

        // delete metadata from database
        service.m_metricsDataDao.remove( metricsData );
    }

    static final MetricsData findMetricsData_aroundBody6( MetricsDataService service, int id, String sessionId ) {
        // A null session is rejected outright rather than treated as a lookup miss.
        if ( null == sessionId ) {
            throw new RuntimeException( "SessionId cannot be null when looking up metrics data" );
        }

        // Lookup is by id alone; ownership is checked afterwards.
        MetricsData md = service.m_metricsDataDao.findById( id );

        // If the metrics data does not exist or does not belong to the session, return null
        if ( ( null == md ) || ( null == sessionId) || ( !sessionId.equals( md.getSessionId() ) ) ) {
            // A row owned by another session is reported as not found, exactly like a missing id,
            // so callers cannot tell the two apart.
            return null;
        }
        return md;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MetricsDataService.java", MetricsDataService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "saveMetricsData", "com.elverel.model.workgroup.service.MetricsDataService", "java.lang.String:java.lang.String", "srcPath:sessionId", "", "com.elverel.model.workgroup.MetricsData"), 40);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "retreiveMetricsData", "com.elverel.model.workgroup.service.MetricsDataService", "com.elverel.model.workgroup.MetricsData:java.lang.String", "metricsData:targetPath", "", "void"), 54);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "destroyMetricsData", "com.elverel.model.workgroup.service.MetricsDataService", "com.elverel.model.workgroup.MetricsData", "metricsData", "", "void"), 65);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findMetricsData", "com.elverel.model.workgroup.service.MetricsDataService", "int:java.lang.String", "id:sessionId", "", "com.elverel.model.workgroup.MetricsData"), 78);
    }
}
