#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources. Args: <basedir> <framework-res.apk>
# 1. explode every AAR copied to target/aars (by maven-dependency-plugin) and merge its
#    classes.jar (+ libs/*.jar) into target/classes (=> on compile + test classpath)
# 2. run aapt v1: app R.java + R for every library package, and a binary resource apk
# 3. write com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASE=$1; FW=$2; PKG=com.lanrimex.android
T=$BASE/target; A=$T/aars; X=$T/aars-exploded; GEN=$T/generated-sources/r
# unzip is much faster than `jar xf` (no JVM start per archive); jar is the fallback
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
rm -rf "$X"; mkdir -p "$X" "$T/classes" "$GEN" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for aar in "$A"/*.aar; do
  d=$X/$(basename "$aar" .aar)
  mkdir -p "$d"; x "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && x "$j" "$T/classes"
  done
  # aapt knows the API 29 framework only: android:lStar (API 31) becomes a local attr of the same R name
  [ -d "$d/res" ] && grep -rl 'name="android:lStar"' "$d/res" | xargs -r sed -i 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/' || true
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # a library needs its own R class if it has resources (or a non-empty R.txt)
  if [ -n "$p" ] && { [ -d "$d/res" ] || [ -s "$d/R.txt" ]; }; then pkgs+=("$p"); fi
done
rm -rf "$T/classes/META-INF/MANIFEST.MF"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$PKG" | paste -sd: -)
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$FW" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$T/app-resources.apk"
rm -rf "$A"   # copy-dependencies re-copies next build; avoids stale versions piling up
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app-resources.apk
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$PKG
PROPS
