/*
 * Enumerates ten online payment channels, each carrying an integer code from 0 to 9 in declaration
 * order. getAll returns a new array of all ten in that same order.
 */
package com.telvebex.commonlib.pay;

public enum OnlinePaywayChannel {
    Official(0),
    Duolabao(1),
    Saobei(2),
    Leshua(3),
    Suixingfu(4),
    Pangding(5),
    CSRCBank(6),
    Lakala(7),
    Yse(8),                 //银盛
    Yufeng(9);
    private int value;
    OnlinePaywayChannel(int val) {
        this.value = val;
    }

    public static OnlinePaywayChannel[] getAll() {
        return new OnlinePaywayChannel[] { Official, Duolabao, Saobei, Leshua, Suixingfu, Pangding, CSRCBank, Lakala, Yse,
                Yufeng };
    }

    public int getValue() {
        return value;
    }
}
