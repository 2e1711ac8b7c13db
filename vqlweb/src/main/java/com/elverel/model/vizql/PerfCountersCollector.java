/*
 * Samples a list of performance counters on a timer and serves the stored samples to readers. On
 * each tick, run() builds a map of counter name to value plus a formatted datetime and pushes it
 * into a Sample, until stop() is called. getResults reads the maps back tagged with a server
 * marker, optionally only those newer than a date, and getMetadata describes their columns.
 */
package com.elverel.model.vizql;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.health.performancecounter.IPerformanceCounter;
import com.elverel.health.performancecounter.Sample;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PerfCountersCollector implements Runnable {

    private final CountDownLatch m_latch = new CountDownLatch(1);

    private final SimpleDateFormat m_format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private final Log m_logger = LogFactory.getLog(getClass());

    private final Sample<Map<String, Object>> m_sample;

    private final int m_delay;

    private final List<IPerformanceCounter<?>> m_counters;

    public PerfCountersCollector(int samples, int delay, List<IPerformanceCounter<?>> counters) {
        this.m_sample = new Sample<Map<String,Object>>(samples);
        this.m_delay = delay;
        this.m_counters = counters;
    }

    public void run() {
        try {
            // await returns false when m_delay seconds pass with no countdown, so each timeout
            // records one sample; after stop() it returns true and the loop ends.
            while (!m_latch.await(m_delay, TimeUnit.SECONDS)) {
                Map<String, Object> val = Maps.newHashMap();
                for (IPerformanceCounter<?> counter : m_counters) {
                    val.put(counter.getName(), counter.getValue());
                }
                val.put("datetime", this.m_format.format(new Date()));
                push(val);
            }
        } catch (InterruptedException e) {
        }
    }

    public void stop() {
        m_latch.countDown();
    }

    /**
     * The list is new but holds the stored maps, so the server entry is written into the samples
     * themselves.
     */
    public synchronized List<Map<String, Object>> getResults(String marker) {
        List<Map<String, Object>> list = Lists.newArrayList();
        list.addAll(m_sample.getValues());
        for (Map<String, Object> map : list) {
            map.put("server", marker);
        }
        return list;
    }

    public synchronized List<Map<String, Object>> getResults(String marker, Date lastRecordedDate) {
        List<Map<String, Object>> allResults = getResults(marker);
        // Walks backwards from the last element and stops at the first entry not after
        // lastRecordedDate, so results come newest first; an entry whose datetime cannot be parsed
        // is logged and skipped.
        ListIterator<Map<String,Object>> allResultsRev = allResults.listIterator(allResults.size());
        List<Map<String, Object>> list = Lists.newArrayList();
        while (allResultsRev.hasPrevious()) {
            Map<String, Object> map = allResultsRev.previous();
            try {
                Date date = this.m_format.parse(map.get("datetime").toString());
                if (date.compareTo(lastRecordedDate) > 0) {
                    list.add(map);
                } else {
                    break;
                }
            }
            catch (Exception e) {
                this.m_logger.warn("Error parsing value: " + map.get("datetime"), e);
            }
        }
        return list;
    }

    public Map<String, List<String>> getMetadata() {
        Map<String, List<String>> ret = Maps.newHashMap();
        List<String> types = Lists.newArrayList();
        // One "int" per counter, then datetime and string; with 3 counters, types and names each
        // have 5 entries.
        for (int i = 0; i < this.m_counters.size(); ++i) {
            types.add("int");
        }
        types.add("datetime");
        types.add("string");
        ret.put("types", types);
        List<String> names = Lists.newArrayList();
        for (IPerformanceCounter<?> counter : m_counters) {
            names.add(counter.getName());
        }
        // datetime and server are appended after sorting, so they stay last.
        Collections.sort(names);
        names.add("datetime");
        names.add("server");
        ret.put("names", names);
        return ret;
    }

    /**
     * Synchronized with getResults so that no sample is added while results are being copied.
     */
    private synchronized void push(Map<String, Object> element) {
        this.m_sample.addValue(element);
    }
}
