package com.elverel.searchfunctions;

import java.io.IOException;
import java.util.Map;

import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.queries.function.FunctionValues;
import org.apache.lucene.queries.function.ValueSource;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.SortField;
import org.apache.solr.schema.SchemaField;
import org.apache.solr.search.FunctionQParser;
import org.apache.solr.search.SyntaxError;
import org.apache.solr.search.ValueSourceParser;

/**
 * A stand-in for the search server plugin's function sortUnifiedDatasourceExtractRefreshDates(field), which can't
 * be had, written from its caller: com.elverel.domain.solr.SortAndFilterHelper sorts the data sources by lastRefreshedAt with it
 * (the date field extract_updated_at). It sorts by the date that the field holds, as a sort on the field itself does;
 * a data source without one (no refreshable extract) sorts as the field's missing value (a tdate's: 0, the oldest).
 * Registered in searchserver/src/main/solr/content/conf/solrconfig.xml.
 */
public class ExtractRefreshDatesSort extends ValueSourceParser {

    @Override
    public ValueSource parse(FunctionQParser parser) throws SyntaxError {
        SchemaField field = parser.getReq().getSchema().getField(parser.parseId());
        return new FieldOrder(field, field.getType().getValueSource(field, parser));
    }

    /** The field's own values, sorted as a sort on the field sorts them (its missing values too). */
    static final class FieldOrder extends ValueSource {

        private final SchemaField m_field;
        private final ValueSource m_values;

        FieldOrder(SchemaField field, ValueSource values) {
            m_field = field;
            m_values = values;
        }

        @Override
        public SortField getSortField(boolean reverse) {
            return m_field.getSortField(reverse);
        }

        @Override
        public FunctionValues getValues(Map context, AtomicReaderContext reader) throws IOException {
            return m_values.getValues(context, reader);
        }

        @Override
        public void createWeight(Map context, IndexSearcher searcher) throws IOException {
            m_values.createWeight(context, searcher);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FieldOrder && m_values.equals(((FieldOrder) o).m_values);
        }

        @Override
        public int hashCode() {
            return 31 * m_values.hashCode() + FieldOrder.class.hashCode();
        }

        @Override
        public String description() {
            return "order(" + m_values.description() + ")";
        }
    }
}
