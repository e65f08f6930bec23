#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and runs Debian's aapt (v1) over the app's and the
# AARs' resources: it writes every R.java, the resource package that Robolectric loads, and the
# test_config.properties through which Robolectric finds them. Argument: Maven's target folder.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
U=$T/aar/unpacked
mkdir -p "$U" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for a in "$T"/aar/main/*.aar; do
  d=$U/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  fi
done
for a in "$T"/aar/test/*.aar; do
  [ -f "$a" ] || continue
  unzip -q -o -p "$a" classes.jar > "$T/aar/$(basename "$a").jar"
  unzip -q -o "$T/aar/$(basename "$a").jar" -d "$T/test-classes"
done
# ActionBarSherlock declares 7 attributes that appcompat declares with another format: there they
# become plain references to appcompat's.
abs=$(ls -d "$U"/actionbarsherlock-* 2>/dev/null | head -1)
if [ -n "$abs" ] && [ ! -f "$abs/.patched" ]; then
  A='itemBackground|navigationMode|displayOptions|background|windowMinWidthMajor|windowMinWidthMinor|actionBarSize'
  for f in "$abs"/res/values/*.xml; do
    A=$A perl -0pi -e 's{<attr name="($ENV{A})"(\s+format="[^"]*")?\s*>.*?</attr>}{<attr name="$1"/>}gs; s{<attr name="($ENV{A})"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g; s{\n    <attr name="($ENV{A})"/>}{}g' "$f"
  done
  touch "$abs/.patched"
fi
S=(-S "$B/src/main/res"); P=()
for d in "$U"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S+=(-S "${d%/}/res")
  [ -f "$d/AndroidManifest.xml" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
pk=$(printf '%s\n' "${P[@]}" | grep -v '^com.beltanix$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${S[@]}" -A "$B/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pk" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" > "$T/aapt.log" 2>&1 || { grep -i error "$T/aapt.log"; exit 1; }
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.beltanix
P
