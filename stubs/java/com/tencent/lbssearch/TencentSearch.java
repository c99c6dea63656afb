// Stands in for the Tencent place-search SDK's client. There is no search server here: answers are
// computed from a place directory given by the setting "tencent.places" (a Java system property,
// entries "title|address|lat|lng" separated by ';'; without it every answer is empty). A keyword
// matches a place whose title or address contains it; a city region keeps places whose address names
// the city, a nearby circle those within r metres of its point (nearest first); then one page is cut.
// A reverse geocode answers the address of the nearest place within 1 km (no result otherwise).
// Answers arrive on the main thread like the SDK's.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TencentSearch {
  private static final Handler handler = new Handler(Looper.getMainLooper());

  public TencentSearch(Context context) {}

  public void search(SearchParam param, HttpResponseListener listener) {
    List<SearchResultObject.SearchResultData> hits = new ArrayList<>();
    for (SearchResultObject.SearchResultData p : places()) {
      if (param.keyword != null && !p.title.contains(param.keyword) && !p.address.contains(param.keyword)) continue;
      if (param.boundary instanceof SearchParam.Region && !p.address.contains(((SearchParam.Region) param.boundary).poi)) continue;
      if (param.boundary instanceof SearchParam.Nearby) {
        SearchParam.Nearby n = (SearchParam.Nearby) param.boundary;
        if (metres(n.point, p.location) > n.r) continue;
      }
      hits.add(p);
    }
    if (param.boundary instanceof SearchParam.Nearby) {
      Location at = ((SearchParam.Nearby) param.boundary).point;
      hits.sort(Comparator.comparingDouble(p -> metres(at, p.location)));
    }
    int size = param.pageSize > 0 ? param.pageSize : 10, from = Math.max(0, param.pageIndex - 1) * size;
    SearchResultObject result = new SearchResultObject();
    result.count = hits.size();
    result.data = new ArrayList<>(hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size())));
    answer(result, listener);
  }

  public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
    Geo2AddressResultObject answer = new Geo2AddressResultObject();
    places().stream().filter(p -> metres(param.location, p.location) <= 1000)
        .min(Comparator.comparingDouble(p -> metres(param.location, p.location))).ifPresent(p -> {
          answer.result = new Geo2AddressResultObject.ReverseAddressResult();
          answer.result.address = p.address;
        });
    answer(answer, listener);
  }

  static List<SearchResultObject.SearchResultData> places() {
    List<SearchResultObject.SearchResultData> out = new ArrayList<>();
    String s = System.getProperty("tencent.places", "");
    for (String entry : s.split(";")) {
      String[] f = entry.split("\\|");
      if (f.length < 4) continue;
      SearchResultObject.SearchResultData p = new SearchResultObject.SearchResultData();
      p.id = String.valueOf(out.size() + 1);
      p.title = f[0].trim();
      p.address = f[1].trim();
      try {
        p.location = new Location().lat(Float.parseFloat(f[2].trim())).lng(Float.parseFloat(f[3].trim()));
      } catch (NumberFormatException e) {
        continue;
      }
      out.add(p);
    }
    return out;
  }

  /** Great-circle distance in metres. */
  static double metres(Location a, Location b) {
    double la1 = Math.toRadians(a.lat), la2 = Math.toRadians(b.lat), dl = Math.toRadians(b.lng - a.lng);
    double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
    return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
  }

  private static void answer(BaseObject result, HttpResponseListener listener) {
    handler.post(() -> listener.onSuccess(200, null, result));
  }
}
