// Stands in for the HMS SDK's update file list (filelist.xml): version, file name, hash and size,
// read from <version>, <name>, <hash> and <size> elements.
package com.huawei.hms.update.ota;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FileList {
  private int version, size;
  private String fileName = "", hash = "";

  static FileList parse(String xml) {
    FileList f = new FileList();
    f.version = toInt(tag(xml, "version"));
    f.fileName = tag(xml, "name");
    f.hash = tag(xml, "hash");
    f.size = toInt(tag(xml, "size"));
    return f;
  }

  private static String tag(String xml, String name) {
    Matcher m = Pattern.compile("<" + name + ">\\s*([^<]*?)\\s*</" + name + ">").matcher(xml);
    return m.find() ? m.group(1) : "";
  }

  private static int toInt(String s) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  int getVersion() { return version; }

  String getFileName() { return fileName; }

  String getHash() { return hash; }

  int getSize() { return size; }
}
