// Stands in for the Tencent place-search SDK's client. There is no search server here: every search
// and reverse geocode succeeds with an empty answer, delivered on the main thread like the SDK's.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.ArrayList;

public class TencentSearch {
  private static final Handler handler = new Handler(Looper.getMainLooper());

  public TencentSearch(Context context) {}

  public void search(SearchParam param, HttpResponseListener listener) {
    SearchResultObject result = new SearchResultObject();
    result.data = new ArrayList<>();
    answer(result, listener);
  }

  public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
    answer(new Geo2AddressResultObject(), listener);
  }

  private static void answer(BaseObject result, HttpResponseListener listener) {
    handler.post(() -> listener.onSuccess(200, null, result));
  }
}
