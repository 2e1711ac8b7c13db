package com.elverel.model.workgroup.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.util.SafeXmlParser;
import com.elverel.domain.content.KeychainAttributes;
import com.elverel.model.workgroup.KeychainEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

/**
 * Wraps a dom4j keychain document: a root "keychain" element with "connection" children, each
 * holding attributes and an optional "value" child for credentials.
 */
public class Keychain
{
  private static final String VERSION = "6.3";
  /**
   * Names treated as secrets when they appear on a "value" element; they are used for masking,
   * deletion and the password check.
   */
  public static final Set<String> PASSWORD_ATTRIBUTES =
      Collections.unmodifiableSet(Sets.newHashSet("password","mdwpassword","server-userid","id-token",
                                                  "REFRESHTOKEN","ACCESSTOKEN","CLIENTID","CLIENTSECRET",
                                                  "ga-client-secret","ga-client-id","managed-keychain",
                                                  "embedded-user-keychain"));

  private Document m_document;
  private Element m_root;

  public Keychain()
  {
    initializeEmptyKeychain();
  }

  /**
   * A null password still produces an empty "value" child, so every connection built here has one.
   */
  public Keychain(final List<KeychainAttributes> keychains)
  {
    initializeEmptyKeychain();

    for (final KeychainAttributes k : keychains)
    {
      final String password = k.getPassword();

      final Map<String, String> kMap = Maps.newHashMap();
      if(k.getDbClass() != null ) kMap.put("class", k.getDbClass());
      if(k.getServer() != null ) kMap.put("server", k.getServer());
      if(k.getDbname() != null ) kMap.put("dbname", k.getDbname());
      if(k.getPort() != null ) kMap.put("port", k.getPort());
      if(k.getUsername() != null ) kMap.put("username", k.getUsername());

      final Element connection = createElementWithAttrs("connection", kMap);
      final Element value = connection.addElement("value");
      if (password != null)
      {
        value.addAttribute("password", password);
      }

      m_root.add(connection);
    }
  }

  public Keychain(final String xmlString)
  {
    // Null or empty input yields a fresh empty keychain; malformed XML is rethrown unchecked.
    if(xmlString == null || xmlString.isEmpty())
    {
      initializeEmptyKeychain();
    }
    else
    {
      try
      {
        m_document = SafeXmlParser.parseText(xmlString);
        m_root = m_document.getRootElement();
      }
      catch (final DocumentException e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  private void initializeEmptyKeychain()
  {
    m_document = DocumentFactory.getInstance().createDocument();
    m_root = m_document.addElement("keychain");
    m_root.addAttribute("version", VERSION);
  }

  /**
   * Only the first "value" child is inspected; attributes on the connection itself do not count.
   */
  public static boolean connectionHasPassword(final Element connection)
  {
    final Element value = connection.element("value");
    if(value != null)
    {
      for (final Attribute attr : (List<Attribute>) value.attributes())
      {
        if(PASSWORD_ATTRIBUTES.contains(attr.getName()))
        {
          return true;
        }
      }
    }
    return false;
  }

  public static String dumpToYaml(final Element connection)
  {
    // Stuff element.attributes into a HashMap before dumping.
    final Map<String, Object> obj = new HashMap<String, Object>();
    for (final Attribute attr : (List<Attribute>) connection.attributes())
    {
      obj.put(attr.getName(), attr.getValue());
    }

    return YamlHelper.dumpToYamlFlow(obj);
  }

  public int size()
  {
    return m_root.elements("connection").size();
  }

  public List<Element> getConnections()
  {
    return (List<Element>) m_root.elements("connection");
  }

  public List<Element> getValues()
  {
      // The path starts at the document root, so it matches "value" elements at any depth, not
      // only under connections.
      return m_root.selectNodes("//value");

  }
  /**
   * Add a copy (so originals aren't hurt) of all the password-bearing connections in
   * the given keychain XML to this keychain.
   */
  public void addAttributesForAuth(final String xmlString)
  {
    try
    {
      addAttributesForAuth(SafeXmlParser.parseText(xmlString));
    }
    catch (final DocumentException exc)
    {
      throw new RuntimeException(exc);
    }
  }

  /**
   * Convenience method for the XML string variant above
   */
  public void addAttributesForAuth(Keychain other)
  {
    addAttributesForAuth(other.m_document);
  }

  /**
   * A common method for the two entry points defined above.
   */
  private void addAttributesForAuth(final Document doc)
  {
    final Element newDocRoot = doc.getRootElement();

    for (final Element connection : (List<Element>) newDocRoot.elements("connection"))
    {
      if(connectionHasPassword(connection))
      {
        // A copy is added so the source document keeps its own element, since a dom4j node belongs
        // to one parent.
        m_root.add(connection.createCopy());
      }
    }
  }

  /**
   * Replace the connection entry described if present. If not present, prepend the connection
   * to the top of the keychain.
   */
  public void replaceOrPrependConnection(final Map<String, String> connectionMap,
                                         final Map<String, String> valueMap)
  {
    removeConnection(connectionMap);
    prependConnection(connectionMap, valueMap);
  }

  /**
   * Replace the connection entry described if present. If not present, append the connection
   * to the end of the keychain.
   */
  public void replaceOrAppendConnection(final Map<String, String> connectionMap,
                                        final Map<String, String> valueMap)
  {
    removeConnection(connectionMap);
    appendConnection(connectionMap, valueMap);
  }

 /**
  * Remove all connections matching the given attributes.
  */
 public void removeConnection(final Map<String, String> connectionMap)
  {
    // getConnections returns a fresh list, so removing from the root while iterating does not
    // disturb this loop.
    for (final Element connection : getConnections())
    {
      final Element target = connection;
      // Matching requires the same number of attributes as well as equal values, so a connection
      // with extra attributes is left in place.
      if (target.attributeCount() == connectionMap.size() &&
          getAttrsMatch(connectionMap, target))
      {
        m_root.remove(target);
      }
    }
  }

  /**
   * Prepend the connection given to the top of the keychain.
   */
  public void prependConnection(final Map<String, String> connection,
                                final Map<String, String> value)
  {
    addConnection(connection, value, true);
  }

  /**
   * Append the connection given to the end of the keychain.
   */
  public void appendConnection(final Map<String, String> connection,
                               final Map<String, String> value)
  {
    addConnection(connection, value, false);
  }

  /**
   * Helper method for prepend/append connection.
   * If you pass 'prepend = true', the additional connection gets added to the front
   * of the connection list. Otherwise, it gets appended to the end.
   */
  private void addConnection(final Map<String, String> connection,
                             final Map<String, String> value,
                             final boolean prepend)
  {
    Element connectionElement = createElementWithAttrs("connection", connection);
    Element valueElement = createElementWithAttrs("value", value);

    // Don't add stuff if there's no connection and no value
    if (connectionElement == null ||
        (connection.isEmpty() && ((valueElement == null ||value.isEmpty()))))
    {
      return;
    }

    if ((valueElement != null) && !value.isEmpty())
    {
      connectionElement.add(valueElement);
    }
    List<Element> elements = getConnections();
    // Inserting through the content list relies on it being the live dom4j list of connections.
    elements.add(prepend? 0 : elements.size(), connectionElement);
  }

  /**
   * The semantics of this method are REALLY finicky. It returns null if the map passed in is
   * null or if it encounters a null value. This is intentional.
   */
  private Element createElementWithAttrs(final String name, final Map<String,String> map)
  {
    // Null is returned for a null map or any null entry value, and callers treat that as nothing
    // to add.
    if (map == null)
    {
      return null;
    }
    Element element = DocumentFactory.getInstance().createElement(name);
    for (Map.Entry<String, String> e : map.entrySet())
    {
      if (e.getValue() == null)
      {
        return null;
      }
      element.addAttribute(e.getKey(), e.getValue());
    }
    return element;
  }


  public boolean containsAttrs(final Map<String, String> attrs)
  {
    for (final Element connection : getConnections())
    {
      boolean match = true;
      for (final Map.Entry<String, String> e : attrs.entrySet())
      {
        // Entries with null values are ignored here, which differs from getAttrsMatch where a null
        // value never matches.
        if (e.getValue() != null)
        {
          if (!e.getValue().equals(connection.attributeValue(e.getKey())))
          {
            match = false;
            break;
          }
        }
      }
      if (match)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Get the keychain as a String.
   */
  public String getString()
  {
    return m_document.asXML();
  }

  /**
   * Get the first <code>value</code> element of the connection element that has the match attrs
   * given as an attrs map.
   */
  public Map<String, String> getValueFromMatchedAttrs(final Map<String, String> attrs)
  {
    for (final Element connection : getConnections())
    {
      if (getAttrsMatch(attrs, connection))
      {
        // Only the first "value" child is returned; with no match or no value an empty map is
        // returned.
        for (final Element value : (List<Element>) connection.elements("value"))
        {
          return elementAttrsToMap(value);
        }
      }
    }
    return Maps.newHashMap();
  }
  
  
  public void changeConnectionValueAttribute(final Map<String, String> attrs,
                                             final String name,
					     final String val)
  {
    for (final Element connection : getConnections())
    {
      if (getAttrsMatch(attrs, connection)) 
      {
        // A missing value element is created only when setting a non-null val; a null val removes
        // the attribute from existing values.
        if( val != null && 
            connection.elements("value").size() == 0 )
        {
          connection.addElement("value");
        }

        for (final Element value : (List<Element>) connection.elements("value"))
	{
	  value.addAttribute(name, val);
	}
      }
    }
  }


  /**
   * Modify attribute matching another by the conditions given.
   * Currently this only modifies connection elements. If the conditions were generalized 
   * to match instead by a regular xpath match on an element, it could be used to modify 
   * arbitrary elements.
   */
  public boolean changeConnectionAttribute(final Map<String, String> attrs,
                                           final String name,
                                           final String val)
  {
    boolean modified = false;

    for (final Element connection : getConnections())
    {
      if (getAttrsMatch(attrs, connection)) 
      {
        // Reports true only when an attribute actually changes, and a null val removes it.
        if( !Objects.equals(connection.attributeValue(name), val) )
        {
          modified = true;
          connection.addAttribute(name, val);
        }
      }
    }

    return modified;
  }

  public void concealPasswords()
  {
    // We only care about the keychain values, not the connection attributes
    List<Element> values = (List<Element>) m_root.selectNodes("//value");
    for (final Element value : values)
    {
      final List<Attribute> attributes = (List<Attribute>) value.attributes();
      for (final Attribute attribute : attributes)
      {
        if ( PASSWORD_ATTRIBUTES.contains(attribute.getName()) )
	{
          // Masking keeps the attribute present, so connectionHasPassword is still true
          // afterwards.
          attribute.setValue("********");
	}
      }
    }
  }

  public void deletePasswords()
  {
    // We only care about the keychain values, not the connection attributes
    final List<Element> values = (List<Element>) m_root.selectNodes("//value");
    for (final Element value : values)
    {
      for (final String attribute : PASSWORD_ATTRIBUTES)
      {
        // Adding with a null value removes the attribute in dom4j.
        value.addAttribute(attribute, null);
      }
    }
  }

  /**
   * Return true if all the attrs in the attrs map match the corresponding attrs in the 
   * given element.
   */
  public static boolean getAttrsMatch(final Map<String, String> attrs, 
                                      final Element element)
  {
    for (final Map.Entry<String, String> e : attrs.entrySet())
    {
      // A null expected value never matches; an empty attrs map matches every element.
      if (e.getValue() == null || 
          ! e.getValue().equals(element.attributeValue(e.getKey())))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Converts Attribute-value pairs in an element to a Map<String,String>
   */
  public static Map<String, String> elementAttrsToMap(final Element element)
  {
    Map<String, String> attrs = Maps.newHashMap();
    if (element != null)
    {
      for (final Attribute attribute : (List<Attribute>) element.attributes())
      {
        attrs.put(attribute.getName(), attribute.getValue());
      }
    }
    // Else you have an empty map
    return attrs;
  }

  public static boolean isOAuthConnection(final Element conn)
  {
    if (conn == null)
    {
      return false;
    }

    final String dbclass = conn.attributeValue("class");
    final String oauthClient = conn.attributeValue("oauth-client");
    // A connection counts as OAuth only with a non-empty oauth-client and one of three db classes.
    if (Strings.isNullOrEmpty(oauthClient))
    {
      return false;
    }

    return ((dbclass != null) &&
            (dbclass.equals("bigquery") ||
             dbclass.equals("google-analytics") ||
             dbclass.equals("salesforce")));
  }

  public static boolean isEmbeddedOAuthUserKey(final Element conn)
  {
    if (conn == null)
    {
      return false;
    }

    final Element value = conn.element("value");
    return (conn.attributeValue("server-userid") != null) &&
           (value != null) &&
           Objects.equals(value.attributeValue("embedded-user-keychain"), "true");
  }

  /**
   * For any connections that match the given keychain entry, embed the OAuth user's
   * keychain.
   *
   * @param keychainEntry The entry used as the keychain to be embedded into this keychain.
   * @return true if one or more entries were updated to embedded OAuth. False if no changes were
   *         made.
   */
  public boolean embedOAuthUserKeychain(final KeychainEntry keychainEntry)
  {
    Preconditions.checkNotNull(keychainEntry);

    boolean updatesMade = false;
    for (final Element connectionElement : getConnections())
    {
      // Every connection must have a class attribute, otherwise this dereference throws.
      if (!keychainEntry.getEntryDbClass().equals(connectionElement.attribute("class").getStringValue()))
      {
        continue;
      }

      updatesMade = true;

      connectionElement.addAttribute("oauth-client", "server-custom");
      // All value children are replaced by a single marker value, so any stored password is
      // dropped.
      connectionElement.addAttribute("server-userid", keychainEntry.getUser().getId().toString());
      connectionElement.addAttribute("username", keychainEntry.getEntryUsername());
      for (final Element value : (List<Element>) connectionElement.elements("value"))
      {
        connectionElement.remove(value);
      }

      final Element valueElement = connectionElement.addElement("value");
      valueElement.addAttribute("embedded-user-keychain", "true");
    }

    return updatesMade;
  }

  /**
   * Update any connections in this keychain that match the provided dbclass with
   * "prompt" OAuth parameters.
   *
   * @param dbclass db class of the connections that will be updated
   * @return true if one or more entries were updated to "prompt" OAuth. False if no changes were
   *         made.
   */
    public boolean setPromptForOAuth(final String dbclass)
    {
        boolean updatesMade = false;
        for (final Element connectionElement : getConnections())
        {
            // A connection without a class attribute throws here; matching ones lose their user id
            // and all values.
            if (!dbclass.equals(connectionElement.attribute("class").getStringValue()))
            {
                continue;
            }
    
            updatesMade = true;
    
            connectionElement.addAttribute("oauth-client", "server-custom");
            connectionElement.addAttribute("server-userid", null);
            for (final Element value : (List<Element>) connectionElement.elements("value"))
            {
                connectionElement.remove(value);
            }
        }
    
        return updatesMade;
    }

  // Set OAuth flags for a particular connection in a keychain
  public void editConnectionCustomOAuth(final Map<String, String> connAttrs,
                                        final String serverUserId,
                                        final String username)
  {
    for (final Element connection : getConnections())
    {
      if (getAttrsMatch(connAttrs, connection))
      {
        connection.addAttribute("oauth-client", "server-custom");
        connection.addAttribute("server-userid", serverUserId);
        if (username != null)
        {
          connection.addAttribute("username", username);
        }
        for (final Element value : (List<Element>) connection.elements("value"))
        {
          connection.remove(value);
        }
        // With no server user id the connection keeps no value element at all.
        if (serverUserId != null)
        {
        	final Element value = connection.addElement("value");
            value.addAttribute("embedded-user-keychain", "true");
        }        
      }
    }
  }


  public void populateFromManaged(final Keychain managedKeychain)
  {
    if (managedKeychain == null)
    {
      return;
    }

    for (final Element connectionElement : getConnections())
    {
      Map<String, String> connAttributes = Keychain.elementAttrsToMap(connectionElement);
      for (final Element managedConnectionElement : managedKeychain.getConnections())
      {
        Map<String, String> managedConnAttrs = Keychain.elementAttrsToMap(managedConnectionElement);

        // Connections pair up only when their full attribute sets are equal.
        if (connAttributes.equals(managedConnAttrs))
        {
          // Only a "value" child carrying the managed-keychain attribute takes its
          // attributes from the managed keychain.
          Element value = connectionElement.element("value");
          if (value != null)
          {
            if (value.attribute("managed-keychain") != null)
            {
              // Assumes the matching managed connection has a value child.
              value.setAttributes(managedConnectionElement.element("value").attributes());

            }
          }
        }
      }
    }
  }


  // Merge the passwords, embedded keychains and oauth connection parameters from an old keychain
  // with a new keychain
  public void mergeWith(final Keychain keychainToMerge)
  {
    if (keychainToMerge == null)
    {
      return;
    }

    for (final Element connection : keychainToMerge.getConnections())
    {
      final Element value = connection.element("value");
      if(value != null)
      {
        final Map<String, String> connectionMap = Keychain.elementAttrsToMap(connection);
        final Map<String, String> valueMap = Keychain.elementAttrsToMap(value);
        // Connections from the merged keychain replace exact attribute matches and go to the
        // front; ones with no value are skipped.
        replaceOrPrependConnection(connectionMap, valueMap);
      }
    }

  }


  public void editConnectionExternal(final Map<String, String> connAttrs,
                                     final String server,
                                     final String port,
                                     final String username,
                                     final Boolean keepPassword,
                                     final String password)
{
    for (final Element connection : getConnections())
    {
      if (getAttrsMatch(connAttrs, connection))
      {
        // Server, port and username are only overwritten when already present, never added.
        if (server != null && connection.attribute("server") != null)
        {
          connection.addAttribute("server", server);
        }
        if (port != null && connection.attribute("port") != null)
        {
          connection.addAttribute("port", port);
        }
        if (username != null && connection.attribute("username") != null)
        {
          connection.addAttribute("username", username);
        }
        Element value = connection.element("value");

        // Delete stale oauth parameters.
        if (isOAuthConnection(connection))
        {
          connection.addAttribute("server-userid", null);
          connection.addAttribute("oauth-client", null);
          if (value != null)
          {
             value.addAttribute("embedded-user-keychain", null);
          }
        }

        // A value element is created only when a new password is kept; a username is copied only
        // onto a value that already carries one.
        if ((Boolean.TRUE.equals(keepPassword) && (password != null)) ||
           (username != null) && (value != null) && (value.attribute("username") != null))
        {
          if (value == null)
          {
            value = connection.addElement("value");
          }

          if (Boolean.TRUE.equals(keepPassword) && (password != null))
          {
            value.addAttribute("password", password);
          }
          if ((username != null) && (value.attribute("username") != null))
          {
            value.addAttribute("username", username);
          }
        }

        // An explicit false clears the stored password, while null leaves it unchanged.
        if (Boolean.FALSE.equals(keepPassword) && (value != null))
        {
           value.addAttribute("password", null);
        }
      }
    }
  }
}
