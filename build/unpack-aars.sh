#!/bin/bash
# Unpacks every AAR that Maven copied: main AARs into target/aar/<name>/ with their classes in
# target/classes; test-only AARs with their classes in target/test-classes. Lists the manifests
# and resource folders of the main AARs for the manifest merger and aapt.
set -e
target="$1"
mkdir -p "$target/classes" "$target/test-classes"
unpack() { # aar file, folder, classes folder
    if [ ! -d "$2" ]; then
        mkdir -p "$2" && (cd "$2" && jar xf "$1")
    fi
    for j in "$2"/classes.jar "$2"/libs/*.jar; do
        [ -f "$j" ] && (cd "$3" && jar xf "$j")
    done
    rm -rf "$3/META-INF"
}
manifests=""
for aar in "$target"/aar/*.aar; do
    dir="${aar%.aar}"
    unpack "$aar" "$dir" "$target/classes"
    case "$(basename "$dir")" in androidx.*) continue ;; esac
    manifests="$manifests${manifests:+:}$dir/AndroidManifest.xml"
done
printf '%s' "$manifests" > "$target/aar/manifests.txt"
for aar in "$target"/aar-test/*.aar; do
    [ -f "$target/aar/$(basename "$aar")" ] && continue
    unpack "$aar" "${aar%.aar}" "$target/test-classes"
done
