package com.elverel.domain.exception;

import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.content.IResource;

/**
 * Thrown when a permission names a capability that the resource type does not support.
 */
public class InvalidCapabilityException extends RuntimeException {
    public InvalidCapabilityException(String message, Cap cap, IResource.Type resourceType) {
        // Example: message "Bad" gives "Bad [capability " + cap + ", resource type " +
        // resourceType + "]".
        super(message + " [capability " + cap + ", resource type " + resourceType + "]");
    }
}
