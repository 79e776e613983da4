/*
 * Builds a team-image upload body with team id, content type and image data. The keys are public
 * constants the setters use.
 */
package de.ms4.deinteam.util.body;

public class UploadTeamImage extends BodyBuilder {
    public static final String IMAGE_CONTENT_TYPE = "imageContentType";
    public static final String IMAGE_DATA = "imageData";
    public static final String TEAM_ID = "teamId";

    public UploadTeamImage teamId(final long teamId) {
        put(TEAM_ID, teamId);
        return this;
    }

    public UploadTeamImage imageContentType(final String imageContentType) {
        put(IMAGE_CONTENT_TYPE, imageContentType);
        return this;
    }

    public UploadTeamImage imageData(final String imageData) {
        put(IMAGE_DATA, imageData);
        return this;
    }
}
