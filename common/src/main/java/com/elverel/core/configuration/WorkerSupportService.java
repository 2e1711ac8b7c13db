/*
 * Reads a comma-separated worker host list from the application configuration once, at
 * construction, trims each entry and maps any loopback entry to this machine's host name. The
 * other methods answer questions from that cached list: which host this worker is (by its
 * worker_id index), how many workers there are, whether this worker is primary, and which hosts
 * run a component from the licensed set. A host needs a license when one of its worker-prefixed
 * config keys turns on a licensed component, or when its resolved address appears in a component's
 * configured host list. The list and the map are filled only in the constructor and are only read
 * afterwards.
 */
package com.elverel.core.configuration;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.core.util.RemoteIP;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkerSupportService {

	private final IApp m_app;
	/**
	 * Trimmed hosts in configuration order; the index of each entry is its worker id, as used by
	 * getThisHost and workerRequiresLicense.
	 */
	private final List<String> m_hostsCache;
    /**
     * Keys are loopback spellings exactly as written in worker.hosts; an entry is added only when
     * the local host lookup succeeds.
     */
    private final Map<String, String> m_localToDNSMap;
    /**
     * Stays null when worker.hosts has no loopback entry or the lookup fails, so
     * convertToLocalHostNameIfPossible then returns its input unchanged.
     */
    private String m_thisMachineDnsName = null;
	private Log m_logger = LogFactory.getLog(getClass());

	/**
	 * Checked in this order by workerRequiresLicense; the first component found active for a
	 * worker decides the answer.
	 */
	static final List<ComponentConfiguration> COMPONENTS_WITH_LICENSING =
			Arrays.asList(ComponentConfiguration.BACKGROUNDER,
                    ComponentConfiguration.DATAENGINE,
                    ComponentConfiguration.DATASERVER,
                    ComponentConfiguration.VIZPORTAL,
                    ComponentConfiguration.VIZQLSERVER,
                    ComponentConfiguration.WGSERVER,
                    ComponentConfiguration.DATAENGINE_HA1,
                    ComponentConfiguration.DATAENGINE0_HA1,
                    ComponentConfiguration.DATAENGINE1_HA1);

	static final List<ComponentConfiguration> COMPONENTS_WITHOUT_LICENSING =
			Arrays.asList(ComponentConfiguration.CACHESERVER,
                    ComponentConfiguration.FILESTORE,
                    ComponentConfiguration.GATEWAY,
                    ComponentConfiguration.PGSQL,
                    ComponentConfiguration.PGSQL0,
                    ComponentConfiguration.PGSQL1,
                    ComponentConfiguration.SEARCHSERVER,
                    ComponentConfiguration.ZOOKEEPER);

	@Autowired
	public WorkerSupportService(IApp app) {
		m_app = app;
        m_localToDNSMap = Maps.newHashMap();

        // Example: "a, localhost ,b" splits into three entries, and the trim below turns "
        // localhost " into "localhost" so the loopback check can match it.
        final String[] hostsCache = m_app.getString("worker.hosts").split(",");
        for (int i = 0; i < hostsCache.length; i++) {
            hostsCache[i] = hostsCache[i].trim();
            // The match is exact and case-sensitive, so "LOCALHOST" is neither recognised nor
            // mapped.
            if (hostsCache[i].equals("localhost") || hostsCache[i].equals("127.0.0.1") || hostsCache[i].equals("::1"))
            {
                try
                {
                    m_thisMachineDnsName = InetAddress.getLocalHost().getHostName();
                    m_localToDNSMap.put(hostsCache[i], m_thisMachineDnsName);
                } catch (UnknownHostException exc)
                {
                    // The failure is only logged; the entry stays in the list without a mapping
                    // and construction carries on.
                    m_logger.info("Unable to determine the hostname of this machine", exc);
                }
            }
        }
        // The list keeps the loopback spellings rather than the DNS name; callers translate them
        // with getNonLocalName.
        m_hostsCache = Lists.newArrayList(hostsCache);
	}

	public boolean isPrimary() {
		final int workerId = m_app.getInt("worker_id");
		// Worker 0 is the primary; any other id, including a negative one, is not.
		if (workerId == 0) {
			return true;
		}
		return false;
	}

    public String getNonLocalName(final String name) {
        final String dnsName = m_localToDNSMap.get(name);
        return dnsName == null ? name : dnsName;
    }
    public String convertToLocalHostNameIfPossible(String dnsName){
        // Reverses getNonLocalName; the match ignores case, and every loopback spelling comes back
        // as "localhost".
        if (m_thisMachineDnsName != null && m_thisMachineDnsName.equalsIgnoreCase(dnsName)){
            return "localhost";
        }
        return dnsName;
    }

	public List<String> getAllHosts() {
		// Returns the internal mutable list itself, so a caller that changes it changes what every
		// other method here sees.
		return m_hostsCache;
	}

	public int getNumWorkers() {
		return m_hostsCache.size();
	}

	public List<String> getHostsWithLicensing() {

		List<String> hostsNeedLicensing = Lists.newArrayList();

		// The index i serves as the worker id, so the order of worker.hosts decides which
		// worker-prefixed keys are read for each host.
		for (int i = 0; i < m_hostsCache.size(); i++) {
            final String host = m_hostsCache.get(i);

			if (workerRequiresLicense(i, host)) {
				hostsNeedLicensing.add(host);
			}
		}

		return hostsNeedLicensing;
	}

	public String getThisHost() {
		int workerId = m_app.getInt("worker_id");

		// With three hosts, worker_id 2 returns the third host, while 3 or -1 returns the empty
		// string.
		if(workerId >= 0 && (m_hostsCache.size() - 1) >= workerId) {
			return m_hostsCache.get(workerId);
		}

		return "";
	}

    private boolean workerRequiresLicense(int workerId, String workerHost) {
        // Example: worker 1 reads keys of the form "worker1." followed by the component's config
        // name.
        final String workerPrefix = "worker" + workerId + ".";

        // We only need to create InetAddress objects if we're actually checking something
        InetAddress workerAddr = null;

        for (final ComponentConfiguration componentConfiguration : COMPONENTS_WITH_LICENSING) {
            if (componentConfiguration.configType == ComponentConfiguration.ConfigType.PROCS) {
                // A process count above zero means the component runs on this worker.
                if (m_app.getInt(workerPrefix + componentConfiguration.configName) > 0) {
                    return true;
                }
            } else if (componentConfiguration.configType == ComponentConfiguration.ConfigType.ENABLED) {
                if (m_app.getBool(workerPrefix + componentConfiguration.configName)) {
                    return true;
                }
            } else if (componentConfiguration.configType == ComponentConfiguration.ConfigType.HOST){
                // Resolves the host at most once per call and reuses the address for later HOST
                // components.
                if (workerAddr == null) {
                    try {
                        workerAddr = InetAddress.getByName(workerHost);
                    } catch (UnknownHostException exception) {
                        // workerAddr is still null after a failed lookup, so the next HOST
                        // component retries the resolution.
                        continue; // On to the next item in COMPONENTS_WITH_LICENSING for loop
                    }
                }
                // HOST components use the unprefixed config name, a cluster-wide host list that
                // RemoteIP converts to addresses for comparison with this worker's address.
                final String configHostsAsString = m_app.getProperties().getProperty(
                                               componentConfiguration.configName);
                if (!Strings.isNullOrEmpty(configHostsAsString)
                        && RemoteIP.stringToInetAddressList(configHostsAsString).contains(workerAddr)) {
                    return true;
                }
            }
        }
        return false;
    }
}
