/*
 * Holds a fixed set of colors and light/dark flags used to style bars, buttons, category lists,
 * tastes and list items. Values are gathered in the mutable nested Builder, through its public
 * fields or its chained with* setters, and build() copies them into a ThemeStyle whose fields are
 * all final. To vary an existing style, copyOf loads a Builder from it, a few with* calls override
 * chosen fields, and build() returns a new object while the original stays as it was. Any Builder
 * field never assigned reaches the style as 0 or false.
 */
package com.telvebex.paddc.model.config;

/**
 * No method here changes a ThemeStyle after construction: every field is a final primitive filled
 * once from a Builder.
 */
public class ThemeStyle {
    /**
     * An int field the Builder never set arrives here as 0, so a consumer cannot tell an unset
     * color from an explicit 0.
     */
    public final int statusBarColor;
    public final int menuBackgroundColor;
    public final int toolbarColor;
    public final int navigationBarColor;
    public final int toolbarTitleColor;
    public final int toolbarIconColor;
    /**
     * Both flags default to false when the Builder call for them is omitted.
     */
    public final boolean lightStatusBar;
    public final boolean lightNavigationBar;
    /**
     * The add, remove, change and circle buttons each have a background and text color pair, while
     * the confirm button has only a background.
     */
    public final int confirmButtonBackground;
    public final int removeButtonBackground;
    public final int addButtonBackground;
    public final int removeButtonTextColor;
    public final int addButtonTextColor;
    public final int changeButtonBackground;
    public final int changeButtonTextColor;
    /**
     * The big-category level has selected background, selected text and text colors. The
     * small-category level adds an unselected background and an area color to the same three.
     */
    public final int bigCatSelectedBackground;
    public final int bigCatSelectedTextColor;
    public final int bigCatTextColor;
    public final int catBackgroundColor;
    public final int smallCatSelectedBackground;
    public final int smallCatBackground;
    public final int smallCatSelectedTextColor;
    public final int smallCatTextColor;
    public final int smallCatAreaColor;
    public final int tasteSelectedBackground;
    public final int tasteSelectedTextColor;
    public final int tasteTextColor;
    public final int circleButtonBackground;
    public final int circleButtonTextColor;
    public final int listItemSelectedBackground;
    public final int listItemSelectedTextColor;
    public final int secondaryColor;
    public final int accentColor;

    /**
     * Copies every Builder field one by one, and builder must not be null. Because the values are
     * primitives, later changes to the same Builder do not reach this object, so one Builder can
     * produce several independent styles. A field added to the class must also be assigned here,
     * or Java rejects the final field left unassigned.
     */
    public ThemeStyle(Builder builder){
        this.statusBarColor = builder.statusBarColor;
        this.menuBackgroundColor = builder.menuBackgroundColor;
        this.toolbarColor = builder.toolbarColor;
        this.navigationBarColor = builder.navigationBarColor;
        this.toolbarTitleColor = builder.toolbarTitleColor;
        this.toolbarIconColor = builder.toolbarIconColor;
        this.lightStatusBar = builder.lightStatusBar;
        this.lightNavigationBar = builder.lightNavigationBar;
        this.confirmButtonBackground = builder.confirmButtonBackground;
        this.removeButtonBackground = builder.removeButtonBackground;
        this.addButtonBackground = builder.addButtonBackground;
        this.removeButtonTextColor = builder.removeButtonTextColor;
        this.addButtonTextColor = builder.addButtonTextColor;
        this.changeButtonBackground = builder.changeButtonBackground;
        this.changeButtonTextColor = builder.changeButtonTextColor;
        this.bigCatSelectedBackground = builder.bigCatSelectedBackground;
        this.bigCatSelectedTextColor = builder.bigCatSelectedTextColor;
        this.bigCatTextColor = builder.bigCatTextColor;
        this.catBackgroundColor = builder.catBackgroundColor;
        this.smallCatSelectedBackground = builder.smallCatSelectedBackground;
        this.smallCatBackground = builder.smallCatBackground;
        this.smallCatSelectedTextColor = builder.smallCatSelectedTextColor;
        this.smallCatTextColor = builder.smallCatTextColor;
        this.smallCatAreaColor = builder.smallCatAreaColor;
        this.tasteSelectedBackground = builder.tasteSelectedBackground;
        this.tasteSelectedTextColor = builder.tasteSelectedTextColor;
        this.tasteTextColor = builder.tasteTextColor;
        this.circleButtonBackground = builder.circleButtonBackground;
        this.circleButtonTextColor = builder.circleButtonTextColor;
        this.listItemSelectedBackground = builder.listItemSelectedBackground;
        this.listItemSelectedTextColor = builder.listItemSelectedTextColor;
        this.secondaryColor = builder.secondaryColor;
        this.accentColor = builder.accentColor;
    }

    /**
     * Collects ThemeStyle values. Fields are public and can be set directly or through the with*
     * methods, which do the same assignment but return this so calls chain.
     */
    public static class Builder{
        public int statusBarColor;
        public int menuBackgroundColor;
        public int toolbarColor;
        public int navigationBarColor;
        public int toolbarTitleColor;
        public int toolbarIconColor;
        public boolean lightStatusBar;
        public boolean lightNavigationBar;
        public int confirmButtonBackground;
        public int removeButtonBackground;
        public int addButtonBackground;
        public int removeButtonTextColor;
        public int addButtonTextColor;
        public int changeButtonBackground;
        public int changeButtonTextColor;
        public int bigCatSelectedBackground;
        public int bigCatSelectedTextColor;
        public int bigCatTextColor;
        public int catBackgroundColor;
        public int smallCatSelectedBackground;
        public int smallCatBackground;
        public int smallCatSelectedTextColor;
        public int smallCatTextColor;
        public int smallCatAreaColor;
        public int tasteSelectedBackground;
        public int tasteSelectedTextColor;
        public int tasteTextColor;
        public int circleButtonBackground;
        public int circleButtonTextColor;
        public int secondaryColor;
        public int accentColor;
        public int listItemSelectedBackground;
        public int listItemSelectedTextColor;

        /**
         * A new Builder starts with every int at 0 and both flags false; only fields assigned
         * afterwards carry other values into build().
         */
        public Builder(){
            // Empty
        }

        /**
         * Copies every field of the given style, which must not be null. After a few with* calls,
         * build() then returns a variant that differs only in those fields. Unlike the
         * constructor, this method still compiles if a field is left out, and such a field would
         * then reach every variant as 0 or false, so a new field needs a line here too.
         */
        public static Builder copyOf(ThemeStyle themeStyle){
            Builder builder = new Builder();
            builder.statusBarColor = themeStyle.statusBarColor;
            builder.menuBackgroundColor = themeStyle.menuBackgroundColor;
            builder.toolbarColor = themeStyle.toolbarColor;
            builder.navigationBarColor = themeStyle.navigationBarColor;
            builder.toolbarTitleColor = themeStyle.toolbarTitleColor;
            builder.toolbarIconColor = themeStyle.toolbarIconColor;
            builder.lightStatusBar = themeStyle.lightStatusBar;
            builder.lightNavigationBar = themeStyle.lightNavigationBar;
            builder.confirmButtonBackground = themeStyle.confirmButtonBackground;
            builder.addButtonBackground = themeStyle.addButtonBackground;
            builder.removeButtonBackground = themeStyle.removeButtonBackground;
            builder.removeButtonTextColor = themeStyle.removeButtonTextColor;
            builder.addButtonTextColor = themeStyle.addButtonTextColor;
            builder.changeButtonBackground = themeStyle.changeButtonBackground;
            builder.changeButtonTextColor = themeStyle.changeButtonTextColor;
            builder.bigCatSelectedBackground = themeStyle.bigCatSelectedBackground;
            builder.bigCatSelectedTextColor = themeStyle.bigCatSelectedTextColor;
            builder.bigCatTextColor = themeStyle.bigCatTextColor;
            builder.catBackgroundColor = themeStyle.catBackgroundColor;
            builder.smallCatSelectedBackground = themeStyle.smallCatSelectedBackground;
            builder.smallCatBackground = themeStyle.smallCatBackground;
            builder.smallCatSelectedTextColor = themeStyle.smallCatSelectedTextColor;
            builder.smallCatTextColor = themeStyle.smallCatTextColor;
            builder.smallCatAreaColor = themeStyle.smallCatAreaColor;
            builder.tasteSelectedBackground = themeStyle.tasteSelectedBackground;
            builder.tasteSelectedTextColor = themeStyle.tasteSelectedTextColor;
            builder.tasteTextColor = themeStyle.tasteTextColor;
            builder.circleButtonBackground = themeStyle.circleButtonBackground;
            builder.circleButtonTextColor = themeStyle.circleButtonTextColor;
            builder.secondaryColor = themeStyle.secondaryColor;
            builder.accentColor = themeStyle.accentColor;
            builder.listItemSelectedBackground = themeStyle.listItemSelectedBackground;
            builder.listItemSelectedTextColor = themeStyle.listItemSelectedTextColor;
            return builder;
        }

        /**
         * Each with* setter overwrites one field and returns the same Builder, so the last call
         * for a field wins. For example, withSmallCatTextColor(a).withSmallCatTextColor(b) leaves
         * b.
         */
        public Builder withSmallCatTextColor(int smallCatTextColor) {
            this.smallCatTextColor = smallCatTextColor;
            return this;
        }

        public Builder withStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        /**
         * Leaving out this call keeps lightStatusBar false.
         */
        public Builder withLightStatusBar(boolean lightStatusBar) {
            this.lightStatusBar = lightStatusBar;
            return this;
        }

        public Builder withTasteSelectedBackground(int tasteSelectedBackground) {
            this.tasteSelectedBackground = tasteSelectedBackground;
            return this;
        }

        public Builder withTasteSelectedTextColor(int tasteSelectedTextColor) {
            this.tasteSelectedTextColor = tasteSelectedTextColor;
            return this;
        }

        public Builder withTasteTextColor(int tasteTextColor) {
            this.tasteTextColor = tasteTextColor;
            return this;
        }

        /**
         * The toolbar background, icon and title colors have separate setters. Setting one leaves
         * the others at their current builder values, which after copyOf are the source style's.
         */
        public Builder withToolbarColor(int toolbarColor) {
            this.toolbarColor = toolbarColor;
            return this;
        }

        public Builder withToolbarIconColor(int toolbarIconColor) {
            this.toolbarIconColor = toolbarIconColor;
            return this;
        }

        public Builder withToolbarTitleColor(int toolbarTitleColor) {
            this.toolbarTitleColor = toolbarTitleColor;
            return this;
        }

        public Builder withRemoveButtonBackground(int removeButtonBackground) {
            this.removeButtonBackground = removeButtonBackground;
            return this;
        }

        public Builder withAddButtonTextColor(int addButtonTextColor) {
            this.addButtonTextColor = addButtonTextColor;
            return this;
        }

        public Builder withCatBackgroundColor(int catBackgroundColor) {
            this.catBackgroundColor = catBackgroundColor;
            return this;
        }

        public Builder withBigCatSelectedBackground(int bigCatSelectedBackground) {
            this.bigCatSelectedBackground = bigCatSelectedBackground;
            return this;
        }

        public Builder withBigCatSelectedTextColor(int bigCatSelectedTextColor) {
            this.bigCatSelectedTextColor = bigCatSelectedTextColor;
            return this;
        }

        public Builder withBigCatTextColor(int bigCatTextColor) {
            this.bigCatTextColor = bigCatTextColor;
            return this;
        }


        /**
         * Can be called more than once; each call returns a new ThemeStyle holding the builder's
         * current values. Setter calls made afterwards do not reach styles already built.
         */
        public ThemeStyle build(){
            return new ThemeStyle(this);
        }

        public Builder withChangeButtonBackground(int changeButtonBackground) {
            this.changeButtonBackground = changeButtonBackground;
            return this;
        }

        public Builder withChangeButtonTextColor(int changeButtonTextColor) {
            this.changeButtonTextColor = changeButtonTextColor;
            return this;
        }

        public Builder withCircleButtonBackground(int circleButtonBackground) {
            this.circleButtonBackground = circleButtonBackground;
            return this;
        }

        public Builder withCircleButtonTextColor(int circleButtonTextColor) {
            this.circleButtonTextColor = circleButtonTextColor;
            return this;
        }

        public Builder withConfirmButtonBackground(int confirmButtonBackground) {
            this.confirmButtonBackground = confirmButtonBackground;
            return this;
        }

        /**
         * The selected list item gets its own background and text pair, independent of the
         * category and taste selection colors.
         */
        public Builder withListItemSelectedBackground(int listItemSelectedBackground) {
            this.listItemSelectedBackground = listItemSelectedBackground;
            return this;
        }

        public Builder withListItemSelectedTextColor(int listItemSelectedTextColor) {
            this.listItemSelectedTextColor = listItemSelectedTextColor;
            return this;
        }

        public Builder withAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder withMenuBackgroundColor(int menuBackgroundColor) {
            this.menuBackgroundColor = menuBackgroundColor;
            return this;
        }

        /**
         * Along with withLightStatusBar, this is one of only two boolean setters; the other
         * setters all take int values.
         */
        public Builder withLightNavigationBar(boolean lightNavigationBar) {
            this.lightNavigationBar = lightNavigationBar;
            return this;
        }

        public Builder withNavigationBarColor(int navigationBarColor) {
            this.navigationBarColor = navigationBarColor;
            return this;
        }

        public Builder withSecondaryColor(int secondaryColor) {
            this.secondaryColor = secondaryColor;
            return this;
        }

        public Builder withAddButtonBackground(int addButtonBackground) {
            this.addButtonBackground = addButtonBackground;
            return this;
        }

        public Builder withRemoveButtonTextColor(int removeButtonTextColor) {
            this.removeButtonTextColor = removeButtonTextColor;
            return this;
        }

        /**
         * Sets the small-category area color, which has no big-category counterpart, so a style
         * copied with copyOf keeps the source's value unless this is called.
         */
        public Builder withSmallCatAreaColor(int smallCatAreaColor) {
            this.smallCatAreaColor = smallCatAreaColor;
            return this;
        }

        public Builder withSmallCatSelectedBackground(int smallCatSelectedBackground) {
            this.smallCatSelectedBackground = smallCatSelectedBackground;
            return this;
        }

        public Builder withSmallCatSelectedTextColor(int smallCatSelectedTextColor) {
            this.smallCatSelectedTextColor = smallCatSelectedTextColor;
            return this;
        }

        /**
         * Sets the unselected small-category background. The big-category level has no unselected
         * background field, so only the small level separates selected and unselected backgrounds.
         */
        public Builder withSmallCatBackground(int smallCatBackground) {
            this.smallCatBackground = smallCatBackground;
            return this;
        }

    }
}
