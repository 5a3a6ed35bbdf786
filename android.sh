#!/usr/bin/env bash
# Does the Android steps Maven has no plugin for, after the AARs are copied into target/aars:
# unpacks them, puts their classes into target/classes, makes R with Debian's aapt from src/main/res and the
# androidx resources, and writes the test_config.properties through which Robolectric finds the
# manifest, the assets and the resource APK.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
root=$(pwd)
target=$root/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=()
packages=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    if [ -f "$aar/classes.jar" ]; then
        unzip -qo "$aar/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    # The support library is only here for Glide's classes; its resources would clash with androidx.
    case "$aar" in */com.android.support.*|*/android.arch.*) continue ;; esac
    [ -n "$(ls -A "$aar/res" 2>/dev/null)" ] || continue
    # Debian's aapt rejects <id name="x"/> in values files.
    find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.garvonix.science.quiz
PROPS
