/*
 * Contract for reading and writing data engine connection settings, each given as a map of string
 * keys to string values; the base connection is one map, while the listing methods return one map
 * per connection.
 */
package com.elverel.model.workgroup.service;

import java.util.List;
import java.util.Map;

public interface IDataengineConfigurationService {
	public Map<String,String> getDataengineConnectionBase();
	public void setDataengineConnectionValue(Map<String,String> dataengineConnection);
	/**
	 * onlyPrimary controls whether only the primary data engines are returned.
	 */
	public List<Map<String,String>> getDataengineConnections(boolean onlyPrimary);
	public void reapOldConfigurations();
	public List<Map<String,String>> getAllDataengineConnectionsHA2();
	public List<Map<String,String>> getAllDataengineConnections();
}
