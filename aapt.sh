#!/usr/bin/env bash
# Run by Maven after copy-dependencies: puts each AAR's classes into target/classes, makes R with
# Debian's aapt from the app's and the AARs' resources, and tells Robolectric where they are.
set -e
cd target
rm -rf aar gen && mkdir -p aar gen classes/com/android/tools
res= pkgs=
for a in dependency/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  [ -d "$d/res" ] || continue
  grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/'
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res -J gen \
  --extra-packages "${pkgs#:}" -F resources.ap_
javac -nowarn -d classes $(find gen -name '*.java')
echo "android_resource_apk=$PWD/resources.ap_" > classes/com/android/tools/test_config.properties
