#!/bin/sh
# Puts the classes of the AARs in target/aar on the class path and makes the R classes with aapt.
set -e
cd target
mkdir -p aars gen classes test-classes/com/android/tools
res=""
pkgs=""
for a in aar/*.aar; do
  d=aars/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  # AndroidX resources clash with the support library's in aapt 1, which has the same names.
  case "$d" in aars/androidx*) ;; *) [ -d "$d/res" ] && res="$res -S $d/res" ;; esac
  [ -s "$d/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk --extra-packages "${pkgs#:}"
printf 'android_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_resource_apk=%s/res.apk\n' \
  "$(dirname "$PWD")" "$PWD" > test-classes/com/android/tools/test_config.properties
