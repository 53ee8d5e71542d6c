#!/usr/bin/env bash
# Puts the AAR libraries on the class path and links the app's resources with theirs by Debian's aapt2:
# each AAR's classes.jar is unpacked into target/classes (test-only AARs into target/test-classes), every
# res/ is compiled, and one link makes target/app.ap_ and the R classes of the app and of each library.
# Robolectric finds the result through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aapt
rm -rf "$work" "$target/generated-sources/aapt"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/aapt"

overlays=()
packages=()
unpack() { # aar, classes folder
    local aar=$1 dir
    dir=$work/aars/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$2"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
        overlays+=(-R "$dir/res.zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}

main_aars=$(tr ':' '\n' < "$target/aars-main.txt")
for aar in $main_aars; do unpack "$aar" "$target/classes"; done
for aar in $(tr ':' '\n' < "$target/aars-all.txt"); do
    grep -qxF "$aar" <<< "$main_aars" || unpack "$aar" "$target/test-classes"
done

aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
    --stable-ids "$base/src/main/stable-ids.txt" --extra-packages "$extra" \
    --java "$target/generated-sources/aapt" -o "$target/app.ap_" "${overlays[@]}" -R "$work/app.zip"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.obterio.gpsdirections.traffic
EOF
