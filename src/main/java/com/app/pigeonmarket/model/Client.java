/*
 * Holds four client strings, each with a plain getter and setter and no checks. The same four
 * field names and types also appear in PayPalPaymentTransaction, but nothing here copies values
 * between the two.
 */
package com.app.pigeonmarket.model;

public class Client {
    private String client_environment;
    /**
     * The version is text, not a number, so it is kept exactly as given.
     */
    private String client_paypal_sdk_ver;
    private String client_platform;
    private String client_product_name;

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
}
