// Stand-in for WCDB (com.tencent.wcdb): the cursor type its queries return, an android.database.Cursor.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
