package com.elverel.domain.user.saml;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.elverel.core.util.ApplicationContextHolder;

import java.util.Collection;
import java.util.List;

import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.IDPSSODescriptor;
import org.opensaml.saml2.metadata.SPSSODescriptor;
import org.opensaml.saml2.metadata.SingleLogoutService;
import org.opensaml.saml2.metadata.provider.MetadataProviderException;
import org.springframework.security.saml.metadata.MetadataManager;

/**
 * Utility functions for SAML
 */
public final class SAMLUtils {

	/**
	 * Get the SAML 2.0 logout binding that is supported by both the IDP and SP metadata
	 * @return String representing the URI of the binding
	 * @throws MetadataProviderException If the IDP and SP metadata do not support a common SLO binding
	 */
	public static String getLogoutBinding() throws MetadataProviderException {

		// Uses the hosted SP and the default IdP entries from the metadata manager.
		MetadataManager metadataManager = ApplicationContextHolder.getBean(MetadataManager.class);

		EntityDescriptor spEntityDescriptor = metadataManager.getEntityDescriptor(metadataManager.getHostedSPName());
		SPSSODescriptor sp = spEntityDescriptor.getSPSSODescriptor(SAMLConstants.SAML20P_NS);

		String idpEntityId = metadataManager.getDefaultIDP();
		EntityDescriptor idpEntityDescriptor = metadataManager.getEntityDescriptor(idpEntityId);
		IDPSSODescriptor idp = idpEntityDescriptor.getIDPSSODescriptor(SAMLConstants.SAML20P_NS);

		// Either side lacking single logout services makes logout impossible, so this fails early
		// with a side-specific message.
		if (idp == null || idp.getSingleLogoutServices() == null) {
			throw new MetadataProviderException("The IDP metadata does not support single logout.");
		}
		if (sp == null || sp.getSingleLogoutServices() == null) {
			throw new MetadataProviderException("The SP metadata does not support single logout.");
		}

		// Verify that the IDP and SP share a supported binding
		for (SingleLogoutService idpLogoutService : idp.getSingleLogoutServices()) {
			for (SingleLogoutService spLogoutService : sp.getSingleLogoutServices()) {
				if (idpLogoutService.getBinding().equals(spLogoutService.getBinding())) {
					// Return the binding name of the supported logout service
					return idpLogoutService.getBinding();
				}
			}
		}

		// If no compatible binding is found then throw a MetadataProviderException
		List<String> idpBindingTypes = enumerateBindingTypes(idp.getSingleLogoutServices());
		List<String> spBindingTypes = enumerateBindingTypes(sp.getSingleLogoutServices());
		// Null bindings are skipped in the error message rather than printed.
		Joiner commaSkipNullJoiner = Joiner.on(", ").skipNulls();

		String noCommonBindingError = "The IDP and SP metadata files do not support a common single logout binding. " +
				"IDP bindings: " + commaSkipNullJoiner.join(idpBindingTypes) + ". " +
				"SP bindings: " + commaSkipNullJoiner.join(spBindingTypes) + ".";
		throw new MetadataProviderException(noCommonBindingError);
	}

	/**
	 * Keeps input order and duplicates; an empty collection gives an empty list.
	 */
	private static List<String> enumerateBindingTypes(Collection<SingleLogoutService> singleLogoutServices) {

		List<String> bindingTypes = Lists.newArrayList();

		for (SingleLogoutService singleLogoutService : singleLogoutServices) {
			bindingTypes.add(singleLogoutService.getBinding());
		}

		return bindingTypes;
	}
}
