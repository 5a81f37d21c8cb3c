#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; pom.xml runs them.
#   unpack: unzip each AAR that the dependency plugin copied to target/aar, and put its classes in target/classes.
#   link:   compile the manifest and resources (ours and the AARs') with Debian's aapt2 into target/resources.apk,
#           generate the R classes that no committed R.java holds, and point Robolectric at the result.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=$top/target
aars=$out/aar
framework=/usr/share/android-framework-res/framework-res.apk

unpack() {
  mkdir -p "$out/classes"
  for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$out/classes" 2>/dev/null || true
    done
    touch "$dir"
  done
}

link() {
  local compiled=$out/aapt2 gen=$out/generated-sources/r-all
  rm -rf "$gen" "$out/generated-sources/r" && mkdir -p "$compiled" "$gen" "$out/generated-sources/r"
  local overlays=() packages=com.tortenor.mobile.commonbase
  for dir in "$aars"/*/; do
    dir=${dir%/}; name=$(basename "$dir")
    [ -d "$dir/res" ] || continue
    [ -f "$compiled/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$compiled/$name.zip"
    overlays+=(-R "$compiled/$name.zip")
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$" >/dev/null; then
      packages=$packages:$pkg
    fi
  done
  rm -f "$compiled/app.zip"
  aapt2 compile --dir "$top/src/main/res" -o "$compiled/app.zip"
  # The framework aapt knows (API 29) lacks android:lStar, which androidx.core declares: add it under its real id.
  local fw=$out/fwext
  mkdir -p "$fw/res/values"
  printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n' > "$fw/AndroidManifest.xml"
  printf '<resources>\n  <attr name="lStar" format="float"/>\n  <public type="attr" name="lStar" id="0x01010647"/>\n</resources>\n' > "$fw/res/values/attrs.xml"
  aapt package -f -x -M "$fw/AndroidManifest.xml" -S "$fw/res" -F "$fw/fwext.apk" 2>/dev/null
  # aapt2 2.19 predates <queries>; Robolectric reads the full manifest itself.
  sed '/<queries>/,/<\/queries>/d' "$top/src/main/AndroidManifest.xml" > "$out/aapt2/AndroidManifest.xml"
  local assets=()
  [ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
  aapt2 link -o "$out/resources.apk" -I "$framework" -I "$fw/fwext.apk" --manifest "$out/aapt2/AndroidManifest.xml" \
    "${overlays[@]}" -R "$compiled/app.zip" --auto-add-overlay --java "$gen" --extra-packages "$packages" "${assets[@]}"
  # The committed R.java files keep their ids (res/values/public.xml pins them): use the generated R of other packages only.
  (cd "$gen" && find . -name R.java) | while read -r r; do
    [ -f "$top/src/main/java/$r" ] || { mkdir -p "$(dirname "$out/generated-sources/r/$r")"; cp "$gen/$r" "$out/generated-sources/r/$r"; }
  done
  mkdir -p "$out/test-classes/com/android/tools"
  cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$top/src/main/AndroidManifest.xml" | head -1)
EOF
}

"$@"
