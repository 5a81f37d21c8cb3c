#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; pom.xml runs them.
#   unpack: unzip each AAR that the dependency plugin copied to target/aar, and put its classes in target/classes.
#   link:   compile the manifest and resources (ours and the AARs') with Debian's aapt into target/resources.apk,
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
      [ -f "$jar" ] && unzip -q -o "$jar" '*.class' 'META-INF/*.kotlin_module' -d "$out/classes" 2>/dev/null || true
    done
    touch "$dir"
  done
}

link() {
  local res=$out/aar-res gen=$out/generated-sources/r-all
  rm -rf "$res" "$gen" "$out/generated-sources/r" && mkdir -p "$res" "$gen" "$out/generated-sources/r"
  local args=() packages=com.tortenor.mobile.commonbase
  for dir in "$aars"/*/; do
    dir=${dir%/}; name=$(basename "$dir")
    [ -d "$dir/res" ] || continue
    # aapt v1 reads neither <id name=.../> nor an android: attr that states its format again
    cp -r "$dir/res" "$res/$name"
    find "$res/$name" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    args+=(-S "$res/$name")
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$" >/dev/null; then
      packages=$packages:$pkg
    fi
  done
  # The framework aapt knows (API 29) lacks android:lStar, which androidx.core declares: add it under its real id.
  local fw=$out/fwext
  mkdir -p "$fw/res/values"
  printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n' > "$fw/AndroidManifest.xml"
  printf '<resources>\n  <attr name="lStar" format="float"/>\n  <public type="attr" name="lStar" id="0x01010647"/>\n</resources>\n' > "$fw/res/values/attrs.xml"
  aapt package -f -x -M "$fw/AndroidManifest.xml" -S "$fw/res" -F "$fw/fwext.apk" 2>/dev/null
  local assets=()
  [ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
  rm -f "$out/resources.apk"
  aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${args[@]}" \
    -I "$framework" -I "$fw/fwext.apk" --extra-packages "$packages" "${assets[@]}" \
    -J "$gen" -F "$out/resources.apk" 2>&1 | grep -v 'warning: \|^ *$\|ResourceType' || true
  [ -f "$out/resources.apk" ] || { echo "aapt failed" >&2; exit 1; }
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
