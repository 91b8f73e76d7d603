#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into
# target/classes, and links the app's resources with theirs through Debian's aapt: the R classes go
# to target/generated-sources/r and the resource apk that Robolectric loads to target/app.ap_.
set -e
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res_args=""
packages="com.utility"
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then
      unzip -qqo "$jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
  done
  if [ -d "$dir/res" ]; then
    res_args="$res_args -S $dir/res"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $res_args --extra-packages "$packages" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
