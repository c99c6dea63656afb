#!/usr/bin/env bash
# Generates R (app package, com.ylhmldd.fvdnpq, and every unpacked library that has resources)
# and the binary resources file that Robolectric loads; puts the AARs' classes into target/classes
# (Maven puts no AAR on a class path). Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/generated-sources/r
mkdir -p "$out" target/test-classes/com/android/tools src/main/assets
res=(-S src/main/res)
pkgs=com.ylhmldd.fvdnpq:com.huawei.hms.sdk
mkdir -p target/classes
for a in target/aar/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] && [ "$d" -nt "$a" ] && continue
  mkdir -p "$d"; unzip -qqo "$a" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || [ $? -eq 11 ]
  [ "$(basename "$d")" = monitor ] && continue
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -x 'META-INF/*' -d target/classes 2>/dev/null
done
for d in target/aar/*/; do
  [ "$(basename "$d")" = monitor ] && continue
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" -F target/resources.ap_ \
  --extra-packages "$pkgs"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=cn.pelderix.meetoftuhao\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" \
  > target/test-classes/com/android/tools/test_config.properties
