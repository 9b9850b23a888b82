#!/usr/bin/env bash
# Resource build, run by Maven in generate-sources: unpacks each AAR that Maven copied to target/aar,
# puts its classes on the class path (target/classes), writes R for the app and for every library with
# resources (target/generated-sources/r, Debian's aapt against Android 10's framework-res), and the
# packaged resources that Robolectric reads (target/resources.ap_, named in test_config.properties).
# androidx.cardview's R is in the source with fixed ids, which res/values/public.xml pins.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}/
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ ! -f "$j" ] || unzip -qo "$j" -d "$T/classes"
    done
  fi
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    res+=(-S "${d}res")
    pkg=$(grep -o 'package="[^"]*"' "${d}AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ "$pkg" = androidx.cardview ] || pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.hp.hpbw
PROPS
