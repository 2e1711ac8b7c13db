/*
 * Checks whether any configured data engine is reachable by opening a TCP connection to each
 * configured server and port in turn, each attempt with a 2000 ms timeout.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.nativeapi.IDataEngineService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataEngineService implements IDataEngineService {
	
	private Log m_logger = LogFactory.getLog(getClass());
	private final IDataengineConfigurationService m_dataengineConfigurationService;
	
	@Autowired
	public DataEngineService(IDataengineConfigurationService dataengineConfigurationService) {
		m_dataengineConfigurationService = dataengineConfigurationService;
	}

	@Override
	public boolean pingDataengine() {
		for(Map<String, String> dataEngineConnection : m_dataengineConfigurationService.getAllDataengineConnections()) {
			String server = dataEngineConnection.get("server");
			String portStr = dataEngineConnection.get("port");

			try (Socket socket = new Socket()) {
				int port = Integer.parseInt(portStr);
				InetSocketAddress addr = new InetSocketAddress(server,port);
				socket.connect(addr, 2000);
				// The first successful connection returns true; try-with-resources closes the
				// socket.
				return true;
			} catch (IOException|NumberFormatException exc) {
				// A bad port string or a failed connection is logged and the next entry is tried;
				// false is returned only after every entry fails or when none are configured.
				m_logger.warn("Error pinging dataengine (" + server + ":" + portStr + ") :" + exc.getMessage());
			}
		}
		return false;
	}

}
