#!/usr/bin/env bash
# Run by the pom before compiling: unpacks the AARs that copy-dependencies put in target/aars
# (classes into the class paths, res/ for aapt), has Debian's aapt generate R and the resource
# APK, and tells Robolectric where that APK and the manifest are. $1: the framework-res.apk.
set -e
T=target
rm -rf $T/aar
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=
for a in $T/aars/*/*.aar; do
  d=$T/aar/$(basename $(dirname $a))/$(basename $a .aar)
  mkdir -p $d
  unzip -qo $a -d $d
  out=$T/classes
  case $a in */test/*) out=$T/test-classes ;; esac
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $out; fi
  done
  if [ -d $d/res ] && [ $out = $T/classes ]; then RES="$RES -S $d/res"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I "$1" -J $T/generated-sources/r -F $T/app.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.coordinatorlayout:android.support.compat:android.support.mediacompat:de.psdev.licensesdialog
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $T/test-classes/com/android/tools/test_config.properties
