/*
 * Turns error inputs into NETSError values and code strings. The getResponseCode overloads build a
 * code as prefix plus hyphen plus suffix, paired with a severity string. handleErrorCode uses the
 * source-based overload to prepare candidate errors, then picks one from the HTTP status and the
 * message code, logging a description along the way. Separately, the two process methods turn
 * numeric response codes into "5101-" codes, and processActionCode reduces such a code to a
 * single-digit action string. The class keeps no state apart from its log tag.
 */
package com.quamera.enets.utils.result;

import com.quamera.enets.logger.CommonLogger;
import com.quamera.enets.utils.CommonUtils;

public final class ErrorCodeHandler {


    private static final String TAG = "ErrorCodeHandler";

    /**
     * Joins the parts with a hyphen, so ("5101", "69072") gives "5101-69072".
     */
    public static NETSError getResponseCode(String prefix, String suffix, String severity) {

        String code = prefix + "-" + suffix;

        return new NETSError(code, severity);
    }

    /**
     * For example, source 3 with suffix "69004" gives "2300-69004", and any source outside 1 to 4
     * gives a "1000-" prefix.
     */
    public static NETSError getResponseCode(int source, String suffix, String bizSeverity) {

        String code;

        // Maps the event source to its code prefix
        switch (source) {
            case 1:
                code = "2100";
                break;
            case 2:
                code = "2500";
                break;
            case 3:
                code = "2300";
                break;
            case 4:
                code = "2200";
                break;
            default:
                code = "1000";
        }

        code += "-" + suffix;

        return new NETSError(code, bizSeverity);
    }

    /**
     * Wraps a code that is already complete, without changing it.
     */
    public static NETSError getResponseCode(String responseCode, String severity) {

        return new NETSError(responseCode, severity);
    }

    /*
     * Maps an HTTP status code and an error message code to a NETSError,
     * logging the cause.
     */
    public static NETSError handleErrorCode(int httpCode, String errorMessage, int source) {

        // All six candidates are built on every call from the same source, so whichever one is
        // returned carries that source's prefix; with source 1, clientError is "2100-69022".
        NETSError clientError = getResponseCode(source, "69022", "0");

        NETSError secError = getResponseCode(source, "69023", "0");

        NETSError malformPayload = getResponseCode(source, "69004", "1");

        NETSError inValidMsgRxBackend = getResponseCode(source, "69005", "1");

        NETSError unknownMsg = getResponseCode(source, "69003", "3");

        NETSError gateWayTimeOut = getResponseCode(source, "69002", "1");


        // errorMessage must be non-null for statuses that switch on it, because a String switch on
        // null throws NullPointerException. Status 501 and any unlisted status drop out to the
        // final unknownMsg.
        switch (httpCode) {
            case 400:
                switch (errorMessage) {
                    case "E03":
                    case "E905":
                        CommonLogger.logInfo(TAG, "Malform Payload");
                        return malformPayload;
                    case "E906":
                    case "E907":
                        CommonLogger.logInfo(TAG, "RSA/AES Decryption Error");
                        return secError;
                    default:
                        return unknownMsg;
                }
            case 401:
                switch (errorMessage) {
                    case "E01":
                        CommonLogger.logInfo(TAG, "Security Failure - KeyId / Secret Error");
                        return clientError;
                    case "E02":
                        CommonLogger.logInfo(TAG, "");
                        return secError;
                    default:
                        CommonLogger.logInfo(TAG, "Signature Encryption Error");
                        return clientError;
                }
            case 403:
                switch (errorMessage) {
                    case "E04":
                        CommonLogger.logInfo(TAG, "Signature does not match");
                        return secError;
                    case "E902":
                    case "E903":
                    case "E904":
                        CommonLogger.logInfo(TAG, "API key Problem");
                        return clientError;
                    case "E21":
                        CommonLogger.logInfo(TAG, "Invalid Parameter");
                        return malformPayload;
                    default:
                        return clientError;
                }
            case 404:
            case 421:
            case 429:
            case 503:
                // For these statuses the message code only picks the log line; every path returns
                // unknownMsg.
                switch (errorMessage) {
                    case "E12":
                        CommonLogger.logInfo(TAG, "JMS Error");
                        break;
                    case "E11":
                        CommonLogger.logInfo(TAG, "Unable to hit Remote Server");
                        break;
                    case "E908":
                        CommonLogger.logInfo(TAG, "Backend Service Unavailable");
                        break;
                    case "E22":
                        CommonLogger.logInfo(TAG, "Service Temporarily Unavailable");
                        break;
                    case "E901":
                        CommonLogger.logInfo(TAG, "Method / URL Not Found");
                        break;
                    default:
                        CommonLogger.logInfo(TAG, "Too many request");
                }
                return unknownMsg;
            case 500:
                switch (errorMessage) {
                    case "E910":
                        CommonLogger.logInfo(TAG, "Signature Error");
                        return secError;
                }
                // Cases intentionally fall through, logging every following message
                switch (errorMessage) {
                    case "E05":
                        CommonLogger.logInfo(TAG, "Missing required parameter");
                        return malformPayload;
                    // Because there are no breaks, the log lines pile up: "E13" logs its own line,
                    // both security lines and the validation line, then hits the default and
                    // returns unknownMsg.
                    case "E00":
                        CommonLogger.logInfo(TAG, "General error");
                    case "E06":
                        CommonLogger.logInfo(TAG, "Threatening content filter found a threat");
                    case "E13":
                        CommonLogger.logInfo(TAG, "Message read error");
                    case "E15":
                        CommonLogger.logInfo(TAG, "Internal security error");
                    case "E16":
                        CommonLogger.logInfo(TAG, "Internal security error");
                    case "E900":
                        CommonLogger.logInfo(TAG, "Error validating security from backend server");
                    default:
                        return unknownMsg;
                }
            case 501:
                CommonLogger.logInfo(TAG, "Not Implemented");
                break;
            case 502:
                switch (errorMessage) {
                    // "E14" has no break, so it logs both messages and then shares the "E913" path
                    // to inValidMsgRxBackend. Any other code returns unknownMsg before that point.
                    case "E14":
                        CommonLogger.logInfo(TAG, "Invalid Response Message from Client");
                    case "E913":
                        CommonLogger.logInfo(TAG, "API Gateway response with invalid message");
                        break;
                    default:
                        return unknownMsg;
                }
                return inValidMsgRxBackend;
            case 504:
                switch (errorMessage) {
                    // As with 502, "E17" logs both lines and then returns gateWayTimeOut, the same
                    // as "E909".
                    case "E17":
                        CommonLogger.logInfo(TAG, "Timeout");
                    case "E909":
                        CommonLogger.logInfo(TAG, "API gateway timeout");
                        break;
                    default:
                        return unknownMsg;
                }
                return gateWayTimeOut;

        }

        // Reached by 501, by any unlisted status, and by every status that breaks out of the outer
        // switch without returning.
        return unknownMsg;
    }

    /**
     * Reads the "5101-" codes the process methods produce. Null, empty or unlisted codes give "2".
     * For example, "5101-69073" gives "3" and "5101-69078" gives "0".
     */
    public static String processActionCode(String code) {

        if (CommonUtils.isNullOrEmpty(code))
            return "2";

        switch (code) {
            case "5101-69073":
            case "5101-69074":
                return "3";
            case "5101-69072":
            case "5101-69075":
            case "5101-69077":
                return "1";
            case "5101-69078":
                return "0";
            default:
                return "2";
        }
    }

    public static String processDeeplinkNetspayErrorCodes(String deepLinkResponseCode) {

        CommonLogger.logDebug(TAG, "DeepLink response code : " + deepLinkResponseCode);
        if (CommonUtils.isNullOrEmpty(deepLinkResponseCode))
            return "5101-69076";

        // The switch expression supplies only the suffix. "1004" is not listed, so it falls to
        // "69076", the same result as null or empty input. For example, "1003" becomes
        // "5101-69074".
        deepLinkResponseCode = "5101-" +
                switch (deepLinkResponseCode) {
                    case "1001" -> "69072";
                    case "1002" -> "69073";
                    case "1003" -> "69074";
                    case "1005" -> "69075";
                    case "1006" -> "69076";
                    case "1007" -> "69077";
                    case "1008" -> "69078";
                    default -> "69076";
                };

        return deepLinkResponseCode;
    }

    public static String processNetsPayErrorCodes(String netsPayResponseCode) {

        CommonLogger.logDebug(TAG, "NETSPay response code : " + netsPayResponseCode);
        if (CommonUtils.isNullOrEmpty(netsPayResponseCode))
            return "5101-69076";

        // This mapping differs from the deep-link one for "1002", "1004" and "1006". Here "1004"
        // becomes "5101-69073", which processActionCode turns into "3", and "1007" falls to the
        // default "5101-69076".
        switch (netsPayResponseCode) {
            case "1001":
                netsPayResponseCode = "5101-69072";
                break;
            case "1002":
                netsPayResponseCode = "5101-69076";
                break;
            case "1003":
                netsPayResponseCode = "5101-69074";
                break;
            case "1004":
                netsPayResponseCode = "5101-69073";
                break;
            case "1005":
                netsPayResponseCode = "5101-69075";
                break;
            case "1006":
                netsPayResponseCode = "5101-69077";
                break;
            case "1008":
                netsPayResponseCode = "5101-69078";
                break;
            default:
                netsPayResponseCode = "5101-69076";
                break;
        }

        return netsPayResponseCode;
    }
}
