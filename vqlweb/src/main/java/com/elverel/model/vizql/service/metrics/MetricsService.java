package com.elverel.model.vizql.service.metrics;

import com.elverel.core.metrics.ISessionMetricsInfoTracker;
import com.elverel.core.metrics.SessionMetricsInfo;
import com.elverel.model.vizql.SaveMetricsException;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.viewer.workbookpayload.MetricsPayloadService;
import com.elverel.model.vizql.util.JsonProfileEvent;
import com.elverel.model.vizql.util.WithSession;
import com.elverel.model.workgroup.MetricsData;
import com.elverel.model.workgroup.service.IMetricsDataService;
import com.elverel.nativeapi.dll.MetricsScope;
import com.elverel.nativeapi.dll.MetricsValue;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service implementation to give access to the metrics data collected
 * for vizql sessions.
 */
@Service
public class MetricsService implements IMetricsService
{
    protected Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    IMetricsDataService m_metricsDataService;

    /**
     * Used to create the twbx file that can be used to create the metrics workbook
     */
    @Autowired
    MetricsPayloadService m_metricsWorkbookService;
    
    /**
     * Holds a reference to the current metrics used in any given session
     */
    @Autowired
    ISessionMetricsInfoTracker m_sessionMetricsInfoTracker;

    @Override
    public SaveMetricsDataResponse saveMetricsData(VizqlParams vizqlParams,
            String wgSessionId) throws SaveMetricsException
    {
        // get the metrics info for the vizql session
        SessionMetricsInfo sessionMetricsInfo = m_sessionMetricsInfoTracker.getSessionMetricsInfo(vizqlParams.sessionId);
        if (sessionMetricsInfo == null)
            throw new RuntimeException("Could not find metrics info on session:" + vizqlParams.sessionId);
        
        // ensure it's enabled
        if (!sessionMetricsInfo.getMetricsContext().IsEnabled())
            throw new RuntimeException("Metrics is not enabled for this session:" + vizqlParams.sessionId);

        // check for any errors
        List<String> errors = sessionMetricsInfo.getErrors();
        // Recorded errors stop the save before any temporary file is created.
        if (!errors.isEmpty())
            throw new SaveMetricsException(StringUtils.join(errors,","));
        
        File metricsDataFile = null;
        File metricsWorkbookFile = null;
        MetricsData result = null;
        try
        {
            metricsDataFile = File.createTempFile("metricsdata", ".tab");
            metricsWorkbookFile = File.createTempFile("metrics", ".twbx");
            
            // copy the data from the session and turn it into a tab file
            sessionMetricsInfo.getMetricsOutput(metricsDataFile);
            
            // turn that tab file into a metrics twbx 
            m_metricsWorkbookService.writeMetricsWorkbookIntoFile(metricsDataFile, metricsWorkbookFile);
            
            // save the workbook to the WGS and so we'll get an id
            result = m_metricsDataService.saveMetricsData(metricsWorkbookFile.getAbsolutePath(), wgSessionId);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Unable to retrieve and copy the metrics data", e);
        }
        finally
        {
            if (metricsDataFile != null)
                metricsDataFile.delete();
            if (metricsWorkbookFile != null)
                metricsWorkbookFile.delete();
        }

        SaveMetricsDataResponse metricsResponse = new SaveMetricsDataResponse();
        // The result only comes from a successful save, since any failure above throws before this
        // point.
        metricsResponse.metricsDataId = result.getId();

        return metricsResponse;
    }

    @Override
    @WithSession
    public DownloadMetricsViewResponse downloadMetricsView(VizqlParams vizqlParams)
    {
        // prepare for the workbook download
        File tmpFile = null;
        try
        {
            // This file is not deleted here; it is handed back in the response for the caller to
            // stream and remove.
            tmpFile = File.createTempFile("PerformanceRecording", ".twbx");
        } catch (IOException e) {
            throw new RuntimeException("Unable to create temporary file for downloading metrics workbook", e);
        }
        
        // assert that this session is in metrics mode
        if (!vizqlParams.session.IsMetricsView())
            throw new RuntimeException("Cannot download a workbook for a session that is not for a metrics view");
        
        vizqlParams.session.SaveWorkbookFile(tmpFile.getAbsolutePath());
        
        // Finish up by returning the results
        DownloadMetricsViewResponse response = new DownloadMetricsViewResponse();
        response.twbxFile = tmpFile;
        // A fixed download name, independent of the random temporary file name.
        response.filename = "PerformanceRecording.twbx";
        return response;
    }

    @Override
    @WithSession
    public void recordMetricsFromJson(VizqlParams vizqlParams, String metricsJsonData)
    {
        // get the metrics info for the vizql session
        SessionMetricsInfo sessionMetricsInfo = m_sessionMetricsInfoTracker.getSessionMetricsInfo(vizqlParams.sessionId);
        if (sessionMetricsInfo == null)
            throw new RuntimeException("Could not find metrics info on session:" + vizqlParams.sessionId);
        
        // ensure it's enabled
        if (!sessionMetricsInfo.getMetricsContext().IsEnabled())
            throw new RuntimeException("Metrics is not enabled for this session:" + vizqlParams.sessionId);

        // Parse out the JSON list of events
        List<JsonProfileEvent> profileEvents = null;
        try
        {
            ObjectMapper deser = new ObjectMapper();
            // Any parse failure, including empty input, is rethrown as an unchecked exception
            // carrying the cause.
            profileEvents = deser.readValue(metricsJsonData, new TypeReference<List<JsonProfileEvent>>() {});
        } catch (Exception e) {
            throw new RuntimeException("Json invalid", e);
        }
        
        // Walk through the JSON events, constructing scopes and scope data entries where appropriate
        Stack<JsonMetricsScope> scopeStack = new Stack<JsonMetricsScope>();
        boolean scopeStackBalancedProperly = true;
        try
        {
            // Events must nest like brackets; each profileEnd closes the most recent unclosed
            // profileStart.
            for (JsonProfileEvent profileEvent : profileEvents)
            {
                if ("profileStart".equals(profileEvent.eventType))
                {
                    MetricsScope newScope = new MetricsScope(new MetricsValue(profileEvent.name));
                    JsonMetricsScope jsonMetricScope = new JsonMetricsScope();
                    jsonMetricScope.scope = newScope;
                    jsonMetricScope.startTime = profileEvent.timestamp;
                    
                    scopeStack.push(jsonMetricScope);
                }
                else if ("profileEnd".equals(profileEvent.eventType))
                {
                    // Stack.pop throws EmptyStackException on an empty stack rather than returning
                    // null, so an unmatched profileEnd ends the loop through the finally block.
                    JsonMetricsScope currentJsonScope = scopeStack.pop();
                    if (currentJsonScope != null)
                    {
                        MetricsScope currentMetricsScope = currentJsonScope.scope;
                        double endTime = profileEvent.timestamp;
                        double startTime = currentJsonScope.startTime;
                        // write out a time scope holding the start time and the elapsed time
                        MetricsScope timeScope = new MetricsScope(new MetricsValue("time"));
                        timeScope.Emit(new MetricsValue("clock"), new MetricsValue(startTime));
                        // Elapsed is the end timestamp minus the matching start, in whatever units
                        // the client sends; start 100.0 and end 112.5 give 12.5.
                        timeScope.Emit(new MetricsValue("elapsed"), new MetricsValue(endTime - startTime));
                        timeScope.Emit(new MetricsValue("enter"), new MetricsValue(""));
                        timeScope.Emit(new MetricsValue("leave"), new MetricsValue(""));
                        timeScope.Close();
                        currentMetricsScope.Close();
                    }
                    else
                    {
                        scopeStackBalancedProperly = false;
                    }
                }
                else if ("profileData".equals(profileEvent.eventType))
                {
                    // Get the current scope that we should put this data in and make it there
                    JsonMetricsScope currentJsonScope = scopeStack.peek();
                    if (currentJsonScope != null)
                    {
                        MetricsScope currentMetricsScope = currentJsonScope.scope;
                        // Emit each data entry into the current scope
                        for (String profileDataKey : profileEvent.data.keySet())
                        {
                            Object profileDataValue = profileEvent.data.get(profileDataKey);
                            // Each value is stored through toString, so a null data value throws
                            // here.
                            currentMetricsScope.Emit(new MetricsValue(profileDataKey), new MetricsValue(profileDataValue.toString()));
                        }
                    }
                    else
                    {
                        scopeStackBalancedProperly = false;
                    }
                }
                else
                {
                    m_logger.warn("Unknown eventType:" + profileEvent.eventType);
                }
            }
        }
        finally
        {
            // In the case of any exceptions reading or writing, let's still make sure we close all the open metrics scopes
            scopeStackBalancedProperly = scopeStack.isEmpty();
            // Scopes are closed innermost first, in the order they were pushed.
            while (!scopeStack.isEmpty())
            {
                JsonMetricsScope currentJsonScope = scopeStack.pop();
                currentJsonScope.scope.Close();
            }
        }
        
        if (!scopeStackBalancedProperly)
            throw new RuntimeException("Unbalanced JSON metrics events");
    }
    
    /**
     * An open metrics scope together with the timestamp of
     * the event that started it.
     */
    private static class JsonMetricsScope
    {
        public MetricsScope scope;
        public double startTime;
    }
}
