package com.elverel.searchfunctions;

import org.apache.lucene.queries.function.ValueSource;
import org.apache.solr.search.FunctionQParser;
import org.apache.solr.search.SyntaxError;

/**
 * A stand-in for the search server plugin's function sortUnifiedDatasource(field, "language"), which can't be had,
 * written from its caller: com.elverel.domain.solr.SortAndFilterHelper sorts the data sources by a multilingual sort with it
 * (connectionTypeDisplayName: the string field connection_type, in the user's language). No table of localized
 * connection type names is here, so it takes the language and sorts by the field's own value, as a sort on the field
 * itself does (a string missing sorts last). Registered in searchserver/src/main/solr/content/conf/solrconfig.xml.
 * As a function sort's string values are not marshalled between shards, this holds for collections of one shard, as
 * the search server's are.
 */
public class UnifiedDatasourceSort extends ExtractRefreshDatesSort {

    @Override
    public ValueSource parse(FunctionQParser parser) throws SyntaxError {
        ValueSource order = super.parse(parser);
        parser.parseArg();
        return order;
    }
}
