/*
 * Reads a permissions XML file into a ParsedPermissionsData. Each node matched by the caller's
 * XPath is one view, and its grantees and their capabilities are flattened into ParsedPermission
 * objects. The node with an empty repository-url becomes the base permission list, and the others
 * are filed by URL and name. Every required child is read through getRequiredChildElementText, and
 * any failure during the parse surfaces as a PublishingException.
 */
package com.elverel.model.workgroup.service.publishing;

import com.elverel.core.util.SafeXmlParser;
import com.elverel.domain.exception.PublishingException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * Parses permissions.xml files.
 */
@Component
public class PermissionsXmlParser {
    /**
     * Parses the content of the permissions.xml file.
     */
    public ParsedPermissionsData parsePermissionsXml(String permissionsXmlPath, String domPath) {
        ParsedPermissionsData parsedPermissionsData = new ParsedPermissionsData();

        try {
            // The file is read as UTF-8, and leading and trailing whitespace is dropped before
            // parsing.
            String xmlString = FileUtils.readFileToString(new File(permissionsXmlPath), "UTF-8").trim();
            Document xmlDocument = SafeXmlParser.parseText(xmlString);

            // domPath is applied to the whole document. If it matches no nodes, the result has no
            // view entries and null base permissions.
            List viewNodes = xmlDocument.selectNodes(domPath);

            for (int i = 0; i < viewNodes.size(); i++) {
                Element viewElement = (Element)viewNodes.get(i);

                String repositoryUrl = getRequiredChildElementText(viewElement, "repository-url");
                String name = getRequiredChildElementText(viewElement, "name");

                // If several nodes have an empty repository-url, the last one parsed wins the base
                // list.
                if (repositoryUrl.isEmpty()) {
                    // The empty repository-url indicates the base permissions for the source item, and not those for one of the views.
                    parsedPermissionsData.setBasePermissions(parseViewElement(viewElement));
                } else {
                    parsedPermissionsData.setViewPermissions(repositoryUrl, name, parseViewElement(viewElement));
                }
            }

            return parsedPermissionsData;
        }
        catch (Exception ex) {
            // PublishingExceptions from the helpers, file read errors and malformed XML are all
            // caught here and rethrown as one PublishingException with the cause attached.
            throw new PublishingException("Exception thrown when parsing permissions XML.", ex);
        }
    }

    /**
     * Concatenates the permissions of every grantees/grantee child in document order; a view with
     * no grantees gives an empty list, not null.
     */
    private List<ParsedPermission> parseViewElement(Element viewElement) {
        List<ParsedPermission> parsedPermissions = new ArrayList<ParsedPermission>();

        List granteeNodes = viewElement.selectNodes("grantees/grantee");
        for (int i = 0; i < granteeNodes.size(); i++) {
            Element granteeElement = (Element)granteeNodes.get(i);
            parsedPermissions.addAll(parseGranteeElement(granteeElement));
        }

        return parsedPermissions;
    }

    /**
     * Produces one ParsedPermission per capabilities/capability child, each repeating the
     * grantee's id and type. Example: grantee id 7 with is_group false and capabilities 3 and 5
     * gives (7, USER, 3, …) and (7, USER, 5, …). The id and is_group are read first, so a grantee
     * with no capabilities still fails if either is missing or invalid.
     */
    private List<ParsedPermission> parseGranteeElement(Element granteeElement) {
        List<ParsedPermission> parsedPermissions = new ArrayList<ParsedPermission>();

        int granteeId = parseInteger(getRequiredChildElementText(granteeElement, "id"));
        ParsedPermission.GranteeType granteeType = getGranteeType(granteeElement);

        List capabilityNodes = granteeElement.selectNodes("capabilities/capability");
        for (int i = 0; i < capabilityNodes.size(); i++) {
            Element capabilityElement = (Element)capabilityNodes.get(i);

            int capabilityId = parseInteger(getRequiredChildElementText(capabilityElement, "id"));
            ParsedPermission.AccessLevel accessLevel = getAccessLevel(capabilityElement);

            parsedPermissions.add(new ParsedPermission(granteeId, granteeType, capabilityId, accessLevel));
        }

        return parsedPermissions;
    }

    private ParsedPermission.GranteeType getGranteeType(Element granteeElement) {
        String isGroupString = getRequiredChildElementText(granteeElement, "is_group");
        // The match is exact and case-sensitive on the trimmed text, so "True" is rejected.
        if (isGroupString.equals("true")) {
            return ParsedPermission.GranteeType.GROUP;
        } else if (isGroupString.equals("false")) {
            return ParsedPermission.GranteeType.USER;
        } else {
            throw new PublishingException(String.format("Invalid value for is_group: '%s'", isGroupString));
        }
    }

    private ParsedPermission.AccessLevel getAccessLevel(Element capabilityElement) {
        String isAllowedString = getRequiredChildElementText(capabilityElement, "is_allowed");
        // An empty or whitespace-only is_allowed leaves the access undecided instead of failing.
        if (isAllowedString.isEmpty()) {
            return ParsedPermission.AccessLevel.UNSPECIFIED;
        } else if (isAllowedString.equals("true")) {
            return ParsedPermission.AccessLevel.ALLOW;
        } else if (isAllowedString.equals("false")) {
            return ParsedPermission.AccessLevel.DENY;
        } else {
            throw new PublishingException(String.format("Invalid value for is_allowed: '%s'", isAllowedString));
        }
    }

    private int parseInteger(String stringToParse) {
        try {
            // Integer.parseInt accepts an optional sign but rejects empty text and values outside
            // the int range.
            return Integer.parseInt(stringToParse);
        } catch (NumberFormatException ex) {
            throw new PublishingException(String.format("Could not parse '%s' as integer.", stringToParse));
        }
    }

    /**
     * Precondition: both arguments are non-null. Returns the trimmed text of the first direct
     * child with that name. A missing child throws a PublishingException naming both nodes, while
     * a child that is present but empty returns an empty string.
     */
    private String getRequiredChildElementText(Element element, String childElementName) {
        if (element == null || childElementName == null) {
            throw new IllegalArgumentException();
        }

        Element childElement = element.element(childElementName);
        if (childElement == null) {
            throw new PublishingException(
                    String.format("Error parsing node '%s': could not find required child node '%s'.",
                            element.getName(),
                            childElementName));
        }

        return childElement.getTextTrim();
    }
}
