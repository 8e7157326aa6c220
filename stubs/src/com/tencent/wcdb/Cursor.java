// Stand-in for com.tencent.wcdb.Cursor (WCDB). The WCDB AAR is native code that can't load on the
// JVM; this stand-in is the plain android.database.Cursor interface under WCDB's name.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
