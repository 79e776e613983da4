/*
 * Builds a user-profile update body through chained setters. Each setter forwards one value to the
 * inherited put under the key that matches its name, and returns this.
 */
package de.ms4.deinteam.util.body;

public class UpdateAppUser extends BodyBuilder {

    public UpdateAppUser firstname(final String firstname) {
        put("firstname", firstname);
        return this;
    }

    public UpdateAppUser lastname(final String lastname) {
        put("lastname", lastname);
        return this;
    }

    /**
     * The birthday is passed on as a plain long, unchanged and unchecked.
     */
    public UpdateAppUser birthday(final long birthday) {
        put("birthday", birthday);
        return this;
    }

    public UpdateAppUser phone(final String phone) {
        put("phone", phone);
        return this;
    }

    public UpdateAppUser email(final String email) {
        put("email", email);
        return this;
    }

    public UpdateAppUser twitterId(final String twitterId) {
        put("twitterId", twitterId);
        return this;
    }

    public UpdateAppUser fbIdentifier(final String fbIdentifier) {
        put("fbIdentifier", fbIdentifier);
        return this;
    }
}
