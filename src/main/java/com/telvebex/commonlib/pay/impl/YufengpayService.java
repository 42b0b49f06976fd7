/*
 * Declares a payment service class that implements IPayService and adds no members of its own.
 */
package com.telvebex.commonlib.pay.impl;

import com.telvebex.commonlib.pay.inter.IPayService;

public class YufengpayService implements IPayService {
    
}
