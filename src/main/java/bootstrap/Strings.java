/*
 * A static helper whose one method returns its argument unchanged.
 */
package bootstrap;

/** Stands for the hidden-string decoder: passes its argument through unchanged. */
public final class Strings
{
  private Strings()
  {
  }

  public static String text(String s)
  {
    return s;
  }
}
