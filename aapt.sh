#!/usr/bin/env bash
# Called by the pom (generate-sources) with the build folder. Makes R and the resource apk with
# Debian's aapt from src/main/res, the aars' res and src/main/assets, puts the aars' classes.jar on
# the classpath and tells Robolectric where the manifest and resources are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_dirs=(-S "$base/src/main/res")
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
    if [ -f "$dir/classes.jar" ]; then (cd "$target/classes" && unzip -qo "$dir/classes.jar"); fi
done

aapt package -f -m --auto-add-overlay -0 ttf -0 otf \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_dirs[@]}" \
    -A "$base/src/main/assets" -F "$target/resources.ap_" -J "$target/generated-sources/r" \
    --extra-packages androidx.appcompat:com.google.android.material:androidx.core:androidx.cardview:androidx.coordinatorlayout:androidx.recyclerview:androidx.transition

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.fenranor.keyboards
PROPS
