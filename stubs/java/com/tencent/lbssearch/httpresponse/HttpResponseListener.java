// Stands in for the Tencent place-search SDK's answer callback.
package com.tencent.lbssearch.httpresponse;

import org.apache.http.Header;

public interface HttpResponseListener {
  void onSuccess(int statusCode, Header[] headers, BaseObject object);

  void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
