// Stand-in for XPage (com.xuexiang.xpage): marks a fragment as a page; its page name is the class's simple name.
package com.xuexiang.xpage.annotation;

import com.xuexiang.xpage.enums.CoreAnim;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Page {
    /** The animation used when the page opens and closes. */
    CoreAnim anim() default CoreAnim.none;
}
