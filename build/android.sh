#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar, makes R and the resources apk with Debian's aapt,
# puts the AARs' classes into target/classes and writes Robolectric's test_config.properties.
# Usage: android.sh <project dir> <target dir>
set -euo pipefail
base=$1; target=$2; aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=(); packages=()
for f in "$aar"/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    # aapt 1 reads API 29 resources: three rewrites on the libraries' res (never on ours)
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$target/classes"
    done
    rm -rf "$target/classes/META-INF"
  fi
  if { [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; } || [ -s "$d/R.txt" ]; then
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# AARs only the tests use (Robolectric's androidx.test): their classes go to target/test-classes
for f in "$target"/aar-test/*.aar; do
  [ -f "$aar/$(basename "$f")" ] && continue
  unzip -q -o -p "$f" classes.jar > "$f.jar" && unzip -q -o "$f.jar" -d "$target/test-classes"
done
rm -rf "$target/test-classes/META-INF"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.fendedor.playit.videoplayer
P
