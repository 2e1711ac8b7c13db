/*
 * Contract with a single operation that reaps stored historical events.
 */
package com.elverel.model.workgroup.service;

public interface IHistoricalEventService {

	void reapEvents();

}
