/*
 * Builds, signs and serializes SAML 2.0 assertions that identify a user for SAP HANA single
 * sign-on, and parses assertions back from XML. init bootstraps OpenSAML and stores the builder
 * factory in a static field, but only when SAML impersonation is enabled in configuration. The
 * builder-based methods read that field, so they depend on init having done so.
 * generateSignedSamlAssertionForUser chains the others: it builds the assertion, marshals and logs
 * it, signs it with a certificate and key loaded from the classpath, then marshals it again.
 * Username format, username case and resource names all come from ConfigurationSupportService.
 */
package com.elverel.model.workgroup.util;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.opensaml.Configuration;
import org.opensaml.DefaultBootstrap;
import org.opensaml.common.IdentifierGenerator;
import org.opensaml.common.SAMLException;
import org.opensaml.common.SAMLObjectBuilder;
import org.opensaml.common.SAMLVersion;
import org.opensaml.common.impl.SecureRandomIdentifierGenerator;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.Subject;
import org.opensaml.saml2.core.impl.AssertionMarshaller;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.XMLObjectBuilderFactory;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallerFactory;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.parse.XMLParserException;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.security.x509.BasicX509Credential;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureException;
import org.opensaml.xml.signature.Signer;
import org.opensaml.xml.util.XMLHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utilities for generating SAML assertions.
 */
@Component
public class SAMLUtils  {
    private final Log m_logger = LogFactory.getLog(getClass());
    /**
     * Supplies the enable flag, the NameID username format and case, and the certificate and key
     * resource names.
     */
    private final ConfigurationSupportService m_css;

    @Autowired
    public SAMLUtils(ConfigurationSupportService css) {
        m_css = css;
    }

    @PostConstruct
    public void init() throws ConfigurationException {
        // When disabled, s_builderFactory stays unset and the OpenSAML global configuration is not
        // bootstrapped.
        if (m_css.isSAMLImpersonationEnabled()) {
            DefaultBootstrap.bootstrap();
            s_builderFactory = Configuration.getBuilderFactory();
            m_logger.debug("Initialized SAMLUtils");
        } else {
            m_logger.debug("Did not initialize SAMLUtils");
        }
    }
    
    /**
     * Generates an unsigned SAML 2.0 assertion for SAP HANA single sign-on, naming the given user
     * and issued by the given server URL, valid for the given number of minutes.
     */
    public Assertion generateHanaSsoSamlAssertionForUser(IUser user, String serverUrl, int minuteTimeout) throws NoSuchAlgorithmException {
        // Relies on s_builderFactory, which init fills only when SAML impersonation is enabled.
        SAMLObjectBuilder<NameID> nameIdBuilder = (SAMLObjectBuilder<NameID>) s_builderFactory.getBuilder(NameID.DEFAULT_ELEMENT_NAME);
        NameID nameId = nameIdBuilder.buildObject();
        ISystemUser sysUser = user.getSystemUser();
        switch (m_css.getSAPHANASSOUsernameFormat()) {        
        case USERNAME:
            nameId.setValue(sysUser.getName());
            break;
        case DOMAIN_AND_USERNAME:
            nameId.setValue(sysUser.getDomain().getName() + "\\" + sysUser.getName());
            break;
        case EMAIL:
            nameId.setValue(sysUser.getEmail());
            break;
        }
        
        String nameIdValue = nameId.getValue();
        switch (m_css.getSAPHANASSOUsernameCase()) {
        case LOWER:
            nameId.setValue(nameIdValue.toLowerCase());
            break;
        case UPPER:
            nameId.setValue(nameIdValue.toUpperCase());
        }
        
        // The unspecified format leaves it to the identity consumer to interpret the value as
        // built above.
        nameId.setFormat("urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified");

        //
        // Subject
        // ---
        SAMLObjectBuilder<Subject> subjectBuilder = (SAMLObjectBuilder<Subject>) s_builderFactory.getBuilder(Subject.DEFAULT_ELEMENT_NAME);
        Subject subject = subjectBuilder.buildObject();
        subject.setNameID(nameId);

        //
        // Conditions: when is this assertion valid
        // ---
        SAMLObjectBuilder<Conditions> conditionsBuilder = (SAMLObjectBuilder<Conditions>) s_builderFactory.getBuilder(Conditions.DEFAULT_ELEMENT_NAME);
        Conditions conditions = conditionsBuilder.buildObject();
        // One timestamp serves as both the validity start and the issue instant, so the two always
        // match.
        DateTime now = DateTime.now();
        conditions.setNotBefore(now);
        // The validity window is half-open. With minuteTimeout 5 and now at 10:00, the assertion
        // is valid from 10:00 up to, but excluding, 10:05.
        conditions.setNotOnOrAfter(now.plusMinutes(minuteTimeout));

        //
        // Issuer
        // ---
        SAMLObjectBuilder<Issuer> issuerBuilder = (SAMLObjectBuilder<Issuer>) s_builderFactory.getBuilder(Issuer.DEFAULT_ELEMENT_NAME);
        Issuer issuer = issuerBuilder.buildObject();
        issuer.setValue(serverUrl);

        //
        // Assertion
        // ---
        SAMLObjectBuilder<Assertion> assertionBuilder = (SAMLObjectBuilder<Assertion>) s_builderFactory.getBuilder(Assertion.DEFAULT_ELEMENT_NAME);
        Assertion assertion = assertionBuilder.buildObject();
        assertion.setIssuer(issuer);
        assertion.setIssueInstant(now);
        assertion.setVersion(SAMLVersion.VERSION_20);

        // Each assertion gets a fresh random identifier from a secure random source.
        IdentifierGenerator idGenerator = new SecureRandomIdentifierGenerator();
        assertion.setID(idGenerator.generateIdentifier());

        assertion.setSubject(subject);
        assertion.setConditions(conditions);

        return assertion;
    }


           
    // OpenSAML Boilerplate
    
    private static XMLObjectBuilderFactory s_builderFactory;
    
    /**
     * The certificate is parsed as X.509 and the key as an RSA private key.
     */
    private static final String CERTIFICATE_TYPE = "X.509";
    private static final String KEY_ALGORITHM = "RSA";
    
    /**
     * Builds a signing credential from the certificate and key streams, attaches a signature and
     * returns the same assertion object, now signed.
     */
    public Assertion signAssertion(Assertion assertion, InputStream certStream, InputStream keyStream) 
            throws CertificateException, IOException, NoSuchAlgorithmException, InvalidKeySpecException, org.opensaml.xml.security.SecurityException, MarshallingException, SignatureException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance(CERTIFICATE_TYPE);
        X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(certStream);
        
        // The key bytes must be PKCS#8 DER. A PEM text file is rejected with
        // InvalidKeySpecException.
        byte[] encodedKey = IOUtils.toByteArray(keyStream);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        
        BasicX509Credential credential = new BasicX509Credential();
        credential.setEntityCertificate(certificate);
        credential.setPrivateKey(privateKey);
        
        Signature signature = (Signature) s_builderFactory.getBuilder(Signature.DEFAULT_ELEMENT_NAME).buildObject(Signature.DEFAULT_ELEMENT_NAME);
        signature.setSigningCredential(credential);
        
        // Passing null for the security configuration and key-info generator name lets OpenSAML
        // use its global defaults for the signature algorithm and key info.
        SecurityHelper.prepareSignatureParams(signature, credential, null, null);
        assertion.setSignature(signature);
        // OpenSAML signs the DOM, so the assertion must be marshalled after the signature is
        // attached and before Signer runs; signing first would have no DOM to work on.
        Configuration.getMarshallerFactory().getMarshaller(assertion).marshall(assertion);
        
        Signer.signObject(signature);
        
        return assertion;
    }
    
    /**
     * Serializes the assertion's DOM element to an XML string.
     */
    public String marshallAssertion(Assertion assertion) throws MarshallingException {
        AssertionMarshaller marshaller = new AssertionMarshaller();
        Element plaintextElement = marshaller.marshall(assertion);
        String originalAssertionString = XMLHelper.nodeToString(plaintextElement);
        return originalAssertionString;
    }
    
    /**
     * Parses XML whose root element is an Assertion. It uses the OpenSAML global unmarshaller
     * factory, which is populated only after bootstrap.
     */
    public Assertion unmarshallAssertion(InputStream source) throws UnmarshallingException, XMLParserException {       
        // Initialize basic parser pool
        BasicParserPool ppMgr = new BasicParserPool();
        // Namespace awareness lets the unmarshaller be found by the root's qualified SAML name.
        ppMgr.setNamespaceAware(true);
        // Reject DOCTYPE declarations so no external entities are resolved
        Map<String, Boolean> features = new HashMap<String, Boolean>();
        // With this feature, input that contains a DOCTYPE fails to parse and surfaces as
        // XMLParserException.
        features.put("http://apache.org/xml/features/disallow-doctype-decl", Boolean.TRUE);
        ppMgr.setBuilderFeatures(features);
        Document inCommonMDDoc = ppMgr.parse(source);
        Element metadataRoot = inCommonMDDoc.getDocumentElement();
        
        // Get apropriate unmarshaller
        UnmarshallerFactory unmarshallerFactory = Configuration.getUnmarshallerFactory();
        // The unmarshaller is chosen by the root element's name. A root element that is not an
        // Assertion fails at the cast below.
        Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(metadataRoot);
         
        // Unmarshall using the document root element, an Assertion in this case
        return (Assertion) unmarshaller.unmarshall(metadataRoot);

    }

    /**
     * Builds the assertion, marshals it and logs the unsigned XML at info level, then signs it and
     * returns the signed XML. Any exception is wrapped in SAMLException.
     */
    public String generateSignedSamlAssertionForUser(IUser user, String serverUrl, int minuteTimeout) throws SAMLException {

        // Resource names are resolved from the classpath root by the leading "/"; a missing
        // resource yields a null stream.
        InputStream certStream = SAMLUtils.class.getResourceAsStream("/" + m_css.getSAPHANASSOCertificateFilename());
        InputStream keyStream = SAMLUtils.class.getResourceAsStream("/" + m_css.getSAPHANASSOKeyFilename());
        
        try {
            Assertion assertion = generateHanaSsoSamlAssertionForUser(user, serverUrl, minuteTimeout);
            String unsignedAssertion = marshallAssertion(assertion);
            // The unsigned assertion XML, including the user's NameID, goes to the info log.
            m_logger.info(unsignedAssertion);
            Assertion signedAssertion = signAssertion(assertion, certStream, keyStream);
            return marshallAssertion(signedAssertion);
        } catch(Exception e) {
            m_logger.info("Failed to sign assertion");
            throw new SAMLException(e);
        }
    }

}
