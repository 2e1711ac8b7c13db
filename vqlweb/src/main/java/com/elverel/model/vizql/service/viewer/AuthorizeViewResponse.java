/*
 * Result type for view authorization that declares no fields or methods.
 */
package com.elverel.model.vizql.service.viewer;

public class AuthorizeViewResponse
{
}
