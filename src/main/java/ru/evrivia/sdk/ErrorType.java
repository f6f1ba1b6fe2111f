/*
 * Error kinds, each tied to an Android string resource id whose text becomes the enum's toString
 * result once the SDK is initialized.
 */
package ru.evrivia.sdk;

import ru.evrivia.sdk.vast.R;

public enum ErrorType {
    ERROR_NO_NETWORK(R.string.error_type_no_network),
    ERROR_AD_LOAD_FAILED(R.string.error_type_ad_load_failed),
    ERROR_XML_OPEN_OR_READ(R.string.error_type_xml_open_or_read),
    ERROR_XML_PARSE(R.string.error_type_xml_parse),
    ERROR_SCHEMA_VALIDATION(R.string.error_type_schema_validation),
    ERROR_POST_VALIDATION(R.string.error_type_post_validation),
    ERROR_EXCEEDED_WRAPPER_LIMIT(R.string.error_type_exceeded_wrapper_limit),
    ERROR_VIDEO_PLAYBACK(R.string.error_type_video_playback),
    ERROR_NO_BANNER(R.string.error_type_no_banner),
    ERROR_TIMEOUT(R.string.error_type_timeout),
    ERROR_MEDIA_OPEN_OR_READ(R.string.error_type_media_open_or_read),
    ERROR_NOT_INITIALIZED(R.string.error_type_not_initialized),
    ERROR_BAD_RESPONSE(R.string.error_type_bad_response),
    ERROR_RENDERING(R.string.error_type_rendering),
    ERROR_UNKNOWN(R.string.error_type_unknown);

    /**
     * Holds only the resource id; the text is looked up again on each toString call rather than
     * stored.
     */
    private int messageResId;

    ErrorType(int messageResId) {
        this.messageResId = messageResId;
    }

    /**
     * The message comes from resources through Evrivia.getContext, so toString throws
     * IllegalStateException before Evrivia is initialized. This includes string concatenation and
     * logging of the value.
     */
    @Override
    public String toString() {
        // name() is not overridden, so code that needs a stable identifier, or that runs before
        // initialization, can use name() instead of toString.
        return Evrivia.getContext().getString(messageResId);
    }
}
