/*
 * Carries one PayPal payment as a flat set of fields: the auth token and order values, the client
 * details also found in Client, the response_ fields, a breakdown into subtotal, shipping and tax,
 * one item's name, code, amount and currency, and the pigeon id and item count. Amounts and states
 * are all Strings, stored and returned exactly as given with no parsing or checks. Every field has
 * a plain getter and setter, and no field is derived from another.
 */
package com.app.pigeonmarket.model;

public class PayPalPaymentTransaction {
    private String auth_token;
    private String client_environment;
    private String payment_type;
    private String currency_code;
    /**
     * Amount is text, so "10.5" and "10.50" stay different strings; no rounding or currency
     * formatting happens here.
     */
    private String amount;
    private String short_description;
    /**
     * display_amount is set independently of amount, and changing one leaves the other as it was.
     */
    private String display_amount;
    /**
     * These three client fields and client_environment repeat the four fields of Client with the
     * same names; values are not shared between the two classes.
     */
    private String client_paypal_sdk_ver;
    private String client_platform;
    private String client_product_name;
    private String response_id;
    private String response_state;
    private String response_create_time;
    /**
     * response_intent and the intent field further down are separate, and setting either does not
     * change the other.
     */
    private String response_intent;
    private String response_type;
    /**
     * No check ties the breakdown to amount: a subtotal of "8.00", shipping of "1.00", tax of
     * "1.00" and an amount of "12.00" are all accepted.
     */
    private String subtotal_amount;
    private String shipping_amount;
    private String tax_amount;
    private String shipping_address;
    private String invoice_number;
    private String custom;
    private String payee_email;
    private String soft_descriptor;
    private String bn_code;
    /**
     * There is one set of item fields, so only one item's name, code, amount and currency fit;
     * no_of_items is a separate count.
     */
    private String item_currency;
    private String item_amount;
    private String item_name;
    private String item_code;
    /**
     * processable is a String, not a boolean, so its value is whatever text was set.
     */
    private String processable;
    private String intent;
    /**
     * Both ints start at 0, so a record whose pigeon id or item count was never set reads the same
     * as one set to 0.
     */
    private int no_of_items,pigeon_id;

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public int getNo_of_items() {
        return no_of_items;
    }

    public void setNo_of_items(int no_of_items) {
        this.no_of_items = no_of_items;
    }

    public int getPigeon_id() {
        return pigeon_id;
    }

    public void setPigeon_id(int pigeon_id) {
        this.pigeon_id = pigeon_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getDisplay_amount() {
        return display_amount;
    }

    public void setDisplay_amount(String display_amount) {
        this.display_amount = display_amount;
    }

    public String getClient_paypal_sdk_ver() {
        return client_paypal_sdk_ver;
    }

    public void setClient_paypal_sdk_ver(String client_paypal_sdk_ver) {
        this.client_paypal_sdk_ver = client_paypal_sdk_ver;
    }

    public String getClient_platform() {
        return client_platform;
    }

    public void setClient_platform(String client_platform) {
        this.client_platform = client_platform;
    }

    public String getClient_product_name() {
        return client_product_name;
    }

    public void setClient_product_name(String client_product_name) {
        this.client_product_name = client_product_name;
    }

    /**
     * The creation time is kept as text with no parsing, so its format is whatever was set.
     */
    public String getResponse_create_time() {
        return response_create_time;
    }

    public void setResponse_create_time(String response_create_time) {
        this.response_create_time = response_create_time;
    }

    public String getResponse_id() {
        return response_id;
    }

    public void setResponse_id(String response_id) {
        this.response_id = response_id;
    }

    public String getResponse_intent() {
        return response_intent;
    }

    public void setResponse_intent(String response_intent) {
        this.response_intent = response_intent;
    }

    public String getResponse_state() {
        return response_state;
    }

    public void setResponse_state(String response_state) {
        this.response_state = response_state;
    }

    public String getResponse_type() {
        return response_type;
    }

    public void setResponse_type(String response_type) {
        this.response_type = response_type;
    }

    public String getSubtotal_amount() {
        return subtotal_amount;
    }

    public void setSubtotal_amount(String subtotal_amount) {
        this.subtotal_amount = subtotal_amount;
    }

    public String getShipping_amount() {
        return shipping_amount;
    }

    public void setShipping_amount(String shipping_amount) {
        this.shipping_amount = shipping_amount;
    }

    public String getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(String tax_amount) {
        this.tax_amount = tax_amount;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public void setShipping_address(String shipping_address) {
        this.shipping_address = shipping_address;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getSoft_descriptor() {
        return soft_descriptor;
    }

    public void setSoft_descriptor(String soft_descriptor) {
        this.soft_descriptor = soft_descriptor;
    }

    /**
     * The payee email is stored as given; nothing here checks its form.
     */
    public String getPayee_email() {
        return payee_email;
    }

    public void setPayee_email(String payee_email) {
        this.payee_email = payee_email;
    }

    public String getBn_code() {
        return bn_code;
    }

    public void setBn_code(String bn_code) {
        this.bn_code = bn_code;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_amount() {
        return item_amount;
    }

    public void setItem_amount(String item_amount) {
        this.item_amount = item_amount;
    }

    public String getItem_currency() {
        return item_currency;
    }

    public void setItem_currency(String item_currency) {
        this.item_currency = item_currency;
    }

    /**
     * item_code and item_name are independent strings, and nothing links the code to pigeon_id.
     */
    public String getItem_code() {
        return item_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public String getClient_environment() {
        return client_environment;
    }

    public void setClient_environment(String client_environment) {
        this.client_environment = client_environment;
    }

    /**
     * Returns the text set last, or null if it was never set.
     */
    public String getProcessable() {
        return processable;
    }

    public void setProcessable(String processable) {
        this.processable = processable;
    }
}
