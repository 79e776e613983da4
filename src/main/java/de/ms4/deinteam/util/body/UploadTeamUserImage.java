/*
 * Builds a team-user image upload body with a team user id, content type and image data. The keys
 * are exposed as public constants, which the setters use.
 */
package de.ms4.deinteam.util.body;

public class UploadTeamUserImage extends BodyBuilder {
    public static final String IMAGE_CONTENT_TYPE = "imageContentType";
    public static final String IMAGE_DATA = "imageData";
    public static final String TEAM_USER_ID = "teamUserId";

    public UploadTeamUserImage teamUserId(final long teamUserId) {
        put(TEAM_USER_ID, teamUserId);
        return this;
    }

    public UploadTeamUserImage imageContentType(final String imageContentType) {
        put(IMAGE_CONTENT_TYPE, imageContentType);
        return this;
    }

    public UploadTeamUserImage imageData(final String imageData) {
        put(IMAGE_DATA, imageData);
        return this;
    }
}
