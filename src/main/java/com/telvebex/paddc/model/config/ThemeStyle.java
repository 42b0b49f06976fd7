package com.telvebex.paddc.model.config;

/**
 * Immutable set of theme values. Instances are made through Builder, and copyOf turns an existing
 * style back into a builder.
 */
public class ThemeStyle {
    public final int themeValue1;
    public final int themeValue2;
    public final int themeValue3;
    public final int themeValue4;
    public final int themeValue5;
    public final int themeValue6;
    public final boolean themeFlag7;
    public final boolean themeFlag8;
    public final int themeValue9;
    public final int themeValue10;
    public final int themeValue11;
    public final int themeValue12;
    public final int themeValue13;
    public final int themeValue14;
    public final int themeValue15;
    public final int themeValue16;
    public final int themeValue17;
    public final int themeValue18;
    public final int themeValue19;
    public final int themeValue20;
    public final int themeValue21;
    public final int themeValue22;
    public final int themeValue23;
    public final int themeValue24;
    public final int themeValue25;
    public final int themeValue26;
    public final int themeValue27;
    public final int themeValue28;
    public final int themeValue29;
    public final int themeValue30;
    public final int themeValue31;
    public final int themeValue32;
    public final int themeValue33;

    /**
     * Values are copied once here, so later changes to the builder do not affect this style.
     */
    public ThemeStyle(Builder builder){
        this.themeValue1 = builder.themeValue1;
        this.themeValue2 = builder.themeValue2;
        this.themeValue3 = builder.themeValue3;
        this.themeValue4 = builder.themeValue4;
        this.themeValue5 = builder.themeValue5;
        this.themeValue6 = builder.themeValue6;
        this.themeFlag7 = builder.themeFlag7;
        this.themeFlag8 = builder.themeFlag8;
        this.themeValue9 = builder.themeValue9;
        this.themeValue10 = builder.themeValue10;
        this.themeValue11 = builder.themeValue11;
        this.themeValue12 = builder.themeValue12;
        this.themeValue13 = builder.themeValue13;
        this.themeValue14 = builder.themeValue14;
        this.themeValue15 = builder.themeValue15;
        this.themeValue16 = builder.themeValue16;
        this.themeValue17 = builder.themeValue17;
        this.themeValue18 = builder.themeValue18;
        this.themeValue19 = builder.themeValue19;
        this.themeValue20 = builder.themeValue20;
        this.themeValue21 = builder.themeValue21;
        this.themeValue22 = builder.themeValue22;
        this.themeValue23 = builder.themeValue23;
        this.themeValue24 = builder.themeValue24;
        this.themeValue25 = builder.themeValue25;
        this.themeValue26 = builder.themeValue26;
        this.themeValue27 = builder.themeValue27;
        this.themeValue28 = builder.themeValue28;
        this.themeValue29 = builder.themeValue29;
        // 30~33 与 Builder 中的字段交叉对应，copyOf 中按相同方式还原
        this.themeValue30 = builder.themeValue32;
        this.themeValue31 = builder.themeValue33;
        this.themeValue32 = builder.themeValue30;
        this.themeValue33 = builder.themeValue31;
    }

    /**
     * Fields are public and start at 0 or false. build performs no checks, so anything never set
     * stays 0 or false in the style.
     */
    public static class Builder{
        public int themeValue1;
        public int themeValue2;
        public int themeValue3;
        public int themeValue4;
        public int themeValue5;
        public int themeValue6;
        public boolean themeFlag7;
        public boolean themeFlag8;
        public int themeValue9;
        public int themeValue10;
        public int themeValue11;
        public int themeValue12;
        public int themeValue13;
        public int themeValue14;
        public int themeValue15;
        public int themeValue16;
        public int themeValue17;
        public int themeValue18;
        public int themeValue19;
        public int themeValue20;
        public int themeValue21;
        public int themeValue22;
        public int themeValue23;
        public int themeValue24;
        public int themeValue25;
        public int themeValue26;
        public int themeValue27;
        public int themeValue28;
        public int themeValue29;
        public int themeValue30;
        public int themeValue31;
        public int themeValue32;
        public int themeValue33;

        public Builder(){
            // Empty
        }

        /**
         * Throws NullPointerException when themeStyle is null. The order of the assignments below
         * has no effect.
         */
        public static Builder copyOf(ThemeStyle themeStyle){
            Builder builder = new Builder();
            builder.themeValue1 = themeStyle.themeValue1;
            builder.themeValue2 = themeStyle.themeValue2;
            builder.themeValue3 = themeStyle.themeValue3;
            builder.themeValue4 = themeStyle.themeValue4;
            builder.themeValue5 = themeStyle.themeValue5;
            builder.themeValue6 = themeStyle.themeValue6;
            builder.themeFlag7 = themeStyle.themeFlag7;
            builder.themeFlag8 = themeStyle.themeFlag8;
            builder.themeValue9 = themeStyle.themeValue9;
            builder.themeValue11 = themeStyle.themeValue11;
            builder.themeValue10 = themeStyle.themeValue10;
            builder.themeValue12 = themeStyle.themeValue12;
            builder.themeValue13 = themeStyle.themeValue13;
            builder.themeValue14 = themeStyle.themeValue14;
            builder.themeValue15 = themeStyle.themeValue15;
            builder.themeValue16 = themeStyle.themeValue16;
            builder.themeValue17 = themeStyle.themeValue17;
            builder.themeValue18 = themeStyle.themeValue18;
            builder.themeValue19 = themeStyle.themeValue19;
            builder.themeValue20 = themeStyle.themeValue20;
            builder.themeValue21 = themeStyle.themeValue21;
            builder.themeValue22 = themeStyle.themeValue22;
            builder.themeValue23 = themeStyle.themeValue23;
            builder.themeValue24 = themeStyle.themeValue24;
            builder.themeValue25 = themeStyle.themeValue25;
            builder.themeValue26 = themeStyle.themeValue26;
            builder.themeValue27 = themeStyle.themeValue27;
            builder.themeValue28 = themeStyle.themeValue28;
            builder.themeValue29 = themeStyle.themeValue29;
            // This reverses the constructor's crossing. For example, withThemeValue30(5) and then
            // build() gives a style whose themeValue32 is 5. copyOf on that style puts 5 back into
            // builder.themeValue30, so copyOf(s).build() matches s field for field.
            builder.themeValue30 = themeStyle.themeValue32;
            builder.themeValue31 = themeStyle.themeValue33;
            builder.themeValue32 = themeStyle.themeValue30;
            builder.themeValue33 = themeStyle.themeValue31;
            return builder;
        }

        /**
         * Each with-method overwrites any earlier value and returns this, so calls can be chained.
         */
        public Builder withThemeValue23(int themeValue23) {
            this.themeValue23 = themeValue23;
            return this;
        }

        public Builder withThemeValue1(int themeValue1) {
            this.themeValue1 = themeValue1;
            return this;
        }

        public Builder withThemeFlag7(boolean themeFlag7) {
            this.themeFlag7 = themeFlag7;
            return this;
        }

        public Builder withThemeValue25(int themeValue25) {
            this.themeValue25 = themeValue25;
            return this;
        }

        public Builder withThemeValue26(int themeValue26) {
            this.themeValue26 = themeValue26;
            return this;
        }

        public Builder withThemeValue27(int themeValue27) {
            this.themeValue27 = themeValue27;
            return this;
        }

        public Builder withThemeValue3(int themeValue3) {
            this.themeValue3 = themeValue3;
            return this;
        }

        public Builder withThemeValue6(int themeValue6) {
            this.themeValue6 = themeValue6;
            return this;
        }

        public Builder withThemeValue5(int themeValue5) {
            this.themeValue5 = themeValue5;
            return this;
        }

        public Builder withThemeValue10(int themeValue10) {
            this.themeValue10 = themeValue10;
            return this;
        }

        public Builder withThemeValue13(int themeValue13) {
            this.themeValue13 = themeValue13;
            return this;
        }

        public Builder withThemeValue19(int themeValue19) {
            this.themeValue19 = themeValue19;
            return this;
        }

        public Builder withThemeValue16(int themeValue16) {
            this.themeValue16 = themeValue16;
            return this;
        }

        public Builder withThemeValue17(int themeValue17) {
            this.themeValue17 = themeValue17;
            return this;
        }

        public Builder withThemeValue18(int themeValue18) {
            this.themeValue18 = themeValue18;
            return this;
        }


        /**
         * Can be called more than once. Each call makes an independent style from the builder's
         * current values.
         */
        public ThemeStyle build(){
            return new ThemeStyle(this);
        }

        public Builder withThemeValue14(int themeValue14) {
            this.themeValue14 = themeValue14;
            return this;
        }

        public Builder withThemeValue15(int themeValue15) {
            this.themeValue15 = themeValue15;
            return this;
        }

        public Builder withThemeValue28(int themeValue28) {
            this.themeValue28 = themeValue28;
            return this;
        }

        public Builder withThemeValue29(int themeValue29) {
            this.themeValue29 = themeValue29;
            return this;
        }

        public Builder withThemeValue9(int themeValue9) {
            this.themeValue9 = themeValue9;
            return this;
        }

        /**
         * This value ends up in ThemeStyle.themeValue30, not themeValue32.
         */
        public Builder withThemeValue32(int themeValue32) {
            this.themeValue32 = themeValue32;
            return this;
        }

        public Builder withThemeValue33(int themeValue33) {
            this.themeValue33 = themeValue33;
            return this;
        }

        public Builder withThemeValue31(int themeValue31) {
            this.themeValue31 = themeValue31;
            return this;
        }

        public Builder withThemeValue2(int themeValue2) {
            this.themeValue2 = themeValue2;
            return this;
        }

        public Builder withThemeFlag8(boolean themeFlag8) {
            this.themeFlag8 = themeFlag8;
            return this;
        }

        public Builder withThemeValue4(int themeValue4) {
            this.themeValue4 = themeValue4;
            return this;
        }

        /**
         * This value ends up in ThemeStyle.themeValue32, not themeValue30. Values 31 and 33 are
         * crossed the same way.
         */
        public Builder withThemeValue30(int themeValue30) {
            this.themeValue30 = themeValue30;
            return this;
        }

        public Builder withThemeValue11(int themeValue11) {
            this.themeValue11 = themeValue11;
            return this;
        }

        public Builder withThemeValue12(int themeValue12) {
            this.themeValue12 = themeValue12;
            return this;
        }

        public Builder withThemeValue24(int themeValue24) {
            this.themeValue24 = themeValue24;
            return this;
        }

        public Builder withThemeValue20(int themeValue20) {
            this.themeValue20 = themeValue20;
            return this;
        }

        public Builder withThemeValue22(int themeValue22) {
            this.themeValue22 = themeValue22;
            return this;
        }

        public Builder withThemeValue21(int themeValue21) {
            this.themeValue21 = themeValue21;
            return this;
        }

    }
}
