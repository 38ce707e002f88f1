/*
 * Ends an activity with a result: each method sets RESULT_OK or RESULT_CANCELED with an intent,
 * then calls finish, so the launching screen receives the outcome. The overloads differ only in
 * which extras they add before finishing.
 */
package com.quamera.enets.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.quamera.enets.constants.Constants;
import com.quamera.enets.logger.CommonLogger;
import com.quamera.enets.utils.result.NETSError;

/**
 * Final class holding the methods that set the activity result for error/success cases
 * and finish the activity.
 */
public final class ActivityResultManager {

   private static final String LOG_TAG = ActivityResultManager.class.getSimpleName();

    private ActivityResultManager() {}

    /**
     * The NETSError's responeCode and actionCode are copied into two cancelled-status extras and
     * logged. The result is RESULT_CANCELED.
     */
    public static void errorMessageHandler(NETSError response, AppCompatActivity activity) {

        Intent dataIntent = new Intent();
        dataIntent.putExtra(Constants.CANCELLED_RESULT_STATUS, response.responeCode);
        dataIntent.putExtra(Constants.CANCELLED_ACTION_STATUS, response.actionCode);
        CommonLogger.logError(LOG_TAG, "error " + response.responeCode + " " + response.actionCode);
        activity.setResult(Activity.RESULT_CANCELED, dataIntent);
        activity.finish();
    }

    public static void successMessageHandler(AppCompatActivity activity, Intent responseIntent) {
        activity.setResult(Activity.RESULT_OK, responseIntent);
        activity.finish();
    }

    /**
     * The caller's responseIntent is changed in place: the HTTP response text is added under the
     * success-status key before it is returned as RESULT_OK.
     */
    public static void successMessageHandler(String httpResponse, AppCompatActivity activity, Intent responseIntent) {

        responseIntent.putExtra(Constants.SUCCESS_RESULT_STATUS, httpResponse);
        activity.setResult(Activity.RESULT_OK, responseIntent);
        activity.finish();
    }

    public static void successMessageHandler(String successMsg, AppCompatActivity activity) {

        Intent successIntent = new Intent();
        successIntent.putExtra(Constants.SUCCESS_RESULT_STATUS, successMsg);
        activity.setResult(Activity.RESULT_OK, successIntent);
        activity.finish();
    }

    public static void errorMessageHandler(Intent dataIntent, AppCompatActivity activity) {

        activity.setResult(Activity.RESULT_CANCELED, dataIntent);
        activity.finish();
    }

    /**
     * Like the success variant, this adds errorMessage to the caller's own intent under the
     * cancelled-status key, then returns RESULT_CANCELED.
     */
    public static void errorMessageHandler(String errorMessage, AppCompatActivity activity, Intent responseIntent) {

        responseIntent.putExtra(Constants.CANCELLED_RESULT_STATUS, errorMessage);
        activity.setResult(Activity.RESULT_CANCELED, responseIntent);
        activity.finish();
    }
}
