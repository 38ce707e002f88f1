/*
 * Shows the merchant's payment services in a bottom sheet. The user can pick one, or the sheet
 * starts it automatically when only one service remains after filtering. It then launches the
 * matching flow: a card-details activity, a web view for direct debit, or a QR request followed by
 * a hand-off to an external wallet app. validatePaymentList must run before the dialog is set up,
 * because it fills paymentInfoList and singlePaymentMode, which setupDialog and
 * populatePaymentList read. Every launched activity comes back through onActivityResult, which
 * dismisses the sheet and routes by request code to a handler that reports onResult or onFailure
 * on the callback given to setPaymentCallback.
 */
package com.quamera.enets.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.quamera.enets.R;
import com.quamera.enets.constants.Constants;
import com.quamera.enets.exceptions.InvalidArgumentException;
import com.quamera.enets.exceptions.InvalidResponseData;
import com.quamera.enets.listener.PaymentCallback;
import com.quamera.enets.listener.RecyclerTouchListener;
import com.quamera.enets.listener.RequestListener;
import com.quamera.enets.logger.CommonLogger;
import com.quamera.enets.model.PaymentInfoListDataModel;
import com.quamera.enets.model.PaymentMethodResponseDataModel;
import com.quamera.enets.model.PaymentResponseDataModel;
import com.quamera.enets.model.QRRequestDataModel;
import com.quamera.enets.model.QRResponseDataModel;
import com.quamera.enets.model.RequestDataBundle;
import com.quamera.enets.network.MessageHandler;
import com.quamera.enets.network.PaymentManager;
import com.quamera.enets.network.PaymentRequestManager;
import com.quamera.enets.utils.CommonUtils;
import com.quamera.enets.utils.DialogUtil;
import com.quamera.enets.utils.PaymentType;
import com.quamera.enets.utils.result.DebitCreditPaymentResponse;
import com.quamera.enets.utils.result.ErrorCodeHandler;
import com.quamera.enets.utils.result.NETSError;
import com.quamera.enets.utils.result.NonDebitCreditPaymentResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public final class PaymentMethodsListFragment extends BottomSheetDialogFragment {

    private static final String TAG = PaymentMethodsListFragment.class.getSimpleName();
    private View sheetView;
    private RecyclerView recyclerView;
    private PaymentCallback callback = null;
    private PaymentMethodsAdapter adapter = null;
    /**
     * Stored only when validatePaymentList returns 0. The card, direct-debit and QR launchers all
     * read it through getPaymentResponse.
     */
    private PaymentMethodResponseDataModel paymentResponse = null;
    /**
     * Filled by buildQrRequest from the validated message just before the QR request is sent.
     */
    private String txnRand = "";
    private Context context;
    /**
     * Set in selectPaymentMethod. The result handlers use it to choose "2200" over "2300" as the
     * first argument of every fallback failure code.
     */
    private boolean isDirectDebit = false;
    /**
     * Recomputed by filterPaymentList from the unfiltered list on each validation, so both flags
     * can be true even though the filtered list keeps a single card row. Being public static, they
     * can be read without a reference to the fragment.
     */
    public static boolean is_Visa_Master = false;
    public static boolean is_Amex = false;
    /**
     * Blocks repeated taps on list rows once a flow has started. It is reset only in
     * populatePaymentList, that is, each time the dialog is set up again.
     */
    private boolean itemClickInProgress = false;
    /**
     * True when the filtered list holds exactly one entry. In that mode the sheet starts that
     * payment itself, keeps a zero peek height and ignores being hidden.
     */
    private boolean singlePaymentMode = false;
    private List<PaymentInfoListDataModel> paymentInfoList = null;
    public String singleSelectedPayment = "";
    /**
     * Backing field for getSharedInstance. dismissSharedInstance dismisses whatever object is held
     * here.
     */
    private static PaymentMethodsListFragment sharedInstance = null;

    /**
     * Creates the fragment lazily on first call and returns that same object on every later call.
     * This lets dismissSharedInstance reach it from network and result callbacks.
     */
    public static PaymentMethodsListFragment getSharedInstance(){

        if(sharedInstance == null){
            sharedInstance = new PaymentMethodsListFragment();
        }
        return sharedInstance;
    }

    /**
     * The sheet is dismissed before any routing, whatever the outcome.
     * REQUEST_CREDIT_CARD_DETAIL_PAGE and every other code, including REQUEST_CODE_WEB_VIEW from
     * the direct-debit flow, go to handlePaymentResult. Only the two QR request codes have their
     * own handlers.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        dismiss();
        if (requestCode == Constants.REQUEST_CODE_BILL_PAY_ACTIVITY_DEEPLINK) {
            handleDeeplinkResult(resultCode, data);
        }
        else if (requestCode == Constants.REQUEST_CODE_BILL_PAY_ACTIVITY) {
            handleNetsPayResult(resultCode, data);
        }
        else if (requestCode == Constants.REQUEST_CREDIT_CARD_DETAIL_PAGE) {
            handlePaymentResult(resultCode, data);
        }
        else {
            handlePaymentResult(resultCode, data);
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        CommonLogger.logInfo(TAG, "init");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Cached here because setupDialog, the adapter and the launchers read context. setupDialog
        // reports a failure instead of building the view when it is still null.
        context = getContext();
        return dialog;
    }

    /**
     * Set Payment status callback interface
     *
     * @param callback : Payment status callback
     */
    public void setPaymentCallback(@NonNull PaymentCallback callback) {

        this.callback = callback;
    }

    /**
     * Builds the sheet content and tunes the bottom sheet behaviour, then fills the list. In
     * single-payment mode, filling the list also starts the chosen payment right away.
     * setRetainInstance(true) keeps this fragment object, and so its fields, across configuration
     * changes.
     */
    public void setupDialog(final Dialog dialog, int style) {

        setRetainInstance(true);
        if (context == null) {
            CommonLogger.logError(TAG, "Fragment context is null.");
            // With no context the view cannot be inflated. The caller is told through the callback
            // and the sheet stays empty.
            getCallback().onFailure(ErrorCodeHandler.getResponseCode("2100", "68001", "1"));
            return;
        }
        sheetView = View.inflate(context, R.layout.modal_bottomsheet, null);
        /*
         If the wrapping view is not null, the it means that the inner View is already loaded
         So in order to avoid the error, check the wrapping View
        */
        if (sheetView.getParent() != null) {
            // A view that still has a parent cannot be added to another container, so it is
            // detached before setContentView.
            ViewGroup parent = (ViewGroup) sheetView.getParent();
            if (parent != null) {
                parent.removeView(sheetView);
            }
        }
        /* Setting content view for dialog */
        dialog.setContentView(sheetView);
        /* Obtain the Coordinator Layout */
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) sheetView.getParent()).getLayoutParams();
        // The cast assumes the content view's parent uses CoordinatorLayout params, as
        // BottomSheetDialog's layout provides. The behavior is only used when it really is a
        // BottomSheetBehavior.
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        /* Apply BottomSheetBehavior callback */
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            final BottomSheetBehavior sheetBehavior = (BottomSheetBehavior) behavior;
            // The callback dismisses the fragment when the sheet is swiped to hidden, except in
            // single-payment mode.
            sheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
            if (requireContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait the peek height is given the MATCH_PARENT constant. In landscape the
                // sheet's real height is only known after layout, so it is read in the listener
                // below.
                sheetBehavior.setPeekHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                /* OnGlobalLayoutListener to get the view height properly for landscape mode */
                sheetView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself first, so the peek height is set
                                // once from the first completed layout rather than on every later
                                // layout pass.
                                sheetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                int height = sheetView.getMeasuredHeight();
                                sheetBehavior.setPeekHeight(height);
                            }
                        }
                );
            }
        }
        /* Apply OnShowListener */
        if (singlePaymentMode) {
            // In single-payment mode, peek height 0 keeps the sheet collapsed out of view when it
            // is shown, because the payment flow is started automatically rather than by a tap.
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    BottomSheetDialog bottomSheetDialog =
                            (BottomSheetDialog) dialogInterface;
                    FrameLayout bottomSheet =
                            bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
                    BottomSheetBehavior.from(bottomSheet).setPeekHeight(0);
                    coordinatorLayout.getParent().requestLayout();
                }
            });
        }
        /* Clear the dim-behind window flag of the bottomsheet */
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        populatePaymentList(sheetView);
    }

    /**
     * Returns 0 when the response can be shown, 1 when the response, its message, the single entry
     * or that entry's id is missing, and 2 when the service list is missing, empty or fails to
     * filter. Example: services [CC, CC_AMEX, DD] filter to [CC, DD], so singlePaymentMode stays
     * false. Services [CC, CC_AMEX] filter to [CC], so singlePaymentMode becomes true and
     * singleSelectedPayment takes that entry's id.
     */
    public int validatePaymentList(PaymentMethodResponseDataModel paymentResponse) {

        CommonLogger.logDebug(TAG, "Validate Payment List : " + paymentResponse);
        // Cleared first so that a single-payment result from an earlier call cannot outlive a
        // failed validation.
        this.singlePaymentMode = false;
        if (paymentResponse == null) {
            CommonLogger.logError(TAG, "Payment response is null.");
            return 1;
        } else if (paymentResponse.getMsg() == null) {
            CommonLogger.logError(TAG, "Payment response message data is null.");
            return 1;
        } else if (paymentResponse.getMsg().getPaymtSvcInfoList() == null
                || paymentResponse.getMsg().getPaymtSvcInfoList().size() == 0) {
            CommonLogger.logError(TAG, "Payment response service list either null or empty.");
            return 2;
        } else {
            // paymentInfoList is assigned here, before the single-entry checks, while
            // paymentResponse is only replaced once every check has passed.
            paymentInfoList = filterPaymentList(paymentResponse.getMsg().getPaymtSvcInfoList());
            if (paymentInfoList == null) {
                return 2;
            }
            if (paymentInfoList.size() == 1) {
                CommonLogger.logInfo(TAG, "Service list size 1");
                PaymentInfoListDataModel model = paymentInfoList.get(0);
                if (model == null) {
                    CommonLogger.logError(TAG, "PaymentInfoListDataModel is null");
                    return 1;
                }
                singleSelectedPayment = model.getPaymtSvcId();
                if (CommonUtils.isNullOrEmpty(singleSelectedPayment)) {
                    CommonLogger.logError(TAG, "singleSelectedPayment is null");
                    return 1;
                }
                singlePaymentMode = true;
            }
            this.paymentResponse = paymentResponse;
            return 0;
        }
    }

    /**
     * Maps the service id to a PaymentType and starts that flow. An id that maps to any type other
     * than the three handled cases starts nothing.
     */
    private void selectPaymentMethod(String selectedItem) {


        CommonLogger.logInfo(TAG, "***************************************************************************");
        CommonLogger.logInfo(TAG, selectedItem);
        PaymentType paymentType = PaymentType.getPaymentType(selectedItem);
        switch (paymentType) {

            case CC:
            case CC_AMEX:
                isDirectDebit = false;
                startCreditCard();
                break;
            case DD:
                isDirectDebit = true;
                startDirectDebit();
                break;
            case NETSPAY:
                // This literal is passed to buildQrRequest as the service id used to look up the
                // merchant id in the service list.
                startQrPayment("APS");
                break;
        }
    }

    /**
     * Opens OTPCallBackWebView with the transaction random value and choice "DD". The result
     * returns under REQUEST_CODE_WEB_VIEW and lands in handlePaymentResult. A message without a
     * service list or txnRand is reported at once and no activity starts.
     */
    private void startDirectDebit() {

        Intent intent = new Intent(context, OTPCallBackWebView.class);
        Bundle bundle = new Bundle();
        // The shared Constants.is3DS flag is cleared before this flow starts.
        Constants.is3DS = false;
        PaymentMethodResponseDataModel.message message = getValidMessage(getPaymentResponse());
        if (message == null) {
            getCallback().onFailure(ErrorCodeHandler.getResponseCode("2200", "69005", "1"));
            return;
        }
        bundle.putString(Constants.TXN_RAND, message.getTxnRand());
        bundle.putString(Constants.CHOICE, "DD");
        intent.putExtras(bundle);
        startActivityForResult(intent, Constants.REQUEST_CODE_WEB_VIEW);
    }

    private PaymentMethodResponseDataModel getPaymentResponse() {

        return paymentResponse;
    }

    /**
     * Gson serialises the whole request bundle, with the payment response and callback references,
     * into one JSON string extra for PaymentCardDetails. The result returns under
     * REQUEST_CREDIT_CARD_DETAIL_PAGE.
     */
    private void startCreditCard() {

        RequestDataBundle requestDataBundle = new RequestDataBundle();
        Intent intent = new Intent(context, PaymentCardDetails.class);
        Bundle bundle = new Bundle();
        requestDataBundle.setChoice("CC");
        requestDataBundle.setPaymentResponse(getPaymentResponse());
        requestDataBundle.setPayCallback(getCallback());
        bundle.putString(Constants.PAYMENT_LIST_RESPONSE_DATA, new Gson().toJson(requestDataBundle));
        intent.putExtras(bundle);
        startActivityForResult(intent, Constants.REQUEST_CREDIT_CARD_DETAIL_PAGE);
    }


    /**
     * Checks that the QR app can be opened, sends the QR data request behind a progress dialog,
     * then checks the app again before handing off the returned QR data. The second check runs
     * after the network round trip, so the launch decision reflects the device at that moment.
     * Every failure path dismisses the progress dialog and the shared sheet before calling
     * onFailure.
     */
    private void startQrPayment(final String selectedItem) {

        // Covers calls that arrive before onCreateDialog has cached the context.
        if (context == null) {
            context = getContext();
        }

        PaymentRequestManager shared = PaymentRequestManager.getSharedInstance();
        final String qrAppPackageName = shared.getQrAppPackageName();
        final String qrAppScheme = shared.getQrAppScheme();
        try {
            boolean canOpenQrApp;

            // The legacy intent only needs the package named by NETS_PAY_URI. The newer path needs
            // both the configured package to be installed and its URI scheme to be resolvable.
            if (PaymentRequestManager.getSharedInstance().isLegacyQrIntent()) {
                canOpenQrApp = CommonUtils.isAppAvailable(Constants.NETS_PAY_URI, context);
            } else {
                boolean isAppAvailable = CommonUtils.isAppAvailable(qrAppPackageName, context);
                boolean schemeCanBeHandled = CommonUtils.canSchemeBeHandled(qrAppScheme, context);
                if (!schemeCanBeHandled) {
                    CommonLogger.logError(
                            TAG,
                            "URI with scheme: " + qrAppScheme + " and host: payment cannot be handled"
                    );
                }

                canOpenQrApp = isAppAvailable && schemeCanBeHandled;
            }

            if (!canOpenQrApp) {
                CommonLogger.logError(TAG, "Please install [" + qrAppPackageName + "] app before proceeding.");
                dismissSharedInstance();
                getCallback().onFailure(ErrorCodeHandler.getResponseCode("2500", "69071", "1"));
                return;
            }
        } catch (InvalidArgumentException e) {
            CommonLogger.logError(TAG, "Please install [" + qrAppPackageName + "] app before proceeding.");
            getCallback().onFailure(ErrorCodeHandler.getResponseCode("2500", "69071", "1"));
            return;
        }
        // Made non-cancelable so the user cannot leave it while the request is running. It is
        // shown only after the local checks pass.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        // Captured in a final local so the anonymous listener below reports to the callback that
        // was current when the request started.
        final PaymentCallback payCallback = getCallback();
        try {
            // buildQrRequest returns null on any failure. The network check runs first, so an
            // offline device reports "69001" even when the request could not be built.
            final QRRequestDataModel qrRequest = buildQrRequest(selectedItem);
            final boolean isNetworkAvailable = CommonUtils.isNetworkAvailable(context);
            if (!isNetworkAvailable) {
                CommonLogger.logError(TAG, "Internet is not available.");
                payCallback.onFailure(ErrorCodeHandler.getResponseCode("2500", "69001", "1"));
                return;
            }
            if (qrRequest == null) {
                CommonLogger.logError(TAG, "QR request object is null.");
                payCallback.onFailure(ErrorCodeHandler.getResponseCode("2500", "69004", "1"));
                return;
            }
            DialogUtil.showSafely(progressDialog);
            // The progress dialog is dismissed in every branch of both listener methods and of the
            // outer catch.
            PaymentManager.getSharedInstance().sendQRDataRequest(qrRequest, 2, new RequestListener() {
                @Override
                public void onFailed(Call call, NETSError error) {

                    CommonLogger.logError(TAG, "ResponseCode: " + error.responeCode);
                    CommonLogger.logError(TAG, "ActionCode: " + error.actionCode);
                    DialogUtil.dismissSafely(progressDialog);
                    dismissSharedInstance();
                    // The NETSError from the request layer is passed to the caller unchanged.
                    payCallback.onFailure(error);
                }

                @Override
                public void onSuccess(Call call, Response response) {

                    try {
                        DialogUtil.dismissSafely(progressDialog);
                        // The body can be read only once. Any read or parse error falls into the
                        // catch blocks below.
                        String json = response.body().string();
                        CommonLogger.logDebug(TAG, "QR response " + json);
                        QRResponseDataModel qrResponseDataModel = MessageHandler.getInstance().parseQRResponseData(json);
                        if (qrResponseDataModel == null) {
                            CommonLogger.logError(TAG, "QR response object is null.");
                            dismissSharedInstance();
                            payCallback.onFailure(ErrorCodeHandler.getResponseCode("2500", "69061", "1"));
                        } else if (qrResponseDataModel.getMsg() == null) {
                            CommonLogger.logError(TAG, "QR response message object is null.");
                            dismissSharedInstance();
                            payCallback.onFailure(ErrorCodeHandler.getResponseCode("2500", "69061", "1"));
                        } else {
                            final boolean isQrAppAvailable;
                            if (PaymentRequestManager.getSharedInstance().isLegacyQrIntent()) {
                                isQrAppAvailable = CommonUtils.isAppAvailable(Constants.NETS_PAY_URI, context);
                            } else {
                                boolean isAppAvailable = CommonUtils.isAppAvailable(qrAppPackageName, context);
                                boolean schemeCanBeHandled = CommonUtils.canSchemeBeHandled(qrAppScheme, context);
                                if (!schemeCanBeHandled) {
                                    CommonLogger.logError(
                                            TAG,
                                            "URI with scheme: " + qrAppScheme + " and host: payment cannot be handled"
                                    );
                                }

                                isQrAppAvailable = isAppAvailable && schemeCanBeHandled;
                            }
                            CommonLogger.logDebug(TAG, "QR NetsTxnStatus " + qrResponseDataModel.getMsg().getNetsTxnStatus());
                            if (isQrAppAvailable) {

                                // The app launch needs a non-empty QR payload. The legacy mode
                                // starts the app's bill-pay intent directly; otherwise the
                                // hand-off goes through DeeplinkInterceptorActivity.
                                if (qrResponseDataModel.getMsg() != null && !CommonUtils.isNullOrEmpty(qrResponseDataModel.getMsg().getQrData())) {
                                    CommonLogger.logDebug(TAG, "QR Data bundle " + qrResponseDataModel.getMsg().getQrData());
                                    if (PaymentRequestManager.getSharedInstance().isLegacyQrIntent()) {
                                        launchNetsPayIntent(qrResponseDataModel);
                                    } else {
                                        launchDeeplink(qrResponseDataModel);
                                    }
                                } else {
                                    CommonLogger.logError(TAG, "QR payment information has been missing.");
                                    dismissSharedInstance();
                                    payCallback.onFailure(ErrorCodeHandler.getResponseCode("2500", "69061", "1"));
                                }
                            } else {
                                CommonLogger.logError(TAG, "Please install [" + qrAppPackageName + "] app before proceeding.");
                                dismissSharedInstance();
                                payCallback.onFailure(ErrorCodeHandler.getResponseCode("2500", "69071", "1"));
                            }
                        }
                    } catch (InvalidResponseData e) {
                        CommonLogger.logError(TAG, e.getMessage());
                        DialogUtil.dismissSafely(progressDialog);
                        dismissSharedInstance();
                        payCallback.onFailure(ErrorCodeHandler.getResponseCode("2500", "69061", "1"));
                    } catch (InvalidArgumentException e) {
                        CommonLogger.logError(TAG, e.getMessage());
                        DialogUtil.dismissSafely(progressDialog);
                        dismissSharedInstance();
                        payCallback.onFailure(ErrorCodeHandler.getResponseCode("2500", "68001", "1"));
                    } catch (Exception e) {
                        CommonLogger.logError(TAG, e.getMessage());
                        DialogUtil.dismissSafely(progressDialog);
                        dismissSharedInstance();
                        payCallback.onFailure(ErrorCodeHandler.getResponseCode("2500", "68001", "1"));
                    }
                }
            });
        } catch (Exception e) {
            CommonLogger.logError(TAG, e.getMessage());
            DialogUtil.dismissSafely(progressDialog);
            dismissSharedInstance();
            payCallback.onFailure(ErrorCodeHandler.getResponseCode("2500", "68001", "1"));
        }
    }

    /**
     * Precondition: validatePaymentList must have filled paymentInfoList, otherwise the size call
     * below throws. The list view and adapter are rebuilt on every dialog setup.
     */
    private void populatePaymentList(View view) {

        CommonLogger.logInfo(TAG, "Payment list size " + paymentInfoList.size());
        recyclerView = view.findViewById(R.id.pay_list);
        adapter = new PaymentMethodsAdapter(paymentInfoList);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new PaymentListItemDivider(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Reset here so that a reopened sheet accepts taps again after an earlier selection.
        itemClickInProgress = false;
        // requireActivity throws when the fragment is not attached, so this line also requires an
        // attached fragment.
        CommonLogger.logDebug(TAG, "Parent Activity is: " + requireActivity().getClass().getName());
        if (singlePaymentMode) {
            CommonLogger.logInfo(TAG, "Service list size 1");
            // Starts the only payment right away. No touch listener is added in this mode.
            selectPaymentMethod(singleSelectedPayment);
        } else {
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(
                    context, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Only the first tap counts. Later taps return until the sheet is set up
                    // again.
                    if (itemClickInProgress) {
                        return;
                    }
                    itemClickInProgress = true;
                    // The position indexes the fragment's list, which is the same list the adapter
                    // was built from.
                    PaymentInfoListDataModel model = paymentInfoList.get(position);
                    if (model != null) {
                        String selectedPayment = model.getPaymtSvcId();
                        if (CommonUtils.isNullOrEmpty(selectedPayment)) {
                            CommonLogger.logError(TAG, "singleSelectedPayment is null");
                                dismissSharedInstance();
                                getCallback().onFailure(ErrorCodeHandler.getResponseCode("2100", "69005", "1"));
                            return;
                        }
                        selectPaymentMethod(selectedPayment);
                    } else {
                        CommonLogger.logError(TAG, "PaymentInfoListDataModel is null");
                        dismissSharedInstance();
                        getCallback().onFailure(ErrorCodeHandler.getResponseCode("2100", "69005", "1"));
                    }
                }
            }
            ));
        }
    }

    /**
     * RESULT_OK goes to the success parser. Any other result code goes to the cancellation parser.
     */
    private void handlePaymentResult(int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            handleDebitCreditResult(data);
        } else {
            handleCancelledResult(data);
        }
    }

    private PaymentCallback getCallback() {

        return callback;
    }

    /**
     * Its list field is initialised from the fragment's paymentInfoList when the adapter is built.
     * If the fragment later reassigns that list, this adapter keeps showing the old one.
     */
    final class PaymentMethodsAdapter extends RecyclerView.Adapter<PaymentMethodsAdapter.PaymentsViewHolder> {

        private List<PaymentInfoListDataModel> paymentInfoList = PaymentMethodsListFragment.this.paymentInfoList;

        public PaymentMethodsAdapter(List<PaymentInfoListDataModel> paymentInfoList) {
        }

        public class PaymentsViewHolder extends RecyclerView.ViewHolder {

            ImageView paymentImage;
            TextView paymentName;

            public PaymentsViewHolder(View itemView) {
                super(itemView);
                paymentImage = itemView.findViewById(R.id.pay_image);
                paymentName = itemView.findViewById(R.id.payment_name);
            }
        }

        @Override
        public PaymentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            /* Creating a new view */
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.payment_list_row, parent, false);
            return new PaymentsViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PaymentsViewHolder holder, int position) {

            PaymentInfoListDataModel model = paymentInfoList.get(position);
            PaymentType paymentType = PaymentType.getPaymentType(model.getPaymtSvcId());
            switch (paymentType) {
                case CC:
                case CC_AMEX:
                    holder.paymentImage.setImageBitmap(
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.credit_card2));
                    holder.paymentName.setText("Credit Card");
                    break;
                case DD:
                    holder.paymentImage.setImageBitmap(
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.enets));
                    holder.paymentName.setText("Direct Debit");
                    break;
                case NETSPAY:

                    if (PaymentRequestManager.getSharedInstance().isLegacyQrIntent()) {
                        CommonLogger.logError(TAG, "Could not find package name");
                        Bitmap netsIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.netspay);
                        holder.paymentImage.setImageBitmap(netsIcon);
                        holder.paymentName.setText(PaymentRequestManager.getSharedInstance().getQrAppTitle());
                    } else {
                        try {
                            String packageName = PaymentRequestManager.getSharedInstance().getQrAppPackageName();
                            // getApplicationIcon and getApplicationInfo throw
                            // NameNotFoundException when the package is not installed, which
                            // selects the fallback row below.
                            Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
                            holder.paymentImage.setImageDrawable(icon);
                            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);

                            String applicationLabel = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
                            holder.paymentName.setText(applicationLabel);
                        } catch (PackageManager.NameNotFoundException e) {
                            CommonLogger.logError(TAG, "Could not find package name");
                            holder.paymentImage.setImageResource(R.drawable.ic_qr_wallet_not_present);
                            String appId = PaymentRequestManager.getSharedInstance().getQrAppPackageName();
                            String msg = "QR Wallet App (" + appId + ") not Installed";
                            holder.paymentName.setText(msg);
                            holder.paymentName.setTextColor(-8355712);
                        }
                    }
                    break;
                case UNKNOWN:
                    // The raw service id is shown as the name, with the generic card image.
                    holder.paymentName.setText(model.getPaymtSvcId());
                    holder.paymentImage.setImageBitmap(BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.credit_card));
                    break;
            }
        }

        @Override
        public int getItemCount() {

            return paymentInfoList.size();
        }
    }

    /**
     * Draws a divider line below each row of the payment list.
     */
    final class PaymentListItemDivider extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public PaymentListItemDivider(Context context) {

            divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    /**
     * Dismisses the fragment when the user drags the sheet to hidden, unless in single-payment
     * mode. Slide progress is ignored.
     */
    public BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                if (!singlePaymentMode) {
                    dismiss();
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };


    /**
     * Starts the wallet app by explicit package and the bill-pay action, passing the QR payload
     * and a merchant-app flag. The result returns under REQUEST_CODE_BILL_PAY_ACTIVITY and is read
     * by handleNetsPayResult.
     */
    private void launchNetsPayIntent(QRResponseDataModel qrResponseDataModel) {
        Bundle bundle = new Bundle();

        bundle.putString("com.quamera.netspay.intent.extra.QR_DATA", qrResponseDataModel.getMsg().getQrData());
        /*
         * Launching the NetsPay app through its bill payment action
         * */
        Intent intent = new Intent();
        intent.setAction("com.quamera.netspay.action.BILL_PAY");
        intent.setPackage(Constants.NETS_PAY_URI);
        intent.putExtra("com.quamera.netspay.intent.extra.MERCHANT_APP", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, Constants.REQUEST_CODE_BILL_PAY_ACTIVITY);

    }

    /**
     * A return URI is accepted only when both the return-code and source query parameter names are
     * present. Their values may still be empty. A null URI is rejected.
     */
    boolean isValidDeeplink(Uri uri) {
        if (uri == null) {
            return false;
        }
        Set<String> queryParameterNames = uri.getQueryParameterNames();

        return queryParameterNames.contains(Constants.DEEPLINK_KEY_IN_RETCODE) &&
                queryParameterNames.contains(Constants.DEEPLINK_KEY_IN_SRC);

    }

    /**
     * The result code is ignored. The outcome comes only from the boolean TXN_STATUS extra, which
     * counts as false when absent. On failure, the returned error code, or "69076" when it is
     * empty, goes through processNetsPayErrorCodes and then processActionCode. On success, the
     * caller receives the NETSPAY_APP_SUCCESS status together with NETSPAY_APP_NAME.
     */
    private void handleNetsPayResult(int resultCode, Intent data) {
        try {
            if (data == null) {
                CommonLogger.logError(TAG, "Payment may not successful. Intent object is null.");
                getCallback().onFailure(ErrorCodeHandler.getResponseCode("5101", "69076", "2"));
            } else {

                CommonLogger.logError(TAG, "Intent : " + data);
                Bundle bundle = data.getExtras();

                // Logs every returned extra with its value to help trace what the app sent back.
                if(bundle != null){

                    Set<String> keys = bundle.keySet();
                    for(String key: keys){

                        Object value = bundle.get(key);
                        CommonLogger.logError(TAG, String.format("Key : %s, Value : %s",key,value));
                    }

                }

                // These two extras are only logged and take no part in the outcome.
                String key1 = data.getStringExtra("com.quamera.enets.view.extra.KEY1");
                String key2 = data.getStringExtra("com.quamera.enets.view.extra.KEY2");
                CommonLogger.logError(TAG, "key 1 : " + key1);
                CommonLogger.logError(TAG, "key 2 : " + key2);

                boolean isTransSuccessful = data.getBooleanExtra(Constants.TXN_STATUS,false);
                if(!isTransSuccessful){
                    String errCode = data.getStringExtra(Constants.TXN_ERROR_CODE);
                    if(CommonUtils.isNullOrEmpty(errCode)){
                        errCode = "69076";
                    }

                    CommonLogger.logError(TAG, "Error Code : " + errCode);
                    String finalRespCode = ErrorCodeHandler.processNetsPayErrorCodes(errCode);
                    String actionStatus = ErrorCodeHandler.processActionCode(finalRespCode);
                    CommonLogger.logError(TAG, "Final Error Code : " + finalRespCode);
                    getCallback().onFailure(ErrorCodeHandler.getResponseCode(finalRespCode,actionStatus));
                }

                else {

                    CommonLogger.logInfo(TAG, "Transaction successful.");

                    boolean txnStatus = data.getBooleanExtra(Constants.TXN_STATUS, false);
                    if (txnStatus) {
                        NonDebitCreditPaymentResponse nonDebitCreditPaymentResponse =
                                new NonDebitCreditPaymentResponse(Constants.NETSPAY_APP_SUCCESS, Constants.NETSPAY_APP_NAME);
                        getCallback().onResult(nonDebitCreditPaymentResponse);
                    } else {

                        CommonLogger.logInfo(TAG, "Transaction not successful.");
                        getCallback().onFailure(ErrorCodeHandler.getResponseCode("5101", "69076", "3"));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the result is reported with the fixed code below, whose
            // last part is "3" rather than "2".
            CommonLogger.logError(TAG, e.getMessage());
            getCallback().onFailure(ErrorCodeHandler.getResponseCode("5101", "69076", "3"));
        }
    }


    /**
     * Passes the QR payload to DeeplinkInterceptorActivity under the key "ENETS_QR_DATA". The
     * result returns under REQUEST_CODE_BILL_PAY_ACTIVITY_DEEPLINK to handleDeeplinkResult.
     */
    private void launchDeeplink(QRResponseDataModel qrResponseDataModel) {
        Bundle bundle = new Bundle();
        bundle.putString("ENETS_QR_DATA", qrResponseDataModel.getMsg().getQrData());

        Intent intent = new Intent(requireContext(), DeeplinkInterceptorActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, Constants.REQUEST_CODE_BILL_PAY_ACTIVITY_DEEPLINK);
    }

    /**
     * Order matters. The intent must exist, and its KEY_ENETS_DEEPLINK string is parsed as a URI
     * and must pass isValidDeeplink before the result code is even looked at. A cancelled result
     * always maps the fixed code "69076". Any other result code reads the query parameters and
     * treats only a return code of exactly "1004" as success.
     */
    private void handleDeeplinkResult(int resultCode, Intent data) {
        try {
            if (data == null) {
                CommonLogger.logError(TAG, "Payment may not be successful. Intent object or uri is null.");
                getCallback().onFailure(ErrorCodeHandler.getResponseCode("5101", "69076", "2"));
                return;
            }
            CommonLogger.logDebug(TAG, "Intent : " + data);
            Uri uri = Uri.parse(data.getStringExtra("KEY_ENETS_DEEPLINK"));
            CommonLogger.logDebug(TAG, "Incoming Deeplink URI: " + uri);
            if (!isValidDeeplink(uri)) {

                CommonLogger.logError(TAG, "URI is invalid. Payment may not be successful");
                getCallback().onFailure(ErrorCodeHandler.getResponseCode("5101", "69076", "2"));
                return;
            }


            // Even a cancelled result needs a valid URI. Otherwise the invalid-URI failure above
            // is reported.
            if (resultCode == Activity.RESULT_CANCELED) {
                String finalResponseCode = ErrorCodeHandler.processDeeplinkNetspayErrorCodes("69076");
                String actionStatus = ErrorCodeHandler.processActionCode(finalResponseCode);
                CommonLogger.logError(TAG, "Deeplink interceptor returned result cancelled");
                CommonLogger.logError(TAG, "Final Error Code : " + finalResponseCode);
                getCallback().onFailure(ErrorCodeHandler.getResponseCode(finalResponseCode, actionStatus));

            } else {

                String source = uri.getQueryParameter(Constants.DEEPLINK_KEY_IN_SRC);
                String retCode = uri.getQueryParameter(Constants.DEEPLINK_KEY_IN_RETCODE);
                String transactionDetails = uri.getQueryParameter(Constants.DEEPLINK_KEY_IN_TXNDETAILS);
                CommonLogger.logDebug(TAG, "URI Source: " + source);
                CommonLogger.logDebug(TAG, "Return Code: " + retCode);
                CommonLogger.logDebug(TAG, "Transaction Details: " + transactionDetails);
                // A missing return code is null and so takes this failure branch too. Its mapping
                // goes through processDeeplinkNetspayErrorCodes and then processActionCode.
                if (!"1004".equals(retCode)) {
                    CommonLogger.logError(TAG, "Error Code : " + retCode);
                    String finalRespCode = ErrorCodeHandler.processDeeplinkNetspayErrorCodes(retCode);
                    String actionStatus = ErrorCodeHandler.processActionCode(finalRespCode);
                    CommonLogger.logError(TAG, "Final Error Code : " + finalRespCode);
                    getCallback().onFailure(ErrorCodeHandler.getResponseCode(finalRespCode, actionStatus));

                } else {

                    CommonLogger.logInfo(TAG, "Transaction successful.");

                    // Unlike the legacy path, the success result names the configured QR app
                    // package rather than a fixed app name.
                    NonDebitCreditPaymentResponse nonDebitCreditPaymentResponse =
                            new NonDebitCreditPaymentResponse(Constants.NETSPAY_APP_SUCCESS,
                                    PaymentRequestManager.getSharedInstance().getQrAppPackageName());
                    getCallback().onResult(nonDebitCreditPaymentResponse);
                }
            }
        } catch (Exception e) {
            CommonLogger.logError(TAG, e.getMessage());
            getCallback().onFailure(ErrorCodeHandler.getResponseCode("5101", "69076", "3"));
        }
    }

    /**
     * Handles any result other than RESULT_OK. When the intent or its CANCELLED_RESULT_STATUS
     * string is missing, it reports a fallback code with first part "2200" or "2300", chosen by
     * isDirectDebit. Otherwise it passes the returned status and action strings unchanged to
     * getResponseCode.
     */
    private void handleCancelledResult(Intent data) {


        try {
            if (data == null) {
                CommonLogger.logError(TAG, "Payment was not successful. Intent object is null.");

                if (isDirectDebit) {

                    getCallback().onFailure(
                            ErrorCodeHandler.getResponseCode("2200", "68001", "1"));
                } else {

                    getCallback().onFailure(
                            ErrorCodeHandler.getResponseCode("2300", "68001", "1"));
                }
            } else {
                String status = data.getStringExtra(Constants.CANCELLED_RESULT_STATUS);
                if (CommonUtils.isNullOrEmpty(status)) {
                    CommonLogger.logError(TAG, "Payment was not successful. Error message object is null.");
                    if (isDirectDebit) {
                        getCallback().onFailure(ErrorCodeHandler.getResponseCode("2200", "68001", "1"));
                    } else {

                        getCallback().onFailure(ErrorCodeHandler.getResponseCode("2300", "68001", "1"));
                    }
                } else {
                    CommonLogger.logError(TAG,
                            data.getStringExtra(Constants.CANCELLED_RESULT_STATUS));
                    getCallback().onFailure(ErrorCodeHandler.getResponseCode
                            (data.getStringExtra(Constants.CANCELLED_RESULT_STATUS),
                                    data.getStringExtra(Constants.CANCELLED_ACTION_STATUS)));
                }
            }
        } catch (Exception e) {
            CommonLogger.logError(TAG, e.getMessage());
            CommonLogger.logError(TAG, "Payment was not successful. Unknown error occurred.");
            if (isDirectDebit) {
                getCallback().onFailure(ErrorCodeHandler.getResponseCode("2200", "68001", "1"));
            } else {
                getCallback().onFailure(ErrorCodeHandler.getResponseCode("2300", "68001", "1"));
            }
        }
    }

    /**
     * Checks, in order, the intent, the serialisable SUCCESS_RESULT_STATUS extra, the HMAC and the
     * transaction data. Each failed check reports a code whose first part follows isDirectDebit
     * and whose last part is "3". Only when all checks pass does the caller get txnData, hmac and
     * keyID in a DebitCreditPaymentResponse. keyID itself is not checked.
     */
    private void handleDebitCreditResult(Intent data) {


        try {
            if (data == null) {
                CommonLogger.logError(TAG, "Payment was not successful. Intent object is null.");
                if (isDirectDebit) {
                    getCallback().onFailure(ErrorCodeHandler.getResponseCode("2200", "68001", "3"));
                } else {
                    getCallback().onFailure(ErrorCodeHandler.getResponseCode("2300", "68001", "3"));
                }
            } else {
                Object serializableObj = data.getSerializableExtra(Constants.SUCCESS_RESULT_STATUS);
                if (serializableObj == null) {
                    CommonLogger.logError(TAG, "Payment was not successful. Intent object is null.");
                    if (isDirectDebit) {
                        getCallback().onFailure(ErrorCodeHandler.getResponseCode("2200", "68001", "3"));
                    } else {
                        getCallback().onFailure(ErrorCodeHandler.getResponseCode("2300", "68001", "3"));
                    }
                } else {
                    // An extra of another type fails this cast and is reported by the catch block
                    // as a "68001" failure.
                    PaymentResponseDataModel paymentResponseDataModel = (PaymentResponseDataModel)
                            data.getSerializableExtra(Constants.SUCCESS_RESULT_STATUS);
                    if (paymentResponseDataModel == null) {
                        CommonLogger.logError(TAG, "Payment response object is null.");
                        if (isDirectDebit) {
                            getCallback().onFailure(ErrorCodeHandler.getResponseCode("2200", "68001", "3"));
                        } else {
                            getCallback().onFailure(ErrorCodeHandler.getResponseCode("2300", "68001", "3"));
                        }
                    } else if (CommonUtils.isNullOrEmpty(paymentResponseDataModel.getHmac())) {
                        CommonLogger.logError(TAG, "HMAC is null or empty.");
                        if (isDirectDebit) {
                            getCallback().onFailure(ErrorCodeHandler.getResponseCode("2200", "69005", "3"));
                        } else {
                            getCallback().onFailure(ErrorCodeHandler.getResponseCode("2300", "69005", "3"));
                        }
                    } else {
                        // The missing-data code differs by flow: "69034" for direct debit and
                        // "69045" for card.
                        if (CommonUtils.isNullOrEmpty(paymentResponseDataModel.getTxnData())) {
                            CommonLogger.logError(TAG, "Transaction data is null.");
                            if (isDirectDebit) {
                                getCallback().onFailure(ErrorCodeHandler.getResponseCode("2200", "69034", "3"));
                            } else {
                                getCallback().onFailure(ErrorCodeHandler.getResponseCode("2300", "69045", "3"));
                            }
                        } else {

                            CommonLogger.logInfo(TAG, "Transaction successful.");

                            DebitCreditPaymentResponse debitCreditPaymentResponse =
                                    new DebitCreditPaymentResponse(
                                            paymentResponseDataModel.getTxnData(),
                                            paymentResponseDataModel.getHmac(),
                                            paymentResponseDataModel.getKeyID());
                            getCallback().onResult(debitCreditPaymentResponse);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonLogger.logError(TAG, e.getMessage());
            if (isDirectDebit) {

                getCallback().onFailure(ErrorCodeHandler.getResponseCode("2200", "68001", "3"));
            } else {

                getCallback().onFailure(ErrorCodeHandler.getResponseCode("2300", "68001", "3"));
            }
        }
    }

    /**
     * Sets both static card flags from the full list, then keeps only the first entry of each
     * kind, in the order they appear. CC and CC_AMEX count as a single kind, and UNKNOWN entries
     * are dropped. Example: [DD, CC_AMEX, CC, NETSPAY, DD] becomes [DD, CC_AMEX, NETSPAY], with
     * is_Visa_Master and is_Amex both true. An exception inside the loop, such as from a null
     * entry, returns null, and validatePaymentList turns that into 2.
     */
    private List<PaymentInfoListDataModel> filterPaymentList(List<PaymentInfoListDataModel> paymentList) {

        List<PaymentInfoListDataModel> newList = new ArrayList<>();
        is_Visa_Master = false;
        is_Amex = false;
        if (CommonUtils.paymentInfoListContains(paymentList, PaymentType.CC)) {

            is_Visa_Master = true;
            CommonLogger.logDebug(TAG, " is_Visa_Master = true");
        }
        if (CommonUtils.paymentInfoListContains(paymentList, PaymentType.CC_AMEX)) {

            is_Amex = true;
            CommonLogger.logDebug(TAG, " is_Amex = true");
        }

        try {
            for (int i = 0; i < paymentList.size(); i++) {
                PaymentInfoListDataModel model = paymentList.get(i);
                PaymentType paymentType = PaymentType.getPaymentType(model.getPaymtSvcId());
                switch (paymentType) {

                    case CC:
                    case CC_AMEX:
                        if (!CommonUtils.paymentInfoListContains(newList, PaymentType.CC) &&
                                !CommonUtils.paymentInfoListContains(newList, PaymentType.CC_AMEX)) {
                            newList.add(model);
                        }
                        break;
                    case DD:
                    case NETSPAY:
                        if (!CommonUtils.paymentInfoListContains(newList, paymentType)) {
                            newList.add(model);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            CommonLogger.logError(TAG, "An error occurred in removeItems");
            newList = null;
        }
        return newList;
    }


    /**
     * Returns the message only when the response and message exist, the service list is non-empty
     * and txnRand is non-empty. Otherwise it returns null, which each caller reports as a failure.
     */
    private static PaymentMethodResponseDataModel.message getValidMessage(PaymentMethodResponseDataModel paymentResponse) {

        if (paymentResponse == null) {
            return null;
        }
        PaymentMethodResponseDataModel.message message = paymentResponse.getMsg();
        if (message == null) {
            return null;
        }
        if (message.getPaymtSvcInfoList() == null
                || message.getPaymtSvcInfoList().size() == 0) {
            return null;
        }

        if (CommonUtils.isNullOrEmpty(message.getTxnRand())) {
            return null;
        }
        return message;
    }

    /**
     * Copies txnRand, the transaction reference and the merchant id found for selectedItem from
     * the validated message, fixes the indicator and payment mode, then adds the response's ss
     * value and this device's client info. Any exception, including one from the merchant lookup
     * or the device-info call, makes it return null.
     */
    private QRRequestDataModel buildQrRequest(String selectedItem) {

        try {
            QRRequestDataModel qrRequest = new QRRequestDataModel();
            // Msg is an inner class, so it is created through the qrRequest instance it belongs
            // to.
            QRRequestDataModel.Msg qrRequestMSG = qrRequest. new Msg();
            PaymentMethodResponseDataModel.message message = getValidMessage(getPaymentResponse());
            if (message == null) {
                return null;
            }
            txnRand = message.getTxnRand();
            qrRequestMSG.setTxnRand(txnRand);
            qrRequestMSG.setNetsTxnRef(message.getNetsTxnRef());
            qrRequestMSG.setNetsMid(CommonUtils.getPaymentMethod(message.getPaymtSvcInfoList(), selectedItem).getNetsMid());
            qrRequestMSG.setNetsMidIndicator("I");
            qrRequestMSG.setPaymentMode("QR");
            qrRequest.setSs(getPaymentResponse().getSs());
            qrRequest.setMsg(qrRequestMSG);

            qrRequestMSG.setCltInfo(CommonUtils.getDeviceInfo(context));

            return qrRequest;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Dismisses the object held by sharedInstance, which is this fragment only when it was
     * obtained through getSharedInstance. Does nothing before the first getSharedInstance call.
     */
    private void dismissSharedInstance(){
        if(sharedInstance != null){
            sharedInstance.dismiss();
        }
    }

}
