/*
 * Builds a message-image upload body with message id, content type, image data and team id. The
 * keys are public constants so other code can use the same names.
 */
package de.ms4.deinteam.util.body;

public class UploadMessageImage extends BodyBuilder {
    /**
     * These constants are the exact keys the setters below pass to put.
     */
    public static final String MESSAGE_ID = "messageId";
    public static final String IMAGE_CONTENT_TYPE = "imageContentType";
    public static final String IMAGE_DATA = "imageData";
    public static final String TEAM_ID = "teamId";

    public UploadMessageImage messageId(final long messageId) {
        put(MESSAGE_ID, messageId);
        return this;
    }

    public UploadMessageImage imageContentType(final String imageContentType) {
        put(IMAGE_CONTENT_TYPE, imageContentType);
        return this;
    }

    public UploadMessageImage imageData(final String imageData) {
        put(IMAGE_DATA, imageData);
        return this;
    }

    public UploadMessageImage teamId(final long teamId) {
        put(TEAM_ID, teamId);
        return this;
    }


}
