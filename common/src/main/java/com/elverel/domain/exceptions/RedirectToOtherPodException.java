package com.elverel.domain.exceptions;

/**
 * Thrown when a request reached a pod that does not hold its site; carries the URL of the pod that does.
 */
public class RedirectToOtherPodException extends DomainException {

    private final String m_redirectURL;

    /**
     * The URL is kept as given. A null URL stays null and appears as "null" in the message.
     */
    public RedirectToOtherPodException(String redirectURL) {
        super("The request must be redirected to " + redirectURL);
        m_redirectURL = redirectURL;
    }

    public String getRedirectURL() {
        return m_redirectURL;
    }
}
