#!/bin/bash
# Called by Maven (generate-sources) after dependency:copy-dependencies put every AAR in target/aars/.
# 1. AAR classes.jar (+ libs/*.jar) -> target/classes
# 2. aapt: R.java for the app and for every AAR package, and the resource APK that Robolectric loads
# 3. javac R.java -> target/classes; write com/android/tools/test_config.properties for Robolectric
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes/com/android/tools"
rm -rf "$T/r-src"; mkdir -p "$T/r-src"

res=(-S src/main/res) pkgs=()
for aar in "$T"/aars/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || [ $? -eq 11 ]
    # aapt1 fixes: aapt2-only <id name="x"/> -> <item type="id" name="x"/>; android:lStar (API 31) is not in
    # Debian's API-29 framework-res -> a local attr, which keeps the R.styleable.*_android_lStar field
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$FW" \
  --custom-package uk.tordetec.milkmanager --extra-packages "$extra" -J "$T/r-src" -F "$T/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$T/r-src" -name R.java)

cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=uk.tordetec.milkmanager
PROPS
