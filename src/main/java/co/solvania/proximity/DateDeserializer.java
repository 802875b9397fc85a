/*
 * Gson deserializer that turns JSON strings into Date values. It picks one of two decoded patterns
 * by input length and parses with an English locale and a fixed decoded time zone. Unparseable
 * input is logged and mapped to the epoch instead of failing the whole document.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class DateDeserializer implements JsonDeserializer
{
  public DateDeserializer()
  {

  }

  /**
   * typeOfT and context are unused; the result depends only on the element's string value.
   */
  public Date parseDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
  {
    String dateString;

    dateString = json.getAsString();

    // A null string yields the epoch, Date(0), the same fallback used for parse errors, so callers
    // see one sentinel for both missing and malformed dates.
    if( dateString == null ) return new Date(0);

    String format = StringDecoder.decode("");
    // Input of exactly 20 characters switches to the alternate pattern; every other length uses
    // the default one.
    if( dateString.length() == 20 )
    {
      format = StringDecoder.decode("");
    }

    // A new formatter on each call means no SimpleDateFormat state is shared across calls.
    // Locale.ENGLISH keeps month and day names parseable whatever the device locale is.
    SimpleDateFormat simpleFormat = new SimpleDateFormat(format, Locale.ENGLISH);
    simpleFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("")));

    try
    {
      return simpleFormat.parse(dateString);
    }
    catch( ParseException e )
    {
      Logger.logError(StringDecoder.decode("") + dateString + StringDecoder.decode("") + format);
      return new Date(0);
    }
  }

  @Override
  public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
  {
    return parseDate(json, typeOfT, context);
  }
}
