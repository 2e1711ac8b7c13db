/*
 * Manages a site's managed keychain and each user's OAuth keychain entries: it decrypts stored
 * keychain XML, checks refresh tokens through m_vqlServerService, builds and reads the JSON state
 * sent through the OAuth round trip, and stores the tokens from an auth code either as a saved
 * entry or in the session's ephemeral keychain. It also lists, tests and deletes a user's OAuth
 * entries and records which entry a workbook or datasource uses. Each @Transactional public method
 * hands its body to AnnotationTransactionAspect as a closure; the matching static *_aroundBody
 * method holds the logic and gets the instance as ajc$this. Permission and ownership checks run on
 * the IAuthenticatedUser before any DAO call.
 */
package com.elverel.domain.content;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.core.util.Pair;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.content.exceptions.errorcodes.KeychainErrorCode;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.shared.SharedParameterValidator;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.KeychainEntryUsage;
import com.elverel.model.workgroup.ManagedKeychain;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.dao.IKeychainEntryDao;
import com.elverel.model.workgroup.dao.IKeychainEntryUsageDao;
import com.elverel.model.workgroup.dao.IManagedKeychainDao;
import com.elverel.model.workgroup.service.VqlServerService;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.nativeapi.dll.OAuthSessionAction;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import org.aspectj.runtime.internal.Conversions;
/**
 * Registered under an explicit bean name, which lets it sit beside the model-layer KeychainService
 * class of the same simple name that it injects.
 */
@Component("VizPortalKeychainService")
public class KeychainService implements IKeychainService
{
	/**
	 * One join point descriptor per transactional method, filled once by ajc$preClinit and passed
	 * with every call into AnnotationTransactionAspect.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;

	static {
		// Runs when the class loads, so the descriptors exist before any transactional method can
		// be called.
		ajc$preClinit();
	}

	/**
	 * Read for the maximum page size and the gateway public host setting.
	 */
	private final IApp m_app;

	private final IManagedKeychainDao m_managedKeychainDao;
	private final ISiteService m_siteService;
	private final IEncryptedAttributesService m_encryptedAttributesService;
	private final IGlobalSettingService m_globalSettingService;
	private final IUserService m_userService;

	private final VqlServerService m_vqlServerService;
	private final VqlSessionService m_vqlSessionService;
	/**
	 * The model-layer keychain service, fully qualified because it shares this class's simple
	 * name; it adds saved user entries and updates a session's ephemeral keychain.
	 */
	private final com.elverel.model.workgroup.service.KeychainService m_keychainService;
	private final IKeychainEntryDao m_keychainEntryDao;
	private final IKeychainEntryUsageDao m_keychainEntryUsageDao;

	protected Log m_logger;
	/**
	 * Writes the OAuth state map as JSON in createOAuthRequestUrl and reads it back in
	 * extractOAuthCallbackState.
	 */
	protected ObjectMapper m_objectMapper;

	private static final String MAX_PAGE_SIZE = "vizportal.max_page_size";
	private static final String GATEWAY_PUBLIC_HOST = "gateway.public.host";
	/**
	 * Attribute name looked up in a keychain value element to find the refresh token to test.
	 */
	private static final String REFRESH_TOKEN = "REFRESHTOKEN";
	private static final String UTF_8 = "UTF-8";
	private static final String INSTANCE_URL = "instanceUrl";
	private static final String DATA_CLASS = "dataClass";
	private static final String GOOGLE_ANALYTICS = "google-analytics";
	private static final String BIGQUERY = "bigquery";
	private static final String SALESFORCE = "salesforce";

	/**
	 * Every OAuth keychain type this class accepts: the default listing filter, the allowed values
	 * of a type filter, and the check in findKeychainEntry that hides entries of any other type.
	 */
	private static final Set<String> OAUTH_TYPES = Sets.newHashSet(
		GOOGLE_ANALYTICS,
		BIGQUERY,
		SALESFORCE );

	@Autowired
	public KeychainService(
			IApp app,
			IManagedKeychainDao managedKeychainDao,
			ISiteService siteService,
			IEncryptedAttributesService encryptedAttributesService,
			IGlobalSettingService globalSettingService,
			IUserService userService,
			VqlServerService vqlServerService,
			VqlSessionService vqlSessionService,
			com.elverel.model.workgroup.service.KeychainService keychainService,
			IKeychainEntryDao keychainEntryDao,
			IKeychainEntryUsageDao keychainEntryUsageDao )
	{
		m_logger = LogFactory.getLog( this.getClass() );
		m_objectMapper = new ObjectMapper();
		m_app = app;
		m_managedKeychainDao = managedKeychainDao;
		m_siteService = siteService;
		m_encryptedAttributesService = encryptedAttributesService;
		m_globalSettingService = globalSettingService;
		m_userService = userService;
		m_vqlServerService = vqlServerService;
		m_vqlSessionService = vqlSessionService;
		m_keychainService = keychainService;
		m_keychainEntryDao = keychainEntryDao;
		m_keychainEntryUsageDao = keychainEntryUsageDao;
	}

	/**
	 * Returns true at the first connection in the site's keychain whose attributes match connAttrs
	 * and whose refresh token passes testRefreshToken; a match with a bad or missing token does
	 * not end the loop, so later matches are still tried. It returns false when nothing matches or
	 * every matching token fails.
	 */
	public boolean checkManagedConnection( com.elverel.model.workgroup.Site site, Map<String, String> connAttrs )
	{
		Keychain kc = get( site );
		for ( Element connection : kc.getConnections() )
		{
			if ( Keychain.getAttrsMatch( connAttrs, connection ) )
			{
				// The token sits on the connection's "value" child element, not on the connection
				// itself.
				Map<String, String> valueAttrs = Keychain.elementAttrsToMap( connection.element( "value" ) );

				// If connAttrs has no "class" key, dbClass is null and testRefreshToken returns
				// false without calling the server.
				String dbClass = connAttrs.get("class");
				String refreshToken = valueAttrs.get( REFRESH_TOKEN );

				// The "server" flavor is used for site-managed connections, while
				// testKeychainEntry uses "server-custom" for user entries.
				if ( testRefreshToken( dbClass, "server", refreshToken ) )
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Only publishers, content admins and system admins may check; the site is then loaded as that
	 * user and its structural object is cast to the model Site that the other overload needs.
	 */
	public boolean checkManagedConnection( IAuthenticatedUser user, Map<String, String> connAttrs )
		throws PermissionDeniedException, ResourceNotFoundException
	{
		if( !user.isPublisher() && !user.isContentAdmin() && !user.isSystemAdmin() ) {
			throw new PermissionDeniedException( CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
												 "User must be publisher or admin" );
		}

		ISite site = m_siteService.getSite( user, user.getSiteId() );
		return checkManagedConnection( (com.elverel.model.workgroup.Site) site.getStructuralObject(), connAttrs );
	}

	/**
	 * Decrypts the entry's XML and tests only the first value element that carries a refresh
	 * token, returning its result even if later values exist. It returns false when no value has
	 * one.
	 */
	public boolean testKeychainEntry( com.elverel.model.workgroup.KeychainEntry entry )
	{
		String decrypted = m_encryptedAttributesService.decryptAttribute( entry.getEntryXmlAndAssetKey() ).getPlainText();
		Keychain keychain = new Keychain( decrypted );
		for ( Element value : keychain.getValues() )
		{
			Map<String, String> values = Keychain.elementAttrsToMap( value );
			if ( values.containsKey( REFRESH_TOKEN ) )
			{
				String refreshToken = values.get( REFRESH_TOKEN );
				return testRefreshToken( entry.getEntryDbClass(), "server-custom", refreshToken );
			}
		}

		m_logger.debug( "testKeychainEntry failed, no matching keychain values" );
		return false;
	}

	@Transactional( rollbackFor = Exception.class, propagation = Propagation.REQUIRED )
	public void deleteAllUserKeychainEntriesForSite( IAuthenticatedUser user ) throws PermissionDeniedException
	{
	    // Runs deleteAllUserKeychainEntriesForSite_aroundBody0 inside a REQUIRED transaction that
	    // rolls back on any Exception.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure1(new Object[] {this, user}), ajc$tjp_0);
	}

	/**
	 * Only a system admin may clear a site, and only the site they are signed in to.
	 */
	static final void deleteAllUserKeychainEntriesForSite_aroundBody0(KeychainService ajc$this, IAuthenticatedUser user) throws PermissionDeniedException
	{
		if( !user.isSystemAdmin() )
		{
			throw new PermissionDeniedException( CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
				"only system admin is allowed to perform this action" );
		}

		Integer siteId = user.getSiteId();
		// Calls the public Integer overload so that its transactional wrapper runs too; with
		// REQUIRED it joins the transaction already open here.
		ajc$this.deleteAllUserKeychainEntriesForSite( siteId );
	}
	@Transactional( rollbackFor = Exception.class, propagation = Propagation.REQUIRED )
	public void deleteAllUserKeychainEntriesForSite( Integer siteId )
	{
	    // Runs the site-id body inside a REQUIRED transaction, so a direct call by id gets one
	    // even without the permission wrapper.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure3(new Object[] {this, siteId}), ajc$tjp_1);
	}

	static final void deleteAllUserKeychainEntriesForSite_aroundBody2(KeychainService ajc$this, Integer siteId)
	{
		// This overload checks no permission; callers must have checked already, as the user
		// overload does.
		ajc$this.m_keychainEntryDao.removeBySite( siteId );
	}


	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Keychain get( com.elverel.model.workgroup.Site site )
	{
	    // SUPPORTS joins a caller's transaction if one exists and otherwise runs without one.
	    return (Keychain) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure5(new Object[] {this, site}), ajc$tjp_2);
	}

	static final Keychain get_aroundBody4(KeychainService ajc$this, com.elverel.model.workgroup.Site site)
	{
		// When the site has no managed keychain, encryptedKeychain stays null and null is what
		// gets passed to decryptAttribute.
		ManagedKeychain managedKeychain = ajc$this.m_managedKeychainDao.findBySite( site.getId() );
		EncryptedAttribute encryptedKeychain = null;

		if ( managedKeychain != null )
		{
			encryptedKeychain = managedKeychain.getKeychainAndAssetKey();
		}

		String decrypted = ajc$this.m_encryptedAttributesService.decryptAttribute( encryptedKeychain ).getPlainText();
		return new Keychain( decrypted );
	}

	/**
	 * Builds the state as a JSON map holding dataClass and, when the gateway public host is set,
	 * instanceUrl, then URL-encodes it in UTF-8. For dataClass "abc" with no host the state is
	 * {"dataClass":"abc"}, encoded as %7B%22dataClass%22%3A%22abc%22%7D, and handed to the native
	 * call with dataClass.
	 */
	public String createOAuthRequestUrl(String dataClass) throws IOException
	{
		Map<String, String> map = Maps.newHashMap();
		map.put(DATA_CLASS, dataClass);

		String gatewayPublicHost = m_app.getString(GATEWAY_PUBLIC_HOST);
		if (!StringUtils.isEmpty(gatewayPublicHost))
		{
			map.put(INSTANCE_URL, gatewayPublicHost);
		}

		String state = m_objectMapper.writeValueAsString(map);
		String encodedState = URLEncoder.encode(state, UTF_8);

		return OAuthSessionAction.CreateOAuthRequestUrl(dataClass, encodedState);
	}

	/**
	 * Reverses the JSON step of createOAuthRequestUrl; a null or empty parameter yields an empty
	 * map rather than an exception, while malformed JSON makes readValue throw IOException.
	 */
	public Map<String, String> extractOAuthCallbackState( String stateParam ) throws IOException
	{
		TypeReference<Map<String, String>> typeRef = new TypeReference<Map<String, String>>(){};
		Map <String, String> map = Maps.newHashMap();
		if (!StringUtils.isEmpty(stateParam))
		{
			map = m_objectMapper.readValue(stateParam, typeRef);
		}
		return map;
	}

	/**
	 * Steps run in a fixed order: fail unless at least one of the two OAuth kinds is enabled, fail
	 * if the provider sent an error, read dataClass from the state, swap the auth code for a
	 * keychain pair, then store it. It returns the new entry's id when the tokens are saved, and
	 * null when they only go into the session.
	 */
	public Integer addOAuthKeychainEntry(IAuthenticatedUser user, String error, String code, String state) throws IOException
	{
		if (!isOAuthGoogleEnabled() && !isOAuthSalesforceEnabled())
		{
			throw new ForbiddenOperationException( KeychainErrorCode.OAUTH_NOT_ENABLED, "OAuth is not enabled" );
		}

		if (error != null)
		{
			// error is generally set when the user cancels on the OAuth server.
			String errorMessage = "OAuth error response, generally means someone clicked cancel: " + error;
			throw new PermissionDeniedException( KeychainErrorCode.OAUTH_ERROR_RESPONSE, errorMessage );
		}

		// An empty state gives an empty map, so dataClass is null when passed to
		// createKeychainForAuthCode.
		String dataClass = extractOAuthCallbackState(state).get( DATA_CLASS );
		Pair<Map<String, String>, Map<String, String>> keychainPair = m_vqlSessionService.createKeychainForAuthCode( dataClass, code );

		// Only store a Keychain Entry if tokens are remembered and the user is not a guest
		Integer returnValue = null;
		// Saving needs both the global remember setting and a non-guest user; either one missing
		// sends the tokens to the session's ephemeral keychain.
		boolean remember = m_globalSettingService.getBoolean(GlobalSetting.Setting.REMEMBER_ACCESS_TOKENS_FOREVER);
		if ( remember && !user.isGuest() )
		{
			m_logger.info("Remembering oAuth credentials with attributes: " + keychainPair.first.keySet());
			// Only the attribute names are logged, never the values holding the tokens.
			returnValue = m_keychainService.addUserKeychainEntry( user.getUser(), keychainPair.first, keychainPair.second );
        }
		else 
		{
			m_logger.info("Remember passwords not set or guest, adding oAuth credentials to emphemeralKC with attributes: " + keychainPair.first.keySet());
			m_keychainService.updateEphemeralKeychain( keychainPair.first, keychainPair.second, (Session) user.getSession().getStructuralObject() );
			// After the ephemeral keychain changes, the session's data is pushed again so the new
			// credentials are seen by the session.
			m_userService.updateVizqlDataForSession( user.getSession() );
		}

		return returnValue;
	}

	/**
	 * Test a refresh token to determine if it works
	 *
	 * @param dbClass the data source class
	 * @param oAuthFlavor oAuth flavor, possible values are "server" and "server-custom"
	 * @param refreshToken refresh token used to obtain an access token
	 * @return boolean value indicating whether this is a valid refresh token
	 */
	private boolean testRefreshToken(String dbClass, String oAuthFlavor, String refreshToken)
	{
		// A null or empty flavor is a caller bug and throws IllegalArgumentException, unlike a
		// missing token or class, which just yields false.
		Preconditions.checkArgument( !Strings.isNullOrEmpty( oAuthFlavor ), "missing oAuthFlavor.");

		if ( refreshToken == null || dbClass == null )
		{
			return false;
		}

		try
		{
			// Any exception from the server check is logged at debug and turned into false, so
			// callers can't tell a rejected token from a failed call.
			return m_vqlServerService.isRefreshTokenValid( dbClass, oAuthFlavor, refreshToken );
		}
		catch ( Exception ex )
		{
			m_logger.debug( "testRefreshToken failed, isRefreshTokenValid threw an exception", ex );
		}
		return false;
	}
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void deleteByUser( IAuthenticatedUser authUser, int userId )
	{
	    // Runs deleteByUser_aroundBody6 in a REQUIRED transaction, so the usage and entry deletes
	    // commit or roll back together.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure7(new Object[] {this, authUser, userId}), ajc$tjp_3);
	}

	static final void deleteByUser_aroundBody6(KeychainService ajc$this, IAuthenticatedUser authUser, int userId)
	{
		// Allowed for a system admin, a service process user, or a user deleting their own
		// entries.
		if( !authUser.isSystemAdmin() && !authUser.isServiceProcessUser() && authUser.getUserId() != userId )
		{
			throw new PermissionDeniedException( CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
				"Only a system administrator or self can delete keychains by user" );
		}

		// Usage rows point at their entry, as storeKeychainUsage shows, so each entry's usages are
		// removed before the entries themselves.
		List<com.elverel.model.workgroup.KeychainEntry> keychainEntries = ajc$this.m_keychainEntryDao.findByUser( userId );
		for ( com.elverel.model.workgroup.KeychainEntry keychainEntry : keychainEntries )
		{
			ajc$this.m_keychainEntryUsageDao.deleteByKeychainEntry( keychainEntry );
		}

		ajc$this.m_keychainEntryDao.deleteByUser( userId );
	}

	/**
	 * Validates filter and paging, turns the first filter clause into a list of OAuth types, loads
	 * every matching entry of the calling user, wraps them, and pages the list in memory through
	 * PagingHelper.
	 */
	public PageOfItems<IKeychainEntry> getOAuthKeychainEntries( IAuthenticatedUser user, FilterParams filterParams, PagingParams pagingParams )
	{
		SharedParameterValidator.validateFilterParams( filterParams );
		SharedParameterValidator.validatePagingParams( pagingParams, m_app.getInt( MAX_PAGE_SIZE ));

		List<String> dbClasses = new ArrayList<>();

		// Only the first clause is read, and only when its field is "type" with EQUALS or IN; any
		// other clause leaves the list empty, which falls back to all OAuth types.
		if ( null != filterParams && filterParams.clauses.size() > 0 )
		{
			FilterClause filterClause = filterParams.clauses.get( 0 );
			if ( "type".equals( filterClause.fieldShortName ) )
			{
				if ( filterClause.operator == FilterClause.Operator.EQUALS )
				{
					addOAuthTypes(dbClasses, Lists.newArrayList(filterClause.value));
				}
				else if ( filterClause.operator == FilterClause.Operator.IN )
				{
					// For example IN with two values, both in OAUTH_TYPES, queries just those two;
					// one value outside the set throws InvalidParameterException.
					addOAuthTypes(dbClasses, filterClause.values);
				}
			}
		}

		if ( dbClasses.size() == 0 )
		{
			m_logger.debug( "Using default OAuth types" );
			dbClasses.addAll( OAUTH_TYPES );
		}

		List<com.elverel.model.workgroup.KeychainEntry> entities = m_keychainEntryDao.find( user.getUserId(), dbClasses );

		List<IKeychainEntry> keychainEntries = new ArrayList<>();
		for ( com.elverel.model.workgroup.KeychainEntry entity : entities )
		{
			keychainEntries.add( new KeychainEntry( entity ) );
		}

		return PagingHelper.getPage( keychainEntries, pagingParams );
	}

	@Transactional( rollbackFor = Exception.class, propagation = Propagation.REQUIRED )
	public void deleteOAuthKeychainEntry( IAuthenticatedUser user, int id )
	{
	    // Runs the delete body in a REQUIRED transaction that rolls back on any Exception.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure9(new Object[] {this, user, id}), ajc$tjp_4);
	}

	static final void deleteOAuthKeychainEntry_aroundBody8(KeychainService ajc$this, IAuthenticatedUser user, int id)
	{
		// Called only for its check: it throws NotFoundException unless the id is an OAuth entry
		// owned by this user, so deleteById is never reached for other entries.
		ajc$this.findKeychainEntry( user, id );
		ajc$this.m_keychainEntryDao.deleteById( id );
	}

	/**
	 * The same ownership and type check as deletion runs before the token test.
	 */
	public boolean testOAuthKeychainEntry( IAuthenticatedUser user, int id )
	{
		com.elverel.model.workgroup.KeychainEntry entity = findKeychainEntry( user, id );
		return testKeychainEntry( entity );
	}

	/**
	 * Adds each value in order after checking it against OAUTH_TYPES and throws on the first one
	 * outside it; repeated values are added again.
	 */
	private void addOAuthTypes(List<String> dbClasses, List<String> values)
	{
		for (String value : values) 
		{
			if (!OAUTH_TYPES.contains(value))
			{
				throw new InvalidParameterException( KeychainErrorCode.INVALID_OAUTH_KEYCHAIN_TYPE, "Invalid type for OAuth keychain: " + value );
			}
			dbClasses.add(value);
		}
	}

	/**
	 * A missing id, another user's entry and a non-OAuth entry all raise the same
	 * NotFoundException, so the caller learns nothing about entries they do not own.
	 */
	private com.elverel.model.workgroup.KeychainEntry findKeychainEntry( IAuthenticatedUser user, int id )
	{
		com.elverel.model.workgroup.KeychainEntry entity = m_keychainEntryDao.findById( id );
		if ( null == entity || entity.getUser().getId() != user.getUserId() || !OAUTH_TYPES.contains( entity.getEntryDbClass() ) )
		{
			throw new NotFoundException( CommonErrorCode.KEYCHAIN_ENTITY_NOT_FOUND, "Keychain entity could not be found" );
		}
		return entity;
	}

	@Transactional( rollbackFor = Exception.class, propagation = Propagation.REQUIRED )
	public void storeKeychainUsage(IAuthenticatedUser user, int keychainId, int resourceId, ResourceType resourceType)
	{
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure11(new Object[] {this, user, keychainId, resourceId, resourceType}), ajc$tjp_5);
	}

	/**
	 * Checks that the entry belongs to the user, removes that user's existing usage for the
	 * resource, then saves a new one, so each user has at most one entry per resource from this
	 * path.
	 */
	static final void storeKeychainUsage_aroundBody10(KeychainService ajc$this, IAuthenticatedUser user, int keychainId, int resourceId, ResourceType resourceType)
	{
		com.elverel.model.workgroup.KeychainEntry entry = ajc$this.findKeychainEntry( user, keychainId );

		ajc$this.m_keychainEntryUsageDao.deleteByUserAndResourceId( user.getUserId(), resourceId, resourceType );

		KeychainEntryUsage usage = new KeychainEntryUsage();
		usage.setKeychainEntry(entry);
		// Only WORKBOOK and DATASOURCE set a resource id; any other type saves a usage linked just
		// to the entry.
		switch( resourceType )
		{
			case WORKBOOK:
				usage.setWorkbookId(resourceId);
				break;
			case DATASOURCE:
				usage.setDatasourceId(resourceId);
				break;
			default:
				break;
		}
		ajc$this.m_keychainEntryUsageDao.persist(usage);
	}

	@Transactional( rollbackFor = Exception.class, propagation = Propagation.REQUIRED )
	public void removeKeychainUsage( IAuthenticatedUser user, int resourceId, ResourceType resourceType )
	{
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure13(new Object[] {this, user, resourceId, resourceType}), ajc$tjp_6);
	}

	/**
	 * Deletes by user, resource id and type; an id with no usage is not an error here.
	 */
	static final void removeKeychainUsage_aroundBody12(KeychainService ajc$this, IAuthenticatedUser user, int resourceId, ResourceType resourceType)
	{
		ajc$this.m_keychainEntryUsageDao.deleteByUserAndResourceId( user.getUserId(), resourceId, resourceType );
	}

	/**
	 * Both the global remember-tokens setting and the native custom OAuth switch for this type
	 * must be on.
	 */
	public boolean isOAuthGoogleEnabled()
	{
		boolean rememberAccessTokensForever = m_globalSettingService.getBoolean( GlobalSetting.Setting.REMEMBER_ACCESS_TOKENS_FOREVER );
		if ( rememberAccessTokensForever && isCustomOAuthEnabled( GOOGLE_ANALYTICS ) )
		{
			return true;
		}
		return false;
	}

	/**
	 * Same two-part rule as isOAuthGoogleEnabled, using the other type.
	 */
	public boolean isOAuthSalesforceEnabled()
	{
		boolean rememberAccessTokensForever = m_globalSettingService.getBoolean( GlobalSetting.Setting.REMEMBER_ACCESS_TOKENS_FOREVER );
		if ( rememberAccessTokensForever && isCustomOAuthEnabled( SALESFORCE ) )
		{
			return true;
		}
		return false;
	}
	@Transactional( rollbackFor = Exception.class, propagation = Propagation.REQUIRED )
	public boolean automaticallyAssociateKeychainWithResource( IAuthenticatedUser user, int resourceId,
																   ResourceType resourceType, List<String> classList )
	{
	    return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure15(new Object[] {this, user, resourceId, resourceType, classList}), ajc$tjp_7));
	}

	/**
	 * Links a resource to a keychain entry only when the choice is certain, and returns whether a
	 * new link was saved. Datasources are never linked this way. The user must have exactly one
	 * entry whose class is in classList: zero or two entries give false.
	 */
	static final boolean automaticallyAssociateKeychainWithResource_aroundBody14(KeychainService ajc$this, IAuthenticatedUser user, int resourceId, ResourceType resourceType, List<String> classList)
	{
		if( ResourceType.DATASOURCE == resourceType )
		{
			// datasources should not be implicitly associated with keychains
			return false;
		}

		List<com.elverel.model.workgroup.KeychainEntry> keychainEntries = ajc$this.m_keychainEntryDao
																								  .find( user.getUserId(), classList );

		if( keychainEntries.size() != 1 )
		{
			return false;
		}

		// if a keychain is already associated with the resource, no need to re-associate.
		com.elverel.model.workgroup.KeychainEntry currentEntry = ajc$this.m_keychainEntryDao.findByUsage( user
				                                                                                                   .getUserId(), resourceId, resourceType );
		// Entry ids are compared, so re-saving the same entry as the current link is skipped and
		// false is returned.
		if( currentEntry != null && currentEntry.getId() == keychainEntries.get( 0 ).getId() )
		{
			return false;
		}

		// Goes through the public transactional method, which joins this transaction and checks
		// the entry with findKeychainEntry, so an entry whose class is outside OAUTH_TYPES throws
		// NotFoundException here.
		ajc$this.storeKeychainUsage( user, keychainEntries.get( 0 ).getId(), resourceId, resourceType );
		return true;
	}

	@Override
	@Transactional( rollbackFor = Exception.class, readOnly = true, propagation = Propagation.SUPPORTS )
	public KeychainEntry getAssociatedKeychainEntryForResource( IAuthenticatedUser user, int resourceId,
																	 ResourceType resourceType )
	{
	    // Read-only SUPPORTS transaction: it joins a caller's transaction if present.
	    return (KeychainEntry) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure17(new Object[] {this, user, resourceId, resourceType}), ajc$tjp_8);
	}

	static final KeychainEntry getAssociatedKeychainEntryForResource_aroundBody16(KeychainService ajc$this, IAuthenticatedUser user, int resourceId, ResourceType resourceType)
	{
		com.elverel.model.workgroup.KeychainEntry currentEntry = ajc$this.m_keychainEntryDao
																							   .findByUsage( user.getUserId(), resourceId, resourceType );
		// Wraps the model entity in the domain KeychainEntry, or returns null when the resource
		// has no usage for this user.
		if( currentEntry != null ) return new KeychainEntry( currentEntry );
		return null;
	}



	/**
	 * Asks the native layer whether custom OAuth is on for the type, logging the answer at debug
	 * level.
	 */
	private boolean isCustomOAuthEnabled(String type)
	{
		boolean enabled = OAuthSessionAction.IsCustomOAuthEnabled(type);
		if (m_logger.isDebugEnabled()) {
			m_logger.debug("Custom OAuth enabled was " + enabled + " for type " + type);
		}
		return enabled;
	}

	/**
	 * Builds one static join point descriptor per transactional method from its name, declaring
	 * class, parameter types and names, declared exceptions and return type; the aspect calls
	 * receive these descriptors.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("KeychainService.java", KeychainService.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAllUserKeychainEntriesForSite", "com.elverel.domain.content.KeychainService", "com.elverel.domain.user.IAuthenticatedUser", "user", "com.elverel.domain.exceptions.PermissionDeniedException", "void"), 175);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAllUserKeychainEntriesForSite", "com.elverel.domain.content.KeychainService", "java.lang.Integer", "siteId", "", "void"), 187);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "get", "com.elverel.domain.content.KeychainService", "com.elverel.model.workgroup.Site", "site", "", "com.elverel.model.workgroup.util.Keychain"), 194);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteByUser", "com.elverel.domain.content.KeychainService", "com.elverel.domain.user.IAuthenticatedUser:int", "authUser:userId", "", "void"), 300);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteOAuthKeychainEntry", "com.elverel.domain.content.KeychainService", "com.elverel.domain.user.IAuthenticatedUser:int", "user:id", "", "void"), 358);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "storeKeychainUsage", "com.elverel.domain.content.KeychainService", "com.elverel.domain.user.IAuthenticatedUser:int:int:com.elverel.domain.content.IKeychainService$ResourceType", "user:keychainId:resourceId:resourceType", "", "void"), 393);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeKeychainUsage", "com.elverel.domain.content.KeychainService", "com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.content.IKeychainService$ResourceType", "user:resourceId:resourceType", "", "void"), 416);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "automaticallyAssociateKeychainWithResource", "com.elverel.domain.content.KeychainService", "com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.content.IKeychainService$ResourceType:java.util.List", "user:resourceId:resourceType:classList", "", "boolean"), 441);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociatedKeychainEntryForResource", "com.elverel.domain.content.KeychainService", "com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.content.IKeychainService$ResourceType", "user:resourceId:resourceType", "", "com.elverel.domain.content.KeychainEntry"), 472);
	}
}
