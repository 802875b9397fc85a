/*
 * A static helper whose one method returns its string argument unchanged; it cannot be
 * instantiated.
 */
package app.bootstrap;

/** Stands for the hidden-string decoder: passes its argument through unchanged. */
public final class StringCipher
{
  private StringCipher()
  {
  }

  public static String decode(String s)
  {
    return s;
  }
}
