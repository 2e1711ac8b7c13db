/*
 * Holds a user's OAuth credential state as four independent boolean flags plus one keychain entry.
 * Each is exposed through a plain getter and setter with no validation, so callers fill the object
 * through the setters and read it back through the ICommonUserOAuthCredential methods.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.auth.ICommonUserOAuthCredential;

public class CommonUserOAuthCredential implements ICommonUserOAuthCredential {
	/**
	 * All four flags default to false, and nothing here keeps them mutually exclusive, so a caller
	 * can set any combination.
	 */
	private boolean m_hasEmbedded;
	
	private boolean m_hasNone;
	
	private boolean m_hasManagedKeychain;
	
	private boolean m_hasOAuthCredential;
	
	/**
	 * Stays null until setCommonCredential is called; no code here ties its value to any of the
	 * four flags.
	 */
	private IKeychainEntry m_commonCredential;
		
	public boolean hasEmbedded() {
		return m_hasEmbedded;
	}

	public void setHasEmbedded(boolean hasEmbedded) {
		m_hasEmbedded = hasEmbedded;
	}

	public boolean hasNone() {
		return m_hasNone;
	}

	public void setHasNone(boolean hasNone) {
		m_hasNone = hasNone;
	}

	public boolean hasManagedKeychain() {
		return m_hasManagedKeychain;
	}

	public void setHasManagedKeychain(boolean hasManagedKeychain) {
		m_hasManagedKeychain = hasManagedKeychain;
	}

	public boolean hasOAuthCredential() {
		return m_hasOAuthCredential;
	}

	public void setHasOAuthCredential(boolean hasOAuthCredential) {
		m_hasOAuthCredential = hasOAuthCredential;
	}
	
	public void setCommonCredential(IKeychainEntry commonCredential) {
		m_commonCredential = commonCredential;
	}
	
	public IKeychainEntry getCommonCredential() {
		return m_commonCredential;
	}
}
