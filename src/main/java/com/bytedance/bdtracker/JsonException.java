package com.bytedance.bdtracker;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Thrown for JSON errors; the constructors only pass a response or cause on to VolleyError.
 */
public class JsonException extends VolleyError
{
  public JsonException() {}
  
  public JsonException(NetworkResponse response)
  {
    super(response);
  }
  
  public JsonException(Throwable cause)
  {
    super(cause);
  }
}
