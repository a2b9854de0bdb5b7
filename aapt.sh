#!/usr/bin/env bash
# Run by Maven before compiling. Unpacks the AAR libraries that Maven copied to target/aar, puts their
# classes on the class path (target/classes), and links their resources with the app's into
# target/res.apk, which Robolectric loads. Writes the libraries' R classes to target/gen; the app's
# R is the committed one.
set -euo pipefail
cd "$(dirname "$0")"
res=() pkgs=()
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] || continue
  # aapt1 wants the older spelling of three aapt2-era forms.
  find "$d/res" -name '*.xml' -exec sed -i -E 's/<id name="([^"]+)" *\/>/<item type="id" name="\1"\/>/g;
    s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/"@id\//"@+id\//g' {} +
  res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
rm -rf target/gen && mkdir -p target/gen target/classes/com/android/tools
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/gen -F target/res.apk
rm target/gen/com/example/initialapp/R.java
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.example.initialapp\n' \
  "$PWD/target/res.apk" "$PWD/src/main/AndroidManifest.xml" > target/classes/com/android/tools/test_config.properties
