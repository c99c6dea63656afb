// Stands in for the Tencent place-search SDK's base of every answer (status and message).
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
  public int status;
  public String message = "query ok";
}
