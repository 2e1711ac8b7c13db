package com.elverel.model.workgroup.service.caching.util.health;

/**
 * Interface for any state object which will be monitored by the HealthChecker
 *
 * @param <Item> - The var that the object will output after being polled
 */
public interface IMonitorState<Item> {

    /**
     * Calculate current status based on external conditions
     *
     * There is no guarantee how often this method will be called
     */
    public void checkStatus();

    /**
     * After checkStatus is called this boolean should be set and return what the state determined by
     * checkStatus was.
     *
     * @return false if the external problem is detected by checkStatus and this object should be marked
     * as not working
     */
    public boolean isOnline();

    /**
     * Return some var associated with this state.
     */
    public Item get();
}
