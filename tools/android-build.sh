#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here: unpacks the AARs, makes R and the
# resource APK with Debian's aapt, tells Robolectric where they are, and builds the JNI library.
# Usage: android-build.sh <project dir> <output dir> <java.home> <classes dir> <test classes dir>
set -euo pipefail
base=$1; out=$2; jhome=$3; classes=$4; testclasses=$5
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/exploded" "$out/gen" "$out/native" "$classes" "$testclasses/com/android/tools"

res_args=(); pkgs=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/exploded/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
    # aapt v1 does not know the <id name="x"/> shorthand.
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' \
      -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

manifest="$base/src/main/AndroidManifest.xml"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -S "$base/src/main/res" "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -I "$framework" -A "$base/src/main/assets" \
  -J "$out/gen" -F "$out/resources.ap_"

cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=com.pellaro.livevideocall
PROPS

inc="$jhome/include"; [ -d "$inc" ] || inc="$jhome/../include"
gcc -shared -fPIC -O2 -I"$inc" -I"$inc/linux" -o "$out/native/libnative-lib.so" "$base/src/main/cpp/native-lib.c"
