/*
 * Builds an in-memory JKS key store holding one private key, read from a PEM key file, together
 * with the X.509 certificate read from a certificate file, and serves it to Spring Security SAML
 * as its key manager. The constructor runs its steps in a fixed order: it generates a random
 * password, builds the store with that password, takes a snapshot of the store's aliases, and
 * wraps the store in an OpenSAML KeyStoreCredentialResolver given the same password. Credential
 * lookups go through that resolver. Certificate and public key lookups read the store directly by
 * alias.
 */
package com.elverel.domain.user.saml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.opensaml.common.SAMLRuntimeException;
import org.opensaml.xml.security.CriteriaSet;
import org.opensaml.xml.security.credential.Credential;
import org.opensaml.xml.security.credential.CredentialResolver;
import org.opensaml.xml.security.credential.KeyStoreCredentialResolver;
import org.opensaml.xml.security.criteria.EntityIDCriteria;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.saml.key.KeyManager;

public class TabKeyManager implements KeyManager
{

   private final Logger m_log = LoggerFactory.getLogger(TabKeyManager.class);
   /**
    * Alias of the only entry put into the key store. It is also the name getCredential falls back
    * to on null and the key of the resolver's password map.
    */
   private final String m_defaultKey = "wgserver";
   /**
    * Generated fresh for each instance and kept only in memory. The same value protects the key
    * entry and is handed to the resolver, so both must read this field.
    */
   private final String m_defaultPassword;
   private final CredentialResolver m_credentialResolver;
   private final KeyStore m_keyStore;
   /**
    * Aliases are read once at construction. The store starts empty and receives one entry, so this
    * set holds only the default alias.
    */
   private final Set<String> m_availableKeys;

   public TabKeyManager(String certFile, String keyFile) throws Exception
   {
       // Both paths are checked before any file is opened, so a null argument fails with
       // IllegalArgumentException rather than a stream error.
       if (certFile == null)
       {
          throw new IllegalArgumentException("cert file path cannot be null");
       }
       if (keyFile == null)
       {
          throw new IllegalArgumentException("key file path cannot be null");
       }

       // This must run before getKeyStore, which reads the field when storing the key entry; if
       // the order were swapped, toCharArray would hit a null field.
       m_defaultPassword = generateDefaultKeyPassword();
       m_keyStore = getKeyStore(certFile, keyFile);
       m_availableKeys = getAvailableKeys(m_keyStore);
       Map<String, String> passwords = new HashMap<String, String>();
       // This alias-to-password entry is what the resolver uses to open the stored private key
       // entry.
       passwords.put(m_defaultKey, m_defaultPassword);
       m_credentialResolver = new KeyStoreCredentialResolver(m_keyStore, passwords);
  }

   /**
    * Generates a random password of 6 to 9 lowercase letters for the in-memory key store.
    */
   static String generateDefaultKeyPassword()
   {
      SecureRandom rand = new SecureRandom();
      // nextInt(4) returns 0 to 3, so a draw of 2 gives a password of 8 letters.
      int wordLength = rand.nextInt(4) + 6;
      StringBuilder password = new StringBuilder();
      for (int count=0;count< wordLength; count++)
      {
         // nextInt(26) returns 0 to 25, which is added to 'a': 0 gives 'a', 3 gives 'd' and 25
         // gives 'z'.
         password.append((char)('a' + rand.nextInt(26)));
      }
      return password.toString();
   }

   private KeyStore getKeyStore(String certFile, String keyFile)
           throws FileNotFoundException, CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException
   {
      FileInputStream fis = new FileInputStream(certFile);
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      // generateCertificate parses a single certificate from the stream. A missing file surfaces
      // to the constructor as FileNotFoundException.
      Certificate cert = cf.generateCertificate(fis);

      KeyStore keyStore = KeyStore.getInstance("JKS");
      // Loading with a null stream initialises an empty store; setKeyEntry on a store that was
      // never loaded throws KeyStoreException.
      keyStore.load(null, null);
      PrivateKey privKey = getPrivateKey(keyFile);
      // The entry's chain holds just the one certificate read above, protected by the per-instance
      // password.
      keyStore.setKeyEntry(m_defaultKey, privKey, m_defaultPassword.toCharArray(), new Certificate[] { cert });
      return keyStore;
   }

   private PrivateKey getPrivateKey(String keyFile) throws IOException
   {
      PrivateKey key = null;
      // Security.addProvider makes no change when a provider with the same name is already
      // installed, so repeated calls add nothing.
      java.security.Security.addProvider(new BouncyCastleProvider());
      PEMReader pemReader = null;
      Reader reader = null;
      try
      {
         reader = new FileReader(new File(keyFile));
         pemReader = new PEMReader(reader);

         Object obj;
         // Every PEM object is read to the end of the file, and only KeyPair objects are used.
         // With several pairs the last one's private key wins, and with none the method returns
         // null.
         while((obj = pemReader.readObject()) != null)
         {
            if (obj instanceof KeyPair)
            {
               KeyPair keyPair = (KeyPair) obj;
               key = keyPair.getPrivate();
            }
         }
      }
      finally
      {
         // The readers are closed whether parsing succeeds or fails; an IOException from reading
         // still propagates to the caller.
         if (pemReader != null)
         {
            pemReader.close();
         }
         if (reader != null)
         {
            reader.close();
         }
      }
      return key;
   }

   private Set<String> getAvailableKeys(KeyStore keyStore)
   {
      try
      {
         Set<String> availableKeys = new HashSet<String>();
         Enumeration<String> aliases = keyStore.aliases();
         while(aliases.hasMoreElements())
         {
            availableKeys.add(aliases.nextElement());
         }
         return availableKeys;
      }
      catch(KeyStoreException e)
      {
         throw new RuntimeException("Unable to load aliases from keyStore", e);
      }
   }

/**
 * Retrieves certificate identified by alias from keystore.
 *
 * @param alias alias of certificate to retrieve
 *
 * @return X509Certificate
 */
  public X509Certificate getCertificate(String alias)
  {
   // A null or empty alias returns null without touching the store. An alias not in the store also
   // yields null, because KeyStore.getCertificate returns null for it.
   if (alias == null || alias.length() == 0) return null;

   try 
   {
      return (X509Certificate) m_keyStore.getCertificate(alias);
   } catch (Exception e) 
   {
      // Any failure, such as a certificate that fails the X509Certificate cast, is logged and
      // reported as null rather than thrown.
      m_log.error("Error loading certificate", e);
      return null;
   }
  }

 /**
 * Retrieves the public key of the certificate identified by alias.
 *
 * @param alias certificate alias / entity id
 * @return java.security.PublicKey
 */
 public PublicKey getPublicKey(String alias)
 {
   X509Certificate x509Certificate = getCertificate(alias);

   // A null here covers null, empty and unknown aliases alike, and all of them map to a null key.
   if (x509Certificate != null) 
   {
      return x509Certificate.getPublicKey();
   }

   return null;
 }

 @Override
 public Iterable<org.opensaml.xml.security.credential.Credential> resolve(CriteriaSet criteriaSet) throws org.opensaml.xml.security.SecurityException
 {
   // Both resolve methods pass the criteria straight to the key store resolver built in the
   // constructor.
   return m_credentialResolver.resolve(criteriaSet);
 }

 @Override
 public org.opensaml.xml.security.credential.Credential resolveSingle(CriteriaSet criteriaSet) throws org.opensaml.xml.security.SecurityException
 {
   return m_credentialResolver.resolveSingle(criteriaSet);
 }

 public org.opensaml.xml.security.credential.Credential getCredential(String keyName)
 {
   if (keyName == null)
   {
     // A null name means the default alias, so getDefaultCredential and getCredential("wgserver")
     // look up the same entry.
     keyName = m_defaultKey;
   }

   try
   {
      CriteriaSet cs = new CriteriaSet();
      // KeyStoreCredentialResolver treats the entity ID as the key store alias. A
      // SecurityException from the lookup comes back as an unchecked SAMLRuntimeException.
      EntityIDCriteria criteria = new EntityIDCriteria(keyName);
      cs.add(criteria);
      return resolveSingle(cs);
   } catch (org.opensaml.xml.security.SecurityException e)
   {
      throw new SAMLRuntimeException("Can't obtain SP signing key", e);
   }
 }

 public org.opensaml.xml.security.credential.Credential getDefaultCredential()
 {
   return getCredential(null);
 }

 public String getDefaultCredentialName()
 {
   return m_defaultKey;
 }

 public Set<String> getAvailableCredentials()
 {
   // This is the set built in the constructor, not a copy.
   return m_availableKeys;
 }
 public KeyStore getKeyStore()
 {
   // Returns the live store, which holds the private key entry under the default alias.
   return m_keyStore;
 }
}
