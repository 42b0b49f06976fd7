/*
 * Declares the IPayService interface, which the payment classes in the impl package implement; it
 * declares no methods.
 */
package com.telvebex.commonlib.pay.inter;

public interface IPayService {
}
