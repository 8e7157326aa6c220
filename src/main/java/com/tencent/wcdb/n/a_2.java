/*
 * Declares an interface whose single method receives two long values.
 */
package com.tencent.wcdb.n;

public abstract interface a_2
{
  public abstract void a(long first, long second);
}
