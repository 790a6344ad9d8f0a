/*
 * Checked exception that carries either just a message or, through the four-argument constructor,
 * an API error code, error message and HTTP response code that are also folded into its message
 * text.
 */
package com.dravelin.error;

public class HiwitParseException
  extends Exception
{
  private static final long serialVersionUID = 0x3L;
  private String errorMessage = null;
  private String errorCode = null;
  private Integer httpResponseCode = null;
  
  public HiwitParseException(String errorMessage)
  {
    super(errorMessage);
  }
  
  public String getErrorCode()
  {
    return this.errorCode;
  }
  
  public String getErrorMessage()
  {
    return this.errorMessage;
  }
  
  public Integer getHttpResponseCode()
  {
    return this.httpResponseCode;
  }
  
  public boolean isAPIError()
  {
    // All three are set only by the four-argument constructor, so an exception built with the
    // one-argument form always gives false.
    return (this.errorCode != null) && (this.errorMessage != null) && (this.httpResponseCode != null);
  }
  
  public HiwitParseException(String message, String errorCode, String errorMessage, int responseCode)
  {
    super(message + " code=" + errorCode + ", message=" + errorMessage + ", responseCode=" + responseCode);
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
    this.httpResponseCode = Integer.valueOf(responseCode);
  }
}
