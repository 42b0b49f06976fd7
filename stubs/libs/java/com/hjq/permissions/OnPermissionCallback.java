// Stand-in for XXPermissions (com.hjq.permissions): the result callback of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Some or all of the permissions were granted; all tells whether every one was. */
    void a(List permissions, boolean all);

    /** Some permissions were refused; never tells whether the user asked not to be asked again. */
    void b(List permissions, boolean never);
}
