/*
 * Stand-in for the PayUmoney payment SDK: the outcome of a payment flow, returned as a Parcelable
 * Intent extra. Messages: "Transaction Successful", "Transaction cancelled by pressing back button",
 * "Transaction Failed".
 */
package com.payumoney.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionResponse implements Parcelable {
    public enum TransactionStatus { SUCCESSFUL, FAILED, CANCELLED }

    private final TransactionStatus status;
    private final String message;
    private final String payuResponse;

    public TransactionResponse(TransactionStatus status, String message, String payuResponse) {
        this.status = status;
        this.message = message;
        this.payuResponse = payuResponse;
    }

    public TransactionStatus getTransactionStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /** Gateway response text (a small JSON object in this stand-in). */
    public String getPayuResponse() {
        return payuResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status.name());
        dest.writeString(message);
        dest.writeString(payuResponse);
    }

    public static final Creator<TransactionResponse> CREATOR = new Creator<TransactionResponse>() {
        @Override
        public TransactionResponse createFromParcel(Parcel in) {
            return new TransactionResponse(TransactionStatus.valueOf(in.readString()), in.readString(), in.readString());
        }

        @Override
        public TransactionResponse[] newArray(int size) {
            return new TransactionResponse[size];
        }
    };
}
