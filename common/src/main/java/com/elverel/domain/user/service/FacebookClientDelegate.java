/*
 * Spring component that builds the Facebook client from configuration, reading the OAuth client id
 * and client secret through IApp at construction and passing both to FacebookClient.
 */
package com.elverel.domain.user.service;

import com.elverel.core.configuration.IApp;
import com.elverel.facebook.client.FacebookClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FacebookClientDelegate extends FacebookClient {

	@Autowired
	public FacebookClientDelegate(IApp app) {
		super(
				app.getString("vizportal.oauth_login.facebook.client_id"),
				app.getString("vizportal.oauth_login.facebook.client_secret")
			);
	}

}
