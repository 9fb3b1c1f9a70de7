/*
 * Mutable bean that gathers, in one object, the request side of a pigeon payment and the reply
 * that comes back for it. Request fields cover the pigeon being paid for, amounts, currency, item
 * details, payee and invoice data and the client platform, while the response_* fields hold the
 * reply's creation time, id, intent, state and type. Every value except pigeon_id is a String
 * stored as given, with no parsing, defaults or cross-field checks, so the caller must keep
 * related amounts consistent.
 */
package com.app.pigeonmarket.model;

public class PigeonTransction {

    /**
     * Auth token sent with the payment; nothing here ties it to pigeon_id or checks that it is
     * set.
     */
    private String auth_token;

    //pigeon property

    private int pigeon_id;
    /**
     * Amounts such as amount, display_amount and item_amount are strings, so a value like "12.50"
     * is kept exactly as set and never rounded or summed; a non-numeric value is stored just the
     * same.
     */
    private  String payment_type;
    /**
     * currency_cod is separate from item_currency below; both are stored independently and nothing
     * checks that they match.
     */
    private String currency_cod;
    private String amount;
    private String short_description;
    private String intent;
    private String processable;
    private String display_amount;
    private String item_amount;
    private String item_name;
    private String item_currency;
    private String item_id;
    private String item_code;

    /**
     * The item_code accessors sit between the field declarations; where they appear in the class
     * body has no effect in Java.
     */
    public String getItem_code() {
        return item_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }
    /**
     * Payee and merchant-side fields; each stays null until its setter is called.
     */
    private String payee_email;

    private String bn_code;
    private String custom;
    private String soft_descriptor;

    /**
     * subtotal_amount, shipping_amount and tax_amount are never added into amount: a subtotal of
     * "10", shipping of "2" and tax of "1" leave amount at whatever was set, not "13".
     */
    private String subtotal_amount;
    private String shipping_amount;
    private String tax_amount;
    private String shipping_address;
    private  String invoice_number;

    /**
     * The client_* fields are four free-form strings, named for the client environment, PayPal SDK
     * version, platform and product name.
     */
    private  String client_environment;
    private  String client_paypal_sdk_ver;
    private  String client_platform;
    private  String client_product_name;



    //Response :

    private String response_create_time;
    /**
     * The response_* fields mirror the five fields of Response in this package; this class holds
     * its own copies, so filling one object does not fill the other.
     */
    private String response_id;

    private String response_intent;
    private String response_state;
    private String response_type;

    /**
     * pigeon_id is a primitive int, so an object whose id was never set reports 0 rather than
     * null.
     */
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

    public String getCurrency_cod() {
        return currency_cod;
    }

    public void setCurrency_cod(String currency_cod) {
        this.currency_cod = currency_cod;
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

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getProcessable() {
        return processable;
    }

    public void setProcessable(String processable) {
        this.processable = processable;
    }

    public String getDisplay_amount() {
        return display_amount;
    }

    public void setDisplay_amount(String display_amount) {
        this.display_amount = display_amount;
    }

    public String getClient_environment() {
        return client_environment;
    }

    public void setClient_environment(String client_environment) {
        this.client_environment = client_environment;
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
     * The reply's timestamp is kept as a string; no date format is parsed or enforced.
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

    /**
     * item_id is a String, unlike the int pigeon_id, so the two identifiers are never compared or
     * converted here.
     */
    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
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
}
