#!/bin/sh
# Puts every AAR's classes on Maven's class path and makes the R classes and the resource APK with Debian's aapt.
# Run by the pom (generate-sources); $1 is the framework-res.apk that aapt links against.
set -e
fw="$1"
t=target
rm -rf $t/aar-x $t/r-gen
mkdir -p $t/aar-x $t/r-gen $t/classes $t/test-classes

unpack() { # $1 = aar, $2 = class directory
  d=$t/aar-x/$(basename "$1" .aar)
  mkdir -p "$d"
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  return 0
}
for a in $t/aar/compile/*.aar $t/aar/provided/*.aar $t/aar/runtime/*.aar; do [ -f "$a" ] && unpack "$a" $t/classes; done
for a in $t/aar/test/*.aar; do [ -f "$a" ] && unpack "$a" $t/test-classes; done

res="-S src/main/res"
pkgs=""
for d in $t/aar-x/*; do
  if [ -d "$d/res" ]; then
    # aapt v1 takes neither aapt2's <id name=".."/> shorthand nor API 31's android:lStar.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
    res="$res -S $d/res"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" $res -A src/main/assets \
  -J $t/r-gen --extra-packages "${pkgs#:}" -F $t/resources.ap_
javac -nowarn -encoding UTF-8 -d $t/classes $(find $t/r-gen -name R.java)

abs=$(pwd)
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_resource_apk=$abs/$t/resources.ap_
android_custom_package=io.ixretia.player
EOF
