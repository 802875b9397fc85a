/*
 * A static helper whose one method returns its argument unchanged.
 */
package app.bootstrap;

/** Stands for the hidden-string decoder: passes its argument through unchanged. */
public final class foorv
{
  private foorv()
  {
  }

  public static String spu(String s)
  {
    return s;
  }
}
