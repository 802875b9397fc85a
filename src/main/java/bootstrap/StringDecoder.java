/*
 * A static helper whose one method returns its string argument unchanged; it cannot be
 * instantiated.
 */
package bootstrap;

/** Stands for the hidden-string decoder: passes its argument through unchanged. */
public final class StringDecoder
{
  private StringDecoder()
  {
  }

  public static String decode(String s)
  {
    return s;
  }
}
