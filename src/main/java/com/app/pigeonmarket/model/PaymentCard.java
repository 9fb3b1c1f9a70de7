package com.app.pigeonmarket.model;

/**
 * Reply to payment.php and addadvert; status "success" means the step went through.
 */
public class PaymentCard extends GeneralResponse {
}
