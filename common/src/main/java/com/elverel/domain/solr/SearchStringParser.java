/*
 * Rewrites the text typed into a search box into a Solr query string. parse splits the input into
 * Tokens on spaces outside double quotes and rewrites each one for the given core: known prefixes
 * such as owner: become real field names, type: terms are cleared, operators between words are
 * upper-cased, and other words are escaped and given a trailing wildcard. It then drops empty
 * tokens and operators left dangling before joining with spaces. transform is a simpler path that
 * escapes every token, wraps it in wildcards and joins them with AND. Tokens carry neighbour flags
 * set once by tokenize, and all other state is the immutable static tables.
 */
package com.elverel.domain.solr;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.elverel.domain.solr.schema.ProjectDocumentFields;
import com.elverel.domain.solr.schema.UnifiedDatasourceDocumentFields;
import com.elverel.domain.solr.schema.ViewDocumentFields;
import com.elverel.domain.solr.schema.WorkbookDocumentFields;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.util.ClientUtils;

class SearchStringParser
{

    /**
     * Field names in the replacement table keep a trailing colon so a typed value can be appended
     * directly.
     */
    private static String appendColon( String str )
    {
        return str + ":";
    }

    /**
     * Splits on a space only when the rest of the string holds an even number of double quotes,
     * that is on spaces outside quoted phrases; name:"sales report" q3 gives name:"sales report"
     * and q3. Runs of spaces yield empty pieces, which tokenize skips.
     */
    private static final Pattern STRING_TOKENIZER = Pattern.compile( " (?=([^\"]*\"[^\"]*\")*[^\"]*$)" );

    /**
     * Last characters after which no trailing wildcard is added: a term already ending in *, a
     * quote, a space or a dot is left as it is.
     */
    private static final ImmutableSet<Character> WILDCARD_INCOMPATABLE = new ImmutableSet.Builder<Character>().add( new Character( ' ' ) )
            .add( new Character( '*' ) )
            .add( new Character( '"' ) )
            .add( new Character( '.' ) )
            .build();

    private static final String AND_OPERATOR = "AND";

    private static final String OR_OPERATOR = "OR";

    private static final String NOT_OPERATOR = "NOT";

    /**
     * Membership is checked against the upper-cased fragment, so and, Or and NOT all count as
     * operators.
     */
    private static final ImmutableSet<String> BOOLEAN_OPERATORS = new ImmutableSet.Builder<String>().add( AND_OPERATOR ).add( OR_OPERATOR ).add( NOT_OPERATOR ).build();

    /**
     * Per-core, ordered rewrite rules; replaceFieldNames applies the first one whose pattern
     * matches. Each pattern is case-insensitive and needs its prefix at the start of the token
     * plus at least one non-space character after the colon, so a bare owner: is not rewritten.
     * publisher: and owner: both expand to the same four owner fields, type: tokens are emptied,
     * and the false flag on projectsId:, nviews: and sheettype: appends the value as typed. A core
     * with no entry gets no prefix rewriting.
     */
    private static final ImmutableMap<Core, List<SearchTermRegex>> SEARCH_TERM_REPLACEMENTS = new ImmutableMap.Builder<Core, List<SearchTermRegex>>().put( Core.PROJECT,
            new ImmutableList.Builder<SearchTermRegex>().add( new UnmodifiedSearchTermRegex( Pattern.compile( "(^name:)\\S", Pattern.CASE_INSENSITIVE ), true ) )
                    .add( new MultipleStringSearchTermRegex( Pattern.compile( "(^publisher:)\\S", Pattern.CASE_INSENSITIVE ), new String[] {
                            appendColon( ProjectDocumentFields.OWNER_NAME.getName() ), appendColon( ProjectDocumentFields.OWNER_ALIAS.getName() ),
                            appendColon( ProjectDocumentFields.OWNER_EMAIL.getName() ), appendColon( ProjectDocumentFields.OWNER_DOMAIN.getName() ) }, true ) )
                    .add( new MultipleStringSearchTermRegex( Pattern.compile( "(^owner:)\\S", Pattern.CASE_INSENSITIVE ), new String[] {
                            appendColon( ProjectDocumentFields.OWNER_NAME.getName() ), appendColon( ProjectDocumentFields.OWNER_ALIAS.getName() ),
                            appendColon( ProjectDocumentFields.OWNER_EMAIL.getName() ), appendColon( ProjectDocumentFields.OWNER_DOMAIN.getName() ) }, true ) )
                    .add( new SingleStringRemoveSearchTermRegex( Pattern.compile( "(^type:)\\S", Pattern.CASE_INSENSITIVE ) ) )
                    .build() )
            .put( Core.WORKBOOK,
                    new ImmutableList.Builder<SearchTermRegex>().add( new UnmodifiedSearchTermRegex( Pattern.compile( "(^name:)\\S", Pattern.CASE_INSENSITIVE ), true ) )
                            .add( new MultipleStringSearchTermRegex( Pattern.compile( "(^publisher:)\\S", Pattern.CASE_INSENSITIVE ), new String[] {
                                    appendColon( WorkbookDocumentFields.OWNER_NAME.getName() ), appendColon( WorkbookDocumentFields.OWNER_ALIAS.getName() ),
                                    appendColon( WorkbookDocumentFields.OWNER_EMAIL.getName() ), appendColon( WorkbookDocumentFields.OWNER_DOMAIN.getName() ) }, true ) )
                            .add( new MultipleStringSearchTermRegex( Pattern.compile( "(^owner:)\\S", Pattern.CASE_INSENSITIVE ), new String[] {
                                    appendColon( WorkbookDocumentFields.OWNER_NAME.getName() ), appendColon( WorkbookDocumentFields.OWNER_ALIAS.getName() ),
                                    appendColon( WorkbookDocumentFields.OWNER_EMAIL.getName() ), appendColon( WorkbookDocumentFields.OWNER_DOMAIN.getName() ) }, true ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^project:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( WorkbookDocumentFields.PROJECT_NAME
                                    .getName() ), true ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^projectsId:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( WorkbookDocumentFields.PROJECT_ID
                                    .getName() ), false ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^tag:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( WorkbookDocumentFields.TAGS.getName() ), true ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^nviews:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( WorkbookDocumentFields.SHEET_COUNT
                                    .getName() ), false ) )
                            .add( new SingleStringRemoveSearchTermRegex( Pattern.compile( "(^type:)\\S", Pattern.CASE_INSENSITIVE ) ) )
                            .build() )
            .put( Core.UNIFIED_DATASOURCE,
                    new ImmutableList.Builder<SearchTermRegex>().add( new UnmodifiedSearchTermRegex( Pattern.compile( "(^name:)\\S", Pattern.CASE_INSENSITIVE ), true ) )
                            .add( new MultipleStringSearchTermRegex( Pattern.compile( "(^publisher:)\\S", Pattern.CASE_INSENSITIVE ), new String[] {
                                    appendColon( UnifiedDatasourceDocumentFields.OWNER_NAME.getName() ), appendColon( UnifiedDatasourceDocumentFields.OWNER_ALIAS.getName() ),
                                    appendColon( UnifiedDatasourceDocumentFields.OWNER_EMAIL.getName() ), appendColon( UnifiedDatasourceDocumentFields.OWNER_DOMAIN.getName() ) }, true ) )
                            .add( new MultipleStringSearchTermRegex( Pattern.compile( "(^owner:)\\S", Pattern.CASE_INSENSITIVE ), new String[] {
                                    appendColon( UnifiedDatasourceDocumentFields.OWNER_NAME.getName() ), appendColon( UnifiedDatasourceDocumentFields.OWNER_ALIAS.getName() ),
                                    appendColon( UnifiedDatasourceDocumentFields.OWNER_EMAIL.getName() ), appendColon( UnifiedDatasourceDocumentFields.OWNER_DOMAIN.getName() ) }, true ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^project:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( UnifiedDatasourceDocumentFields.PROJECT_NAME
                                    .getName() ), true ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^tag:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( UnifiedDatasourceDocumentFields.TAGS.getName() ), true ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^class:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( UnifiedDatasourceDocumentFields.CONNECTION_TYPE
                                    .getName() ), true ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^dbname:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( UnifiedDatasourceDocumentFields.DATABASE_NAME
                                    .getName() ), true ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^tablename:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( UnifiedDatasourceDocumentFields.TABLE_NAME
                                    .getName() ), true ) )
                            .add( new SingleStringRemoveSearchTermRegex( Pattern.compile( "(^type:)\\S", Pattern.CASE_INSENSITIVE ) ) )
                            .build() )
            .put( Core.VIEW,
                    new ImmutableList.Builder<SearchTermRegex>().add( new UnmodifiedSearchTermRegex( Pattern.compile( "(^name:)\\S", Pattern.CASE_INSENSITIVE ), true ) )
                            .add( new UnmodifiedSearchTermRegex( Pattern.compile( "(^title:)\\S", Pattern.CASE_INSENSITIVE ), true ) )
                            .add( new UnmodifiedSearchTermRegex( Pattern.compile( "(^caption:)\\S", Pattern.CASE_INSENSITIVE ), true ) )
                            .add( new MultipleStringSearchTermRegex( Pattern.compile( "(^publisher:)\\S", Pattern.CASE_INSENSITIVE ), new String[] {
                                    appendColon( ViewDocumentFields.OWNER_NAME.getName() ), appendColon( ViewDocumentFields.OWNER_ALIAS.getName() ),
                                    appendColon( ViewDocumentFields.OWNER_EMAIL.getName() ), appendColon( ViewDocumentFields.OWNER_DOMAIN.getName() ) }, true ) )
                            .add( new MultipleStringSearchTermRegex( Pattern.compile( "(^owner:)\\S", Pattern.CASE_INSENSITIVE ), new String[] {
                                    appendColon( ViewDocumentFields.OWNER_NAME.getName() ), appendColon( ViewDocumentFields.OWNER_ALIAS.getName() ),
                                    appendColon( ViewDocumentFields.OWNER_EMAIL.getName() ), appendColon( ViewDocumentFields.OWNER_DOMAIN.getName() ) }, true ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^project:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( ViewDocumentFields.PROJECT_NAME.getName() ), true ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^comment:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( ViewDocumentFields.COMMENTS.getName() ), true ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^tag:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( ViewDocumentFields.TAGS.getName() ), true ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^field:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( ViewDocumentFields.FIELDS.getName() ), true ) )
                            .add( new SingleStringSearchTermRegex( Pattern.compile( "(^sheettype:)\\S", Pattern.CASE_INSENSITIVE ), appendColon( ViewDocumentFields.SHEET_TYPE.getName() ), false ) )
                            .add( new SingleStringRemoveSearchTermRegex( Pattern.compile( "(^type:)\\S", Pattern.CASE_INSENSITIVE ) ) )
                            .build() ).build();

    /**
     * This method escapes special characters and splits on spaces. Search terms are replaced with proper field names. Search terms are joined
     * by spaces.
     *
     * @param source
     *            - unprocessed query string
     * @return query string with search terms separated by spaces
     */
    public static String parse( Core core, String source )
    {
        // Neighbour flags are set here and read by replaceFieldNames to decide whether a word is
        // an operator.
        List<Token> tokens = tokenize( source );

        ListIterator<Token> itr = tokens.listIterator();
        while ( itr.hasNext() )
        {
            Token token = itr.next();
            // Rewrites the token in place; a type: term becomes empty here and is dropped in the
            // next step.
            replaceFieldNames( core, token );
            itr.set( token );
        }

        // Pruning must follow rewriting because empty tokens appear only once type: terms are
        // cleared. Example: on the VIEW core, foo AND type:view becomes foo*, AND and an empty
        // token, and pruning leaves just foo*.
        tokens = adjustTokensToAvoidSolrSyntaxErrors( tokens );

        // Joining uses Token.toString, which returns the fragment; blank input has no tokens and
        // gives an empty string.
        return Joiner.on( " " ).join( tokens );
    }

    /**
     * Returns a copy of the input with empty tokens and dangling operators removed.
     */
    private static List<Token> adjustTokensToAvoidSolrSyntaxErrors( List<Token> input )
    {
        // Works on the new list built by adjustTokensFromStart, so the caller's list is left as it
        // was, and leading AND, OR and empty tokens are already gone.
        List<Token> tokens = adjustTokensFromStart( input );
        ListIterator<Token> itr = tokens.listIterator();
        while ( itr.hasNext() )
        {
            Token token = itr.next();
            String source = token.getFragment().toUpperCase();
            // The list is read directly because a ListIterator cannot look ahead without
            // advancing; null means the current token is last.
            String nextSource = ( itr.nextIndex() == tokens.size() ) ? null : tokens.get( itr.nextIndex() ).getFragment().toUpperCase();

            boolean isTokenEmpty = source.isEmpty();
            // This is the flag tokenize set, not a check of the current list, so it reflects the
            // token's original neighbour.
            boolean hasNextToken = token.hasNext();
            // The current token is empty and the next is an AND or OR operator.
            boolean isScenario1 = isTokenEmpty && hasNextToken && BOOLEAN_OPERATORS.contains( nextSource ) && !NOT_OPERATOR.equals( nextSource );

            // The current token is empty and the next is not an AND or OR operator.
            boolean isScenario2 = isTokenEmpty && !isScenario1;

            // The current token is an operator and the next token is empty.
            boolean isScenario3 = !isTokenEmpty && BOOLEAN_OPERATORS.contains( source ) && hasNextToken && nextSource.isEmpty();

            // The iterator removes the current token, advances to the next one and removes that
            // too, so the loop resumes after the pair. Example: on a core with a type: rule, a
            // type:x OR b gives a*, an empty token, OR and b*; the empty token and OR go together
            // and the result is a* b*.
            if ( isScenario1 || isScenario3 ) // Remove this token and the next.
            {
                itr.remove();
                itr.next();
                itr.remove();
            }
            else if ( isScenario2 )
            // Only the empty token is removed.
            {
                // An empty token with no AND or OR after it, such as a type: term at the end or
                // before NOT, is dropped on its own.
                itr.remove();
            }
        }
        return tokens;
    }

    /**
     * Drops every leading AND, OR or empty token so the query does not start with a binary
     * operator, then pushes a * token if NOT is first. Example: type:view AND NOT foo on a core
     * with a type: rule gives an empty token, AND, NOT and foo*; the first two are removed and the
     * result is * NOT foo*.
     */
    private static List<Token> adjustTokensFromStart( List<Token> input )
    {
        LinkedList<Token> tokens = Lists.newLinkedList( input );

        while ( startsWithEmptyTokenOrInappropriateOperator( tokens ) )
        {
            tokens.remove();
        }
        if ( !tokens.isEmpty() && NOT_OPERATOR.equals( tokens.get( 0 ).getFragment().toUpperCase() ) )
        {
            // The new token has no previous and a next flag set, matching its place in front of
            // NOT.
            tokens.push( new Token( "*", false, true ) );
        }

        return tokens;
    }

    /**
     * An empty list returns false so the removal loop ends; NOT is absent here because it is
     * handled after that loop.
     */
    private static boolean startsWithEmptyTokenOrInappropriateOperator( List<Token> tokens )
    {
        if ( tokens.isEmpty() )
        {
            return false;
        }
        String source = tokens.get( 0 ).getFragment().toUpperCase();
        return AND_OPERATOR.equals( source ) || OR_OPERATOR.equals( source ) || source.isEmpty();
    }

    /**
     * This method escapes special characters and splits on spaces. All search terms are joined by the 'AND' clause.
     *
     * @return query string processed and with 'AND' clauses between search terms
     */
    public static String transform( boolean addLeadingWildcard, String source )
    {
        // Shares tokenize with parse, so quoted phrases stay single tokens, but no field rewriting
        // or operator handling follows.
        List<Token> tokens = tokenize( source );

        ListIterator<Token> itr = tokens.listIterator();
        while ( itr.hasNext() )
        {
            Token token = itr.next();
            String fragment = token.getFragment();
            // Every special character is escaped, including a typed *, so wildcards in the input
            // become literal on this path.
            fragment = ClientUtils.escapeQueryChars( fragment );
            // Example: with addLeadingWildcard true, ab becomes *ab*; with false, ab*.
            token.setFragment( ( addLeadingWildcard ? "*" : "" ) + fragment + "*" );
            itr.set( token );
        }

        // Example: transform(true, "ab cd") returns *ab* AND *cd*, and blank input returns an
        // empty string.
        return Joiner.on( " AND " ).join( tokens );
    }

    /**
     * Splits the trimmed input with STRING_TOKENIZER and links neighbours by flags: the first
     * token has no previous, the last has no next and every other token has both. A null source
     * throws NullPointerException at trim.
     */
    static List<Token> tokenize( String source )
    {
        List<Token> tokens = Lists.newArrayList();

        Token previous = null;
        for ( String tokenString : STRING_TOKENIZER.split( source.trim() ) )
        {
            // Skipping empty pieces keeps runs of spaces from making tokens.
            if ( !tokenString.isEmpty() )
            {
                Token token = new Token( tokenString, previous != null, false );

                if ( previous != null )
                {
                    // A token's next flag is known only once a later non-empty piece exists, so it
                    // is set on the previous token here rather than at construction.
                    previous.setHasNext( true );
                }

                previous = token;
                tokens.add( token );
            }
        }
        return tokens;
    }

    /**
     * Tries the core's rules in list order and stops at the first that rewrites the token.
     * Otherwise an AND, OR or NOT between two tokens, or a NOT with something after it, is
     * upper-cased, and any other word, including a trailing operator, is escaped and wildcarded.
     * Example: foo and bar gives foo* AND bar*, while foo and gives foo* and*.
     */
    static void replaceFieldNames( Core core, Token token )
    {
        boolean found = false;

        if ( SEARCH_TERM_REPLACEMENTS.containsKey( core ) )
        {
            for ( SearchTermRegex replacement : SEARCH_TERM_REPLACEMENTS.get( core ) )
            {
                // The assignment keeps the match result for the check below; a rule returns true
                // only after it has rewritten the token.
                if ( found = replacement.apply( token ) )
                {
                    break;
                }
            }
        }

        if ( !found )
        {
            String source = token.getFragment();
            if ( BOOLEAN_OPERATORS.contains( source.toUpperCase() ) && token.hasNext() && token.hasPrevious() )
            {
                source = source.toUpperCase();
            }
            else if ( NOT_OPERATOR.equals( source.toUpperCase() ) && token.hasNext() )
            {
                source = source.toUpperCase();
            }
            else
            {
                source = applyWildcardingAndEscaping( source );
            }

            token.setFragment( source );
        }
    }

    /**
     * Escapes Lucene special characters, turns each run of escaped * back into one real wildcard,
     * then adds a trailing * if requiresWildcarding allows it. Example: sal becomes sal*; sal* is
     * escaped to sal\* and restored to sal*; a**b becomes a*b*.
     */
    static String applyWildcardingAndEscaping( String source )
    {
        // let quoted stuff through without escaping or wildcards, assuming exactly two quotes
        if ( source.endsWith( "\"" ) && StringUtils.countMatches( source, "\"" ) == 2 )
        {
            // A token ending in a quote with exactly two quotes, such as "q3 plan", is returned
            // untouched, while a lone quote goes on to be escaped.
            return source;
        }
        // Escape any Lucene special query characters!
        source = ClientUtils.escapeQueryChars( source );

        // Normalize wildcard escapes, remove duplicates.
        source = source.replaceAll( "(\\\\\\*)+", "*" );

        if ( !requiresWildcarding( source ) )
        {
            return source;
        }
        return source + "*"; // Add default wildcard.
    }

    // A trailing wildcard is added unless the term is empty or ends with a character that excludes it.
    static boolean requiresWildcarding( String source )
    {
        // Example: abc needs a wildcard, while abc*, abc. and an empty string do not; charAt is
        // reached only for non-empty input.
        return !( source.length() <= 0 || WILDCARD_INCOMPATABLE.contains( source.charAt( source.length() - 1 ) ) );
    }

    /**
     * A rule pairs a prefix pattern with whether the rewritten value gets escaping and a trailing
     * wildcard; each subclass decides what the token becomes on a match.
     */
    static abstract class SearchTermRegex
    {
        protected Pattern m_pattern;
        
        protected boolean m_allowWildcarding;

        SearchTermRegex( Pattern pattern, boolean allowWildcarding )
        {
            m_pattern = pattern;
            m_allowWildcarding = allowWildcarding;
        }

        abstract boolean apply( Token token );

        /**
         * With wildcarding on, keeps everything up to and including the first colon and escapes
         * and wildcards only the rest; with it off the input is returned unchanged. Input without
         * a colon gives an empty name, so the whole string is treated as the term.
         */
        protected String addWildcarding( String source )
        {
            if ( m_allowWildcarding )
            {
                String name = source.substring( 0, source.indexOf( ':' ) + 1 );
                String term = source.substring( source.indexOf( ':' ) + 1 );
                term = applyWildcardingAndEscaping( term );
                source = name + term;
            }
            return source;
        }
    }

    /**
     * Keeps the typed prefix as the field name, so name:sales becomes name:sales*.
     */
    static class UnmodifiedSearchTermRegex extends SearchTermRegex
    {
        UnmodifiedSearchTermRegex( Pattern pattern, boolean allowWildcarding )
        {
            super( pattern, allowWildcarding );
        }

        @Override
        boolean apply( Token token )
        {
            Matcher matcher = m_pattern.matcher( token.getFragment() );
            if ( matcher.find() )
            {
                token.setFragment( addWildcarding( token.toString() ) );
                return true;
            }

            return false;
        }
    }

    /**
     * Clears the whole token on a match, so type:view becomes empty and is pruned later;
     * wildcarding is off because nothing is kept.
     */
    static class SingleStringRemoveSearchTermRegex extends SearchTermRegex
    {
        SingleStringRemoveSearchTermRegex( Pattern pattern )
        {
            super(pattern, false);
        }

        @Override
        public boolean apply( Token token )
        {
            Matcher matcher = m_pattern.matcher( token.getFragment() );
            if ( matcher.find() )
            {
                token.setFragment( "" );
                return true;
            }

            return false;
        }

    }

    /**
     * Swaps the typed prefix for one field name, which already ends in a colon.
     */
    static class SingleStringSearchTermRegex extends SearchTermRegex
    {
        String m_replacement;

        SingleStringSearchTermRegex( Pattern pattern, String replacement, boolean allowWildcarding )
        {
            super( pattern, allowWildcarding );
            m_replacement = replacement;
        }

        @Override
        public boolean apply( Token token )
        {
            Matcher matcher = m_pattern.matcher( token.getFragment() );
            if ( matcher.find() )
            {
                // Splitting on every colon makes index 1 the text between the first colon and any
                // second one.
                String[] fieldAndValue = token.toString().split( ":" );
                // The value has no colon, so addWildcarding treats all of it as the term. Example:
                // project:Sales becomes the project name field, a colon and Sales*, while a
                // projectsId: value is appended as typed.
                String replaced = m_replacement + addWildcarding( fieldAndValue[1] );
                token.setFragment( replaced );
                return true;
            }

            return false;
        }

    }

    static class MultipleStringSearchTermRegex extends SearchTermRegex
    {
        String[] m_replacements;

        MultipleStringSearchTermRegex( Pattern pattern, String[] replacements, boolean allowWildcarding )
        {
            super( pattern, allowWildcarding );
            m_replacements = replacements;
        }

        @Override
        public boolean apply( Token token )
        {
            Matcher matcher = m_pattern.matcher( token.getFragment() );
            if ( matcher.find() )
            {
                List<String> replaced = Lists.newArrayList();
                // The value is split out once and reused for each field.
                String[] fieldAndValue = token.toString().split( ":" );
                for ( String replacement : m_replacements )
                {
                    String sourceReplaced = replacement + addWildcarding( fieldAndValue[1] );
                    replaced.add( sourceReplaced );
                }
                // Example: owner:bob becomes (f1:bob* OR f2:bob* OR f3:bob* OR f4:bob*), with f1
                // to f4 the four owner fields; the parentheses keep the OR group as one clause
                // when tokens are later joined.
                token.setFragment( "(" + Joiner.on( " OR " ).join( replaced ) + ")" );
                return true;
            }

            return false;
        }
    }

    /**
     * Mutable holder for one piece of the query that rules rewrite in place; its neighbour flags
     * keep the values tokenize gave them even after other tokens are removed.
     */
    static class Token
    {
        String m_fragment;

        boolean m_previous;

        boolean m_next;

        Token( String fragment, boolean previous, boolean next )
        {
            m_fragment = fragment;
            m_next = next;
            m_previous = previous;
        }

        boolean hasPrevious()
        {
            return m_previous;
        }

        boolean hasNext()
        {
            return m_next;
        }

        String getFragment()
        {
            return m_fragment;
        }

        void setHasNext( boolean next )
        {
            m_next = next;
        }

        void setFragment( String fragment )
        {
            m_fragment = fragment;
        }

        @Override
        public String toString()
        {
            return m_fragment;
        }
    }
}
