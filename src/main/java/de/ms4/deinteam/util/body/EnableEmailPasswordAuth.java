/*
 * Builds a body carrying an email and a password through chained setters that forward both to the
 * inherited put.
 */
package de.ms4.deinteam.util.body;

public class EnableEmailPasswordAuth extends BodyBuilder {

    public EnableEmailPasswordAuth password(final String password) {
        put("password", password);
        return this;
    }

    public EnableEmailPasswordAuth email(final String email) {
        put("email", email);
        return this;
    }
}
