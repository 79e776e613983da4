// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/** An SQL function call such as {@code COUNT(*)}, {@code SUM(`x`)} or {@code MAX(`x`)}. */
public class Method implements IProperty {
    private final String name;
    private final IProperty[] arguments;

    /** Calls the named function on the properties, or on {@code *} without any. */
    public Method(String name, IProperty... arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    /** {@code COUNT(...)}, of everything without properties. */
    public static Method count(IProperty... properties) {
        return new Method("COUNT", properties);
    }

    /** {@code SUM(property)}. */
    public static Method sum(IProperty property) {
        return new Method("SUM", property);
    }

    /** All columns of a model's table, e.g. {@code `Appointment`.*}. */
    public static IProperty allFromTable(Class<?> table) {
        return new Property<>(table, NameAlias.rawBuilder("*").build()).withTable();
    }

    @Override
    public String getQuery() {
        StringBuilder query = new StringBuilder(name).append('(');
        for (int i = 0; i < arguments.length; i++) {
            query.append(i > 0 ? "," : "").append(arguments[i].getQuery());
        }
        return query.append(arguments.length == 0 ? "*)" : ")").toString();
    }
}
