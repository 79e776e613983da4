package de.ms4.deinteam;

/**
 * A simple class which encapsulates the interface definitions of the DeinTeam APIs.
 */
public class Constants {
    /*
        Dummy Constants
     */
    public static final boolean DUMMY_OUT = false;


    /*
        Graphics parameters
     */

    /** The Image compression. */
    public static final int IMAGE_COMPRESSION = 80;
    /** The Maximum px for loaded image. */
    public static final int MAX_IMAGE_PX = 500;

    /*
        Calculation Parameters
     */

    /** The frequency at which no credentials message will be shown. */
    public static final int NO_CREDENTIALS_NAG_FREQUENCY = 5;
    /** The Journal start amount. */
    public static final double JOURNAL_START_AMOUNT = 0.0;


    /*
     *  RESTLet API Information
     */

    /** The Http Header for Auth. */
    public static final String HEADER_AUTHORIZATION = "Authorization";
    /** The Api key. */
    public static final String API_KEY = "YOUR_API_KEY";

    /**
     * Constants related to preference keys.
     */
    public interface PreferenceKey {

        /**
         * Contains the API user token
         */
        String API_USER_TOKEN = "API_TOKEN";

        /**
         * Indicates that the registration with the server has already been performed.
         */
        String GCM_REGISTRATION_COMPLETE = "registrationComplete";

        /**
         * Contains the state of the latest attempt to send the current GCM token of this device to our backend server.
         */
        String GCM_TOKEN_SENT_TO_SERVER = "sentTokenToServer";

    }

    /**
     * Constants related to the team API.
     */
    public interface TeamApi {

        /**
         * The league, e.g., Bundesliga 1
         */
        String LEAGUE = "league";

        /**
         * The name, e.g., FC Köln
         */
        String NAME = "name";
    }
}
