/*
 * Reads a certificate supplied as PEM text by stripping the BEGIN and END markers and base64
 * decoding the rest, then either renders the raw bytes as escaped hex or pulls the User Principal
 * Name out of the subject alternative names. Both public methods share the decoding step; parsing
 * goes through the platform X.509 CertificateFactory, and the otherName payload is walked with
 * Bouncy Castle ASN.1 types. A null input yields null from either public method.
 */
package com.elverel.model.workgroup.auth;

import com.elverel.core.util.EncodingUtils;

import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;

public class CertificateUtils {
  private final static Log LOGGER = LogFactory.getLog(CertificateUtils.class);

  private final static String BEGIN_CERTIFICATE = "-----BEGIN CERTIFICATE-----";
  private final static String END_CERTIFICATE = "-----END CERTIFICATE-----";
  private final static int OID_OTHER_NAME = 0;
  private final static String OID_PRINCIPAL_NAME = "1.3.6.1.4.1.311.20.2.3";
  private final static String X_509 = "X.509";

  /**
   * Returns null for null input; the markers are removed wherever they occur, while any other
   * text, such as line breaks, is passed to the decoder as is.
   */
  private static byte[] getDecodedCertificate(String base64EncodedCertificate) {
    if (base64EncodedCertificate != null) {
      // Certificates can contain headers based on the file type,
      // and these should be removed
      base64EncodedCertificate = base64EncodedCertificate.replaceAll(BEGIN_CERTIFICATE, "");
      base64EncodedCertificate = base64EncodedCertificate.replaceAll(END_CERTIFICATE, "");

      return EncodingUtils.base64Decode(base64EncodedCertificate);
    }

    return null;
  }

  /**
   * Base64 decode an X.509 certificate, then format it as a series of escaped hex characters
   * 
   * @param base64EncodedCertificate a certificate in PEM format (and which may contain
   *      certificate headers)
   * @return a string representing the byte array as a series of escaped hex characters. e.g.
   *         \30\82\06\5a\30\82\05\42\a0\03\02\01\02\02\0a\61\35\ed\ba\00...
   */
  public static String getCertificateFormattedInHex(String base64EncodedCertificate) {
    byte[] decodedCertificate = getDecodedCertificate(base64EncodedCertificate);
    if (decodedCertificate != null) {
      String certificateFormattedInHex = "";
      // Each byte becomes a backslash plus two lowercase hex digits; format treats a Byte as
      // unsigned, so 0x30 gives \30 and the negative byte -126 gives \82.
      for (byte bt : decodedCertificate) {
        certificateFormattedInHex = certificateFormattedInHex + String.format("\\%02x", bt);
      }
      return certificateFormattedInHex;
    }

    return null;
  }

  /**
   * Extract the User Principal Name (UPN) from an X.509 certificate
   * 
   * @param base64EncodedCertificate a certificate in PEM format (and which may contain
   *      certificate headers)
   * @return The string contained within the certificate's subject alternative name field with OID
   *         "1.3.6.1.4.1.311.20.2.3"
   */
  public static String getUpnFromCertificate(String base64EncodedCertificate) {
    try {
      Collection<List<?>> subjectAlternativeNames =
          getSubjectAlternativeNamesFromCertificate(base64EncodedCertificate);
      if (subjectAlternativeNames != null) {
        for (java.util.List<?> subjectAlternativeName : subjectAlternativeNames) {
          // Each entry is a list whose first element is the Integer name type; type 0 is
          // otherName, whose second element is the DER-encoded value as a byte array.
          int oid = (Integer) subjectAlternativeName.get(0);

          if (oid == OID_OTHER_NAME) {
            try (ASN1InputStream asn1InputStream =
                new ASN1InputStream((byte[]) subjectAlternativeName.get(1))) {
              DERSequence derSequence = (DERSequence) asn1InputStream.readObject();

              Enumeration<?> enumeration = derSequence.getObjects();
              String upn = getPrincipalFromEnumeration(enumeration);

              // The first otherName carrying the principal OID wins; any other otherName entries
              // fall through to the next list.
              if (upn != null) {
                return upn;
              }
            }
          }
        }
      }
    } catch (Exception e) {
      LOGGER.error("Exception in getUpnFromCertificate", e);
    }
    return null;
  }

  /**
   * Scans the otherName sequence for the principal OID and reads the element right after it,
   * expected to be a tagged object wrapping another tagged object around a UTF8String; returns
   * null when the OID never appears.
   */
  private static String getPrincipalFromEnumeration(Enumeration<?> enumeration) {
    while (enumeration.hasMoreElements()) {
      Object element = enumeration.nextElement();

      if (element instanceof DERObjectIdentifier) {
        DERObjectIdentifier derObjectIdentifier = (DERObjectIdentifier) element;
        if (derObjectIdentifier.getId().equals(OID_PRINCIPAL_NAME)) {
          // Assumes the value directly follows the OID; if the sequence ends here, nextElement
          // throws NoSuchElementException, which the caller's catch absorbs.
          DERTaggedObject derTaggedObject1 = (DERTaggedObject) enumeration.nextElement();
          DERTaggedObject derTaggedObject2 = (DERTaggedObject) derTaggedObject1.getObject();
          DERUTF8String derUTF8String = (DERUTF8String) derTaggedObject2.getObject();
          return derUTF8String.getString();
        }
      }

    }
    return null;
  }

  /**
   * Returns null both for null input and for a certificate without a subject alternative name
   * extension, which getSubjectAlternativeNames reports as null.
   */
  private static Collection<List<?>> getSubjectAlternativeNamesFromCertificate(
      String base64EncodedCertificate) throws CertificateException, CertificateParsingException {
    byte[] decodedCertificate = getDecodedCertificate(base64EncodedCertificate);
    if (decodedCertificate == null) {
      return null;
    }

    java.io.ByteArrayInputStream byteArrayInputStream =
        new java.io.ByteArrayInputStream(decodedCertificate);
    java.security.cert.CertificateFactory certFactory =
        java.security.cert.CertificateFactory.getInstance(X_509);

    java.security.cert.X509Certificate cert =
        (java.security.cert.X509Certificate) certFactory
            .generateCertificate(byteArrayInputStream);

    return cert.getSubjectAlternativeNames();
  }
}
