package com.bytedance.bdtracker;

/**
 * Thrown for JSON errors; the constructors only pass a context or cause on to BaseJsonException.
 */
public class JsonException extends BaseJsonException
{
  public JsonException() {}
  
  public JsonException(ContextSource context)
  {
    super(context);
  }
  
  public JsonException(Throwable cause)
  {
    super(cause);
  }
}
