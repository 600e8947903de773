#!/bin/bash
# Makes R for the app and for every AAR's package with Debian's aapt, packs the resources and
# assets, and tells Robolectric where the merged manifest and the resources are.
set -e
target="$1"
framework="$2"
args=()
packages=""
for dir in "$target"/aar/*/; do
    dir="${dir%/}"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages${packages:+:}$pkg"
    case "$(basename "$dir")" in androidx.*) continue ;; esac
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$target/AndroidManifest.xml" -I "$framework" \
    -S src/main/res "${args[@]}" --extra-packages "$packages" "${assets[@]}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$target/AndroidManifest.xml" "$target/resources.ap_" > "$config/test_config.properties"
