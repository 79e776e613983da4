/*
 * Defines one typed property per Match column and lets callers look a column up by name. The
 * properties feed the Match_Container binding code and query conditions such as
 * Match_Table.id.eq(...).
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Match_Table {

    /**
     * Lets a content provider resolve column names through getProperty, so unknown names raise the
     * same exception there.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String property_name) {
            return getProperty(property_name);
        }
    };

    /**
     * The foreign key columns and id use LongProperty, while the nullable values use Property of a
     * boxed type. matchIsFinished is declared Boolean although it is stored as an integer.
     */
    public static final LongProperty matchDayForeignKeyContainer_id = new LongProperty(Match.class, "matchDayForeignKeyContainer_id");
    public static final LongProperty id = new LongProperty(Match.class, "id");
    public static final Property<Long> matchId = new Property<>(Match.class, "matchId");
    public static final Property<Long> lastUpdateDateTime = new Property<>(Match.class, "lastUpdateDateTime");
    public static final Property<Long> matchDateTime = new Property<>(Match.class, "matchDateTime");
    public static final Property<Boolean> matchIsFinished = new Property<>(Match.class, "matchIsFinished");
    public static final LongProperty team1_id = new LongProperty(Match.class, "team1_id");
    public static final LongProperty team2_id = new LongProperty(Match.class, "team2_id");

    /**
     * Returns a new array on each call, in the order match day id, id, then the remaining columns,
     * so callers may modify it freely.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{
                matchDayForeignKeyContainer_id, id, matchId, lastUpdateDateTime, matchDateTime, matchIsFinished, team1_id, team2_id};
    }

    /**
     * Quotes the name with backticks when needed before matching, so "matchId" and "`matchId`"
     * both resolve to matchId. Any other name, including one that differs only in case, throws
     * IllegalArgumentException.
     */
    public static BaseProperty getProperty(String name) {
        final String variable = QueryBuilder.quoteIfNeeded(name);
        switch (variable) {
            case "`matchDayForeignKeyContainer_id`":
                return matchDayForeignKeyContainer_id;
            case "`id`":
                return id;
            case "`matchId`":
                return matchId;
            case "`lastUpdateDateTime`":
                return lastUpdateDateTime;
            case "`matchDateTime`":
                return matchDateTime;
            case "`matchIsFinished`":
                return matchIsFinished;
            case "`team1_id`":
                return team1_id;
            case "`team2_id`":
                return team2_id;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }


}
