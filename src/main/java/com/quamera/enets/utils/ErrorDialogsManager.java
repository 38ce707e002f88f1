/*
 * Shows one alert dialog at a time for card-detail, date-format, data-verification and web-view
 * errors. The dialog is held in the singleton's currentDialog field. Each show method dismisses
 * whatever dialog is current before building a new one. Each Continue button clears the field
 * again. Exceptions from building or showing are logged and swallowed.
 */
package com.quamera.enets.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.quamera.enets.R;
import com.quamera.enets.logger.CommonLogger;

/**
 * Final class represents to hold the ErrorDialogManager methods
 *
 */
public final class ErrorDialogsManager {

    private String LOG_TAG = ErrorDialogsManager.class.getSimpleName();
    public static ErrorDialogsManager errorManager;
    /**
     * This is the only tracked dialog, shared by every show method. Any show call closes the one
     * before it.
     */
    private AlertDialog currentDialog;

    /**
     * Constructor for ErrorDialogsManager.
     */
    private ErrorDialogsManager() {}

    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static ErrorDialogsManager getSharedInstance() {
        if(ErrorDialogsManager.errorManager == null)
            errorManager = new ErrorDialogsManager();
        return ErrorDialogsManager.errorManager;
    }

    /**
     * The activity argument is not used. Clearing the field to null lets the next show call start
     * with no dialog.
     */
    public void dismissDialog(AppCompatActivity activity) {

        if (currentDialog != null)
        {
            DialogUtil.dismissSafely(currentDialog);
            currentDialog = null;
        }
    }


    public void showCardDetailDateFormatErrorMessage(String message, AppCompatActivity activity) {

        try
        {
            // This has the same effect as dismissDialog: the old dialog is closed even when the
            // activity is null and nothing new is shown.
            if (currentDialog != null) {
                DialogUtil.dismissSafely(currentDialog);
                currentDialog = null;
            }

            if(activity == null) {
                return;
            }

            currentDialog = new AlertDialog.Builder(activity)
                    // Icon and title for AlertDialog
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle(activity.getString(R.string.alert_dialog_card_details_expdate_format_error_title))
                    // Message for AlertDialog
                    .setMessage(message)
                    .setPositiveButton(activity.getString(R.string.continue_btn_txt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(activity);
                        }
                    }).create();

            DialogUtil.showSafely(currentDialog);

        } catch (Exception e) {
            CommonLogger.logError(LOG_TAG, e.getMessage());
        }
    }

    public void showCardDetailErrorMessage(String message, AppCompatActivity activity) {

        try
        {
            dismissDialog(activity);

            if(activity == null)
                return;


            currentDialog = new AlertDialog.Builder(activity)

                    // Icon and title for AlertDialog
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle(activity.getString(R.string.alert_dialog_card_details_error_title))
                    // Message for AlertDialog
                    .setMessage(message)
                    .setPositiveButton(activity.getString(R.string.continue_btn_txt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(activity);

                            // Unlike the other dialogs, Continue here also finishes the activity
                            // after closing the dialog.
                            activity.finish();
                        }
                    }).create();

            DialogUtil.showSafely(currentDialog);
        }
        catch (Exception e) {
            CommonLogger.logError(LOG_TAG, e.getMessage());
        }
    }

    public void showDataVerificationErrorMessage(String errorTitle, String errorMessage, AppCompatActivity activity) {
        // The null check runs before dismissDialog, so with a null activity any current dialog
        // stays open. The other show methods close it first.
        if(activity == null)
            return;

        try
        {
            dismissDialog(activity);

            currentDialog = new AlertDialog.Builder(activity)

                    // Icon and title for AlertDialog
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle(errorTitle)
                    // Message for AlertDialog
                    .setMessage(errorMessage)
                    .setPositiveButton(activity.getString(R.string.continue_btn_txt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(activity);
                        }
                    }).create();

            DialogUtil.showSafely(currentDialog);

        } catch (Exception e) {
            CommonLogger.logError(LOG_TAG, e.getMessage());
        }
    }

    public void showWebViewErrorMessage(String message, AppCompatActivity activity) {

        try
        {
            // The current dialog is closed before the null check, so a null activity still clears
            // any open dialog.
            dismissDialog(activity);

            if(activity == null)
                return;

            currentDialog = new AlertDialog.Builder(activity)

                    // Icon and title for AlertDialog
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle(activity.getString(R.string.alert_dialog_error_title))
                    // Message for AlertDialog
                    .setMessage(message)
                    .setPositiveButton(activity.getString(R.string.continue_btn_txt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(activity);

                        }
                    }).create();

            DialogUtil.showSafely(currentDialog);

        } catch (Exception e) {
            CommonLogger.logError(LOG_TAG, e.getMessage());
        }
    }


}
