/*
 * Holds user-facing strings for the app as static constants. Four are string literals; the rest
 * are read once from the application's resources when the class is first initialised. Static
 * fields initialise in textual order, so objResource is assigned before any lookup below it runs.
 */
package com.bralador.pqandroid.res.values;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

public class StringRes {

    /**
     * Literal String finals are compile-time constants: Java inlines them at each use site, so
     * reading one does not initialise this class or touch Resources.
     */
    public static final String DIALOG_NEGATIVE_BUTTON_TEXT      = "취 소";
    public static final String DIALOG_POSITIVE_BUTTON_TEXT      = "확 인";
    public static final String MSG_COMPLETE                     = "완료";
    public static final String MSG_SUCCESS                      = "성공";

    /**
     * Public and not final, so it can be reassigned, but the strings below keep whatever this held
     * during class initialisation.
     */
    public static Resources objResource                         = ContextApplication.getInstance().getResources();

    /**
     * Each lookup runs exactly once during class initialisation. Because the fields are final,
     * they keep the text of the configuration active at that moment and do not change afterwards.
     */
    public static final String MSG_FAIL                         = objResource.getString(R.string.store_msg_fail);
    public static final String MSG_ERROR_NETWORK                = objResource.getString(R.string.store_msg_error_network);
    public static final String MSG_ERROR_POST_REVIEW            = objResource.getString(R.string.store_msg_error_post_review);
    public static final String MSG_ERROR_POST_INQUIRY           = objResource.getString(R.string.store_msg_error_post_inquiry);
    public static final String MSG_ERROR_POST_REPORT            = objResource.getString(R.string.store_msg_error_post_report);

    public static final String HINT_TITLE                       = objResource.getString(R.string.store_msg_hint_title);
    public static final String HINT_TEXT                        = objResource.getString(R.string.store_msg_hint_text);
    public static final String TITLE_REVIEW                     = objResource.getString(R.string.store_msg_title_review);
    public static final String ALERT_REVIEW                     = objResource.getString(R.string.store_msg_alert_review);
    public static final String TITLE_INQUIRY                    = objResource.getString(R.string.store_msg_title_inquiry);
    public static final String SUB_TITLE_INQUIRY                = objResource.getString(R.string.store_msg_sub_title_inquiry);
    public static final String TITLE_REPORT                     = objResource.getString(R.string.store_msg_title_report);
    public static final String SUB_TITLE_REPORT                 = objResource.getString(R.string.store_msg_sub_title_report);
    public static final String TITLE_RATING_SPINNER             = objResource.getString(R.string.store_msg_title_rating_spinner);
    public static final String UNIT_RATING                      = objResource.getString(R.string.store_msg_unit_rating);
    public static final String TITLE_CATEGORY_SPINNER           = objResource.getString(R.string.store_msg_title_category_spinner);

    /**
     * These names contain "format", which suggests they are patterns to fill in. The caller must
     * pass arguments that match the placeholders in the resource text.
     */
    public static final String msg_license_error_2              = objResource.getString(R.string.store_msg_license_error_2);
    public static final String msg_format_execute_file          = objResource.getString(R.string.store_msg_format_execute_file);
    public static final String msg_inexecutable_file            = objResource.getString(R.string.store_msg_inexecutable_file);
    public static final String msg_format_delete_dir            = objResource.getString(R.string.store_msg_format_delete_dir);
    public static final String msg_format_delete_file           = objResource.getString(R.string.store_msg_format_delete_file);

}
