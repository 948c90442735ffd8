#!/bin/bash
# Android resources for the Maven build (generate-sources): unpacks the AARs that Maven copied to
# target/aars, makes their res readable by Debian's aapt (v1), runs aapt over the app's res and
# theirs to generate every R class and the resource apk that Robolectric reads, and puts the AARs'
# classes on the class path (target/classes; test-only AARs into target/test-classes).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res_args=()
pkgs=com.quanotra.basemodule
for aar in $T/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    main=false
    [ -f "$T/aars/main/$name.aar" ] && main=true
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            # aapt v1 fix-ups of resources made for aapt2
            rm -rf "$dir"/res/navigation*
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*"\s+(name="android:)#<attr \1#g' {} +
            find "$dir/res" \( -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' -o -path '*/xml*/*.xml' \) \
                -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
        dest=$T/classes
        $main || dest=$T/test-classes
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
        done
    fi
    $main || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # src/main/java holds these two R classes itself.
    case "$pkg" in androidx.cardview|androidx.lifecycle.viewmodel.savedstate) continue ;; esac
    [ -s "$dir/R.txt" ] && pkgs="$pkgs:$pkg"
done

[ -d src/test/res ] && res_args+=(-S src/test/res)
apk=$T/resources.ap_
if [ ! -f "$apk" ] || [ -n "$(find src/main/res src/test/res src/main/assets src/main/AndroidManifest.xml -newer "$apk" 2>/dev/null | head -1)" ]; then
    assets=()
    [ -d src/main/assets ] && assets=(-A src/main/assets)
    rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
        -I $FRAMEWORK "${assets[@]}" -J $T/generated-sources/r -F "$apk" \
        --custom-package com.quanotra.pixel --extra-packages "$pkgs"
fi

# Robolectric reads the manifest and the resource apk from here.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath "$apk")
android_custom_package=com.quanotra.pixel
PROPS
