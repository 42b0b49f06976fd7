/*
 * Enumerates the client's payment methods: barcode and QR payments per wallet and provider, card
 * swipes, cash, refunds, coupons and an Unknown fallback. The constants have no explicit codes, so
 * their ordinals depend on declaration order, and inserting a constant mid-list shifts every later
 * ordinal. getAll returns a new array of all 45 constants in declaration order.
 */
package com.telvebex.commonlib.pay;

public enum Payway {
    AliBarcode,         // 支付宝通过条码支付
    AliQrcode,          // 支付宝通过二维码支付
    WxBarcode,          // 微信通过条码支付
    WxQrcode,           // 微信通过二维码支付
    WxFace,             // 微信刷脸支付

    YccyCSWxCard,
    YccySaaSCard,
    YinLianCard,        // 银联卡刷卡
    Cash,               // 现金

    LakalaScan,         // 拉卡拉扫码
    DlbBarcode,
    DlbQrcode,
    LCSBBarcode,
    LCSBWxQrcode,
    LCSBAliQrcode,
    LeshuaBarcode,      // 乐刷通通过条码支付
    LeshuaWxQrcode,     // 乐刷通微信通过扫码支付
    LeshuaAliQrcode,    // 乐刷通支付宝通过扫码支付

    AliRefund,          // 支付宝退款
    WxRefund,           // 微信退款
    DlbRefund,
    LCSBRefund,
    LeshuaRefund,       // 乐刷微信支付宝统一退款

    XindaluYinLianCard,
    YcIcCard,           // IC卡刷卡
    Unknown,            // 客户端未知支付方式

    SxfWxQrcode,        // 随行付扫码
    SxfAliQrcode,       // 随行付扫码
    SxfBarcode,         // 随行付条码

    PdQrcode,
    SearchSaaSCard,

    MeituanCoupon,      // 美团兑换券

    DouyinCoupon,       // 抖音兑换券
    Moling,

    CSRCBankQrcode,
    CSRCBankBarcode,

    LakalaWxQrcode,         // 拉卡拉微信扫码支付
    LakalaAliQrcode,        // 拉卡拉支付宝扫码支付
    LakalaBarcode,         // 拉卡拉刷卡支付
    YseWxQrcode,         //银盛微信扫码支付
    YseAliQrcode,        //银盛支付宝扫码支付
    YseBarcode,         //银盛刷卡支付
    YufengWxQrcode,
    YufengAliQrcode,
    YufengBarcode,
    ;
	/**
	 * The list here is maintained by hand, separately from the enum body, so a newly declared
	 * constant appears in it only once it is also added here.
	 */
	public static Payway[] getAll() {
		return new Payway[] { AliBarcode, AliQrcode, WxBarcode, WxQrcode, WxFace, YccyCSWxCard, YccySaaSCard, YinLianCard, Cash, LakalaScan,
				DlbBarcode, DlbQrcode, LCSBBarcode, LCSBWxQrcode, LCSBAliQrcode, LeshuaBarcode, LeshuaWxQrcode, LeshuaAliQrcode, AliRefund, WxRefund,
				DlbRefund, LCSBRefund, LeshuaRefund, XindaluYinLianCard, YcIcCard, Unknown, SxfWxQrcode, SxfAliQrcode, SxfBarcode, PdQrcode,
				SearchSaaSCard, MeituanCoupon, DouyinCoupon, Moling, CSRCBankQrcode, CSRCBankBarcode,LakalaWxQrcode, LakalaAliQrcode ,LakalaBarcode,
				YseWxQrcode, YseAliQrcode, YseBarcode,YufengWxQrcode,YufengAliQrcode,YufengBarcode};
	}
}
