package com.elverel.domain.admin;

/**
 * A worker process of the cluster: its kind, host and port, and whether it is the active one.
 */
public interface IWorkerProcessInfo {
    /**
     * The kinds of worker process.
     */
    enum Type {
        BACKGROUNDER,
        CACHESERVER,
        CLUSTERCONTROLLER,
        DATAENGINE,
        DATASERVER,
        FILESTORE,
        GATEWAY,
        REPOSITORY,
        SEARCHSERVER,
        VIZPORTAL,
        VIZQLSERVER,
        WGSERVER,
        ZOOKEEPER;

        /**
         * @return the type whose name matches the string, ignoring case, or null if none does
         */
        public static Type fromString(String name) {
            // A linear scan; a null name matches nothing and yields null, since equalsIgnoreCase
            // returns false for null.
            for (Type type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    Type getType();

    String getHost();

    int getPort();

    boolean getIsActive();
}
