// Stands in for the Tencent place-search SDK's search request: keyword, boundary (a city region or a
// circle around a point) and paging.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class SearchParam {
  public interface Boundary {}

  public static class Region implements Boundary {
    public String poi;

    public Region poi(String city) {
      this.poi = city;
      return this;
    }
  }

  public static class Nearby implements Boundary {
    public Location point;
    public int r;

    public Nearby point(Location point) {
      this.point = point;
      return this;
    }

    public Nearby r(int radius) {
      this.r = radius;
      return this;
    }
  }

  public String keyword;
  public Boundary boundary;
  public int pageIndex = 1;
  public int pageSize = 10;

  public SearchParam keyword(String keyword) {
    this.keyword = keyword;
    return this;
  }

  public SearchParam boundary(Boundary boundary) {
    this.boundary = boundary;
    return this;
  }

  public SearchParam page_index(int index) {
    this.pageIndex = index;
    return this;
  }

  public SearchParam page_size(int size) {
    this.pageSize = size;
    return this;
  }
}
