#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class path), then makes R.java (for the
# plug-in and every AAR) and the binary resource package that Robolectric reads, with Debian's aapt
# against Debian's framework-res.apk.
set -euo pipefail
build="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
for kind in main test; do
  out="$build/classes"; [ "$kind" = test ] && out="$build/test-classes"
  mkdir -p "$out"
  for aar in "$build"/aar/$kind/*.aar; do
    [ -f "$aar" ] || continue
    d="${aar%.aar}"
    [ "$kind" = test ] && [ -f "$build/aar/main/$(basename "$aar")" ] && { rm -f "$aar"; continue; }
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && (cd "$d" && jar xf "$aar")
      # aapt (v1) reads ids declared as <item type="id">, not as <id>
      find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$out" && jar xf "$j" && rm -rf META-INF)
      done
    fi
  done
done
res_args=(-S "$root/src/main/res")
pkgs=()
for d in "$build"/aar/main/*/ "$build"/aar/test/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
mkdir -p "$build/generated-sources/r" "$build/test-classes/com/android/tools"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$build/generated-sources/r" -F "$build/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$build/resources.ap_
android_custom_package=com.yy.mobile.plugin.ycloud
PROPS
