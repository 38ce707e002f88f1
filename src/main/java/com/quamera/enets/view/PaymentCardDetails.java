package com.quamera.enets.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.widget.EditText;

import com.google.gson.Gson;
import com.quamera.enets.R;
import com.quamera.enets.constants.Constants;
import com.quamera.enets.exceptions.InvalidResponseData;
import com.quamera.enets.listener.RequestListener;
import com.quamera.enets.logger.CommonLogger;
import com.quamera.enets.model.CCRequestDataModel;
import com.quamera.enets.model.CCResponseDataModel;
import com.quamera.enets.model.PaymentInfoListDataModel;
import com.quamera.enets.model.PaymentMethodResponseDataModel;
import com.quamera.enets.model.RequestDataBundle;
import com.quamera.enets.network.MessageHandler;
import com.quamera.enets.network.PaymentManager;
import com.quamera.enets.utils.ActivityResultManager;
import com.quamera.enets.utils.CommonUtils;
import com.quamera.enets.utils.CryptoUtils;
import com.quamera.enets.utils.ErrorDialogsManager;
import com.quamera.enets.utils.PaymentType;
import com.quamera.enets.utils.creditcardtextview.SpaceSpan;
import com.quamera.enets.utils.result.ErrorCodeHandler;
import com.quamera.enets.utils.result.NETSError;

import java.io.IOException;
import java.security.PublicKey;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card screen: takes the card data, sends it RSA-encrypted to the gateway and opens the
 * 3-D Secure page of its answer. Its result is the 3-D Secure page's.
 */
public final class PaymentCardDetails extends ENETSBasicActivity {

    private static final String TAG = PaymentCardDetails.class.getSimpleName();

    private PaymentMethodResponseDataModel.message listMessage;
    private EditText cardNumber;
    private EditText cardName;
    private EditText cardExpiry;
    private EditText cardCvv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestDataBundle requestData = new Gson().fromJson(
                getIntent().getStringExtra(Constants.PAYMENT_LIST_RESPONSE_DATA), RequestDataBundle.class);
        if (requestData == null || requestData.getPaymentResponse() == null
                || requestData.getPaymentResponse().getMsg() == null) {
            CommonLogger.logError(TAG, "Payment list data is missing.");
            ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "68001", "1"), this);
            return;
        }
        listMessage = requestData.getPaymentResponse().getMsg();
        initComponents();
    }

    @Override
    public void initComponents() {
        setContentView(R.layout.activity_payment_card_details);
        cardNumber = findViewById(R.id.card_number);
        cardName = findViewById(R.id.card_name);
        cardExpiry = findViewById(R.id.card_expiry);
        cardCvv = findViewById(R.id.card_cvv);
        cardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Groups the digits by four: a SpaceSpan on the last digit of each full group.
                for (SpaceSpan span : s.getSpans(0, s.length(), SpaceSpan.class)) {
                    s.removeSpan(span);
                }
                for (int i = 3; i < s.length() - 1; i += 4) {
                    s.setSpan(new SpaceSpan(), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
        findViewById(R.id.pay_button).setOnClickListener(view -> pay());
    }

    private void pay() {
        ErrorDialogsManager dialogs = ErrorDialogsManager.getSharedInstance();
        String errorTitle = getString(R.string.alert_dialog_card_details_error_title);
        String number = cardNumber.getText().toString().trim();
        String name = cardName.getText().toString().trim();
        String expiry = cardExpiry.getText().toString().trim();
        String cvv = cardCvv.getText().toString().trim();

        if (!number.matches("\\d{13,19}") || CommonUtils.isNullOrEmpty(name) || !cvv.matches("\\d{3,4}")) {
            dialogs.showDataVerificationErrorMessage(errorTitle, "Please enter the card number, the name on the card and the CVV.", this);
            return;
        }
        if (!expiry.matches("(0[1-9]|1[0-2])/\\d{2}")) {
            dialogs.showCardDetailDateFormatErrorMessage("Please enter the expiry date as MM/YY.", this);
            return;
        }
        boolean amex = number.startsWith("34") || number.startsWith("37");
        PaymentInfoListDataModel service = CommonUtils.getPaymentMethod(listMessage.getPaymtSvcInfoList(),
                amex ? PaymentType.CC_AMEX : PaymentType.CC);
        if ((amex ? !PaymentMethodsListFragment.is_Amex : !PaymentMethodsListFragment.is_Visa_Master) || service == null) {
            dialogs.showDataVerificationErrorMessage(errorTitle, "This card type is not accepted.", this);
            return;
        }

        PublicKey key = CryptoUtils.getRSAPublicKey(listMessage.getRsaExponent(), listMessage.getRsaModulus());
        byte[] encrypted;
        try {
            encrypted = CryptoUtils.doRSAEncrypt(new JSONObject().put("pan", number).put("cvv", cvv).toString(), key);
        } catch (JSONException e) {
            encrypted = null;
        }
        if (encrypted == null) {
            ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69023", "0"), this);
            return;
        }

        CCRequestDataModel request = new CCRequestDataModel();
        request.setNetsMid(service.getNetsMid());
        request.setPaymentMode("CC");
        request.setTxnRand(listMessage.getTxnRand());
        request.setMerchantTxnRef(listMessage.getMerchantTxnRef());
        request.setName(name);
        request.setExpiryMonth(expiry.substring(0, 2));
        request.setExpiryYear(expiry.substring(3));
        request.setEnc(Base64.encodeToString(encrypted, Base64.NO_WRAP));
        request.setClientInfo(CommonUtils.getDeviceInfo(this));

        if (!CommonUtils.isNetworkAvailable(this)) {
            ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69001", "1"), this);
            return;
        }
        PaymentManager.getSharedInstance().sendCCDataRequest(request, 3, new RequestListener() {
            @Override
            public void onSuccess(Call call, Response response) {
                handleCardResponse(response);
            }

            @Override
            public void onFailed(Call call, NETSError netsError) {
                ActivityResultManager.errorMessageHandler(netsError, PaymentCardDetails.this);
            }
        });
    }

    private void handleCardResponse(Response response) {
        CCResponseDataModel card;
        try {
            card = MessageHandler.getInstance().parseCCResponseData(response.body().string());
        } catch (InvalidResponseData | IOException e) {
            CommonLogger.logError(TAG, e.getMessage());
            card = null;
        }
        if (card == null) {
            ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69005", "1"), this);
        } else if (CommonUtils.isNullOrEmpty(card.getAcsUrl()) || CommonUtils.isNullOrEmpty(card.getPAreq())) {
            // No 3-D Secure data: the gateway declined the card.
            String suffix = CommonUtils.isNullOrEmpty(card.getNetsTxnRespCode()) ? "69005" : card.getNetsTxnRespCode();
            CommonLogger.logError(TAG, "Card declined: " + card.getErrorCode());
            ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", suffix, "3"), this);
        } else {
            Constants.is3DS = true;
            Intent intent = new Intent(this, OTPCallBackWebView.class);
            intent.putExtra(Constants.ACS_URL, card.getAcsUrl());
            intent.putExtra(Constants.PAR_REQ, card.getPAreq());
            intent.putExtra(Constants.TERM_URL, card.getTermUrl());
            intent.putExtra(Constants.MD, card.getMd());
            startActivityForResult(intent, Constants.REQUEST_CODE_WEB_VIEW);
        }
    }

    @Override
    protected void onDestroy() {
        ErrorDialogsManager.getSharedInstance().dismissDialog(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE_WEB_VIEW) {
            setResult(resultCode, data);
            finish();
        }
    }
}
