/*
 * Builds a new Gson on each toJson or fromJson call, with pretty printing, complex map keys and
 * version 1.0. Dates are read through DateDeserializer and written with the decoded pattern.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.util.Date;

class GsonHelper
{
  private static Gson createGson()
  {
    return new GsonBuilder().enableComplexMapKeySerialization()
        .setDateFormat(StringDecoder.decode(""))
        .registerTypeAdapter(Date.class, new DateDeserializer())
        .setPrettyPrinting()
        .setVersion(1.0)
        .create();
  }

  public static String toJson(Object object)
  {
    // Serializes by the runtime class, so subclass fields are included; object must be non-null
    // because getClass is called on it.
    return createGson().toJson(object,object.getClass());
  }

  public static <T> T fromJson(Reader reader, Class<T> returnType)
  {
    return createGson().fromJson(reader,returnType);
  }
}
