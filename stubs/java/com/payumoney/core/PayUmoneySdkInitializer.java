/* Stand-in for the PayUmoney payment SDK: payment parameters (only collected, never sent anywhere). */
package com.payumoney.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PayUmoneySdkInitializer {
    private PayUmoneySdkInitializer() {
    }

    public static class PaymentParam {
        private final Map<String, String> params;

        private PaymentParam(Map<String, String> params) {
            this.params = params;
        }

        public void setMerchantHash(String hash) {
            params.put("hash", hash);
        }

        /** The collected parameters, read-only ("amount", "txnid", "key", "hash", ...). */
        public Map<String, String> getParams() {
            return Collections.unmodifiableMap(params);
        }

        public static class Builder {
            private final Map<String, String> params = new HashMap<>();

            private Builder put(String name, String value) {
                params.put(name, value);
                return this;
            }

            public Builder setAmount(String amount) { return put("amount", amount); }
            public Builder setTxnId(String txnId) { return put("txnid", txnId); }
            public Builder setPhone(String phone) { return put("phone", phone); }
            public Builder setProductName(String productName) { return put("productinfo", productName); }
            public Builder setFirstName(String firstName) { return put("firstname", firstName); }
            public Builder setEmail(String email) { return put("email", email); }
            public Builder setsUrl(String sUrl) { return put("surl", sUrl); }
            public Builder setfUrl(String fUrl) { return put("furl", fUrl); }
            public Builder setUdf1(String v) { return put("udf1", v); }
            public Builder setUdf2(String v) { return put("udf2", v); }
            public Builder setUdf3(String v) { return put("udf3", v); }
            public Builder setUdf4(String v) { return put("udf4", v); }
            public Builder setUdf5(String v) { return put("udf5", v); }
            public Builder setUdf6(String v) { return put("udf6", v); }
            public Builder setUdf7(String v) { return put("udf7", v); }
            public Builder setUdf8(String v) { return put("udf8", v); }
            public Builder setUdf9(String v) { return put("udf9", v); }
            public Builder setUdf10(String v) { return put("udf10", v); }
            public Builder setIsDebug(boolean debug) { return put("debug", String.valueOf(debug)); }
            public Builder setKey(String key) { return put("key", key); }
            public Builder setMerchantId(String merchantId) { return put("merchantId", merchantId); }

            public PaymentParam build() {
                return new PaymentParam(new HashMap<>(params));
            }
        }
    }
}
