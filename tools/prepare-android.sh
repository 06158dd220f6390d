#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources):
#  - unpack every AAR: classes.jar (+ libs/*.jar) into target/aar-classes (main scope) or
#    target/aar-test-classes (test scope only); res/ and AndroidManifest.xml into target/aar/<name>/
#  - aapt (Debian's aapt 10.0.0, linked against framework-res of API 29): R.java for the app and
#    every library package, and the resource apk that Robolectric (binary resources mode) loads
#  - com/android/tools/test_config.properties on the test class path, telling Robolectric where they are
# usage: prepare-android.sh <basedir> <main AAR list> <all AAR list> <framework-res.apk>
#   (lists: ':'-separated paths, as written by maven-dependency-plugin:build-classpath)
set -euo pipefail
BASE=$1; MAIN_LIST=$2; ALL_LIST=$3; FW=$4
T=$BASE/target
AAR=$T/aar
GEN=$T/generated-sources/r
rm -rf "$AAR" "$GEN" "$T/aar-classes" "$T/aar-test-classes" "$T/generated-res"
mkdir -p "$AAR" "$GEN" "$T/aar-classes" "$T/aar-test-classes" "$T/test-classes/com/android/tools"

IFS=':' read -ra main_paths < "$MAIN_LIST" || true
IFS=':' read -ra all_paths < "$ALL_LIST" || true
is_main() { local x; for x in "${main_paths[@]}"; do [ "$x" = "$1" ] && return 0; done; return 1; }

resargs=(); pkgs=()
for p in "${all_paths[@]}"; do
  [[ $p == *.aar ]] || continue
  name=$(basename "$p" .aar)
  d=$AAR/$name
  mkdir -p "$d"
  if is_main "$p"; then out=$T/aar-classes; else out=$T/aar-test-classes; fi
  # unzip exits 11 when one of the patterns matches nothing: that is fine here
  unzip -qq -o "$p" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'assets/*' -d "$d" 2>/dev/null || [ $? -eq 11 ]
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qq -o "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]; }
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AARs carry res/ as merged by a newer AGP for aapt2; make it acceptable to aapt 1:
    #  <id name="x"/>  ->  <item type="id" name="x"/>
    #  <attr format="..." name="android:x"/> (re-declared framework attr) -> format dropped
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    resargs+=(-S "$d/res")
  fi
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
# nl.alverex.wemalibrary: the maker's library code imports its own R, built from the app's res
extra=$(printf '%s\n' "${pkgs[@]}" nl.alverex.wemalibrary | sort -u | paste -sd: -)

# aapt 1 fails on references to ids that are only created later by "@+id/" (forward references,
# common in ConstraintLayout and navigation XML, and in AARs linked by aapt2): declare every id once
IDS=$T/generated-res/ids
mkdir -p "$IDS/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$BASE/src/main/res" "$AAR"/*/res 2>/dev/null | sed -E 's#@\+?id/##' | sort -u |
    while read -r id; do echo "  <item type=\"id\" name=\"$id\"/>"; done
  echo '</resources>'
} > "$IDS/values/ids.xml"

assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${resargs[@]}" -S "$IDS" \
  "${assets[@]}" \
  -I "$FW" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=nl.ixdaren
PROPS
echo "prepare-android: ${#pkgs[@]} AARs; R classes for nl.ixdaren:$extra"
