/*
 * Builds, once at construction, a map from each MetricsType to the recorder bean that reports that
 * type, so callers can fetch a recorder by metric type without knowing its class; after
 * construction the map is only read.
 */
package com.elverel.metrics.recorder;

import com.google.common.base.Preconditions;
import com.elverel.metrics.service.MetricsType;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registry for different types of {@link IMetricsDataRecorder} implementations, collected from the
 * recorder beans known to the bean factory.
 */
@Component
public class RecorderRegistry {

    private final Map<MetricsType, IMetricsDataRecorder> m_map = new HashMap<>();

    @Autowired
    public RecorderRegistry(ListableBeanFactory beanFactory) {
        String[] recorderNames = beanFactory.getBeanNamesForType(IMetricsDataRecorder.class);

        for(String recorder : recorderNames) {
            // getBean creates or fetches each recorder now, so all recorders exist once the
            // registry does; if two recorders report the same type, the one visited later replaces
            // the earlier one in the map.
            IMetricsDataRecorder recorderInstance = (IMetricsDataRecorder) beanFactory.getBean(recorder);
            m_map.put(recorderInstance.getType(), recorderInstance);
        }
    }

    public IMetricsDataRecorder getRecorder(MetricsType type) {
        Preconditions.checkArgument(type != null, "type cannot be null");

        IMetricsDataRecorder recorder = m_map.get(type);
        // A type that no recorder bean reports fails here with a plain RuntimeException naming the
        // type.
        if(recorder == null) {
            throw new RuntimeException(String.format("Recorder for type [%s] does not exist", type));
        }

        return recorder;
    }
}
