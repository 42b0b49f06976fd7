// Stand-in for XPage (com.xuexiang.xpage): the page-switch animations a @Page can ask for.
package com.xuexiang.xpage.enums;

public enum CoreAnim {
    /** The page appears and leaves without an animation. */
    none
}
